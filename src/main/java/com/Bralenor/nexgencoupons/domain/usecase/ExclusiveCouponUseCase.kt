package com.Bralenor.nexgencoupons.domain.usecase

import com.Bralenor.nexgencoupons.data.models.BaseNextGenCouponsModelV2
import com.Bralenor.nexgencoupons.data.models.OfferData
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.DiscountAllocation

/**
 * A typed code that did not apply may still unlock an exclusive coupon: the one the cart's offers
 * (baseModel) list under the deal the check's allocation names.
 */
class ExclusiveCouponUseCase {

    class UnlockResult(val isUnlocked: Boolean, val offerData: OfferData?)

    fun unlockExclusiveCoupon(allocations: List<DiscountAllocation>?, baseModel: BaseNextGenCouponsModelV2?, timestamp: Long?): UnlockResult {
        val deal = allocations?.firstOrNull()?.discountAllocationMetadata?.value ?: return UnlockResult(false, null)
        val offer = baseModel?.data?.firstOrNull { it.offerData.couponCode.equals(deal, ignoreCase = true) }?.offerData
        return UnlockResult(offer != null, offer)
    }
}
