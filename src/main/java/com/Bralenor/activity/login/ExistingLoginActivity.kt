/*
 * Runs a phone-number-and-password login screen. Taps and text edits go to a view model, and its
 * LiveData streams (UI state and login response) come back as dialogs, field errors, saved session
 * data and navigation. onCreate inflates the binding, attaches the text watchers and then calls
 * init, which needs the binding and creates progressDialog before any state is observed. A submit
 * first validates the trimmed inputs, and only a null validation result sends the network login. A
 * successful response carrying a user id saves the session, loads addresses and then leaves the
 * screen; any other result reports analytics and shows a login error.
 */
package com.Bralenor.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import core.ui.state.model.LoginState
import core.ui.state.model.LoginStateType
import com.Bralenor.MyApplication
import com.Bralenor.activity.BaseActivity
import com.Bralenor.activity.home.HomeActivity
import com.Bralenor.address.AddressLoader
import com.Bralenor.analytics.AnalyticsTracker
import com.Bralenor.analytics.withUserProfile
import com.Bralenor.customviews.LoadingDialog
import com.Bralenor.databinding.ActivityExistingLoginBinding
import com.Bralenor.listeners.AddressCallback
import com.Bralenor.models.BaseValidation
import com.Bralenor.models.FavController
import com.Bralenor.models.MyAddress
import com.Bralenor.models.ValidationError
import com.Bralenor.models.login.BaseLoginResponse
import com.Bralenor.network.Resource
import com.Bralenor.network.ResourceStatus
import com.Bralenor.react.AmazonPayActivity
import com.Bralenor.utils.AnalyticsUtil
import com.Bralenor.utils.AppUtils
import com.Bralenor.utils.DialogUtil
import com.Bralenor.utils.EventLogger
import com.Bralenor.utils.PrefsUtil as PrefUtils
import com.Bralenor.utils.event.AnalyticsEventBuilder
import com.Bralenor.viewmodel.login.ExistingLoginViewModel
import com.dominos.bd.R
import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Activity that is itself the click listener for the submit button, the forgot-password link and
 * the password-visibility icon; init wires all three through AppUtils.setClickListeners.
 */
class
ExistingLoginActivity : BaseActivity(), View.OnClickListener {
    // Created through viewModels(), so it is scoped to this activity and outlives configuration
    // changes, while observers are registered again by each new activity instance.
    private val viewModel: ExistingLoginViewModel by viewModels()
    private lateinit var binding: ActivityExistingLoginBinding
    // Assigned in init before any state is observed, because handleNetworkState calls show and
    // hide on it when a LOADING state arrives.
    lateinit var progressDialog: LoadingDialog
    // One-shot flags, one per field, so each field's input-attempt analytics fire at most once per
    // activity instance; the flags are not kept across recreation.
    private var numberInputAttempted: Boolean = false
    private var passwordInputAttempted: Boolean = false

    private fun observeLoginState() {
        // The activity is the lifecycle owner, so these callbacks run only while it is active and
        // are removed when it is destroyed.
        viewModel.uiState().observe(this, { loginState -> handleNetworkState(loginState) })
        observeUserState()
    }

    private fun handleNetworkState(loginState: LoginState) {
        // Only INTERNET and LOADING states act here; every other state type falls into the empty
        // branch and is ignored.
        when (loginState.type()) {
            LoginStateType.INTERNET -> {
                // An inactive INTERNET state is the no-connectivity case and shows the no_internet
                // message; an active one does nothing.
                if (!loginState.isActive()) DialogUtil.showMessage(
                    resources.getString(R.string.no_internet),
                    this
                )
            }
            LoginStateType.LOADING -> {
                // The LOADING state drives the dialog both ways: active shows it and inactive
                // hides it.
                if (loginState.isActive()) progressDialog.show()
                else progressDialog.hide()
            }
            else -> {
            }
        }
    }

    private fun inflateBinding() {
        binding = ActivityExistingLoginBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }

    private fun sendLoginRequest() {
        // When no connection is detected, this returns without sending anything and shows no
        // message.
        if (AppUtils.isInternetAvailable(this)) {

            val headers = AppUtils.getHeaders(this)

            val json = JsonObject()
            try {
                // The trim predicate strips every character up to and including a space, control
                // characters too, so " 0171 \n" is sent as "0171".
                json.addProperty("mobile", binding.etNumber.text.toString().trim { it <= ' ' })
                json.addProperty("password", binding.etPassword.text.toString().trim { it <= ' ' })
            } catch (e: Exception) {
                e.printStackTrace()
            }
            viewModel.login(headers, json)
        }
    }

    private fun validateAndSubmit() {
        // A new observer is attached on every submit tap, tied to this activity's lifecycle.
        viewModel.validate(
            binding.etNumber.text.toString().trim { it <= ' ' },
            binding.etPassword.text.toString().trim { it <= ' ' }
        )
            .observe(this, { validation ->
                if (validation != null) showValidationErrors(validation)
                else {
                    // signOut runs and the submit is reported to both analytics systems before the
                    // request; the request itself goes out only through sendLoginRequest, which
                    // still checks connectivity.
                    AmazonPayActivity.signOut(this)
                    AnalyticsUtil.trackEvent(
                        this,
                        "login",
                        "Login",
                        "Domino's Password",
                        "Submit",
                        "Login With Password Screen",
                        MyApplication.getInstance().previousScreen
                    )
                    AnalyticsTracker.AnalyticsManager.getInstance().eventBuilder().category("Login")
                        .action("Domino's Password").label("Submit").screenName("Login With Password Screen")
                        .send("login")
                    sendLoginRequest()
                }

            })

    }

    private fun observeUserState() {
        viewModel.loginResponse().observe(this, { resource -> handleLoginResult(resource) })
    }

    private fun handleLoginResult(resource: Resource<*>) {
        // Only SUCCESS and FAILURE are handled; any other status falls through this when with no
        // effect.
        when (resource.status()) {

            ResourceStatus.SUCCESS -> {
                // SUCCESS alone is not enough. Data, attributes and userId must all be non-null;
                // otherwise the else branch treats it as a failure and shows the error with a null
                // message and header.
                if (resource.data() != null && (resource.data() as BaseLoginResponse).attributes != null && (resource.data() as BaseLoginResponse).attributes.userId != null
                ) {
                    // The login method is stored in preferences before the response and user
                    // details are saved.
                    PrefUtils.putString(
                        this,
                        "pref_login_method",
                        "Dominos Password"
                    )
                    trackLoginSubmit(true)
                    AppUtils.saveLoginResponse(resource.data() as BaseLoginResponse)
                    // Gets the trimmed number, while updateUserProfile below gets the raw field
                    // text.
                    AppUtils.saveUserDetails(
                        this,
                        (resource.data() as BaseLoginResponse).attributes,
                        "Dominos",
                        binding.etNumber.text.toString().trim { it <= ' ' }
                    )
                    try {
                        // A logging exception is printed and swallowed, so it cannot stop the
                        // steps that save the profile and navigate.
                        EventLogger().logEvent(this, "eventLogin", null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Joins first and last name with one space; a null part would be written as
                    // the text null by Kotlin string concatenation.
                    val nickName = (resource.data() as BaseLoginResponse).attributes.firstName + " " +
                            (resource.data() as BaseLoginResponse).attributes.lastName
                    val dguid =
                        (resource.data() as BaseLoginResponse).attributes.userId
                    val email =
                        (resource.data() as BaseLoginResponse).attributes.email
                    AppUtils.updateUserProfile(
                        this, nickName, dguid, email,
                        binding.etNumber.text.toString()
                    )
                    // Starts the favourites fetch without waiting for its result before moving on.
                    FavController.getInstance()
                        .getFavItems(this)
                    trackLoginSuccess("Login With Password Screen")
                    // Both callbacks call completeLoginFlow, so the screen is left whether the
                    // addresses load or fail; the true flag is passed straight to the loader.
                    AddressLoader.loadAddresses(this, object : AddressCallback {
                        override fun onAddressesLoaded(addressList: CopyOnWriteArrayList<MyAddress>) {
                            completeLoginFlow()
                        }

                        override fun onError(error: Any) {
                            completeLoginFlow()
                        }
                    }, true)
                } else {
                    trackLoginSubmit(false)
                    AnalyticsUtil.trackEvent(
                        this, "loginFailure",
                        "Failure", "Login Failure", "Domino’s Password", "Login With Password Screen",
                        MyApplication.getInstance().previousScreen
                    )
                    AnalyticsTracker.AnalyticsManager.getInstance().eventBuilder()
                        .category("Failure")
                        .action("Login Failure")
                        .label("Domino’s Password")
                        .screenName("Login With Password Screen")
                        .send("loginFailure")
                    // Same failure reporting as the FAILURE branch, but showLoginError gets null
                    // message and header, so no server text is available to show.
                    AppUtils.onLoginFailed("Dominos")
                    AppUtils.showLoginError(this, null, null)
                }
            }
            ResourceStatus.FAILURE -> {
                trackLoginSubmit(false)
                AnalyticsUtil.trackEvent(
                    this, "loginFailure",
                    "Failure", "Login Failure", "Domino’s Password", "Login With Password Screen",
                    MyApplication.getInstance().previousScreen
                )
                AnalyticsTracker.AnalyticsManager.getInstance().eventBuilder()
                    .category("Failure")
                    .action("Login Failure")
                    .label("Domino’s Password")
                    .screenName("Login With Password Screen")
                    .send("loginFailure")
                AppUtils.onLoginFailed("Dominos")
                // Uses the server error's displayMsg and header; both are null when
                // resource.error() is null.
                AppUtils.showLoginError(
                    this,
                    resource.error()?.displayMsg,
                    resource.error()?.header
                )
            }
        }
    }

    private fun completeLoginFlow() {
        // Commits the user profile and login status to the analytics session before navigating, so
        // events on the next screen carry them.
        AnalyticsTracker.AnalyticsManager.getInstance()
            .sessionBuilder()
            .withUserProfile()
            .withLoginStatus()
            .commit()
        MyApplication.getInstance().previousScreen = "Login With Password Screen"
        // Chooses how to leave. With is_login_required=true the result is RESULT_OK and this
        // screen finishes, handing control back to the caller. With the extra false or missing,
        // HomeActivity starts and this activity is not finished here.
        if (intent.hasExtra("is_login_required")) {
            if (intent.getBooleanExtra("is_login_required", false)) {
                setResult(RESULT_OK)
                finish()
            } else startActivity(Intent(this, HomeActivity::class.java))
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }

    private fun clearFieldError(v: View) {
        // Clears the error only on the number or password field; any other view id is ignored.
        when (v.id) {
            R.id.et_number -> binding.etNumber.setError(null)
            R.id.et_password -> binding.etPassword.setError(null)
        }
    }

    private fun trackLoginSubmit(isSuccessful: Boolean) {
        // The success flag becomes the label, e.g. false gives "Not Successful", and it is sent
        // through both analytics pipelines under the loginSubmit event.
        val actionStatus =
            if (isSuccessful) "Successful" else "Not Successful"
        AnalyticsEventBuilder.forEvent("loginSubmit")
            .screenName("Login With Password Screen")
            .category("Login")
            .action("Domino's Password")
            .label(actionStatus)
            .sendTracking()
        AnalyticsTracker.AnalyticsManager.getInstance().eventBuilder()
            .category("Login")
            .action("Domino's Password")
            .label(actionStatus)
            .screenName("Login With Password Screen")
            .send("loginSubmit")

    }

    // One watcher per field; it keeps its view so the same class can tell the number and password
    // fields apart by id.
    private inner class InputAttemptWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // Any non-empty text clears that field's error; emptying the field leaves an existing
            // error in place.
            if (s.toString().length != 0) clearFieldError(view)

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                when (view.id) {
                    // The flag is set before tracking, so an exception while sending still
                    // prevents a repeat; the catch below prints it so typing is not disrupted.
                    R.id.et_number -> if (!numberInputAttempted) {
                        numberInputAttempted = true
                        AnalyticsUtil.trackEvent(
                            this@ExistingLoginActivity,
                            "inputAttempt",
                            "Login",
                            "phone number",
                            "input attempted",
                            "Login With Password Screen",
                            MyApplication.getInstance().previousScreen
                        )
                        AnalyticsTracker.AnalyticsManager.getInstance().eventBuilder().category("Login")
                            .action("phone number").label("input attempted")
                            .screenName("Login With Password Screen").send("inputAttempt")

                    }

                    R.id.et_password -> if (!passwordInputAttempted) {
                        passwordInputAttempted = true
                        AnalyticsUtil.trackEvent(
                            this@ExistingLoginActivity,
                            "inputAttempt",
                            "Login",
                            "password",
                            "input attempted",
                            "Login With Password Screen",
                            MyApplication.getInstance().previousScreen
                        )
                        AnalyticsTracker.AnalyticsManager.getInstance().eventBuilder().category("Login")
                            .action("password").label("input attempted")
                            .screenName("Login With Password Screen").send("inputAttempt")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun showValidationErrors(validation: BaseValidation) {
        // Sets the error only on the field that matches validationErrorType, using its message
        // resource id; any other error type shows nothing.
        if (ValidationError.MOBILE_ERROR == validation.validationErrorType)
            binding.etNumber.error = resources.getString(validation.validationErrorMessageId)
        if (ValidationError.PASSWORD_ERROR == validation.validationErrorType)
            binding.etPassword.error = resources.getString(validation.validationErrorMessageId)
    }

    private fun init() {
        // Must come before observeLoginState, because a LOADING state calls show or hide on this
        // dialog.
        progressDialog = LoadingDialog(this)
        observeLoginState()
        AppUtils.setClickListeners(
            this,
            binding.submitButton,
            binding.forgotPwd, binding.ivPasswordVisibility
        )
    }

    private fun togglePasswordVisibility() {
        // Compares by identity with the shared PasswordTransformationMethod instance. Masked
        // switches to HideReturns (plain text) with the visibility icon; any other state masks
        // again with visibility_off.
        if (binding.etPassword.transformationMethod === PasswordTransformationMethod.getInstance()) {
            binding.etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            binding.ivPasswordVisibility.setImageResource(R.drawable.visibility)
        } else {
            binding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            binding.ivPasswordVisibility.setImageResource(R.drawable.visibility_off)
        }
        // Puts the cursor back at the end of the password after the display mode changes.
        binding.etPassword.setSelection(binding.etPassword.length())
    }

    override fun onBackPressed() {
        AnalyticsUtil.trackBackPress(
            this,
            "Login With Password Screen",
            true,
            "Login With Password Screen",
            MyApplication.getInstance().previousScreen
        )
        AnalyticsTracker.AnalyticsManager.getInstance().eventBuilder()
            .backPressed(true)
            .screenName("Login With Password Screen")
            .sendScreenEvent()
        // previousScreen is set before super.onBackPressed, so the screen shown next sees this one
        // as the previous screen.
        MyApplication.getInstance().previousScreen = "Login With Password Screen"
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_password_visibility -> togglePasswordVisibility()
            R.id.submit_button -> {
                // Validation starts first; the analytics event after it is wrapped so its failure
                // cannot affect the submit that is already under way.
                validateAndSubmit()
                try {
                    AnalyticsEventBuilder.forEvent("Login")
                        .property("Type", "Domino's Password")
                        .applyDefaults().sourceScreen("Login With Password Screen")
                        .sendEvent()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.forgot_pwd -> {
                try {
                    AnalyticsUtil.trackEvent(
                        this,
                        "login",
                        "Login",
                        "Domino's Password",
                        "Forgot Password",
                        "Login With Password Screen",
                        MyApplication.getInstance().previousScreen
                    )
                    AnalyticsTracker.AnalyticsManager.getInstance().eventBuilder().category("Login")
                        .action("Domino's Password").label("Forgot Password")
                        .screenName("Login With Password Screen").send("login")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // previousScreen is updated before ForgotPasswordActivity starts; this screen is
                // not finished, so back returns here.
                MyApplication.getInstance().previousScreen = "Login With Password Screen"
                startActivity(Intent(this, ForgotPasswordActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Binding must exist before the toolbar setup, the watchers and init, since all of them
        // use its views.
        inflateBinding()
        setView(binding.layoutToolbar)
        binding.etNumber.addTextChangedListener(InputAttemptWatcher(binding.etNumber))
        binding.etPassword.addTextChangedListener(InputAttemptWatcher(binding.etPassword))

        // The password starts masked with the shared instance, which the identity check in
        // togglePasswordVisibility depends on.
        binding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        init()
    }

    override fun onResume() {
        // Sets the screen name before calling super.onResume.
        BaseActivity.setScreenName("Login With Password Screen")
        super.onResume()
    }
}
