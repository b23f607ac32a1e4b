/*
 * Converts a general offers response into offer modules, stores them on the view model and posts
 * them to offerModulesLiveData. Unlike the cart variant, it leaves baseModel and the last-module
 * params untouched.
 */
package com.Bralenor.nexgencoupons.presentation.viewmodel

import com.Bralenor.nexgencoupons.data.models.BaseNextGenOfferModel
import com.Bralenor.nexgencoupons.presentation.util.OfferUtils
import com.Bralenor.rest.ApiResponse

private class OffersDisplayCoroutine(
    private val model: NextGenCouponViewModel,
    private val response: ApiResponse<BaseNextGenOfferModel>
) {
    operator fun invoke() {
        val data = response.data
        model.offerModules = OfferUtils.getOfferModules(
            data, model.params, model.moduleProps?.showOldTimerLayoutOnCouponPage == true
        )
        model.offerModulesLiveData.postValue(model.offerModules)
    }
}
