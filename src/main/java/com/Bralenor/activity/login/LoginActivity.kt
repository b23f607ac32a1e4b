/*
 * Runs a sign-in screen that offers a phone number with a one-time code, Google and Facebook
 * sign-in, an existing-account path, a terms link, a language switch and a skip button. Taps are
 * routed through onClick. Phone numbers are checked and sent to the view model for a code, and a
 * Google account becomes a social-login request. Results come back as LiveData read by
 * observeLoginResult and observeOtpResult, while child screens report through numbered request
 * codes that onActivityResult dispatches. navigateAfterLogin and exitLoginScreen use the "from"
 * and "is_login_required" extras to choose between opening the home screen and returning a result,
 * and both finish the activity.
 */
package com.Bralenor.activity.login

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import com.Bralenor.ApiConstants
import com.Bralenor.MyApplication
import com.Bralenor.activity.BaseActivity
import com.Bralenor.activity.WebviewActivity
import com.Bralenor.activity.home.HomeActivity
import com.Bralenor.activity.language.ChangeLanguageActivity
import com.Bralenor.address.AddressLoader
import com.Bralenor.analytics.AnalyticsManager
import com.Bralenor.listeners.AddressCallback
import com.Bralenor.customviews.LoadingDialog
import com.Bralenor.network.ResourceStatus
import com.Bralenor.databinding.LoginBinding
import com.Bralenor.models.BaseConfigResponse
import com.Bralenor.models.FavController
import com.Bralenor.models.MyAddress
import com.Bralenor.utils.AnalyticsUtil
import com.Bralenor.utils.AppUtils
import com.Bralenor.utils.DialogUtil
import com.Bralenor.utils.EventLogger
import com.Bralenor.utils.PrefsUtil as PrefUtils
import com.Bralenor.utils.event.AnalyticsEventBuilder
import com.Bralenor.viewmodel.login.LoginViewModel
import com.dominos.bd.R
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.gson.JsonObject
import core.ui.state.model.LoginStateType as LoadingType
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Implements View.OnClickListener itself, so setupViews can register this activity as the click
 * listener for every button, and onClick tells the buttons apart by view id.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built by configureGoogleSignIn on every onResume. Until the first resume it is null, and
     * startGoogleSignIn then launches nothing.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Receives every activity result whose request code matches none of this screen's own branches
     * in onActivityResult. The call is skipped while the field is null.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * The fields from here to familyName are filled by handleGoogleAccount and kept for later. If
     * the server answers a social login with 404, observeLoginResult hands them to
     * startSocialLoginActivity.
     */
    private var googleId: String? = null
    /**
     * Holds the Google ID token. It is forwarded as the "token" extra when the social login screen
     * is opened.
     */
    private var authToken: String? = null
    private var email: String? = null
    private var displayName: String? = null
    private var givenName: String? = null
    private var familyName: String? = null
    /**
     * Created in onCreate just before requestPhoneHint uses it. While it is null the hint picker
     * is skipped.
     */
    private var credentialsClient: CredentialsClient? = null
    /**
     * Once set it stays true for the life of this activity instance, so the inputAttempt event is
     * sent at most once per screen instance.
     */
    private var inputAttempted = false

    /**
     * Obtained through viewModels(), so it is scoped to this activity and its LiveData outlives
     * configuration changes.
     */
    private val viewModel: LoginViewModel by viewModels()

    /**
     * Assigned in setupViews before observeUiState registers the observer that shows and hides it.
     * Reading it before that assignment would throw.
     */
    private lateinit var progressDialog: LoadingDialog

    /**
     * Set by initBinding at the start of onCreate. Every view access in this class goes through it
     * afterwards.
     */
    private lateinit var binding: LoginBinding

    /**
     * Observes loginResult for a social login. The type argument is stored as the login method and
     * forwarded as the social type; loginType is used as the analytics label. submitSocialLogin
     * calls this just before each request.
     */
    private fun observeLoginResult(type: String, loginType: String) {
        viewModel.loginResult.observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    val baseLoginResponse = resource.data
                    // A SUCCESS status counts as a login only when attributes are present. Missing
                    // data or missing attributes take the failure branch below and show a generic
                    // error.
                    if (baseLoginResponse?.attributes != null) {
                        // Records which provider was used, for example "google" when this came
                        // from handleGoogleAccount.
                        PrefUtils.putString(this, "pref_login_method", type)

                        AppUtils.saveLoginDetails(
                            this,
                            baseLoginResponse.attributes,
                            type,
                            intent.getStringExtra("mobile_no")
                        )

                        AppUtils.saveLoginResponse(baseLoginResponse)
                        AppUtils.updateUserProfile(
                            this,
                            "${baseLoginResponse.attributes.firstName} ${baseLoginResponse.attributes.lastName}",
                            baseLoginResponse.attributes.userId,
                            baseLoginResponse.attributes.email,
                            intent.getStringExtra("mobile_no")
                        )
                        // Favourites are requested only after the profile and login details above
                        // have been saved.
                        FavController.getInstance().getFavItems(this)

                        // Errors from the event logger are caught and printed, so a logging
                        // failure cannot stop the address load and navigation below.
                        try {
                            EventLogger.init(this)
                            EventLogger().logEvent(this, "eventLogin", null)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }

                        trackLoginSuccess("Login Screen")

                        // Leave the screen once the saved addresses have been fetched, whatever the outcome
                        AddressLoader.loadAddresses(
                            this,
                            object : AddressCallback {
                                override fun onAddressesLoaded(addresses: CopyOnWriteArrayList<MyAddress>?) { navigateAfterLogin() }
                                override fun onError(`object`: Any) { navigateAfterLogin() }
                            },
                            true
                        )
                    } else {
                        // Sends the same failure category, action and label to both analytics
                        // trackers, once through AnalyticsUtil and once through AnalyticsManager.
                        AnalyticsUtil.trackEvent(
                            this,
                            "loginFailure",
                            "Failure",
                            "Login Failure",
                            loginType,
                            "Login Screen",
                            MyApplication.getInstance().previousScreenName
                        )

                        AnalyticsManager.getInstance().newEvent()
                            .setCategory("Failure")
                            .setAction("Login Failure")
                            .setLabel(loginType)
                            .setScreenName("Login Screen")
                            .send("loginFailure")

                        // Passes no message and no header, so the error text shown is whatever
                        // AppUtils uses by default.
                        AppUtils.showErrorMessage(this, null, null)
                    }
                }
                ResourceStatus.FAILURE -> {
                    // No account for this social login yet: continue on the social login screen
                    if (resource.data?.errorResponseModel?.responseStatusCode == 404) {
                        // Navigation happens only when the Google account had a display name.
                        // Without one, a 404 produces neither a new screen nor an error message.
                        displayName?.let {
                            startSocialLoginActivity(
                                email,
                                it,
                                googleId,
                                type,
                                loginType,
                                authToken
                            )
                        }
                    } else {

                        AnalyticsUtil.trackEvent(
                            this,
                            "loginFailure",
                            "Failure",
                            "Login Failure",
                            loginType,
                            "Login Screen",
                            MyApplication.getInstance().previousScreenName
                        )
                        AnalyticsManager.getInstance().newEvent()
                            .setCategory("Failure")
                            .setAction("Login Failure")
                            .setLabel(loginType)
                            .setScreenName("Login Screen")
                            .send("loginFailure")
                        // Unlike the success-without-attributes case, this shows the message and
                        // header that came back with the error, when present.
                        AppUtils.showErrorMessage(
                            this,
                            resource.error?.displayMsg,
                            resource.error?.header
                        )
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Handles two shared UI state types. INTERNET shows a no-connection message when the state is
     * inactive, and LOADING shows or hides the progress dialog. Any other type is ignored.
     */
    private fun observeUiState() {
        viewModel.uiState.observe(this) { state ->
            when (state.type) {
                LoadingType.INTERNET -> {
                    // An inactive INTERNET state means no connectivity. An active one needs no
                    // message.
                    if (!state.isActive) {
                        DialogUtil.showMessage(
                            resources.getString(R.string.no_internet), this
                        )
                    }
                }
                LoadingType.LOADING -> {
                    val isActive = state.isActive
                    // progressDialog must already be set, which setupViews guarantees by assigning
                    // it before calling observeUiState.
                    val dialog = progressDialog
                    if (isActive) {
                        dialog.show()
                    } else {
                        dialog.hide()
                    }
                }
                else -> {
                }
            }
        }
        // Registers the OTP observer here, so both observers are set up once, from setupViews
        // during onCreate.
        observeOtpResult()
    }

    /**
     * Reacts to the send-OTP request made by requestOtp. On a confirmed send it opens the code
     * entry screen; otherwise it records a failed submit in analytics and shows an error.
     */
    private fun observeOtpResult() {
        viewModel.otpResult.observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    // The comparison ignores case, and a null status or null data counts as not
                    // sent. For example, "success" passes and null fails.
                    if ("SUCCESS".equals(resource.data?.status, true)) {
                        MyApplication.getInstance().previousScreenName = "Login Screen"

                        // Passes on the typed number and the caller's "from" and
                        // "is_login_required" extras. A RESULT_OK under request code 1002 is
                        // handled in onActivityResult as a successful submit.
                        startActivityForResult(
                            Intent(this@LoginActivity, OtpActivity::class.java)
                                .putExtra("login_method", "otp")
                                .putExtra("mobile_no", binding.etMobileNumber.text.toString())
                                .putExtra("from", intent.getStringExtra("from"))
                                .putExtra("is_login_required", intent.getBooleanExtra("is_login_required", false)),
                            1002
                        )

                    } else {
                        // Marks the submit as not successful before the failure events and the
                        // generic error below.
                        trackLoginSubmit(false)

                        AnalyticsUtil.trackEvent(
                            this,
                            "loginFailure",
                            "Failure",
                            "Login Failure",
                            "OTP",
                            "Login Screen",
                            MyApplication.getInstance().previousScreenName
                        )
                        AnalyticsManager.getInstance().newEvent()
                            .setCategory("Failure")
                            .setAction("Login Failure")
                            .setLabel("OTP")
                            .setScreenName("Login Screen")
                            .send("loginFailure")
                        AppUtils.showErrorMessage(this, null, null)
                    }
                }
                ResourceStatus.FAILURE -> {
                    // A transport or server failure is tracked the same way as an unconfirmed
                    // send, but the error's own message and header are shown.
                    trackLoginSubmit(false)
                    AnalyticsUtil.trackEvent(
                        this,
                        "loginFailure",
                        "Failure",
                        "Login Failure",
                        "OTP",
                        "Login Screen",
                        MyApplication.getInstance().previousScreenName
                    )

                    AnalyticsManager.getInstance().newEvent()
                        .setCategory("Failure")
                        .setAction("Login Failure")
                        .setLabel("OTP")
                        .setScreenName("Login Screen")
                        .send("loginFailure")

                    AppUtils.showErrorMessage(
                        this,
                        resource.error?.displayMsg, resource.error?.header
                    )
                }
                else -> {
                }
            }
        }
    }

    /**
     * Must run before anything that touches binding, which is why onCreate calls it right after
     * super.onCreate.
     */
    private fun initBinding() {
        binding = LoginBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }

    /**
     * Builds a JSON body with the email, token and source, and sends it with an empty header map.
     * It registers the login-result observer with this source and label before calling
     * socialLogin.
     */
    private fun submitSocialLogin(
        token: String?,
        email: String?,
        source: String,
        loginType: String
    ) {
        val map: MutableMap<String, String> = HashMap()
        val obj = JsonObject()
        try {
            // Gson's addProperty stores a null String as JSON null, so a missing email or token is
            // still sent as a key.
            obj.addProperty("email", email)
            obj.addProperty("token", token)
            obj.addProperty("source", source)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        observeLoginResult(source, loginType)
        viewModel.socialLogin(map, obj)
    }

    /**
     * Requests an ID token for the server client id plus the email scope. It runs on every
     * onResume, replacing any client built earlier.
     */
    private fun configureGoogleSignIn() {
        val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN
        )
            .requestIdToken(resources.getString(R.string.server_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * Opens the screen that completes a social sign-up. A RESULT_OK under request code 1102 then
     * leads to navigateAfterLogin in onActivityResult.
     */
    private fun startSocialLoginActivity(
        email: String?,
        name: String?,
        socialId: String?,
        socialType: String?,
        socialGtmType: String?,
        token: String?
    ) {
        val intent = Intent(this@LoginActivity, SocialLoginActivity::class.java)
        intent.putExtra("email", email)
        intent.putExtra("name", name)
        intent.putExtra("social_id", socialId)
        intent.putExtra("social_type", socialType)
        intent.putExtra("social_gtm_type", socialGtmType)
        intent.putExtra("token", token)
        // Copies is_login_required only when this screen received it, so the child sees the extra
        // as absent rather than false when the caller never set it.
        if (getIntent().hasExtra("is_login_required")) {
            intent.putExtra(
                "is_login_required",
                getIntent().getBooleanExtra("is_login_required", false)
            )
        }
        MyApplication.getInstance().previousScreenName = "Login Screen"
        startActivityForResult(intent, 1102)
    }

    /**
     * Caches the account's identity and token in the fields, then submits a Google social login
     * only when an email is present. A null account does nothing.
     */
    private fun handleGoogleAccount(account: GoogleSignInAccount?) {
        if (account != null) {
            googleId = account.id
            email = account.email
            displayName = account.displayName
            givenName = account.givenName
            familyName = account.familyName
            authToken = account.idToken
            email?.let { submitSocialLogin(account.idToken, account.email, "google", "Google Connect") }
        }
    }

    /**
     * Asks Play Services for a phone number hint, with a cancel button in the picker. The chosen
     * number comes back under request code 555 in onActivityResult.
     */
    private fun requestPhoneHint() {
        try {
            val hintRequest: HintRequest = HintRequest.Builder()
                .setHintPickerConfig(CredentialPickerConfig.Builder().setShowCancelButton(true).build())
                .setPhoneNumberIdentifierSupported(true)
                .build()
            val intent: PendingIntent? = credentialsClient?.getHintPickerIntent(hintRequest)
            if (intent != null) {
                // Passes no fill-in intent and no flag changes, so the picker's pending intent is
                // sent as it is.
                startIntentSenderForResult(
                    intent.getIntentSender(),
                    555,
                    null,
                    0,
                    0,
                    0
                )
            }


            // Both popup "Appear" events are sent even when the picker intent was null and nothing
            // was shown.
            AnalyticsEventBuilder.create("Login_Screen_Popup")
                .category("Popup")
                .action("Phone Number Selection")
                .screenName("Login Screen")
                .label("Appear")
                .send()

            AnalyticsManager.getInstance().newEvent()
                .setCategory("Popup")
                .setAction("Phone Number Selection")
                .setScreenName("Login Screen")
                .setLabel("Appear")
                .send("Login_Screen_Popup")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null validation result means the number is valid, which leads to requestOtp. Otherwise the
     * field shows the validation's error string. Each tap observes the LiveData returned for that
     * validation call.
     */
    private fun submitPhoneNumber() {
        viewModel.validateMobileNumber(binding.etMobileNumber.text.toString())
            .observe(this) { validation ->
                if (validation != null) {
                    binding.etMobileNumber.error = getResources().getString(validation.validationErrorMessageId)
                } else {
                    requestOtp()
                }
            }
    }

    /**
     * Sends the raw field text as "mobile" in the JSON body, with the api_key header. The reply is
     * handled by observeOtpResult.
     */
    private fun requestOtp() {
        val map: MutableMap<String, String> = HashMap()
        map["api_key"] = ApiConstants.API_VALUE
        val obj = JsonObject()
        try {
            obj.addProperty("mobile", binding.etMobileNumber.text.toString())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        viewModel.sendOtp(map, obj)
    }

    /**
     * Sends the submit outcome to both trackers, labelled "Successful" or "Not Successful".
     */
    private fun trackLoginSubmit(successful: Boolean) {


        AnalyticsEventBuilder.create("loginSubmit")
            .screenName("Login Screen")
            .category("Login")
            .action("Submit")
            .label(if (successful) "Successful" else "Not Successful")
            .send()

        AnalyticsManager.getInstance().newEvent()
            .setCategory("Login")
            .setAction("Submit")
            .setLabel(if (!successful) "Not Successful" else "Successful")
            .setScreenName("Login Screen")
            .send("loginSubmit")
    }

    /**
     * When Google already has a signed-in account, the picker is skipped and the login is
     * submitted at once. Otherwise the sign-in intent is launched under request code 106.
     */
    private fun startGoogleSignIn() {
        val account: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(this)
        if (account != null) {
            handleGoogleAccount(account)
        } else {
            val signInIntent = googleSignInClient?.signInIntent
            if (signInIntent != null) {
                startActivityForResult(signInIntent, 106)
            }
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled. The failure is only
     * logged with its status code, and the user sees no message.
     */
    private fun handleGoogleSignInTask(task: Task<GoogleSignInAccount>) {
        try {
            val account: GoogleSignInAccount = task.getResult(ApiException::class.java)
            handleGoogleAccount(account)
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("google", "signInResult:failed code=${e.statusCode}")
        }
    }

    private fun handleIntent(intent: Intent?) {
    }

    /**
     * The dialog is set before observeUiState, which reads it. Every listed button is routed to
     * onClick.
     */
    private fun setupViews() {
        setProgressDialog(LoadingDialog(this))
        observeUiState()
        AppUtils.setClickListeners(
            this,
            binding.submitButton,
            binding.fbLogin,
            binding.googleLogin,
            binding.dominosPwd,
            binding.termsOfUse,
            binding.skipLogin,
            binding.cardViewLanguageChange
        )
    }

    /**
     * Chooses the destination after a login. If is_login_required was true, it returns RESULT_OK
     * to the caller. Otherwise "from" = "splash" opens home with the after-login tracking flag,
     * "splashLocation" opens home with that flag plus a current-location request, and any other
     * value or no extra just closes this screen.
     */
    private fun navigateAfterLogin() {
        MyApplication.getInstance().previousScreenName = "Login Screen"
        if (getIntent().getBooleanExtra("is_login_required", false)) {
            setResult(RESULT_OK)
        } else {
            if (intent.hasExtra("from")) {
                // Kotlin's equals on a nullable String with ignoreCase returns false for null, so
                // a null extra matches neither branch.
                if (intent.getStringExtra("from")
                        .equals("splash", true)
                ) {
                    startActivity(
                        Intent(this@LoginActivity, HomeActivity::class.java)
                            .putExtra("key_track_after_login_home_viewed", true)
                    )
                } else if (intent.getStringExtra("from")
                        .equals("splashLocation", true)
                ) {
                    startActivity(
                        Intent(this@LoginActivity, HomeActivity::class.java)
                            .putExtra("from", "splash")
                            .putExtra("key_track_after_login_home_viewed", true)
                            .putExtra("need_to_get_current_location", true)
                    )
                }
            }
        }

        // Runs on every path, so this screen always closes after a login.
        finish()
    }

    /**
     * Dispatches on request code. 106 is a Google sign-in whatever the result code; 1002 with
     * RESULT_OK is an OTP or existing-account success; 1102 with RESULT_OK is a completed social
     * sign-up; 555 is the phone hint; 125 is a language change. A 1002 or 1102 without RESULT_OK
     * matches no branch and falls to callbackManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 106) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInTask(task)
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            trackLoginSubmit(true)
            navigateAfterLogin()
        } else if (requestCode == 1102 && resultCode == RESULT_OK) {
            navigateAfterLogin()
        } else if (requestCode == 555) {
            if (resultCode == RESULT_OK) {
                val credential =
                    data?.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
                val phoneNumber = credential?.id
                if (phoneNumber != null) {
                    // For numbers containing "+", every case-sensitive occurrence of the
                    // mobile_number_prefix text is removed. A "+" number with a different prefix
                    // is therefore set unchanged.
                    if (phoneNumber.contains("+")) {
                        binding.etMobileNumber.setText(
                            phoneNumber.replace(getResources().getString(R.string.mobile_number_prefix), "", false)
                        )
                    } else {
                        binding.etMobileNumber.setText(phoneNumber)
                    }
                }
            }
        } else if (requestCode == 125) {
            if (resultCode == RESULT_OK) {
                // Recreating the activity reloads its resources in the new language. The flag lets
                // exitLoginScreen report the change to the caller.
                recreate()
                MyApplication.getInstance().isLanguageChanged = true
            } else {
                MyApplication.getInstance().isLanguageChanged = false
            }
        } else {
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Sends back-press analytics, then lets exitLoginScreen decide where to go and finish.
     * super.onBackPressed is not called.
     */
    override fun onBackPressed() {
        try {

            AnalyticsUtil.trackBackPress(
                this,
                "Login Screen", true, "Login Screen",
                MyApplication.getInstance().previousScreenName
            )
            AnalyticsManager.getInstance().newEvent()
                .setScreenName("Login Screen")
                .setBackPressed(true)
                .sendBackPress()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        exitLoginScreen()

    }

    /**
     * Order matters here. The binding comes first, then the header image and text watcher, then
     * the credentials client that requestPhoneHint needs, and setupViews last, after
     * initBaseComponents.
     */
    protected override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        initBinding()

        setStatusBarMode(false)
        // A stored code of "hi" selects the Hindi header and "en" (the default when nothing is
        // stored) selects the standard one. Any other code keeps the image set in the layout.
        if (PrefUtils.getString(this, "selected_language_code", "en")
                .equals("hi", true)
        ) {
            binding.ivHeader.setImageResource(R.drawable.login_header_image_hindi)
        } else if (PrefUtils.getString(this, "selected_language_code", "en")
                .equals("en", true)
        ) {
            binding.ivHeader.setImageResource(R.drawable.login_header_image)
        }
        binding.hiddenLayout.visibility = View.GONE
        setView(binding.parentLayout)
        binding.etMobileNumber.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    // Any non-empty text clears a validation error left by submitPhoneNumber.
                    if (s.toString().length > 0) {
                        binding.etMobileNumber.error = null
                        // Track only the first input attempt
                        if (!inputAttempted) {
                            inputAttempted = true
                            AnalyticsUtil.trackEvent(
                                this@LoginActivity,
                                "inputAttempt",
                                "Login",
                                "phone number",
                                "input attempted",
                                "Login Screen",
                                MyApplication.getInstance().previousScreenName
                            )

                            AnalyticsManager.getInstance().newEvent()
                                .setCategory("Login")
                                .setAction("phone number")
                                .setLabel("input attempted")
                                .setScreenName("Login Screen")
                                .send("inputAttempt")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        // forceEnableSaveDialog is passed to the options. The client must exist before
        // requestPhoneHint on the next line.
        credentialsClient = Credentials.getClient(this, CredentialsOptions.Builder().forceEnableSaveDialog().build())
        // The picker is requested on every onCreate, including the recreate that follows a
        // language change.
        requestPhoneHint()
        handleIntent(intent)
        initBaseComponents()
        setupViews()
    }

    protected override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        // Sets the current screen name before super.onResume, then rebuilds the Google client.
        BaseActivity.setCurrentScreen("Login Screen")
        super.onResume()
        configureGoogleSignIn()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Opens the language picker under request code 125. Its result decides whether the
            // activity is recreated.
            R.id.card_view_language_change -> {
                MyApplication.getInstance().previousScreenName = "Login Screen"
                startActivityForResult(
                    Intent(this@LoginActivity, ChangeLanguageActivity::class.java),
                    125
                )
            }
            R.id.submit_button -> submitPhoneNumber()
            R.id.fb_login -> try {
                // Logging out first means each tap starts a fresh Facebook login. Its result
                // reaches callbackManager through the last branch of onActivityResult.
                LoginManager.getInstance().logOut()
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))

                AnalyticsUtil.trackEvent(
                    this,
                    "login",
                    "Login",
                    "Facebook",
                    "Submit",
                    "Login Screen",
                    MyApplication.getInstance().previousScreenName
                )
                AnalyticsManager.getInstance().newEvent()
                    .setCategory("Login")
                    .setAction("Facebook")
                    .setLabel("Submit")
                    .setScreenName("Login Screen")
                    .send("login")

                AnalyticsEventBuilder.create("Login")
                    .attribute(
                        "Type",
                        "facebook"
                    )
                    .withDefaults()
                    .screen("Login Screen")
                    .track()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.google_login -> {
                try {
                    // May submit a social login straight away when a cached account exists. The
                    // analytics events below are sent in either case.
                    startGoogleSignIn()

                    AnalyticsUtil.trackEvent(
                        this,
                        "login",
                        "Login",
                        "Google",
                        "Submit",
                        "Login Screen",
                        MyApplication.getInstance().previousScreenName
                    )

                    AnalyticsManager.getInstance().newEvent()
                        .setCategory("Login")
                        .setAction("Google")
                        .setLabel("Submit")
                        .setScreenName("Login Screen")
                        .send("login")


                    AnalyticsEventBuilder.create("Login")
                        .attribute(
                            "Type",
                            "gmail"
                        )
                        .withDefaults()
                        .screen("Login Screen")
                        .track()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.terms_of_use -> {
                try {
                    // Reads the terms link from the stored config and opens it in WebviewActivity
                    // with a fixed title. Any exception, for example a failed config read, is
                    // caught and printed, so nothing opens.
                    val response: BaseConfigResponse =
                        AppUtils.getConfigResponse(this)

                    AnalyticsUtil.trackEvent(
                        this,
                        "login",
                        "Login",
                        "Terms of Use",
                        null,
                        "Login Screen",
                        MyApplication.getInstance().previousScreenName
                    )

                    AnalyticsManager.getInstance().newEvent()
                        .setCategory("Login")
                        .setAction("Terms of Use")
                        .setScreenName("Login Screen")
                        .send("login")

                    MyApplication.getInstance().previousScreenName = "Login Screen"
                    startActivity(
                        Intent(
                            this@LoginActivity, WebviewActivity::class.java
                        ).putExtra(
                            "extra_data",
                            response.tnclink
                        ).putExtra(
                            "extra_title",
                            "Terms & Conditions"
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.dominos_pwd -> {
                try {

                    AnalyticsUtil.trackEvent(
                        this,
                        "login",
                        "Login",
                        "Acme's Password",
                        "Click",
                        "Login Screen",
                        MyApplication.getInstance().previousScreenName
                    )

                    AnalyticsManager.getInstance().newEvent()
                        .setCategory("Login")
                        .setAction("Acme's Password")
                        .setLabel("Click")
                        .setScreenName("Login Screen")
                        .send("login")


                    MyApplication.getInstance().previousScreenName = "Login Screen"
                    // When the caller passed is_login_required, the existing-account screen is
                    // started for result 1002, so its success runs navigateAfterLogin here.
                    // Otherwise it is started plainly and this screen stays open.
                    if (getIntent().hasExtra("is_login_required")) {
                        startActivityForResult(
                            Intent(
                                this@LoginActivity,
                                ExistingLoginActivity::class.java
                            )
                                .putExtra(
                                    "is_login_required",
                                    getIntent().getBooleanExtra(
                                        "is_login_required",
                                        false
                                    )
                                ), 1002
                        )
                    } else {
                        startActivity(
                            Intent(
                                this@LoginActivity,
                                ExistingLoginActivity::class.java
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.skip_login -> {


                try {

                    AnalyticsUtil.trackEvent(
                        this,
                        "login",
                        "Login",
                        "Skip",
                        null,
                        "Login Screen",
                        MyApplication.getInstance().previousScreenName
                    )
                    AnalyticsManager.getInstance().newEvent()
                        .setCategory("Login")
                        .setAction("Skip")
                        .setScreenName("Login Screen")
                        .send("login")

                    AnalyticsEventBuilder.create("Skip Login")
                        .attribute(
                            "Login Skipped",
                            true
                        )
                        .screen("Login Screen")
                        .track()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs outside the try block, so skipping still leaves the screen even when the
                // analytics calls throw.
                exitLoginScreen()
            }
            else -> {}
        }
    }

    /**
     * Leaves without a login. "splash" opens home, and "splashLocation" opens home with a
     * current-location request; neither carries the after-login tracking flag. If the language was
     * changed, the caller gets RESULT_CANCELED with is_language_changed set. Any other "from" just
     * finishes.
     */
    private fun exitLoginScreen() {
        try {

            if (intent.hasExtra("from") &&
                (intent.getStringExtra("from")
                    .equals("splash", true) ||
                        intent.getStringExtra("from")
                            .equals("splashLocation", true))
            ) {
                if (intent.getStringExtra("from")
                        .equals("splash", true)
                ) {
                    startActivity(Intent(this@LoginActivity, HomeActivity::class.java))
                } else if (intent.getStringExtra("from")
                        .equals("splashLocation", true)
                ) {
                    startActivity(
                        Intent(this@LoginActivity, HomeActivity::class.java)
                            .putExtra("from", "splash")
                            .putExtra("need_to_get_current_location", true)
                    )
                }
            }

            // The language flag comes from the request-code 125 handling in onActivityResult. It
            // can therefore reflect a change made on this screen before skipping.
            if (MyApplication.getInstance().isLanguageChanged) {
                val intent = Intent()
                intent.putExtra("is_language_changed", true)
                setResult(RESULT_CANCELED, intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the try block, so the screen name is set and the activity finishes even when
        // the navigation above throws.
        MyApplication.getInstance().previousScreenName = "Login Screen"
        finish()
    }

    /**
     * Returns the dialog assigned by setProgressDialog. Calling it before setupViews throws,
     * because the lateinit field is still unset.
     */
    fun getProgressDialog(): LoadingDialog = progressDialog

    /**
     * setupViews uses this setter to install the dialog that the LOADING state shows and hides.
     */
    fun setProgressDialog(dialog: LoadingDialog) {
        progressDialog = dialog
    }
}
