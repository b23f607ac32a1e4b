/*
 * Sends coupon analytics after a cart items call succeeds. When a coupon apply was pending, it
 * clears the loaded flag and reports an offer-applied event for the first offer whose code matches
 * the cart's coupon code. Otherwise, if tracking is requested and a coupon is applied, it sends a
 * coupon event.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.util.CartItemUtils

private suspend fun NextGenCartViewModel.handleCartItemsApiSuccess(
    isApplyCoupon: Boolean,
    shouldTrackCoupon: Boolean,
    triggerPoint: String
) {


    if (isApplyCoupon && couponPending) {

        setCartLoaded2(false)
        // offerPosition is one-based, so a match at index 2 is reported as position 3, and the
        // return stops after the first match.
        getCartItems()?.offers?.forEachIndexed { index, offer ->
            if (offer.couponCode == cartResponseInfo.couponCode) {
                nextGenCartEventsManager.sendOfferAppliedEvent(
                    offerCouponApplied = cartResponseInfo.isCouponApplied ?: false,
                    couponDiscount = cartResponseInfo.couponDiscount,
                    offerType = CartItemUtils.getOfferType(offer),
                    offerPosition = index + 1,
                    mobileNumber = cartResponseInfo.mobileNumber,
                    offerName = cartResponseInfo.offerName.toString()
                )
                return

            }
        }
    } else if (shouldTrackCoupon && cartResponseInfo.isCouponApplied == true) {
        nextGenCartEventsManager.sendCouponEvent(
            couponSuccess = cartResponseInfo.isCouponApplied ?: false,
            couponType = 1,
            couponCount = 1,
            triggerPoint = triggerPoint,
            couponCode = cartResponseInfo.couponCode,
            couponDiscount = cartResponseInfo.couponDiscountAmount,
            couponsAvailable = cartResponseInfo.couponsAvailable,
            fetchCouponsApplicable = true
        )
    }
}
