package com.Bralenor.viewmodel.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.Bralenor.ApiConstants
import com.Bralenor.Constants
import com.Bralenor.models.login.BaseLoginResponse
import com.Bralenor.network.Resource
import com.google.gson.JsonObject
import core.ui.state.model.LoginState

/**
 * The OTP screen: checking the typed code (phone login, or a social sign-up's key data plus the
 * code) and sending the code again.
 */
class OtpViewModel : ViewModel() {
    private val uiState = MutableLiveData<LoginState>()
    private val loginResponse = MutableLiveData<Resource<BaseLoginResponse>>()
    private val sendOtpResponse = MutableLiveData<Resource<BaseLoginResponse>>()
    private val resendOtpResponse = MutableLiveData<Resource<BaseLoginResponse>>()
    private val socialLoginResponse = MutableLiveData<Resource<BaseLoginResponse>>()

    fun uiState(): LiveData<LoginState> = uiState
    fun loginResponse(): LiveData<Resource<BaseLoginResponse>> = loginResponse
    fun sendOtpResponse(): LiveData<Resource<BaseLoginResponse>> = sendOtpResponse
    fun resendOtpResponse(): LiveData<Resource<BaseLoginResponse>> = resendOtpResponse
    fun socialLoginResponse(): LiveData<Resource<BaseLoginResponse>> = socialLoginResponse

    fun verifyOtp(headers: Map<String, String>, body: JsonObject, url: String) =
        postLogin(headers, body, url, uiState, loginResponse)

    fun sendOtp(headers: Map<String, String>, body: JsonObject) =
        postLogin(headers, body, ApiConstants.REQUEST_OTP_URL, uiState, sendOtpResponse)

    /** Sends the code again to the mobile number of a social sign-up's key data. */
    fun resendOtpWithKeyData(headers: Map<String, String>, keyData: JsonObject?) =
        postLogin(headers, keyData, ApiConstants.REQUEST_OTP_URL, uiState, resendOtpResponse)

    /** Completes a social sign-up: its key data with the typed code. */
    fun verifyOtpWithKeyData(headers: Map<String, String>, keyData: JsonObject?) =
        postLogin(headers, keyData, Constants.socialLoginUrl, uiState, socialLoginResponse)
}
