package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.data.utils.NextGenCartVwoUtils
import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem
import com.Bralenor.rest.ApiResource

class NextGenCartViewModel {

    /**
     * Fills the address module from the CMS modules and pushes it to the UI state.
     */
    private suspend fun setDataForAddressWidget(sgApiCallCompleted: Boolean) {
        val itemResults = cartInfoUseCase.getModules(cmsModels)
        val items = itemResults.second
        // Only the first CartAddressModule counts; without one the method returns before changing
        // either state, so the UI keeps its earlier address data.
        val addressModel = items.find { it as? CartAddressModule != null } as? CartAddressModule ?: return
        addressModel.advanceDateTime = advanceOrderRepository.getAdvanceDateTime()
        addressModel.sgApiCallCompleted = sgApiCallCompleted
        // Indexing and address resolution wait for the SG call to finish; until then the module
        // carries only the flag and advance date-time.
        if (sgApiCallCompleted) {
            indexModules(cmsModels)
            val userAddressState1 = userAddressState.value
            updateAddress(addressModel, userAddressState1)
        }
        val state = itemResults.first
        state.updatePixelReductionVariant(
            NextGenCartVwoUtils.isPixelReductionVariant()
        )
        userAddressState.value = state
        setDataForStickyWidget(addressModel, sgApiCallCompleted)
        uiState.value = uiState.value.copy(
            validCMS = items,
            addressModel = addressModel.selectedAddressObject,
            // toggled so that the state flow emits even when nothing else changed
            allowEditingAddress = !uiState.value.allowEditingAddress,
            isAddressViewEnabled = sgApiCallCompleted
        )
    }

    /**
     * Clears stored cart items, selects the valid item pairs and returns the invalid ones; a null
     * cartItems passes null lists to both calls.
     */
    private suspend fun deleteOldItemsAndRepopulateDb(): ArrayList<Pair<CartItemModel, Boolean>> {
        cartRepository2.deleteAllCartItems()
        val list = cartConfig.getCartItemPairs(cartItems?.validItems, menuItemModels, itemsByGroup)
        setItemSelections(list = list)
        return cartConfig.getCartItemPairs(
            cartItems?.inValidItems,
            menuItemModels,
            itemsByGroup
        )
    }

    private fun handleModuleEvents(item: CartAdapterItem.Payload) {
        updateModuleState(item.moduleId, item.eventType, item.data)
    }

    private suspend fun onAnalyticEvent() {
        nextGenCartEventsManager.sendCartEvent(
            isCurrentLocationFlow = cartRepository2.isCurrentLocationFlow(),
            isUserAction = false
        )
    }

    private suspend fun doCartItemsPostApiCall(cartItemsResponse: ApiResource<CartItemsResponse>, showNoItemFragment: Boolean) {
        // Without an error response initFailure becomes null, clearing any earlier failure.
        uiState.value = uiState.value.copy(
            isLoading = false,
            initFailure = cartItemsResponse.errorResponse?.message,
            showProgress = false
        )

        if (showNoItemFragment)
            userEvents.emit(CartUIEvent.ShowEmptyCart)
    }
}
