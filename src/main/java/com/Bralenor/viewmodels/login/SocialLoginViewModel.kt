package com.Bralenor.viewmodels.login

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.Bralenor.Constants
import com.Bralenor.models.BaseValidation
import com.Bralenor.models.ValidationError
import com.Bralenor.models.login.BaseLoginResponse
import com.Bralenor.network.Resource
import com.Bralenor.viewmodel.login.MobileNumberRule
import com.Bralenor.viewmodel.login.postLogin
import com.dominos.bd.R
import com.google.gson.JsonObject
import core.ui.state.model.LoginState

/**
 * Sign-up after a social sign-in without an account: name, email and mobile are checked, then sent
 * with the social token; the server answers with the user, or sends an OTP to the mobile first.
 */
class SocialLoginViewModel : ViewModel() {
    private val uiState = MutableLiveData<LoginState>()
    private val loginResult = MutableLiveData<Resource<BaseLoginResponse>>()

    fun getUiState(): LiveData<LoginState> = uiState
    fun getBaseLoginResultResponse(): LiveData<Resource<BaseLoginResponse>> = loginResult

    /** Null when all fields are valid, else the first field's error (name, email, mobile). */
    fun validate(name: String, email: String, mobile: String): LiveData<BaseValidation?> =
        MutableLiveData(
            when {
                name.isBlank() -> BaseValidation(ValidationError.NAME_ERROR, R.string.error_enter_name)
                !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() ->
                    BaseValidation(ValidationError.EMAIL_ERROR, R.string.error_invalid_email)
                else -> MobileNumberRule.check(mobile)
            }
        )

    fun socialSignUp(headers: Map<String, String>, body: JsonObject) =
        postLogin(headers, body, Constants.socialLoginUrl, uiState, loginResult)
}
