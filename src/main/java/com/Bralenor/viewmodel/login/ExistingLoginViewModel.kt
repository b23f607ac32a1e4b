/*
 * Checks a mobile number and password, then posts the login through postLogin, which reports
 * progress in uiState and the server's answer in loginResponse. validate returns a new LiveData on
 * each call, and login does not run validate itself.
 */
package com.Bralenor.viewmodel.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.Bralenor.Constants
import com.Bralenor.models.BaseValidation
import com.Bralenor.models.ValidationError
import com.Bralenor.models.login.BaseLoginResponse
import com.Bralenor.network.Resource
import com.dominos.bd.R
import com.google.gson.JsonObject
import core.ui.state.model.LoginState

/** Login with mobile number and password. */
class ExistingLoginViewModel : ViewModel() {
    /**
     * postLogin sets this to an inactive INTERNET state when offline, else to an active LOADING
     * state and then an inactive one once the answer arrives.
     */
    private val uiState = MutableLiveData<LoginState>()
    private val loginResponse = MutableLiveData<Resource<BaseLoginResponse>>()

    fun uiState(): LiveData<LoginState> = uiState
    fun loginResponse(): LiveData<Resource<BaseLoginResponse>> = loginResponse

    /** Null when both fields are valid, else the first field's error. */
    fun validate(mobile: String, password: String): LiveData<BaseValidation?> =
        MutableLiveData(
            MobileNumberRule.check(mobile)
                ?: if (password.isEmpty()) BaseValidation(ValidationError.PASSWORD_ERROR, R.string.error_enter_password) else null
        )

    /**
     * When offline, nothing is sent and loginResponse is not updated.
     */
    fun login(headers: Map<String, String>, body: JsonObject) =
        postLogin(headers, body, Constants.loginUrl, uiState, loginResponse)
}
