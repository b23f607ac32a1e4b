/*
 * Holds the newer OTP screen's state and routes its three requests through postLogin. Each request
 * takes a URL, the shared loginState for progress and its own result LiveData. Verifying posts to
 * a caller-given URL into loginResult. Both resend paths post to REQUEST_OTP_URL: a plain body
 * into verifyStatus, a social sign-up's key data into loginResponse, so observers tell them apart
 * by which LiveData fires. The autofill flag is plain state that the screen sets and reads.
 */
package com.Bralenor.viewmodels.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.Bralenor.ApiConstants
import com.Bralenor.models.login.BaseLoginResponse
import com.Bralenor.network.Resource
import com.Bralenor.viewmodel.login.postLogin
import com.google.gson.JsonObject
import core.ui.state.model.LoginState

/**
 * The new OTP screen: checking the code (loginResult), sending it again (verifyStatus), or again
 * for a social sign-up's key data (loginResponse), and whether the code was filled from the SMS.
 */
class NewOtpViewModel : ViewModel() {
    private val loginState = MutableLiveData<LoginState>()
    private val loginResult = MutableLiveData<Resource<BaseLoginResponse>>()
    private val verifyStatus = MutableLiveData<Resource<BaseLoginResponse>>()
    private val loginResponse = MutableLiveData<Resource<BaseLoginResponse>>()
    /**
     * Not LiveData: nothing is notified when it changes, and it lasts only as long as this
     * ViewModel.
     */
    private var autoFilled = false

    fun loginState(): LiveData<LoginState> = loginState
    fun loginResult(): LiveData<Resource<BaseLoginResponse>> = loginResult
    fun verifyStatus(): LiveData<Resource<BaseLoginResponse>> = verifyStatus
    fun loginResponse(): LiveData<Resource<BaseLoginResponse>> = loginResponse

    fun isAutoFilled(): Boolean = autoFilled

    fun setAutoFilled(fromAutoRead: Boolean) {
        autoFilled = fromAutoRead
    }

    fun verifyOtp(headers: Map<String, String>, body: JsonObject, url: String) =
        postLogin(headers, body, url, loginState, loginResult)

    fun sendOtp(headers: Map<String, String>, body: JsonObject) =
        postLogin(headers, body, ApiConstants.REQUEST_OTP_URL, loginState, verifyStatus)

    fun loginWithKeyData(headers: Map<String, String>, keyData: JsonObject?) =
        postLogin(headers, keyData, ApiConstants.REQUEST_OTP_URL, loginState, loginResponse)
}
