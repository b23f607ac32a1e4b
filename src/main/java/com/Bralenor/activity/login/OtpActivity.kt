/*
 * Runs the six-box one-time-code step of login. Digits come from typing or from an in-app SMS
 * broadcast, are sent through OtpViewModel, and the activity reacts to the LiveData results it
 * publishes. onCreate must call setupBinding before init, because every observer and handler
 * writes through the binding. Each submit or resend branches on the "login_method" extra: a value
 * other than "otp" builds the request from the JSON in "key_data", while a missing extra or "otp"
 * builds it from "mobile_no". A 45 s countdown locks the resend button between requests, and a
 * successful login saves the user, sends analytics, loads data and leaves through
 * navigateAfterLogin.
 */
package com.Bralenor.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.Bralenor.ApiConstants
import com.Bralenor.MyApplication
import com.Bralenor.activity.BaseActivity
import com.Bralenor.activity.home.HomeActivity
import com.Bralenor.analytics.AnalyticsManager
import com.Bralenor.analytics.withAppInfo
import com.Bralenor.analytics.withUserProfile
import com.Bralenor.customviews.LoadingDialog
import com.Bralenor.databinding.OtpBinding
import com.Bralenor.address.AddressLoader
import com.Bralenor.listeners.AddressCallback
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.FavController
import com.Bralenor.models.MyAddress
import com.Bralenor.models.login.BaseLoginResponse
import com.Bralenor.network.Resource
import com.Bralenor.network.ResourceStatus
import com.Bralenor.react.AmazonPayActivity
import com.Bralenor.utils.AnalyticsUtil
import com.Bralenor.utils.DominosLog as AppLogger
import com.Bralenor.utils.AppUtils
import com.Bralenor.utils.CityUtils
import com.Bralenor.utils.DialogUtil
import com.Bralenor.utils.EventLogger
import com.Bralenor.utils.PrefsUtil as PrefUtils
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.Util
import com.Bralenor.utils.event.AnalyticsEventBuilder
import com.Bralenor.viewmodel.login.OtpViewModel
import com.dominos.bd.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import core.ui.state.model.LoginStateType
import java.util.HashMap
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * The activity is itself the key listener for all six digit boxes, so one onKey handles delete and
 * back presses in every box.
 */
class OtpActivity : BaseActivity(), View.OnKeyListener {

    /**
     * Assigned in setupBinding, which onCreate calls first; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: OtpBinding
    private val viewModel: OtpViewModel by viewModels()
    /**
     * Created in init and shown or hidden by the LOADING branch of the uiState observer.
     */
    lateinit var progressDialog: LoadingDialog
    /**
     * Non-null only while registered, from onResume until onStop; the null checks in both methods
     * keep register and unregister calls paired.
     */
    private var smsReceiver: SmsReceiver? = null

    /**
     * Holds the code last assembled from the boxes or pulled from an SMS. It is sent as the "code"
     * property and passed to the success and failure trackers, and stays null until the boxes
     * first fill or an SMS arrives.
     */
    private var otp: String? = null
    /**
     * True when the last submit was triggered by the sixth box filling and false after a tap. It
     * only chooses the "Automatically" or "Manually" action label on failure events.
     */
    private var autoSubmit = false
    /**
     * Kept so that a new countdown can cancel the running one and onDestroy can stop it.
     */
    private var resendTimer: CountDownTimer? = null


    /**
     * Tracking runs inside try, so an analytics exception never stops the user leaving.
     * previousScreen is set before super, so the screen shown next reads this one as its
     * predecessor.
     */
    override fun onBackPressed() {
        try {
            AnalyticsUtil.trackBackPress(this, "Enter OTP Screen", true, "Enter OTP Screen", MyApplication.getInstance().previousScreen)
            AnalyticsManager.getInstance().eventBuilder().setBackPressed(true).setScreenName("Enter OTP Screen").sendBackPress()
        } catch (exception : Exception) {
            exception.printStackTrace()
        }
        MyApplication.getInstance().previousScreen =  "Enter OTP Screen"
        super.onBackPressed()
    }

    /**
     * Creates the loading dialog before the observers that show it are attached.
     */
    private fun init() {
        progressDialog = LoadingDialog(this)
        setupObservers()
    }


    /**
     * Every observer is bound to this activity's lifecycle, so callbacks arrive only while it is
     * started and stop once it is destroyed.
     */
    private fun setupObservers() {
        viewModel.uiState().observe(this, Observer { state ->
            when(state.type) {
                // Only a connectivity state that is not active produces a message; an active one
                // is ignored.
                LoginStateType.INTERNET -> {
                    if (!state.isActive) {
                        DialogUtil.showMessage(resources.getString(R.string.no_internet), this)
                    }
                }
                // The dialog follows the loading flag, so each active state must be followed by an
                // inactive one for it to close.
                LoginStateType.LOADING -> {
                    if (state.isActive) progressDialog.show() else progressDialog.hide()
                }

                else -> {}
            }
        })

        observeResendState()
        observeVerifyState()

        observeSocialLogin()
        observeLoginState()
    }



    private fun observeLoginState() {
        viewModel.loginResponse().observe(this, Observer { resource ->
            handleLoginState(resource)
        })
    }

    /**
     * Handles the login result. A SUCCESS only counts as a login when the attributes carry a
     * userId. For example, a response body without attributes.userId sends loginFailure events and
     * a generic error dialog, just as a FAILURE does.
     */
    private fun handleLoginState(resource: Resource<*>) {
        when (resource.status) {

            ResourceStatus.SUCCESS -> {
                val data = (resource.data as BaseLoginResponse?)
                val userAttr = data?.attributes
                if (userAttr?.userId != null) {
                    // User data, the stored login method and the OTP success event depend on the
                    // caller passing "login_method". The login response and profile below are
                    // saved either way.
                    if (intent.hasExtra("login_method")) {
                        PrefUtils.putString(this, "pref_login_method", intent.getStringExtra("login_method"))
                        AppUtils.saveUserData(
                            this,
                            userAttr,
                            intent.getStringExtra("login_method"),
                            intent.getStringExtra("mobile_no")
                        )
                        CityUtils.trackOtpSuccess(otp, "Enter OTP Screen")
                    }
                    AppUtils.saveLoginResponse(data)
                    // The display name is first and last name joined by a space, so a missing last
                    // name still leaves a trailing space in the stored name.
                    AppUtils.updateUserProfile(
                        this,
                        userAttr.firstName + " " + userAttr.lastName,
                        userAttr.userId,
                        userAttr.email,
                        intent.getStringExtra("mobile_no")
                    )
                    EventLogger.syncUser(this)
                    saveUserDetails(userAttr.cognitoLoggedin)
                    FavController.getInstance().getFavItems(this)
                    trackLogin("Enter OTP Screen")
                    // Starts the address fetch with empty callbacks; navigateAfterLogin runs
                    // straight after, without waiting for the fetch to finish.
                    AddressLoader.fetchAddresses(this, object : AddressCallback {
                        override fun onAddressesLoaded(addressList: java.util.concurrent.CopyOnWriteArrayList<MyAddress>) {
                        }

                        override fun onError(responseObject: Any) {
                        }
                    }, true)

                    navigateAfterLogin()
                } else {

                    // A response with no userId is reported through the same loginSubmit, OTP
                    // failure and loginFailure events as a failed request.
                    trackLoginSubmit(false)
                    CityUtils.trackOtpFailure(otp, null, "Enter OTP Screen")
                    AnalyticsUtil.trackEvent(this, "loginFailure", "Failure", "Login Failure", "OTP", "Enter OTP Screen", MyApplication.getInstance().previousScreen)
                    AnalyticsManager.getInstance().eventBuilder().setCategory("Failure").setAction("Login Failure").setLabel("OTP").setScreenName("Enter OTP Screen").sendEvent("loginFailure")

                    // These events are wrapped so that an analytics exception is logged under TAG
                    // and the error dialog below is still shown.
                    try {
                        AnalyticsEventBuilder.newEvent("OTP_Event").category("OTP Screen")
                            .action(if (autoSubmit) "Login - Automatically" else "Login - Manually")
                            .screen("Enter OTP Screen").label("Failed").withCommonAttributes().push()
                        AnalyticsManager.getInstance().eventBuilder().setCategory("OTP Screen").setAction(if (autoSubmit) "Login - Automatically" else "Login - Manually").setLabel("Failed").setScreenName("Enter OTP Screen").sendEvent("OTP_Event")
                    } catch (e: Exception) {
                        AppLogger.log(TAG, e.message)
                    }

                    AppUtils.onLoginFailed(intent.getStringExtra("login_method"))
                    AppUtils.showErrorDialog(this, null, null)
                }
            }

            // The server's display message and header go into the error dialog. The same message
            // is appended to the failure label, e.g. "Failed - " followed by that text.
            ResourceStatus.FAILURE -> {
                trackLoginSubmit(false)
                AnalyticsUtil.trackEvent(this, "loginFailure", "Failure", "Login Failure", "OTP", "Enter OTP Screen", MyApplication.getInstance().previousScreen)
                AnalyticsManager.getInstance().eventBuilder().setCategory("Failure").setAction("Login Failure").setLabel("OTP").setScreenName("Enter OTP Screen").sendEvent("loginFailure")
                AppUtils.onLoginFailed(intent.getStringExtra("login_method"))
                AppUtils.showErrorDialog(this, resource.error?.displayMsg, resource.error?.header)
                // A failed response may still carry attributes, and their cognitoLoggedin value
                // chooses which event saveUserDetails logs.
                val data = (resource.data as BaseLoginResponse?)
                CityUtils.trackOtpFailure(otp, resource.error?.displayMsg, "Enter OTP Screen")

                AnalyticsEventBuilder.newEvent("OTP_Event").category("OTP Screen")
                    .action(if (autoSubmit) "Login - Automatically" else "Login - Manually")
                    .screen("Enter OTP Screen").label("Failed - ${resource.error?.displayMsg}")
                    .withCommonAttributes().push()
                AnalyticsManager.getInstance().eventBuilder().setCategory("OTP Screen").setAction(if (autoSubmit) "Login - Automatically" else "Login - Manually").setLabel("Failed - ${resource.error?.displayMsg}").setScreenName("Enter OTP Screen").sendEvent("OTP_Event")
                EventLogger.syncUser(this)
                saveUserDetails(data?.attributes?.cognitoLoggedin)
            }
            else -> {}
        }
    }

    /**
     * Results from sendOtpResponse are handled by handleVerifyState.
     */
    private fun observeVerifyState() {
        viewModel.sendOtpResponse().observe(this) { resource ->
            handleVerifyState(resource)
        }
    }

    /**
     * A SUCCESS whose body status equals "SUCCESS" in any letter case locks resend again and
     * restarts the countdown. Any other status, or a FAILURE, shows an error dialog instead.
     */
    private fun handleVerifyState(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                val response = resource.data as BaseResponseModel?
                if ("SUCCESS".equals(response?.status, ignoreCase = true)) {
                    disableResend()
                    hideKeyboard(this)
                    startResendTimer()
                } else {
                    AppUtils.showErrorDialog(this, null, null)
                }
            }
            ResourceStatus.FAILURE -> {
                AppUtils.showErrorDialog(
                    this,
                    resource.error?.displayMsg,
                    resource.error?.header
                )
            }

            else -> {

            }
        }
    }

    private fun setupBinding() {
        binding = OtpBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // A tap marks the submission as manual. The automatic path sets the flag to true itself in
        // updateSubmitState before it submits.
        binding.submitButton.setOnClickListener {
            autoSubmit = false
            submitOtp()
        }

        binding.resendButton.setOnClickListener {
            resendOtp()
        }
    }

    /**
     * Dims and disables resend and shows the countdown text; the timer's onFinish reverses all
     * three changes.
     */
    private fun disableResend() {
        binding.resendButton.apply {
            alpha = 0.3f
            isEnabled = false
        }
        binding.timerText.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupBinding()
        init()
        progressDialog = LoadingDialog(this)
        // Hands the header view from the binding to setView in BaseActivity.
        setView(binding.headerView)

        // Each box gets its own watcher, which moves focus and re-checks whether all six boxes are
        // filled.
        binding.firstDigit.addTextChangedListener(DigitWatcher(binding.firstDigit))
        binding.secondDigit.addTextChangedListener(DigitWatcher(binding.secondDigit))
        binding.thirdDigit.addTextChangedListener(DigitWatcher(binding.thirdDigit))
        binding.fourthDigit.addTextChangedListener(DigitWatcher(binding.fourthDigit))
        binding.fifthDigit.addTextChangedListener(DigitWatcher(binding.fifthDigit))
        binding.sixDigit.addTextChangedListener(DigitWatcher(binding.sixDigit))

        // The key listener moves focus left when delete is pressed in an empty box, which the text
        // watchers cannot see because the text does not change.
        binding.firstDigit.setOnKeyListener(this)
        binding.secondDigit.setOnKeyListener(this)
        binding.thirdDigit.setOnKeyListener(this)
        binding.fourthDigit.setOnKeyListener(this)
        binding.fifthDigit.setOnKeyListener(this)
        binding.sixDigit.setOnKeyListener(this)

        // Starts the first 45 s countdown as soon as the screen opens; its onFinish is what
        // enables the resend button.
        startResendTimer()
        hideKeyboard(this)
        showHintText()
    }

    /**
     * Moves focus right once a box holds one character and left when it is cleared. For example,
     * typing "7" into the third box moves focus to the fourth, and clearing the third moves it
     * back to the second.
     */
    private inner class DigitWatcher(private val view: View) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            try {
                // The box is looked up again by the watched view's id, and everything else uses
                // the focus search from that box.
                val editText = findViewById<View>(view.id) as EditText
                if (s.toString().length == 1) {
                    editText.focusSearch(View.FOCUS_RIGHT).requestFocus()
                } else if (s.toString().isEmpty()) {
                    editText.focusSearch(View.FOCUS_LEFT).requestFocus()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs even when moving focus throws, so the submit button follows every text change.
            updateSubmitState()
        }


        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * Enables submit only when all six boxes hold text, and submits at once when they do.
     */
    private fun updateSubmitState() {
        val allFilled = binding.firstDigit.text.toString().isNotEmpty() &&
                binding.secondDigit.text.toString().isNotEmpty() &&
                binding.thirdDigit.text.toString().isNotEmpty() &&
                binding.fourthDigit.text.toString().isNotEmpty() &&
                binding.fifthDigit.text.toString().isNotEmpty() &&
                binding.sixDigit.text.toString().isNotEmpty()

        if (allFilled) {
            // The code is the six boxes joined in order. For example, boxes holding 4, 8, 2, 9, 1
            // and 3 give "482913".
            otp = buildString {
                append(binding.firstDigit.text)
                append(binding.secondDigit.text)
                append(binding.thirdDigit.text)
                append(binding.fourthDigit.text)
                append(binding.fifthDigit.text)
                append(binding.sixDigit.text)
            }

            binding.submitButton.isEnabled = true
            binding.submitButton.background = ContextCompat.getDrawable(this, R.drawable.dom_green_btn_bg_36_height)

            // A tap on submit resets this flag to false, so the failure events report how the
            // last submission was made when the login response arrives.
            autoSubmit = true
            // Any edit that leaves all six boxes filled submits again, including the last digit
            // set by setOtpDigits.
            submitOtp()
        } else {
            binding.submitButton.isEnabled = false
            binding.submitButton.background = ContextCompat.getDrawable(this, R.drawable.light_gray_fill_rounded_corner_background)
        }
    }

    /**
     * Any exception from building the request or sending analytics is logged, so a submit never
     * crashes the screen.
     */
    private fun submitOtp() {
        try {
            // A "login_method" other than "otp" (in any letter case) is stored in prefs and
            // verified through key_data. A missing extra or "otp" goes through the mobile-number
            // verification.
            if (intent.hasExtra("login_method") && !intent.getStringExtra("login_method").equals("otp", ignoreCase = true)) {
                PrefUtils.putString(this, "pref_login_method", intent.getStringExtra("login_method"))
                verifyKeyData()
            } else {
                requestOtpVerify()
            }
            AmazonPayActivity.signOut(this@OtpActivity)
            AnalyticsUtil.trackEvent(this@OtpActivity, "login", "Login", "OTP", "Submit", "Enter OTP Screen", MyApplication.getInstance().previousScreen)
            AnalyticsManager.getInstance().eventBuilder().setCategory("Login").setAction("OTP").setLabel("Submit").setScreenName("Enter OTP Screen").sendEvent("login")
            AnalyticsEventBuilder.newEvent("Login").attribute("Type", "OTP").withUserAttributes().page("Enter OTP Screen").pushLogin()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Sends the mobile number and the current code. When no network is available, nothing is sent
     * here.
     */
    private fun requestOtpVerify() {
        if (AppUtils.isNetworkAvailable(this)) {
            val headerMap: MutableMap<String, String> = HashMap()
            headerMap["api_key"] = ApiConstants.API_VALUE
            val params = JsonObject()
            try {
                params.addProperty("mobile", intent.getStringExtra("mobile_no"))
                params.addProperty("code", otp)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Coming from the forgot-password flow ("from" equals "forgot") appends
            // ?sendPassword=true to the verify URL; all other callers use the plain URL.
            val url = if (intent.hasExtra("from") && "forgot" == intent.getStringExtra("from")) ApiConstants.REQUEST_VERIFY_OTP_URL + "?sendPassword=true" else ApiConstants.REQUEST_VERIFY_OTP_URL
            viewModel.verifyOtp(headerMap, params, url)
        }
    }


    /**
     * Sends the login event and then picks one of three exits.
     */
    private fun navigateAfterLogin() {
        AnalyticsManager.getInstance().loginEventBuilder().withUserProfile().withAppInfo().sendLoginEvent()
        // The extra set to true returns RESULT_OK and finishes, back to the caller. The extra set
        // to false opens HomeActivity, flagged for a home-viewed event when "from" contains
        // "splash". A missing extra opens HomeActivity plainly. Only the two HomeActivity paths
        // log a successful loginSubmit.
        if (intent.hasExtra("is_login_required")) {
            if (intent.getBooleanExtra("is_login_required", false)) {
                MyApplication.getInstance().previousScreen =  "Enter OTP Screen"
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                trackLoginSubmit(true)
                MyApplication.getInstance().previousScreen =  "Enter OTP Screen"
                if (StringUtils.isNotEmpty(intent.getStringExtra("from")) && intent.getStringExtra("from")
                        ?.contains("splash") == true
                ) {
                    startActivity(Intent(this, HomeActivity::class.java).putExtra("key_track_after_login_home_viewed", true))
                } else {
                    startActivity(Intent(this, HomeActivity::class.java))
                }
            }
        } else {
            trackLoginSubmit(true)
            MyApplication.getInstance().previousScreen =  "Enter OTP Screen"
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }

    /**
     * Uses the same branch as submitOtp: key-data users are re-sent through resendOtpWithKeyData,
     * and everyone else requests a new code by mobile number.
     */
    private fun resendOtp() {
        try {
            if (intent.hasExtra("login_method") && !intent.getStringExtra("login_method").equals("otp", ignoreCase = true)) {
                loginWithKeyData()
            } else {
                requestOtp()
            }
            AnalyticsUtil.trackEvent(this, "login", "Login", "OTP", "Resend", "Enter OTP Screen", MyApplication.getInstance().previousScreen)
            AnalyticsManager.getInstance().eventBuilder().setCategory("Login").setAction("OTP").setLabel("Resend").setScreenName("Enter OTP Screen").sendEvent("login")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the first run of consecutive digits in the message, or null when there is none. For
     * example, "Code 482913 is valid" gives "482913", but "Ref 12, code 482913" gives "12".
     */
    private fun extractOtp(message: String?): String? {
        val pattern = Pattern.compile("(\\d+)")
        val matcher = pattern.matcher(message)
        var otp: String? = null
        if (matcher.find()) {
            otp = matcher.group(0)
        }
        return otp
    }

    /**
     * Asks for a new code for the "mobile_no" extra. When no network is available, nothing is
     * sent.
     */
    private fun requestOtp() {
        if (AppUtils.isNetworkAvailable(this)) {
            val headerMap: MutableMap<String, String> = HashMap()
            headerMap["api_key"] = ApiConstants.API_VALUE
            val params = JsonObject()
            try {
                params.addProperty("mobile", intent.getStringExtra("mobile_no"))

            } catch (e: Exception) {
                e.printStackTrace()
            }
            viewModel.sendOtp(headerMap, params)

        }
    }

    private fun observeResendState() {
        viewModel.resendOtpResponse().observe(this) { resource ->
            handleResendState(resource)
        }

    }

    /**
     * Handles results from resendOtpResponse. A body status of "SUCCESS" in any letter case locks
     * resend and restarts the countdown; any other status, or a FAILURE, shows an error dialog.
     */
    private fun handleResendState(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                val baseResponse: BaseResponseModel? = resource.data as BaseLoginResponse?
                if ("SUCCESS".equals(baseResponse?.status, ignoreCase = true)) {
                    disableResend()
                    hideKeyboard(this)
                    startResendTimer()
                } else {
                    AppUtils.showErrorDialog(this, null, null)
                }
            }

            ResourceStatus.FAILURE -> {
                AppUtils.showErrorDialog(this, resource.error?.displayMsg, resource.error?.header)
            }
            else -> {}
        }
    }

    /**
     * Parses the "key_data" extra as a JSON object and sends it unchanged to resendOtpWithKeyData.
     * If parsing throws, the exception is logged and null is passed on.
     */
    private fun loginWithKeyData() {
        if (AppUtils.isNetworkAvailable(this)) {
            AmazonPayActivity.signOut(this)
            val headerMap = HashMap<String, String>()

            val parser = JsonParser()
            var `object` : JsonObject? = null
            try {
                `object` = parser.parse(intent.getStringExtra("key_data")).asJsonObject
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            headerMap.put("api_key", ApiConstants.API_VALUE)
            viewModel.resendOtpWithKeyData(headerMap, `object`)
        }
    }

    /**
     * The argument is the response's cognitoLoggedin string. The forgot-password flow logs
     * eventForgotPassword first. Otherwise exactly "true" logs eventLogin, and any other value,
     * including null, logs eventCustomerCreate with the saved profile.
     */
    private fun saveUserDetails(isNewUser: String?) {
        try {
            if (intent.hasExtra("from") && (intent.getStringExtra("from") == "forgot")) {
                EventLogger().logEvent(this, "eventForgotPassword", null)
            } else if (!StringUtils.isEmpty(isNewUser) && isNewUser == "true") {
                EventLogger().logEvent(this, "eventLogin", null)
            } else {
                // Only non-empty preference values become fields. For example, when only user_id
                // and pref_email are set, the JSON holds just customerCode and customerEmailId.
                val customerJson = JSONObject()
                if (!StringUtils.isEmpty(PrefUtils.getString(this, "user_id", ""))) {
                    customerJson.put("customerCode", PrefUtils.getString(this, "user_id", ""))
                }
                if (!StringUtils.isEmpty(PrefUtils.getString(this, "pref_email", ""))) {
                    customerJson.put("customerEmailId", PrefUtils.getString(this, "pref_email", ""))
                }
                if (!StringUtils.isEmpty(PrefUtils.getString(this, "pref_first_name", ""))) {
                    customerJson.put("firstName", PrefUtils.getString(this, "pref_first_name", ""))
                }
                if (!StringUtils.isEmpty(PrefUtils.getString(this, "pref_last_name", ""))) {
                    customerJson.put("lastName", PrefUtils.getString(this, "pref_last_name", ""))
                }
                if (!StringUtils.isEmpty(PrefUtils.getString(this, "pref_user_mobile", ""))) {
                    customerJson.put("mobileNo", PrefUtils.getString(this, "pref_user_mobile", ""))
                }
                EventLogger().logEvent(this, "eventCustomerCreate", customerJson)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * true labels the loginSubmit event "Successful" and false labels it "Not Successful", in both
     * analytics pipelines.
     */
    private fun trackLoginSubmit(isFrom: Boolean) {
        AnalyticsEventBuilder.newEvent("loginSubmit").screen("Enter OTP Screen").category("Login").action("Submit").label(if (isFrom) "Successful" else "Not Successful").push()
        AnalyticsManager.getInstance().eventBuilder().setCategory("Login").setAction("Submit").setLabel(if (isFrom) "Successful" else "Not Successful").setScreenName("Enter OTP Screen").sendEvent("loginSubmit")

    }

    /**
     * Receives in-app broadcasts with the action "SmsReceiver", reads their "message" extra and
     * fills the boxes from it. A broadcast without extras throws at the non-null assertion, and
     * the exception is logged.
     */
    inner class SmsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val extras = intent.extras!!
                val otpMessage = extras.getString("message")
                setOtpDigits(otpMessage)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears every box, then writes one character of the extracted code into each. Every setText
     * fires a DigitWatcher, so writing the sixth box triggers an automatic submit with autoSubmit
     * set to true.
     */
    private fun setOtpDigits(otpMessage: String?) {
        try {
            otp = ""
            binding.firstDigit.setText("")
            binding.secondDigit.setText("")
            binding.thirdDigit.setText("")
            binding.fourthDigit.setText("")
            binding.fifthDigit.setText("")
            binding.sixDigit.setText("")

            // With fewer than six digits, indexing throws partway through and the catch leaves the
            // earlier boxes filled. With more than six, only the first six go into the boxes, and
            // updateSubmitState then rebuilds otp from those six.
            otp = extractOtp(otpMessage)
            if (!StringUtils.isEmpty(otp)) {
                binding.firstDigit.setText(otp!![0].toString() + "")
                binding.secondDigit.setText(otp!![1].toString() + "")
                binding.thirdDigit.setText(otp!![2].toString() + "")
                binding.fourthDigit.setText(otp!![3].toString() + "")
                binding.fifthDigit.setText(otp!![4].toString() + "")
                binding.sixDigit.setText(otp!![5].toString() + "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false, so the key still gets its normal handling. Delete or back in a box that is
     * already empty only moves focus to the box on the left, so the next delete clears that box.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == event.keyCode || KeyEvent.KEYCODE_DEL == event.keyCode) {
            try {
                if ((v as EditText).length() == 0) {
                    v.focusSearch(View.FOCUS_LEFT).requestFocus()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Restarts the resend lock; cancelling any previous timer first stops an older countdown from
     * re-enabling resend early.
     */
    private fun startResendTimer() {
        try {
            // The countdown runs 45 s with 1 s ticks. The value shown is whole seconds left, zero
            // padded: 30500 ms gives "0:30", and 5000 ms gives "0:05".
            resendTimer?.cancel()
            resendTimer = object : CountDownTimer(45000L, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    // onTick runs once a second, and each tick rewrites the countdown text.
                    binding.timerText.text = Util.countdownText(millisUntilFinished)

                }

                // At zero, hides the countdown and restores the resend button that disableResend
                // dimmed.
                override fun onFinish() {
                    binding.timerText.visibility =  View.GONE
                    binding.resendButton.isEnabled = true
                    binding.resendButton.alpha = 1.0f
                }
            }.start()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The receiver is registered as not exported, so only broadcasts from this app or the system
     * reach it. The null check prevents a second registration when the activity resumes again.
     */
    override fun onResume() {
        if (smsReceiver == null) {
            smsReceiver = SmsReceiver()
            ContextCompat.registerReceiver(this, smsReceiver, IntentFilter("SmsReceiver"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        BaseActivity.trackScreen("Enter OTP Screen");
        super.onResume()
    }

    /**
     * Unregisters the receiver registered in onResume, so codes arriving while the screen is
     * stopped are ignored; clearing the field lets the next onResume register again.
     */
    override fun onStop() {
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver)
                smsReceiver = null
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        super.onStop()
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching the views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        resendTimer?.cancel()
        super.onDestroy()
    }

    /**
     * With a mobile number, the formatted hint is bolded from a fixed character offset to its end.
     * That offset counts characters in the formatted text, so changing the template text moves the
     * bold range.
     */
    private fun showHintText() {
        if (intent.hasExtra("mobile_no")) {
            binding.otpMessageText.setFormattedText(resources.getString(R.string.text_please_enter_4_digit_verification_code_sent_by_sms_with_mobile), (intent.getStringExtra("mobile_no")))

            val modifiedString = binding.otpMessageText.text.toString()
            val builder = SpannableString(modifiedString)
            val boldSpan = StyleSpan(Typeface.BOLD)
            builder.setSpan(boldSpan, 73, binding.otpMessageText.length(), 0)
            binding.otpMessageText.text = builder
        } else {
            binding.otpMessageText.setText(
                (resources.getString(R.string.text_please_enter_4_digit_verification_code_sent_by_sms))
            )
        }
    }

    /**
     * Follows the same success steps as handleLoginState, with three differences. User data and
     * OTP success are always saved and tracked, the failure label comes from the "social_gtm_type"
     * extra, and no loginSubmit failure event is sent.
     */
    private fun observeSocialLogin() {
        viewModel.socialLoginResponse().observe(this) { res ->
            when(res.status) {
                ResourceStatus.SUCCESS -> {
                    val data = res.data as BaseLoginResponse?
                    val userAttr = data?.attributes
                    // As in handleLoginState, a success with no userId is handled as a failure and
                    // shows a generic error dialog.
                    if (userAttr?.userId != null) {

                        AppUtils.saveUserData(
                            this,
                            userAttr,
                            intent.getStringExtra("login_method"),
                            intent.getStringExtra("mobile_no")
                        )

                        if (intent.hasExtra("login_method")) {
                            PrefUtils.putString(
                                this,
                                "pref_login_method",
                                intent.getStringExtra("login_method")
                            )
                        }
                        AppUtils.saveLoginResponse(data)
                        CityUtils.trackOtpSuccess(otp, "Enter OTP Screen")
                        AppUtils.updateUserProfile(
                            this,
                            userAttr.firstName + " " + userAttr.lastName,
                            userAttr.userId,
                            userAttr.email,
                            intent.getStringExtra("mobile_no")
                        )

                        EventLogger.syncUser(this)
                        saveUserDetails(userAttr.cognitoLoggedin)
                        FavController.getInstance().getFavItems(this)
                        trackLogin("Enter OTP Screen")

                        AddressLoader.fetchAddresses(this, object : AddressCallback {
                            override fun onAddressesLoaded(addressList: java.util.concurrent.CopyOnWriteArrayList<MyAddress>) {
                            }

                            override fun onError(responseObject: Any) {
                            }
                        }, true)
                        navigateAfterLogin()

                    } else {
                        CityUtils.trackOtpFailure(otp, null, "Enter OTP Screen")
                        AnalyticsUtil.trackEvent(this, "loginFailure", "Failure", "Login Failure", intent.getStringExtra("social_gtm_type"), "Enter OTP Screen", MyApplication.getInstance().previousScreen)
                        AnalyticsManager.getInstance().eventBuilder().setCategory("Failure").setAction("Login Failure").setLabel( intent.getStringExtra("social_gtm_type")).setScreenName("Enter OTP Screen").sendEvent("loginFailure")

                        AppUtils.showErrorDialog(this, null, null)
                        AppUtils.onLoginFailed(intent.getStringExtra("login_method"))

                    }
                }


                ResourceStatus.FAILURE -> {
                    CityUtils.trackOtpFailure(otp, res.error?.displayMsg, "Enter OTP Screen")
                    AnalyticsUtil.trackEvent(this, "loginFailure", "Failure", "Login Failure", "OTP", "Enter OTP Screen", MyApplication.getInstance().previousScreen)
                    AnalyticsManager.getInstance().eventBuilder().setCategory("Failure").setAction("Login Failure").setLabel("OTP").setScreenName("Enter OTP Screen").sendEvent("loginFailure")

                    AppUtils.showErrorDialog(this, res.error?.displayMsg, res.error?.header)
                    AppUtils.onLoginFailed(intent.getStringExtra("login_method"))

                }
                else -> {

                }
            }
        }
    }

    /**
     * Parses "key_data", adds the current code as "code" and sends it to verifyOtpWithKeyData. If
     * parsing throws, the exception is logged and null is sent instead.
     */
    private fun verifyKeyData() {
        if (AppUtils.isNetworkAvailable(this)) {
            try {
                val headerMap = HashMap<String, String>()
                headerMap.put("api_key", ApiConstants.API_VALUE)
                val parser = JsonParser()
                var `object` : JsonObject? = null
                try {
                    `object` = parser.parse(intent.getStringExtra("key_data")).asJsonObject
                    `object`.addProperty("code", otp)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                viewModel.verifyOtpWithKeyData(headerMap, `object`)

            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
    /**
     * TAG labels the messages logged through AppLogger when failure analytics throw.
     */
    companion object {
        private val TAG = OtpActivity::class.java.simpleName
    }
}
