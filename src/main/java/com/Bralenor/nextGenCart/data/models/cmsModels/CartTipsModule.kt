package com.Bralenor.nextGenCart.data.models.cmsModels

/** The tip for the delivery rider. */
class CartTipsModule : Module() {
    var showTipAnimation: Boolean = false

    /** The tip options of the cart now: the animation plays while none is chosen yet. */
    var tips: com.Bralenor.nextGenCart.data.models.cartItemsResponse.Tips? = null

    fun refreshTipSection(
        cart: com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse?,
        viewModel: com.Bralenor.nextGenCart.presentation.NextGenCartViewModel
    ) {
        tips = cart?.tips
        showTipAnimation = tips?.metadata?.tipMainLayout?.tipsAmountOption?.amountOptions?.none { it.selected } ?: false
    }
}
