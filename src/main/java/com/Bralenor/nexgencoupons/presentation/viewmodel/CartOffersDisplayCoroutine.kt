/*
 * Builds cart offer modules from an API response, stores them and the raw data on the view model,
 * and posts the modules to observers. It then copies the last module's position into the shared
 * params, and for generic data its offer count too.
 */
package com.Bralenor.nexgencoupons.presentation.viewmodel

import com.Bralenor.nexgencoupons.data.models.BaseNextGenCouponsModelV2
import com.Bralenor.nexgencoupons.data.models.GenericOfferModuleData
import com.Bralenor.nexgencoupons.data.models.NextGenOfferModuleData
import com.Bralenor.nexgencoupons.presentation.util.OfferUtils
import com.Bralenor.rest.ApiResponse

private class CartOffersDisplayCoroutine(
    private val model: NextGenCouponViewModel,
    private val response: ApiResponse<BaseNextGenCouponsModelV2>
) {
    operator fun invoke() {
        val data = response.data

        model.offerModules = OfferUtils.getCartOfferModules(
            data, model.params, model.moduleProps?.showOldTimerLayoutOnCouponPage == true
        )
        model.baseModel = response.data
        model.offerModulesLiveData.postValue(model.offerModules)

        // An empty module list leaves both params fields at their earlier values.
        if (model.offerModules.isNotEmpty()) {
            val lastModule: NextGenOfferModuleData = model.offerModules[model.offerModules.size - 1]

            model.params.lastModulePos = lastModule.modulePosition

            when (val moduleData = lastModule.data) {
                is GenericOfferModuleData -> {
                    // A last generic module holding 5 offers sets this to 5; any other data type
                    // leaves it unchanged.
                    model.params.lastOfferWithinCategory = moduleData.list.size
                }
            }
        }
    }
}
