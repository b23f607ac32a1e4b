/*
 * Fetches general offers from the repository with no extra request parameters, passing only s, and
 * returns the response unchanged.
 */
package com.Bralenor.nexgencoupons.presentation.viewmodel

import com.Bralenor.nexgencoupons.data.models.BaseNextGenOfferModel
import com.Bralenor.rest.ApiResponse

private class OffersFetchCoroutine(
    private val model: NextGenCouponViewModel,
    private val s: String
) {
    suspend operator fun invoke(): ApiResponse<BaseNextGenOfferModel> {
        return model.nextGenCouponsRepo.getNextGenOffers(null, s)
    }
}
