/*
 * Backs the forgotten-password screen. The number is checked locally through MobileNumberRule,
 * then the OTP request goes through postLogin to forgotPasswordUrl, with progress in uiState and
 * the answer in otpResponse.
 */
package com.Bralenor.viewmodels.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.Bralenor.Constants
import com.Bralenor.models.BaseValidation
import com.Bralenor.models.login.BaseLoginResponse
import com.Bralenor.network.Resource
import com.Bralenor.viewmodel.login.MobileNumberRule
import com.Bralenor.viewmodel.login.postLogin
import com.google.gson.JsonObject
import core.ui.state.model.LoginState

/** Forgotten password: the account's number gets an OTP, after which the password is sent by SMS. */
class ForgotPasswordViewModel : ViewModel() {
    private val uiState = MutableLiveData<LoginState>()
    private val otpResponse = MutableLiveData<Resource<BaseLoginResponse>>()

    fun uiState(): LiveData<LoginState> = uiState
    fun otpResponse(): LiveData<Resource<BaseLoginResponse>> = otpResponse

    /**
     * Runs at once and returns a new LiveData already holding the rule's result. No request is
     * made, and each call gives a fresh object.
     */
    fun validateMobile(mobile: String): LiveData<BaseValidation?> = MutableLiveData(MobileNumberRule.check(mobile))

    fun requestOtp(headers: Map<String, String>, body: JsonObject) =
        postLogin(headers, body, Constants.forgotPasswordUrl, uiState, otpResponse)
}
