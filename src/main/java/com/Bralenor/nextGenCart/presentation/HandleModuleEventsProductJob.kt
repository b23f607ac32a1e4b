/*
 * Handles an add-product event from the cart adapter: it shows the loader, adds the product's
 * parent SKU through the cart repository, refreshes the cart UI state, then records tracking for
 * the product.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

internal suspend fun handleModuleEventsProductJob(viewModel: NextGenCartViewModel, event: CartAdapterItem) {
    val productEvent = event as CartAdapterItem.AddProduct
    val cartAddCartProduct = productEvent.product
    // A product without metadata or a parent SKU is ignored: no loader, no add and no tracking.
    val formattedSku = cartAddCartProduct.productMetadata?.parentSkuId ?: return
    viewModel.applyCrossSellItems()
    viewModel.uiState
        .value =
            viewModel.uiState.value.copy(
                showLoader = true
            )
    NextGenCartViewModel.getCartRepository(viewModel).addProductToCart(formattedSku)
    viewModel.updateCartUiState()
    NextGenCartViewModel.trackProduct(viewModel, cartAddCartProduct, productEvent, productEvent.position)
}
