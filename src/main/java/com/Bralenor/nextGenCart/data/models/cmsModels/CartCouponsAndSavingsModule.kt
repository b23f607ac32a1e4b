package com.Bralenor.nextGenCart.data.models.cmsModels

/** The coupons offered on the cart and what they save. */
class CartCouponsAndSavingsModule : Module() {
    var couponsListForCarousel: List<CartCoupon>? = null
    var showBestOfferView: Boolean = true
    /** Server time minus device time, in milliseconds. */
    var diffBtwServerTimeAndSystemTime: Long = 0
    var showDemoAnimationForHorizontalCouponCarousel: Boolean = false
    @Transient
    var countdownTimersList: ArrayList<android.os.CountDownTimer> = ArrayList()
}
