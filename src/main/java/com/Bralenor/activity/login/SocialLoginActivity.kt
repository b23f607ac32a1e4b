/*
 * Collects name, email and mobile number for a user arriving from a social sign-in, validates them
 * through the view model and posts a social signup request. The intent supplies the social type,
 * id, token and a prefilled name and email, and the view model's LiveData drives both the loading
 * dialog and the login result. A result with a user id saves the session and moves on, a SUCCESS
 * status without a user id opens the OTP screen with the signup payload, and anything else reports
 * a failure and clears the social login. The is_login_required extra decides whether the caller
 * gets RESULT_OK back or a home screen is started, and an OTP success under request code 1002 is
 * passed back the same way.
 */
package com.Bralenor.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import butterknife.ButterKnife
import butterknife.OnClick
import com.Bralenor.ApiConstants
import com.Bralenor.MyApplication
import com.Bralenor.listeners.AddressCallback
import com.Bralenor.activity.BaseActivity
import com.Bralenor.activity.home.HomeActivity
import com.Bralenor.customviews.LoadingDialog
import com.Bralenor.network.ResourceStatus
import com.Bralenor.address.AddressLoader
import com.Bralenor.viewmodels.login.SocialLoginViewModel
import com.Bralenor.models.BaseValidation
import com.Bralenor.models.FavController
import com.Bralenor.models.MyAddress
import com.Bralenor.models.ValidationError
import com.Bralenor.analytics.AnalyticsTracker
import com.Bralenor.databinding.ActivitySocialLoginBinding
import com.Bralenor.react.AmazonPayActivity
import com.Bralenor.utils.AnalyticsUtil
import com.Bralenor.utils.AppUtils
import com.Bralenor.utils.DialogUtil
import com.Bralenor.utils.EventLogger
import com.Bralenor.utils.PrefsUtil as PrefUtils
import com.Bralenor.utils.StringUtils
import com.dominos.bd.R
import com.google.gson.JsonObject
import core.ui.state.model.LoginState
import core.ui.state.model.LoginStateType
import java.util.concurrent.CopyOnWriteArrayList

class SocialLoginActivity : BaseActivity() {
    /**
     * Read from the social_id extra in onCreate only when that extra is non-empty, so otherwise it
     * stays null.
     */
    private var socialId : String?= null
    /**
     * Sent as the request's source and passed to the OTP screen as login_method; it stays null
     * when the extra is empty.
     */
    private var socialType : String?= null
    /**
     * Each of these three flags makes its field's inputAttempt analytics event fire at most once
     * per activity instance.
     */
    private var nameInputAttempted = false
    private var numberInputAttempted = false
    private var emailInputAttempted = false

    /**
     * Raw token extra, which may be null; Gson stores a null string passed to addProperty as JSON
     * null in the request.
     */
    private var token : String ?=null
    /**
     * The payload of the latest submit, which the single login observer reads so it never acts on
     * stale form data.
     */
    private var loginRequestJson : JsonObject? = null
    /**
     * Guards against adding a second observer to the login result LiveData when the user submits
     * more than once.
     */
    private var loginResultObserved = false
    private lateinit var binding: ActivitySocialLoginBinding
    private val viewModel: SocialLoginViewModel by viewModels()
    /**
     * Initialized in onCreate before observeNetworkState, because handleNetworkState uses it and a
     * lateinit read before assignment would throw.
     */
    lateinit var progressDialog : LoadingDialog

    /**
     * Registers one observer on the login result at the first submit; later submits only update
     * the payload it uses. submitForm
     * calls this before socialSignUp, so the response is not missed.
     */
    private fun observeLoginResult(jsonObject: JsonObject) {
        loginRequestJson = jsonObject
        if (loginResultObserved) return
        loginResultObserved = true
        viewModel.getBaseLoginResultResponse().observe(this) { responseStatus ->
            run {
                // Prefers the latest payload over the one captured by this lambda at the first
                // submit, which may be outdated after resubmits.
                val jsonObject = loginRequestJson ?: jsonObject
                when (responseStatus.status) {
                    ResourceStatus.SUCCESS -> {
                        // A user id in the attributes means the account is already logged in;
                        // without it the status field decides between OTP and failure.
                        if (responseStatus.data?.attributes != null && responseStatus.data!!.attributes!!.userId != null) {
                            // The mobile number saved here and in updateUserProfile comes from the
                            // mobile_no extra, not from the number typed on this screen.
                            AppUtils.saveUserDetails(this, responseStatus.data!!.attributes, intent.getStringExtra("login_method"), intent.getStringExtra("mobile_no"))
                            if (intent.hasExtra("login_method")) {
                                PrefUtils.putString(this, "pref_login_method", intent.getStringExtra("login_method"))
                            }
                            AppUtils.saveLoginResponse(responseStatus.data!!)
                            // The display name is firstName, a space and lastName, so "Ana" with
                            // an empty last name becomes "Ana ".
                            AppUtils.updateUserProfile(
                                this, responseStatus.data!!.attributes!!.firstName + " " + responseStatus.data!!.attributes!!.lastName,
                                responseStatus.data!!.attributes!!.userId,
                                responseStatus.data!!.attributes!!.email, intent.getStringExtra("mobile_no")
                            )
                            EventLogger.setUserProperties(this)
                            EventLogger().logEvent(this, "eventLogin", null)
                            FavController.getInstance().getFavItems(this)
                            trackLoginSuccess("Social Login Screen")
                            // Both callbacks navigate, so a failed address fetch still completes
                            // the login.
                            AddressLoader.fetchAddresses(this, object : AddressCallback {
                                override fun onAddressesLoaded(addressList: CopyOnWriteArrayList<MyAddress>) {
                                    navigateAfterLogin()
                                }

                                override fun onError(result: Any) {
                                    navigateAfterLogin()
                                }
                            },true)
                        } else {
                            // A SUCCESS status without a user id means the number needs OTP
                            // verification; the serialized payload travels as key_data.
                            if (responseStatus.data?.status != null && responseStatus.data!!.status == "SUCCESS") {
                                MyApplication.getInstance().previousScreen = "Social Login Screen"
                                if (intent.hasExtra("is_login_required")) {
                                    if (intent.getBooleanExtra("is_login_required", false)) {
                                        // Only this launch expects a result, and onActivityResult
                                        // matches it by request code 1002 to close this screen
                                        // with RESULT_OK.
                                        startActivityForResult(
                                            Intent(
                                                this, OtpActivity::class.java
                                            ).putExtra("mobile_no", binding.etNumber.text.toString())
                                                .putExtra("key_data", jsonObject.toString())
                                                .putExtra("is_login_required", true)
                                                .putExtra("login_method", socialType)
                                                .putExtra(
                                                    "social_gtm_type",
                                                    intent.getStringExtra("social_gtm_type")
                                                ), 1002
                                        )
                                    } else {
                                        startActivity(
                                            Intent(
                                                this, OtpActivity::class.java
                                            ).putExtra("login_method", socialType)
                                                .putExtra("key_data", jsonObject.toString())
                                                .putExtra("mobile_no", binding.etNumber.text.toString())
                                                .putExtra(
                                                    "social_gtm_type",
                                                    intent.getStringExtra("social_gtm_type")
                                                )
                                        )
                                    }
                                } else {
                                    startActivity(
                                        Intent(
                                            this, OtpActivity::class.java
                                        ).putExtra("login_method", socialType)
                                            .putExtra("key_data", jsonObject.toString())
                                            .putExtra("mobile_no", binding.etNumber.text.toString())
                                            .putExtra(
                                                "social_gtm_type",
                                                intent.getStringExtra("social_gtm_type")
                                            )
                                    )
                                }
                            } else {
                                // The failure is reported to both analytics systems, then a login
                                // error with no message or header is shown and the social login is
                                // cleared.
                                AnalyticsUtil.trackEvent(this, "loginFailure", "Failure", "Login Failure", intent.getStringExtra(
                                    "social_gtm_type"), "Social Login Screen", MyApplication.getInstance().previousScreen)
                                AnalyticsTracker.AnalyticsManager.getInstance().newEvent()
                                    .setCategory("Failure").setAction("Login Failure")
                                    .setLabel(intent.getStringExtra("social_gtm_type")).setScreen("Social Login Screen").sendEvent(
                                        "loginFailure"
                                    )
                                AppUtils.showLoginError(this, null, null)
                                AppUtils.clearSocialLogin(intent.getStringExtra("login_method"))
                            }
                        }
                    }

                    // Same reporting as the unsuccessful-status branch, except the error's display
                    // message and header are passed to the dialog.
                    ResourceStatus.FAILURE -> {
                        AnalyticsUtil.trackEvent(this, "loginFailure", "Failure", "Login Failure", intent.getStringExtra(
                            "social_gtm_type"), "Social Login Screen", MyApplication.getInstance().previousScreen)
                        AnalyticsTracker.AnalyticsManager.getInstance().newEvent()
                            .setCategory("Failure").setAction("Login Failure")
                            .setLabel(intent.getStringExtra("social_gtm_type")).setScreen("Social Login Screen").sendEvent(
                                "loginFailure"
                            )
                        AppUtils.showLoginError(
                            this,
                            responseStatus.error?.displayMsg,
                            responseStatus.error?.header
                        )
                        AppUtils.clearSocialLogin(intent.getStringExtra("login_method"))

                    }

                    else -> {}
                }
            }
        }
    }
    private fun inflateBinding() {
        binding = ActivitySocialLoginBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }
    private fun observeNetworkState() {
        viewModel.getUiState().observe(this) { loginState ->
            handleNetworkState(loginState)
        }
    }

    /**
     * LOADING shows or hides the dialog according to isActive; INTERNET shows the no-internet
     * message only when isActive is false.
     */
    private fun handleNetworkState(loginState: LoginState) {
        when (loginState.type) {
            LoginStateType.LOADING -> {
                if (loginState.isActive) progressDialog.show() else progressDialog.hide()
            }

            LoginStateType.INTERNET -> {
                if (!loginState.isActive) {
                    DialogUtil.showMessage(resources.getString(R.string.no_internet), this)
                }
            }

            else -> {}
        }
    }

    /**
     * Sends the login event with user and login details before leaving this screen.
     */
    private fun navigateAfterLogin() {
        AnalyticsTracker.AnalyticsManager.getInstance().loginEvent().withUserDetails().withLoginDetails().send()
        MyApplication.getInstance().previousScreen = "Social Login Screen"
        // When is_login_required is true, this screen returns RESULT_OK to the caller and
        // finishes; when it is false or missing, HomeActivity is started and this activity is not
        // finished.
        if (intent.hasExtra("is_login_required")) {
            if (intent.getBooleanExtra("is_login_required", false)) {
                // -1 is the value of Activity.RESULT_OK.
                setResult(-1)
                finish()
            } else {
                startActivity(Intent(this, HomeActivity::class.java))
            }
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before ButterKnife binds the submit click and before any binding
        // field is used below.
        inflateBinding()
        ButterKnife.bind(this)

        setView(binding.loginContainer)
        progressDialog = LoadingDialog(this)

        if (!StringUtils.isEmpty(intent.getStringExtra("social_type"))) {
            socialType = intent.getStringExtra("social_type")
        }

        if (!StringUtils.isEmpty(intent.getStringExtra("social_id"))) {
            socialId = intent.getStringExtra("social_id")
        }

        // Puts the cursor at the end of the prefilled name.
        if (!StringUtils.isEmpty(intent.getStringExtra("name"))) {
            binding.etName.setText(intent.getStringExtra("name"))
            binding.etName.setSelection(binding.etName.length())

        }

        // A prefilled email cannot be edited, while an empty extra leaves the email field
        // editable.
        if (!StringUtils.isEmpty(intent.getStringExtra("email"))) {
            binding.etEmail.setText(intent.getStringExtra("email"))
            binding.etEmail.setSelection(binding.etEmail.length())
            binding.etEmail.isEnabled = false
        } else {
            binding.etEmail.isEnabled = true
        }

        token = intent.getStringExtra("token")

        // One watcher per field, each keyed by the view it watches, so clearFieldError and the
        // analytics know which field changed.
        binding.etName.addTextChangedListener(FieldTextWatcher(binding.etName))
        binding.etEmail.addTextChangedListener(FieldTextWatcher(binding.etEmail))
        binding.etNumber.addTextChangedListener(FieldTextWatcher(binding.etNumber))
        // Observing starts only after progressDialog is created, because the first state may
        // arrive at once.
        observeNetworkState()
    }

    override fun onResume() {
        // The screen name is set before the base class's onResume runs.
        BaseActivity.setScreenName("Social Login Screen")
        super.onResume()
    }

    /**
     * Views other than the three form fields are ignored.
     */
    private fun clearFieldError(view: View) {
        when (view.id) {
            R.id.et_name ->  binding.etName.error = null

            R.id.et_email ->  binding.etEmail.error = null
            R.id.et_number -> binding.etNumber.error = null
            else -> {}
        }
    }

    private inner class FieldTextWatcher(private val watchedView: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        /**
         * Runs on every change, including the prefilled text set in onCreate, which counts as the
         * first attempt for name and email.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                when (watchedView.id) {
                    R.id.et_name -> if (!nameInputAttempted) {
                        nameInputAttempted = true
                        AnalyticsUtil.trackEvent(this@SocialLoginActivity,
                            "inputAttempt", "Login", "Name",
                            "input attempted", "Social Login Screen", MyApplication.getInstance().previousScreen)
                        AnalyticsTracker.AnalyticsManager.getInstance().newEvent().setCategory("Login").setAction("Name")
                            .setLabel("input attempted").setScreen("Social Login Screen").sendEvent(
                            "inputAttempt")
                    }

                    R.id.et_email -> if (!emailInputAttempted) {
                        emailInputAttempted = true
                        AnalyticsUtil.trackEvent(this@SocialLoginActivity,
                            "inputAttempt", "Login", "Email ID",
                            "input attempted", "Social Login Screen", MyApplication.getInstance().previousScreen)
                        AnalyticsTracker.AnalyticsManager.getInstance().newEvent().setCategory("Login").setAction("Email ID")
                            .setLabel("input attempted").setScreen("Social Login Screen").sendEvent(
                            "inputAttempt")
                    }
                    R.id.et_number -> {
                        if (!numberInputAttempted) {
                            numberInputAttempted = true
                            AnalyticsUtil.trackEvent(this@SocialLoginActivity,
                                "inputAttempt", "Login", "phone number",
                                "input attempted", "Social Login Screen", MyApplication.getInstance().previousScreen)
                            AnalyticsTracker.AnalyticsManager.getInstance().newEvent().setCategory("Login").setAction("phone number")
                                .setLabel("input attempted").setScreen("Social Login Screen").sendEvent(
                                "inputAttempt")
                        }
                    }
                }
            } catch (e: Exception) {e.printStackTrace()}
        }

        override fun afterTextChanged(s: Editable) {
            // An error is cleared only once the field has text; emptying the field leaves any
            // error in place.
            if (s.toString().length != 0) clearFieldError(watchedView)
        }
    }

    /**
     * Each validation carries a single error type, so at most one field is marked per submit.
     */
    private fun showValidationErrors(validation: BaseValidation) {
        if (ValidationError.NAME_ERROR == validation.validationErrorType) {
            binding.etName.error = resources.getString(validation.validationErrorMessageId)
        }

        if (ValidationError.EMAIL_ERROR == validation.validationErrorType) {
            binding.etEmail.error = resources.getString(validation.validationErrorMessageId)
        }

        if (ValidationError.MOBILE_ERROR == validation.validationErrorType) {
            binding.etNumber.error = resources.getString(validation.validationErrorMessageId)
        }
    }

    /**
     * A null validation means all three fields passed; otherwise the error goes to its field and
     * no request is sent.
     */
    private fun submitForm() {
        viewModel.validate(
            binding.etName.text.toString(),
            binding.etEmail.text.toString(),
            binding.etNumber.text.toString()
        ).observe(this) { validation ->
            run {
                if (validation != null) {
                    showValidationErrors(validation)
                } else {
                    // Without a network connection this branch sends nothing.
                    if (AppUtils.isNetworkConnected(this)) {
                        // Calls signOut on the imported pay activity before each signup request.
                        AmazonPayActivity.signOut(this)
                        // The query map holds only api_key; the form data goes in the JSON body.
                        val hashMap: MutableMap<String, String> = HashMap()
                        hashMap["api_key"] = ApiConstants.API_VALUE
                        val jsonObject = JsonObject()
                        try {
                            // The first word is the first name, all further words form the last name
                            val split = binding.etName.text.toString().split(" ")
                            // For "Ana Maria Lopez" the loop builds " Maria Lopez" and trims it to
                            // "Maria Lopez"; a single word "Ana" gives an empty last name.
                            if (split.size > 1) {
                                jsonObject.addProperty("firstName", split[0])
                                var str = ""
                                var index = 1
                                val size = split.size
                                while (index < size) {
                                    str = "$str ${split[index]}"
                                    index++
                                }
                                jsonObject.addProperty(
                                    "lastName",
                                    str.trim { it <= ' ' }
                                )
                            } else {
                                // An empty name field splits to one empty string, so firstName is
                                // sent as "".
                                jsonObject.addProperty("firstName", split[0])
                                jsonObject.addProperty("lastName", "")
                            }
                            // Trimming with it <= ' ' strips spaces and control characters from
                            // both ends.
                            jsonObject.addProperty(
                                "email",
                                binding.etEmail.text.toString().trim { it <= ' ' }
                            )
                            jsonObject.addProperty(
                                "mobile",
                                binding.etNumber.text.toString().trim { it <= ' ' }
                            )
                            jsonObject.addProperty("source", socialType)
                            jsonObject.addProperty("token", token)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        observeLoginResult(jsonObject)
                        viewModel.socialSignUp(hashMap, jsonObject)
                    }
                }
            }
        }
    }

    @OnClick(R.id.submit_button)
    fun onViewClicked() {
        submitForm()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the OTP screen launched with request code 1002 and returning RESULT_OK closes this
        // screen and passes success back to its caller.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            MyApplication.getInstance().previousScreen = "Social Login Screen"
            setResult(-1)
            finish()
        }
    }

    override fun onBackPressed() {
        // The back-press analytics run in a try block so that a failure there still lets the
        // screen close.
        try {
            AnalyticsUtil.trackBackPress(
                this,
                "Social Login Screen", true, "Social Login Screen", MyApplication.getInstance().previousScreen
            )
            AnalyticsTracker.AnalyticsManager.getInstance().newEvent().setScreen("Social Login Screen").setBackPressed(true).sendBackPressEvent()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Sets previousScreen before super.onBackPressed finishes this activity, so the screen
        // shown next sees this one as its predecessor.
        MyApplication.getInstance().previousScreen = "Social Login Screen"
        super.onBackPressed()
    }
}
