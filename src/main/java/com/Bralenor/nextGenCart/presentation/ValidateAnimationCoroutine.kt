package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.viewModelScope
import com.Bralenor.nextGenCart.data.models.cmsModels.CartPromoBannerModule
import kotlinx.coroutines.launch

/**
 * Runs only when an animation URL is present; null or empty does nothing.
 */
internal fun NextGenCartViewModel.validateAnimation(realModule: CartPromoBannerModule) {
    if (!realModule.animationUrl.isNullOrEmpty()) {
        nextGenCartEventsManager.trackPromoBannerAnimation()
        viewModelScope.launch {
            runAnimationStage(realModule)
        }
        // Runs as soon as launch returns, so it does not wait for runAnimationStage.
        discountManager.reset()
    }
}
