package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartPromoBannerModule

internal suspend fun NextGenCartViewModel.validateAnimation(module: CartPromoBannerModule) {
    // Passes the banner's animationUrl to the UI event stream unchanged.
    uiEvents.emit(
        CartUIEvent.Animation(module.animationUrl)
    )
}
