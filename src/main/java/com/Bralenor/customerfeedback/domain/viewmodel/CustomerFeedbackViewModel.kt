/*
 * Fetches a feedback question and submits a feedback JSON object through the network use case,
 * running each call on the IO dispatcher in viewModelScope and reporting outcomes through one-shot
 * events the UI observes. Both flows follow the same order: show the loader, call the use case
 * with analytics params and a URL built from Constants, hide the loader, then map the response
 * status to at most one event. Both flows report errors through errorEvent, where a null payload
 * covers no network, a skipped call, or a success status without a usable body. Exceptions thrown
 * while mapping the status are logged and not rethrown.
 */
package com.Bralenor.customerfeedback.domain.viewmodel

import androidx.lifecycle.viewModelScope
import com.Bralenor.Constants
import com.Bralenor.MyApplication
import com.Bralenor.customerfeedback.data.CustomerFeedbackResponse
import com.Bralenor.customerfeedback.data.CustomerFeedbackSubmitResponse
import com.Bralenor.customerfeedback.domain.usecase.CustomerFeedbackNetworkUseCase
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Logger
import com.Bralenor.utils.Util
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.Bralenor.viewModel.base.SingleLiveEvent
import com.google.gson.JsonObject
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CustomerFeedbackViewModel(private val customerFeedbackNetworkUseCase: CustomerFeedbackNetworkUseCase) :
        NetworkingBaseViewModel() {
    companion object {
        val TAG: String = CustomerFeedbackViewModel::class.java.simpleName
    }

    private val loaderEvent = SingleLiveEvent<Boolean>()
    private val voidEvent = SingleLiveEvent<Void?>()
    private val feedbackResult = SingleLiveEvent<CustomerFeedbackResponse?>()
    private val errorEvent = SingleLiveEvent<ErrorResponseModel?>()
    private val submitSuccessEvent = SingleLiveEvent<Boolean>()
    private val submitDoneEvent = SingleLiveEvent<Boolean>()

    /**
     * Built anew on each request, so the client id is read from the application instance at call
     * time; the map holds only this one key.
     */
    private fun buildAnalyticsParams(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["ga_client_id"] = Util.getGaClientId(MyApplication.getInstance())
        return params
    }

    fun getFeedbackResult(): SingleLiveEvent<CustomerFeedbackResponse?> = feedbackResult

    fun getErrorEvent(): SingleLiveEvent<ErrorResponseModel?> = errorEvent

    fun getLoaderCall(): SingleLiveEvent<Boolean> = loaderEvent

    /**
     * A null questionPath skips the network call, so apiResponse stays null and the null branch
     * posts errorEvent with null after the loader is hidden; otherwise the path is appended to
     * Constants.questionsUrl.
     */
    fun getFeedbackQuestion(questionPath: String?) {
        loaderEvent.postValue(true)
        viewModelScope.launch(Dispatchers.IO) {
            val apiResponse: ApiResponse<CustomerFeedbackResponse>? =
                    if (questionPath == null) {
                        null
                    } else {
                        customerFeedbackNetworkUseCase.fetchFeedbackQuestion(
                                buildAnalyticsParams(),
                                Constants.questionsUrl + questionPath
                        )
                    }
            // Posted before the status is examined, so the loader is hidden whatever the outcome,
            // including statuses that post no other event.
            loaderEvent.postValue(false)
            try {
                when (apiResponse?.status) {
                    ResponseStatus.SUCCESS -> {
                        val responseModel = apiResponse.data
                        // A SUCCESS status alone does not mean a usable body: a missing body, or
                        // one carrying errorResponseModel, goes to errorEvent instead of
                        // feedbackResult.
                        if (responseModel == null || responseModel.errorResponseModel != null) {
                            errorEvent.postValue(responseModel?.errorResponseModel)
                        } else {
                            feedbackResult.postValue(responseModel)
                        }
                    }

                    ResponseStatus.FAILURE -> {
                        errorEvent.postValue(apiResponse.error)
                    }

                    ResponseStatus.NO_NETWORK -> {
                        errorEvent.postValue(null)
                    }

                    // Statuses other than the three named ones reach the else branch and post
                    // nothing besides the earlier loader false.
                    null -> errorEvent.postValue(null)

                    else -> Unit
                }
            } catch (exception: Exception) {
                Logger.logError(TAG, null, exception)
            }
        }
    }

    fun getSubmitSuccessEvent(): SingleLiveEvent<Boolean> = submitSuccessEvent

    fun getSubmitDoneEvent(): SingleLiveEvent<Boolean> = submitDoneEvent

    /**
     * showSuccessScreen only picks which success event fires, submitSuccessEvent when true and
     * submitDoneEvent when false, both carrying true; error routing matches getFeedbackQuestion.
     */
    fun submitFeedback(feedback: JsonObject, showSuccessScreen: Boolean) {
        loaderEvent.postValue(true)
        viewModelScope.launch(Dispatchers.IO) {
            val apiResponse: ApiResponse<CustomerFeedbackSubmitResponse>? =
                    customerFeedbackNetworkUseCase.sendFeedback(
                            feedback,
                            buildAnalyticsParams(),
                            Constants.customerFeedbackSaveUrl
                    )
            // The try block below covers only the status mapping, not the sendFeedback call above,
            // so an exception from that call skips this line and the mapping.
            loaderEvent.postValue(false)
            try {
                when (apiResponse?.status) {
                    ResponseStatus.SUCCESS -> {
                        val responseModel = apiResponse.data
                        if (responseModel == null || responseModel.errorResponseModel != null) {
                            errorEvent.postValue(responseModel?.errorResponseModel)
                        } else if (showSuccessScreen) {
                            submitSuccessEvent.postValue(true)
                        } else {
                            submitDoneEvent.postValue(true)
                        }
                    }

                    ResponseStatus.FAILURE -> {
                        errorEvent.postValue(apiResponse.error)
                    }

                    ResponseStatus.NO_NETWORK -> {
                        errorEvent.postValue(null)
                    }

                    null -> errorEvent.postValue(null)

                    else -> Unit
                }
            } catch (exception: Exception) {
                Logger.logError(TAG, null, exception)
            }
        }
    }
}
