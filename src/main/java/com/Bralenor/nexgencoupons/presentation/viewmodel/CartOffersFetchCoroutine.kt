/*
 * Fetches cart offers by building request parameters from the use case and passing them, together
 * with s, to the repository, then returns the raw response.
 */
package com.Bralenor.nexgencoupons.presentation.viewmodel

import com.Bralenor.nexgencoupons.data.models.BaseNextGenCouponsModelV2
import com.Bralenor.rest.ApiResponse

private class CartOffersFetchCoroutine(
    private val model: NextGenCouponViewModel,
    private val s: String
) {
    suspend operator fun invoke(): ApiResponse<BaseNextGenCouponsModelV2> {

        val params: Map<String, String> = model.nextGenCouponsUseCase.getRequestParams()

        return model.nextGenCouponsRepo.getNextGenCartOffers(params, s)
    }
}
