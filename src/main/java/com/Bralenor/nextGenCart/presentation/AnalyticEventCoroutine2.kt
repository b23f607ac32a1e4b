/*
 * Records a cart-viewed event for the cart screen, flagging whether a free product is present and
 * whether the coupon count is non-zero.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.events.EventActions
import com.Bralenor.nextGenCart.events.EventScreens
import com.Bralenor.nextGenCart.events.EventSources

internal suspend fun NextGenCartViewModel.analyticEventCoroutine2() {
    nextGenCartEventsManager.trackEvent(
        EventScreens.Cart,
        EventSources.Cart,
        action = EventActions.CartViewed,
        freeProductPresent = !productRepository.hasNoFreeProduct(),
        hasCouponData = productRepository.getCouponCount() != 0,
    )
}
