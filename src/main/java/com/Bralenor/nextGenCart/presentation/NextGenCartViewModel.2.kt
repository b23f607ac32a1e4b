package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.models.reward.PotpEnrollResponse
import com.Bralenor.nextGenCart.data.models.cmsModels.CartLoyaltyModule
import com.Bralenor.nextGenCart.data.models.cmsModels.ModuleProps
import com.Bralenor.nextGenCart.events.AnalyticsEventKey
import com.Bralenor.nextGenCart.events.AnalyticsEventType
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem
import com.Bralenor.nextGenCart.repository.CartRepository2
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.Bralenor.paymentnexgen.repo.NexGenPaymentRepository
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.extension.getPaytmBalanceParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class NextGenCartViewModel(
    private val nextGenCartEventsManager: NextGenCartEventsManager,
    private val cartRepository: CartRepository2,
    private val loyaltyRepository: CartRepository3
) {

    private val _uiState = MutableStateFlow(CartUIState())
    val uiState: StateFlow<CartUIState> = _uiState.asStateFlow()

    //Events
    private val _uiEvents = MutableSharedFlow<CartUIEvent>(replay = 0)
    /**
     * With replay 0 and no buffer, an event emitted while nothing is collecting is dropped, not
     * delivered later.
     */
    val uiEvents = _uiEvents.asSharedFlow()


    private suspend fun handleModuleEvent(event: CartAdapterItem) {
        if (event is CartAdapterItem.CartAdapterItemOption)
            // Any other item type emits no event.
            _uiEvents.emit(CartUIEvent.OptionSelected(event.option))
    }


    private suspend fun enrollUserForLoyalty() {
        _uiEvents.emit(CartUIEvent.EnrollLoyaltyRequested)
        val response = loyaltyRepository.enrollLoyalty()
        when(response.status){
            ResponseStatus.SUCCESS -> {
               // Pauses 500 ms before the enrollment is saved and the success event is emitted.
               delay(500)
            }

            ResponseStatus.FAILURE -> {
            }
            ResponseStatus.LOADING -> {
            }
            ResponseStatus.NO_NETWORK -> {
               _uiState.value = _uiState.value.copy(noInternet = true)
            }
        }


        // Only SUCCESS goes on to save and emit success. FAILURE and LOADING return without any UI
        // change, and NO_NETWORK returns after setting noInternet.
        if (response.status != ResponseStatus.SUCCESS) {
            return
        }

        loyaltyRepository.saveEnrollResponse(response.data as PotpEnrollResponse)
        _uiEvents.emit(CartUIEvent.EnrollLoyaltySucceeded)
        clearCartState()

        // Tracking needs a loyalty module. When several exist, only the first one's message is
        // sent.
        val loyaltyModules = cmsModules.filterIsInstance<CartLoyaltyModule>()
        if (loyaltyModules.isNotEmpty()) {
            nextGenCartEventsManager.trackLoyaltyEvent(
                eventValue = UtilKt.toDisplayText(loyaltyModules.first().loyaltyInfoMsg).toString()
            )
        }
    }

    private suspend fun trackAnalyticEvent() {
        nextGenCartEventsManager.trackEvent(
            eventKey = AnalyticsEventKey.Cart,
            eventType = AnalyticsEventType.View,
            value = true,
            edvRefresh = true
        )
    }


    //Payment update----------------------------------------------------------------------------------------------------

    private suspend fun CoroutineScope.setNewPaymentMode(
        paymentOption: PaymentOptions,
        module: ModuleProps
    ) {
        // Wait for the Paytm balance status before applying the payment option
        val oldMap = async { paytmWalletAsync() }
        oldMap.await()

        applyPaymentOption(paymentOption, module)
    }


    private suspend fun paytmWalletAsync() {
        // A missing previous cart or Paytm parameter skips the balance refresh, but the payment
        // option is still applied afterwards.
        val prevOrder = getPreviousCartItems() ?: return
        val prevMap = prevOrder.getPaytmBalanceParam() ?: return
        NexGenPaymentRepository.getAndSetPaytmBalanceStatus(prevMap)
    }

    private suspend fun fetchBaseToppingsBeforeCartPostApiCall() {
        val baseToppingsResponse = cartRepository.getBaseToppings()
        // Only SUCCESS clears cart state and only FAILURE shows the error sheet. LOADING and
        // NO_NETWORK are ignored.
        when (baseToppingsResponse.status) {
            ResponseStatus.SUCCESS -> {
                clearCartState()
            }
            ResponseStatus.FAILURE -> {
                _uiEvents.emit(CartUIEvent.ShowErrorBottomSheet(errorMessage = baseToppingsResponse.error?.message))
            }
            else -> {}
        }
    }

}
