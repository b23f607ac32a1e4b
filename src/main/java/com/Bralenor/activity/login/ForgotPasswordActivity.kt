/*
 * Runs the screen where a user enters a mobile number to request a password-reset OTP. Tapping
 * submit logs analytics, then asks the view model to validate the number. A null validation result
 * leads to an OTP request, with the API key in the query and the number in a JSON body. The view
 * model's UI state drives the no-internet message and the loading dialog. Its OTP response either
 * opens OtpActivity with the number or shows an error dialog. setupListeners runs after the
 * binding is inflated and creates the progress dialog before any observer is registered.
 */
package com.Bralenor.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import com.Bralenor.ApiConstants
import com.Bralenor.MyApplication
import com.Bralenor.activity.BaseActivity
import com.Bralenor.analytics.AnalyticsTracker
import com.Bralenor.customviews.LoadingDialog
import com.Bralenor.databinding.ActivityForgotPasswordBinding
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.BaseValidation
import com.Bralenor.network.Resource
import com.Bralenor.network.ResourceStatus
import com.Bralenor.utils.AnalyticsUtil
import com.Bralenor.utils.AppUtils
import com.Bralenor.utils.DialogUtil
import com.Bralenor.viewmodels.login.ForgotPasswordViewModel
import com.dominos.bd.R
import com.google.gson.JsonObject
import core.ui.state.model.LoginState
import core.ui.state.model.LoginStateType
import java.util.HashMap

class ForgotPasswordActivity : BaseActivity() {

    private lateinit var binding: ActivityForgotPasswordBinding

    private val viewModel by viewModels<ForgotPasswordViewModel>()
    /**
     * Created in setupListeners before the state observers are registered, so handleLoadingState
     * can show or hide it without touching an uninitialized lateinit.
     */
    lateinit var progressDialog: LoadingDialog

    private fun observeLoadingState() {
        viewModel.uiState().observe(this) { state ->
            handleLoadingState(state)
        }
        // The OTP response observer is attached here so both view model observers are registered
        // together, once, from setupListeners.
        observeOtpResponse()
    }

    private fun handleLoadingState(state: LoginState) {
        when (state.type()) {
            LoginStateType.INTERNET -> {
                // The message appears only when the internet state is inactive; an active INTERNET
                // state does nothing.
                if (!state.isActive()) {
                    DialogUtil.showMessage(resources.getString(R.string.no_internet), this)
                }
            }
            LoginStateType.LOADING -> {
                if (state.isActive()) {
                    progressDialog.show()
                } else {
                    progressDialog.hide()
                }
            }
            else -> {}
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        BaseActivity.setScreenName("Forgot Password Screen")
        setView(binding.toolbar)

        // The length filter caps input at 10 characters and truncates longer pasted text.
        binding.mobileInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        binding.mobileInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Clears the validation error once the user types something
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the field to empty leaves any existing error shown; only a non-empty
                // change removes it.
                if (s.toString().length == 0) return
                binding.mobileInput.error = null
            }

            override fun afterTextChanged(s: Editable) {}
        })

        setupListeners()
    }

    private fun initBinding() {
        binding = ActivityForgotPasswordBinding.inflate(LayoutInflater.from(this))
        val view: View = binding.root
        setContentView(view)
    }

    private fun validateMobile() {
        // The result arrives through LiveData observed with this activity as lifecycle owner, and
        // a null result means the number passed.
        viewModel.validateMobile(binding.mobileInput.text.toString()).observe(this, ::showValidationResult)
    }

    private fun showValidationResult(result: BaseValidation?) {
        // A non-null result means validation failed: its string resource becomes the field error
        // and no OTP request is sent.
        if (result != null) {
            binding.mobileInput.error = resources.getString(result.validationErrorMessageId)
        } else {
            requestOtp()
        }
    }

    private fun requestOtp() {
        // Without a network, nothing is sent and this method shows no message.
        if (AppUtils.isNetworkAvailable(this)) {
            val query: MutableMap<String, String> = HashMap()
            // The query carries only the API key; the mobile number travels in the JSON body.
            query["api_key"] = ApiConstants.API_VALUE

            val body = JsonObject()

            try {
                body.addProperty("mobile", binding.mobileInput.text.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            viewModel.requestOtp(query, body)
        }
    }

    private fun observeOtpResponse() {
        viewModel.otpResponse().observe(this, ::handleOtpResponse)
    }

    private fun handleOtpResponse(resource: Resource<*>) {
        when (resource.status()) {
            ResourceStatus.SUCCESS -> {
                val baseResponseModel = resource.data() as BaseResponseModel?
                if ("SUCCESS".equals(baseResponseModel?.status, ignoreCase = true)) {
                    // Records this screen as the previous one before navigating, the same value
                    // onBackPressed writes.
                    MyApplication.getInstance().previousScreen = "Forgot Password Screen"
                    val intent = Intent(this, OtpActivity::class.java)
                    // Passes the typed number together with the fixed values "otp" for
                    // login_method and "forgot" for from.
                    startActivity(
                        intent.putExtra("mobile_no", binding.mobileInput.text.toString())
                            .putExtra("login_method", "otp")
                            .putExtra("from", "forgot")
                    )
                } else {
                    AppUtils.showErrorDialog(this, null, null)
                }
            }
            // Statuses other than SUCCESS and FAILURE are ignored by this when.
            ResourceStatus.FAILURE -> {
                val baseResponseModel = resource.data() as BaseResponseModel?
                val displayMsg: String? = baseResponseModel?.errorResponseModel?.displayMsg
                val header: String? = baseResponseModel?.errorResponseModel?.header
                AppUtils.showErrorDialog(this, displayMsg, header)
            }
        }
    }

    private fun setupListeners() {
        // Created before observeLoadingState because the loading observer may fire right away with
        // the current state and call progressDialog.
        progressDialog = LoadingDialog(this)
        observeLoadingState()

        binding.submitButton.setOnClickListener {
            // Analytics exceptions are caught and printed, so they never stop validateMobile from
            // running.
            try {
                AnalyticsUtil.trackEvent(
                    this@ForgotPasswordActivity, "login",
                    "Login", "Forgot Password", "Submit", "Forgot Password Screen", MyApplication.getInstance().previousScreen)

                AnalyticsTracker.AnalyticsManager.getInstance().eventBuilder().setCategory("Login")
                    .setAction("Forgot Password").setLabel("Submit").setScreenName("Forgot Password Screen").sendEvent("login")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            validateMobile()
        }
    }

    /**
     * Logs the back press, then records this screen as the previous one before the default back
     * handling closes the activity.
     */
    override fun onBackPressed() {
        try {
            AnalyticsUtil.trackBackPress(
                this@ForgotPasswordActivity, "Forgot Password Screen", true, "Forgot Password Screen",
                MyApplication.getInstance().previousScreen
            )

            AnalyticsTracker.AnalyticsManager.getInstance().eventBuilder().setBackPressed(true)
                .setScreenName("Forgot Password Screen").sendBackPressEvent()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MyApplication.getInstance().previousScreen = "Forgot Password Screen"

        super.onBackPressed()
    }
}
