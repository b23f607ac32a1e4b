/*
 * Runs the phone-number login screen: the user types or picks a ten-digit mobile number, it is
 * validated, an OTP is requested through LoginViewModel, and on success NewOtpActivity is started
 * for a result. onCreate builds the views, launches the Google Play services phone-number hint
 * picker, wires the observers and click listeners, and registers the OTP launcher. The number
 * flows from the field through requestOtp and sendOtpRequest into the view model, whose uiState
 * and loginResponse LiveData come back through handleUiState and handleLoginResult. A RESULT_OK
 * from the OTP screen leads to navigateAfterLogin, while skip and back go through exitLogin. Both
 * route on the "from" and "is_login_required" extras and the location experiment's flow type, then
 * finish.
 */
package com.Bralenor.activity.login

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.Bralenor.ApiConstants
import com.Bralenor.GtmConstants
import com.Bralenor.MyApplication
import com.Bralenor.activity.BaseActivity
import com.Bralenor.activity.WebviewActivity
import com.Bralenor.activity.home.HomeActivity
import com.Bralenor.activity.homenextgen.NextGenHomeActivity
import com.Bralenor.customviews.LoadingDialog
import com.Bralenor.network.Resource
import com.Bralenor.network.ResourceStatus
import com.Bralenor.viewmodel.login.LoginViewModel
import com.Bralenor.experiment.LocationFlowType
import com.Bralenor.experiment.location.LocationExperiment
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.analytics.AnalyticsManager
import com.Bralenor.databinding.ActivityLoginBinding
import com.Bralenor.utils.AnalyticsUtil
import com.Bralenor.utils.DominosLog as AppLogger
import com.Bralenor.utils.AppUtils
import com.Bralenor.utils.DialogUtil
import com.Bralenor.utils.event.AnalyticsEventBuilder
import com.Bralenor.utils.extensions.TextUtil
import com.Bralenor.utils.extensions.TextWatcherUtil
import com.dominos.bd.R
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.gson.JsonObject
import java.util.HashMap
import core.ui.state.model.LoginState
import core.ui.state.model.LoginStateType

/**
 * Acts as the click listener for the submit, skip and terms views registered in setupViews, so
 * every tap lands in onClick.
 */
class NewLoginActivity : BaseActivity(), View.OnClickListener {


    /**
     * Assigned in inflateBinding at the start of onCreate; every later view access depends on that
     * happening first.
     */
    private lateinit var binding: ActivityLoginBinding
    /**
     * Created in setupViews before observeUiState attaches its observer, because handleUiState
     * shows and hides this dialog on LOADING states.
     */
    lateinit var progressDialog: LoadingDialog
    private val viewModel: LoginViewModel by viewModels()
    /**
     * Assigned by registerOtpLauncher during onCreate and used only in handleLoginResult once the
     * OTP request succeeds.
     */
    private lateinit var otpActivityResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Registered as a property initializer so it exists before the activity is started, which
     * AndroidX requires of registerForActivityResult.
     */
    private val hintLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        handleHintResult(it)
    }

    companion object {
        /**
         * Log tag for the hint-picker and terms-link failures.
         */
        private val TAG = NewLoginActivity::class.java.simpleName
    }

    /**
     * Steps run in a fixed order: binding, then field setup, then the hint picker, then observers
     * and listeners, then the OTP launcher.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // The tracking flag is set only when "from" equals "splashLocation", ignoring case, and it
        // is set before super.onCreate runs.
        if (intent.hasExtra("from") && intent.getStringExtra("from").equals("splashLocation", ignoreCase = true))
            setMTrackLocationEnabled()

        super.onCreate(savedInstanceState)

        inflateBinding()
        setupToolbar(false)
        setView(binding.container)
        // Starts disabled; the text watcher below enables it only once the field holds exactly ten
        // characters.
        binding.submitButton.setEnabled(false)
        binding.etNumber.requestFocus()
        binding.numberInputLayout.setHint(TextUtil.formatHint(resources.getString(R.string.text_mobile_number)))
        // The first callback reports an input-attempt event through both analytics paths; the
        // second updates the button, for example disabled at 9 or 11 characters and enabled at 10.
        TextWatcherUtil.addTextWatcher(binding.etNumber, {
            AnalyticsUtil.trackEvent(
                this@NewLoginActivity,
                "inputAttempt",
                "Login",
                "phone number",
                "input attempted",
                "Login Screen",
                MyApplication.getInstance().previousScreen
            )
            AnalyticsManager.getBuilder()
                .getGeneralEventsBuilder().setEventCategory("Login").setEventAction("phone number").setEventLabel("input attempted")
                .setCurrentScreenName("Login Screen").sendEvent("inputAttempt")
        }, {
            // The submit button is only enabled for a full 10-digit number
            binding.submitButton.setEnabled(it.length == 10)
        })
        // Shows the hint picker at once; its result arrives later in handleHintResult, which may
        // submit the number by itself.
        requestPhoneHint()
        setupViews()
        // Must run inside onCreate, since AndroidX rejects registerForActivityResult once the
        // activity has started.
        registerOtpLauncher()
    }


    // UI INIT AND OBSERVE SECTION
    private fun observeUiState() {// UI State section
        // Observed with this activity as lifecycle owner, so updates stop when the screen is
        // destroyed.
        viewModel.uiState.observe(this, Observer { handleUiState(it) })
        observeLoginResult()
    }

    /**
     * Only internet and loading states change the screen; any state not listed falls through to
     * Unit.
     */
    private fun handleUiState(state: LoginState) {
        when (state.type) {
            // The no-internet message appears when the INTERNET state reports inactive, not
            // active.
            LoginStateType.INTERNET -> if (state.isActive.not())
                DialogUtil.showMessage(resources.getString(R.string.no_internet), this)

            LoginStateType.LOADING -> if (state.isActive) progressDialog.show() else progressDialog.hide()

            LoginStateType.NOT_SET -> throw NotImplementedError()
            LoginStateType.API_CONSTANT_URL -> throw NotImplementedError()
            else -> Unit
        }
    }



    private fun observeLoginResult() {
        viewModel.loginResponse.observe(this, Observer { handleLoginResult(it) })
    }

    /**
     * Handles only FAILURE and SUCCESS; any other status, such as an in-progress one, is ignored
     * here, and loading is shown through uiState instead.
     */
    private fun handleLoginResult(response: Resource<*>) {
        when (response.status) {
            // A transport or API failure logs a not-successful submit, a login-failure event, and
            // shows the error's display message and header, both null when the resource carries no
            // error.
            ResourceStatus.FAILURE -> {
                sendSubmitEvent(false)
                AnalyticsUtil.trackEvent(
                    this@NewLoginActivity,
                    "loginFailure",
                    "Failure",
                    "Login Failure",
                    "OTP",
                    "Login Screen",
                    MyApplication.getInstance().previousScreen
                )
                AnalyticsManager.getBuilder()
                    .getGeneralEventsBuilder()
                    .setEventCategory("Failure")
                    .setEventAction("Login Failure")
                    .setEventLabel("OTP")
                    .setCurrentScreenName("Login Screen")
                    .sendEvent("loginFailure")
                val model: ErrorResponseModel? = response.error
                val errorResponseModel = response.error
                AppUtils.showErrorDialog(
                    this@NewLoginActivity,
                    model?.displayMsg,
                    errorResponseModel?.header
                )
            }

            ResourceStatus.SUCCESS -> {
                // A SUCCESS status on the resource is not enough: the body's own status must also
                // equal "SUCCESS", ignoring case, before the OTP screen opens.
                val model = response.data as BaseResponseModel?
                if ("SUCCESS".equals(model?.status, ignoreCase = true)) {
                    AnalyticsEventBuilder.create("Login_Screen_Property")
                        .category("Login Screen").action("Send OTP").cd3("Login Screen")
                        .label("Clicked - Successful").build()
                    AnalyticsManager.getBuilder()
                        .getGeneralEventsBuilder().setEventCategory("Login Screen").setEventAction("Send OTP")
                        .setCurrentScreenName("Login Screen").setEventLabel("Clicked - Successful")
                        .sendEvent("Login_Screen_Property")
                    // Set before launching so the OTP screen's analytics see this screen as the
                    // previous one.
                    MyApplication.getInstance().previousScreen = "Login Screen"
                    // The OTP screen gets the "otp" login method and the caller's "from" extra,
                    // plus the typed number and the is_login_required flag, which defaults to
                    // false.
                    val intent = Intent(this, NewOtpActivity::class.java)
                        .putExtra("login_method", "otp")
                        .putExtra("from", getIntent().getStringExtra("from"))
                    otpActivityResultLauncher.launch(intent
                        .putExtra("mobile_no", binding.etNumber.text.toString())
                        .putExtra(
                            "is_login_required",
                            getIntent().getBooleanExtra("is_login_required", false)
                        ))
                } else {
                    // Body status other than "SUCCESS" is treated like a failure, but the dialog
                    // gets null message and header.
                    sendSubmitEvent(false)
                    AnalyticsUtil.trackEvent(
                        this@NewLoginActivity,
                        "loginFailure",
                        "Failure",
                        "Login Failure",
                        "OTP",
                        "Login Screen",
                        MyApplication.getInstance().previousScreen
                    )
                    AnalyticsManager.getBuilder()
                        .getGeneralEventsBuilder()
                        .setEventCategory("Failure")
                        .setEventAction("Login Failure")
                        .setEventLabel("OTP")
                        .setCurrentScreenName("Login Screen")
                        .sendEvent("loginFailure")
                    AppUtils.showErrorDialog(this@NewLoginActivity, null, null)
                }
            }

            else -> Unit
        }
    }

    // VIEW BINDING AND VIEW MODEL INIT
    private fun inflateBinding() {
        // Inflated from this activity's own LayoutInflater and set as the content view before any
        // view is touched.
        binding = ActivityLoginBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }

    // INIT VIEWS
    private fun setupViews() {
        progressDialog = LoadingDialog(this)

        observeUiState()
        // The three views share this activity as listener, so onClick must match their ids.
        AppUtils.setClickListeners(
            this@NewLoginActivity,
            binding.submitButton,
            binding.skipButton,
            binding.termsText
        )
    }

    // ACTIVITY METHODS
    private fun navigateAfterLogin() {
        // Recorded before routing so the next screen's analytics see the login screen as previous.
        MyApplication.getInstance().previousScreen = "Login Screen"
        // Branch order matters: is_login_required wins over "from", so a caller that asked for
        // login only gets RESULT_OK and this screen finishes, with no home screen started.
        when {
            intent.getBooleanExtra("is_login_required", false) -> setResult(
                RESULT_OK
            )

            // With a "from" value other than "splash" or "splashLocation", nothing is started and
            // the activity only finishes.
            intent.hasExtra("from") -> {
                if (intent.getStringExtra("from").equals(
                        "splash",
                        ignoreCase = true
                    )
                ) {
                    // The four older flow types all go to HomeActivity; only
                    // NEW_HOME_NEW_LOCATION_FLOW goes to NextGenHomeActivity, in both cases with
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    when (LocationExperiment.getInstance().getFlowType()) {
                        LocationFlowType.NEW_LOCATION_FLOW, LocationFlowType.NEW_LOCATION_FLOW_NEW_ON_BOARDING, LocationFlowType.CONTROL, LocationFlowType.NA
                        -> startActivity(
                            Intent(
                                this,
                                HomeActivity::class.java
                            ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )

                        LocationFlowType.NEW_HOME_NEW_LOCATION_FLOW -> startActivity(
                            Intent(
                                this,
                                NextGenHomeActivity::class.java
                            ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )
                    }
                } else if (intent.getStringExtra("from").equals(
                        "splashLocation",
                        ignoreCase = true
                    )
                ) {
                    // Same split as above, but the target is told to fetch the current location
                    // and is handed "splash" as its own "from".
                    when (LocationExperiment.getInstance().getFlowType()) {
                        LocationFlowType.NEW_LOCATION_FLOW, LocationFlowType.NEW_LOCATION_FLOW_NEW_ON_BOARDING, LocationFlowType.CONTROL, LocationFlowType.NA
                        -> {
                            // Only the HomeActivity path adds key_track_after_login_home_viewed;
                            // the NextGenHomeActivity path below does not.
                            startActivity(
                                Intent(this, HomeActivity::class.java).putExtra(
                                    "from",
                                    "splash"
                                ).putExtra(
                                    "key_track_after_login_home_viewed",
                                    true
                                ).putExtra(
                                    "need_to_get_current_location",
                                    true
                                ).setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                )
                            )
                        }

                        LocationFlowType.NEW_HOME_NEW_LOCATION_FLOW -> startActivity(
                            Intent(
                                this,
                                NextGenHomeActivity::class.java
                            ).putExtra(
                                "from",
                                "splash"
                            ).putExtra(
                                "need_to_get_current_location",
                                true
                            ).setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                        )
                    }
                }
            }
        }
        // Runs on every path, so the login screen never stays on the back stack after a successful
        // OTP.
        finish()
    }

    /**
     * Reads the number chosen in the hint picker; a null result or an unlisted result code does
     * nothing.
     */
    private fun handleHintResult(it: ActivityResult?) {
        val credential: Credential?

        if (it != null && it.resultCode == RESULT_OK) {
            // The picked number comes back as the credential's id in the result intent.
            credential = it.data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)

            if (credential?.id != null) {
                // Ids containing "+" have the mobile_number_prefix resource string removed; for
                // example an id of that prefix followed by ten digits leaves the ten digits, while
                // a "+" id with a different prefix stays unchanged.
                if (credential.id.contains("+"))
                    binding.etNumber.setText(
                        credential.id.replace(
                            resources.getString(R.string.mobile_number_prefix),
                            ""
                        )
                    )
                else
                    binding.etNumber.setText(credential.id)

                // Only a ten-character result is auto-submitted; anything else stays in the field
                // for the user to edit, with the submit button following the text watcher.
                if (binding.etNumber.getText()?.length == 10) {
                    AnalyticsEventBuilder.create(GtmConstants.EVENT_AUTO_SUBMIT_LOGIN)
                        .category("Auto Submit Login").action("Auto Login").cd3("Login Screen")
                        .label("Login Screen").build()
                    AnalyticsManager.getBuilder()
                        .getGeneralEventsBuilder()
                        .setEventCategory("Auto Submit Login")
                        .setEventAction("Auto Login")
                        .setEventLabel("Login Screen")
                        .setCurrentScreenName("Login Screen")
                        .sendEvent(GtmConstants.EVENT_AUTO_SUBMIT_LOGIN)
                    // Goes through the same validation as a manual submit.
                    requestOtp()
                }

                // The selection event is sent whether or not the number was auto-submitted.
                AnalyticsEventBuilder.create("Login_Screen_Popup")
                    .category("Popup").action("Phone Number Selection").cd3("Login Screen").label("Number Selected")
                    .build()
                AnalyticsManager.getBuilder()
                    .getGeneralEventsBuilder()
                    .setEventCategory("Popup")
                    .setEventAction("Phone Number Selection")
                    .setCurrentScreenName("Login Screen")
                    .setEventLabel("Number Selected")
                    .sendEvent("Login_Screen_Popup")
            }
        } else if (it != null && it.resultCode == RESULT_CANCELED) {
            // A cancelled picker is logged as a tap on blank space; the number field is left
            // empty.
            AnalyticsEventBuilder.create("Login_Screen_Popup")
                .category("Popup").action("Phone Number Selection").cd3("Login Screen").label("Touched Blankspace")
                .build()
            AnalyticsManager.getBuilder()
                .getGeneralEventsBuilder().setEventCategory("Popup").setEventAction("Phone Number Selection").setCurrentScreenName("Login Screen")
                .setEventLabel("Touched Blankspace").sendEvent("Login_Screen_Popup")
        } else if (it != null && it.resultCode == 1001) {
            AnalyticsEventBuilder.create("Login_Screen_Popup")
                .category("Popup").action("Phone Number Selection").cd3("Login Screen").label("None of the above")
                .build()
            AnalyticsManager.getBuilder()
                .getGeneralEventsBuilder().setEventCategory("Popup").setEventAction("Phone Number Selection").setCurrentScreenName("Login Screen")
                .setEventLabel("None of the above").sendEvent("Login_Screen_Popup")
        }
    }

    private fun registerOtpLauncher() {
        // Kept in registerOtpLauncher but called from onCreate, which keeps it within the window
        // in which registration is allowed.
        otpActivityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback { result: ActivityResult? ->
                handleOtpResult(
                    result
                )
            });
    }

    private fun handleOtpResult(result: ActivityResult?) {
        // Only RESULT_OK counts as a finished login; any other result leaves the user on this
        // screen without a submit event.
        if (result != null && result.resultCode == RESULT_OK) {
            sendSubmitEvent(true)
            navigateAfterLogin()
        }
    }

    /**
     * Asks for phone-number identifiers through the Credentials hint picker and launches it via
     * hintLauncher, so the answer arrives in handleHintResult.
     */
    private fun requestPhoneHint() {
        // Google Phone hint retrieve
        val hintRequest = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
        val credentialsOptions = CredentialsOptions.Builder().forceEnableSaveDialog().build()
        val intent = Credentials.getClient(applicationContext, credentialsOptions)
            .getHintPickerIntent(hintRequest)
        // The "Appear" event is sent only after launch succeeds; a SendIntentException skips it
        // and is only logged.
        try {
            hintLauncher.launch(IntentSenderRequest.Builder(intent.intentSender).build())
            AnalyticsEventBuilder.create("Login_Screen_Popup")
                .category("Popup").action("Phone Number Selection").cd3("Login Screen").label("Appear")
                .build()
            AnalyticsManager.getBuilder()
                .getGeneralEventsBuilder().setEventCategory("Popup").setEventAction("Phone Number Selection").setCurrentScreenName("Login Screen")
                .setEventLabel("Appear").sendEvent("Login_Screen_Popup")
        } catch (exception: IntentSender.SendIntentException) {
            AppLogger.log(TAG, exception.message)
        }
    }

    /**
     * Each call observes a fresh LiveData from validateMobileNumber: a non-null value carries a
     * string resource id shown as the field's error, and null means valid, so the OTP request is
     * sent.
     */
    private fun requestOtp() {
        viewModel.validateMobileNumber(binding.etNumber.getText().toString()).observe(this, Observer {
            if (it != null)
                binding.etNumber.setError(resources.getString(it.validationErrorMessageId))
            else
                sendOtpRequest()
        })
    }

    /**
     * Builds the call from an api_key header and a JSON body holding the number under "mobile";
     * the response comes back through loginResponse into handleLoginResult.
     */
    private fun sendOtpRequest() {
        val headers: MutableMap<String, String> = HashMap()
        headers["api_key"] = ApiConstants.API_VALUE

        val parameters = JsonObject()

        try {
            parameters.addProperty("mobile", binding.etNumber.getText().toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Fires the request; loading and connectivity feedback come through uiState.
        viewModel.sendOtp(headers, parameters)
    }

    /**
     * Sends the same Submit event through both analytics paths, labelled "Successful" or "Not
     * Successful" by the flag.
     */
    private fun sendSubmitEvent(isSuccess: Boolean) {
        AnalyticsEventBuilder.create("loginSubmit").cd3("Login Screen").category("Login").action("Submit")
            .label(if (isSuccess) "Successful" else "Not Successful").build()

        AnalyticsManager.getBuilder().getGeneralEventsBuilder().setEventCategory("Login").setEventAction("Submit").setCurrentScreenName("Login Screen")
            .setEventLabel(if (isSuccess) "Successful" else "Not Successful").sendEvent("loginSubmit")
    }

    /**
     * Leaves the login screen without a login, used by both skip and back.
     */
    private fun exitLogin() {
        try {
            // Only callers that came from "splash" or "splashLocation" get a home screen started;
            // any other caller is simply returned to.
            if (intent.hasExtra("from") &&
                (intent.getStringExtra("from")
                    .equals("splash", ignoreCase = true)
                        || intent.getStringExtra("from")
                    .equals("splashLocation", ignoreCase = true))
            ) {
                if (intent.getStringExtra("from")
                        .equals("splash", ignoreCase = true)
                ) {
                    // Same flow-type split as navigateAfterLogin, but without
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    when (LocationExperiment.getInstance().getFlowType()) {
                        LocationFlowType.NEW_LOCATION_FLOW, LocationFlowType.NEW_LOCATION_FLOW_NEW_ON_BOARDING, LocationFlowType.CONTROL, LocationFlowType.NA
                        -> startActivity(Intent(this, HomeActivity::class.java))

                        LocationFlowType.NEW_HOME_NEW_LOCATION_FLOW -> startActivity(
                            Intent(
                                this,
                                NextGenHomeActivity::class.java
                            )
                        )
                    }
                } else if (intent.getStringExtra("from")
                        .equals("splashLocation", true)
                ) {
                    // As in navigateAfterLogin, the home screen is asked to fetch the current
                    // location, but the extra key_track_after_login_home_viewed is not passed on
                    // this path.
                    when (LocationExperiment.getInstance().getFlowType()) {
                        LocationFlowType.NEW_LOCATION_FLOW, LocationFlowType.NEW_LOCATION_FLOW_NEW_ON_BOARDING, LocationFlowType.CONTROL, LocationFlowType.NA
                        -> {
                            startActivity(
                                Intent(this, HomeActivity::class.java).putExtra(
                                    "from",
                                    "splash"
                                ).putExtra(
                                    "need_to_get_current_location",
                                    true
                                )
                            )
                        }

                        LocationFlowType.NEW_HOME_NEW_LOCATION_FLOW -> startActivity(
                            Intent(
                                this,
                                NextGenHomeActivity::class.java
                            ).putExtra(
                                "from",
                                "splash"
                            ).putExtra(
                                "need_to_get_current_location",
                                true
                            )
                        )
                    }
                }
            }
            // When the app-wide language flag is set, the caller gets RESULT_CANCELED with
            // is_language_changed true so it can react to the language change.
            if (MyApplication.getInstance().isLanguageChanged) {
                val intent = Intent()
                intent.putExtra("is_language_changed", true)
                setResult(RESULT_CANCELED, intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Outside the try block, so these two steps run even if routing or setResult throws, and
        // the screen always finishes.
        MyApplication.getInstance().previousScreen = "Login Screen"
        finish()
    }

    /**
     * Replaces the default back handling: after the back-press events, exitLogin does the routing
     * and the finish.
     */
    override fun onBackPressed() {
        try {
            AnalyticsUtil.trackBackPress(
                this,
                "Login Screen",
                true,
                "Login Screen",
                MyApplication.getInstance().previousScreen
            )
            AnalyticsManager.getBuilder().getGeneralEventsBuilder().setCurrentScreenName("Login Screen").setIsBackPressed(true)
                .sendBackPressEvent()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs even when analytics throw, since those errors are caught and printed above.
        exitLogin()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Skip logs its click and then takes the same exit path as back.
            R.id.skip_login -> {
                AnalyticsEventBuilder.create("Login_Screen_Property")
                    .category("Login Screen").action("Skip")
                    .cd3("Login Screen").label("Clicked").build()
                AnalyticsManager.getBuilder()
                    .getGeneralEventsBuilder().setEventCategory("Login Screen").setEventAction("Skip")
                    .setCurrentScreenName("Login Screen").setEventLabel("Clicked").sendEvent("Login_Screen_Property")
                exitLogin()
            }

            // Submit goes through validation before any OTP request.
            R.id.submit_button -> requestOtp()

            // Opens the terms page in WebviewActivity with the tnclink from the config response;
            // any exception in this branch is logged and no page opens.
            R.id.terms_tv -> {
                try {
                    val baseConfigResponse =
                        AppUtils.getConfigResponse(
                            this
                        )
                    AnalyticsEventBuilder.create("Login_Screen_Property")
                        .category("Login Screen").action(
                            "Terms & Condition"
                        ).cd3("Login Screen").label("Clicked").build()
                    AnalyticsManager.getBuilder()
                        .getGeneralEventsBuilder().setEventCategory("Login Screen").setEventAction("Terms & Condition")
                        .setCurrentScreenName("Login Screen").setEventLabel("Clicked").sendEvent("Login_Screen_Property")
                    MyApplication.getInstance().previousScreen = "Login Screen"
                    startActivity(Intent(this, WebviewActivity::class.java)
                            .putExtra("extra_data", baseConfigResponse.tnclink)
                            .putExtra(
                                "extra_title",
                                "Terms & Conditions"
                            )
                    )
                    return
                } catch (e2: Exception) {
                    AppLogger.log(TAG, e2.message)
                    return
                }

            }
}
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * Screen-name tracking runs on every resume, including returns from the OTP and terms screens.
     */
    override fun onResume() {
        super.onResume()
        BaseActivity.trackScreenName("Login Screen")
    }
}
