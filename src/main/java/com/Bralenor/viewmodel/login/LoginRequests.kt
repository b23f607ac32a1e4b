package com.Bralenor.viewmodel.login

import androidx.lifecycle.MutableLiveData
import com.Bralenor.MyApplication
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.login.BaseLoginResponse
import com.Bralenor.network.Resource
import com.Bralenor.rest.API
import com.Bralenor.utils.AppUtils
import com.Bralenor.utils.Util
import com.google.gson.JsonObject
import core.ui.state.model.LoginState
import core.ui.state.model.LoginStateType
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Posts body to one of the login handler's URLs. With no connection the state turns to an
 * inactive INTERNET state and nothing is sent; else LOADING is active until the answer, which
 * goes to result: SUCCESS with the body, or FAILURE with the error body (its HTTP code in
 * errorResponseModel.responseStatusCode) and the server's message.
 */
internal fun postLogin(
    headers: Map<String, String>?,
    body: JsonObject?,
    url: String,
    state: MutableLiveData<LoginState>,
    result: MutableLiveData<Resource<BaseLoginResponse>>
) {
    if (!AppUtils.isNetworkAvailable(MyApplication.getInstance())) {
        state.value = LoginState(LoginStateType.INTERNET, false)
        return
    }
    state.value = LoginState(LoginStateType.LOADING, true)
    API.getApiService(false, false)
        .postLogin(body ?: JsonObject(), Util.getHeaders(headers, false), url)
        .enqueue(object : Callback<BaseLoginResponse> {
            // Retrofit may answer off the main thread, so the answers are posted.
            override fun onResponse(call: Call<BaseLoginResponse>, response: Response<BaseLoginResponse>) {
                state.postValue(LoginState(LoginStateType.LOADING, false))
                val data = response.body()
                if (response.isSuccessful && data != null) {
                    result.postValue(Resource.success(data))
                    return
                }
                val failed = try {
                    response.errorBody()?.charStream()?.let { Util.getGson().fromJson(it, BaseLoginResponse::class.java) }
                } catch (e: Exception) {
                    null
                } ?: BaseLoginResponse()
                val error = ErrorResponseModel()
                error.status = failed.status
                error.displayMsg = failed.displayMsg
                error.header = failed.header
                error.responseStatusCode = response.code()
                failed.errorResponseModel = error
                result.postValue(Resource.failure(failed, error))
            }

            override fun onFailure(call: Call<BaseLoginResponse>, t: Throwable) {
                state.postValue(LoginState(LoginStateType.LOADING, false))
                result.postValue(Resource.failure(null, null))
            }
        })
}
