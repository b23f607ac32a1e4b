package com.Bralenor.nexgencoupons.presentation.state

import com.Bralenor.models.OffersResponseData
import com.Bralenor.nextGenCart.data.models.cmsModels.ExplodingCouponBar

/** One-off things the coupons page shows for NextGenCouponViewModel. */
sealed class CouponUiEvent {
    /** A typed code unlocked an exclusive coupon: its bar and details, with the check's message. */
    class ExclusiveCouponUnlocked(
        val offersData: OffersResponseData,
        val offerDetails: String,
        val explodingBarData: ExplodingCouponBar,
        val timestamp: Long,
        val couponCode: String,
        val message: String?
    ) : CouponUiEvent()
}
