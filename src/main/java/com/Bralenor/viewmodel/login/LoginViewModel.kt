package com.Bralenor.viewmodel.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.Bralenor.ApiConstants
import com.Bralenor.Constants
import com.Bralenor.models.BaseValidation
import com.Bralenor.models.ValidationError
import com.Bralenor.models.login.BaseLoginResponse
import com.Bralenor.network.Resource
import com.dominos.bd.R
import com.google.gson.JsonObject
import core.ui.state.model.LoginState

/** The phone-number login screen: number check, OTP request and social login. */
class LoginViewModel : ViewModel() {
    val uiState = MutableLiveData<LoginState>()
    val otpResult = MutableLiveData<Resource<BaseLoginResponse>>()
    val loginResult = MutableLiveData<Resource<BaseLoginResponse>>()

    /** The OTP request's answer, under the name the new login screen reads. */
    val loginResponse: LiveData<Resource<BaseLoginResponse>> get() = otpResult

    /** Null when the number is valid, else the error to show on the field. */
    fun validateMobileNumber(mobile: String): LiveData<BaseValidation?> =
        MutableLiveData(MobileNumberRule.check(mobile))

    fun sendOtp(headers: Map<String, String>, body: JsonObject) =
        postLogin(headers, body, ApiConstants.REQUEST_OTP_URL, uiState, otpResult)

    fun socialLogin(headers: Map<String, String>, body: JsonObject) =
        postLogin(headers, body, Constants.socialLoginUrl, uiState, loginResult)
}

/** A mobile number is 10 digits starting with 1 (the country prefix +880 is not typed). */
object MobileNumberRule {
    private val PATTERN = Regex("1\\d{9}")

    fun check(mobile: String?): BaseValidation? = when {
        mobile.isNullOrBlank() -> BaseValidation(ValidationError.MOBILE_ERROR, R.string.error_enter_mobile_number)
        !PATTERN.matches(mobile.trim()) -> BaseValidation(ValidationError.MOBILE_ERROR, R.string.error_invalid_mobile_number)
        else -> null
    }
}
