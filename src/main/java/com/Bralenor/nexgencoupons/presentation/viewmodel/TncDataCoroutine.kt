/*
 * Loads terms and conditions for one offer and routes the result to the view model's LiveData. The
 * request goes to the first tnc link's href, and use-case request parameters are added only when
 * the flow comes from the cart. The loader is switched off before any outcome is posted. A
 * non-empty tnc then goes to tncParamLiveData, failures and empty results go to errorLiveData, and
 * NO_NETWORK goes to networkErrorLiveData.
 */
package com.Bralenor.nexgencoupons.presentation.viewmodel

import com.Bralenor.models.reward.TermsConditionResponse
import com.Bralenor.nexgencoupons.data.models.NextGenOffersData
import com.Bralenor.nexgencoupons.data.models.TncParam
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.DominosLog

private class TncDataCoroutine(
    private val data: NextGenOffersData,
    private val model: NextGenCouponViewModel
) {
    suspend operator fun invoke() {
        // When href is null, let is skipped and apiResponse stays null, so the only effect is
        // hiding the loader.
        val apiResponse: ApiResponse<*>? = data.offerData.tnc!!.links[0].href?.let {
            val extraParams = if (model.params.isFromNextGenCart) {
                model.nextGenCouponsUseCase.getRequestParams()
            } else {
                null
            }
            model.nextGenCouponsRepo.getTncData(
                extraParams,
                it
            )
        }

        try {
            model.loaderCall.postValue(false)

            if (apiResponse != null) {
                when (apiResponse.status) {
                    ResponseStatus.SUCCESS -> {
                        val tncResponse = apiResponse.data as TermsConditionResponse?

                        if (tncResponse != null && tncResponse.tnc.isNotEmpty()) {
                            model.tncParamLiveData.postValue(
                                TncParam(
                                    data,
                                    tncResponse,
                                    model.params
                                )
                            )
                        } else {
                            model.errorLiveData.postValue(apiResponse.error)
                        }
                    }

                    ResponseStatus.FAILURE -> {
                        model.errorLiveData.postValue(apiResponse.error)
                    }

                    ResponseStatus.NO_NETWORK -> {
                        model.networkErrorLiveData.postValue(apiResponse.error)
                    }

                    else -> {}
                }
            }
        } catch (ex: Exception) {
            // The network call sits outside the try, so only failures while handling the response
            // reach this branch.
            model.errorLiveData.postValue(apiResponse?.error)
            DominosLog.log(
                "NextGenCoupons",
                ex.message
            )
        }
    }
}
