/*
 * Verifies a one-time code for the mobile number carried in the launching intent, then stores the
 * login, sends analytics, loads addresses and opens a home screen. onCreate inflates the binding
 * before init, because init creates the loading dialog, attaches the LiveData observers, wires the
 * code field and starts a 45-second countdown that keeps resend disabled. A code arrives either by
 * typing into the OtpEdittext or from an in-app broadcast with action "SmsReceiver"; in both cases
 * a complete code calls submitLogin. Resend either asks for a fresh code for the mobile number or
 * replays the intent's "key_data" JSON, depending on "login_method". The otpCode field is shared
 * by the field callbacks, the SMS path, the verify request and the OTP success and failure
 * logging.
 */
package com.Bralenor.activity.login

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.Bralenor.ApiConstants
import com.Bralenor.MyApplication
import com.Bralenor.listeners.AddressCallback
import com.Bralenor.activity.BaseActivity
import com.Bralenor.activity.home.HomeActivity
import com.Bralenor.activity.homenextgen.NextGenHomeActivity
import com.Bralenor.customviews.LoadingDialog
import com.Bralenor.customviews.OtpEdittext
import com.Bralenor.network.Resource
import com.Bralenor.network.ResourceStatus
import com.Bralenor.address.AddressLoader
import com.Bralenor.viewmodels.login.NewOtpViewModel
import com.Bralenor.experiment.location.LocationExperiment
import com.Bralenor.experiment.LocationFlowType
import com.Bralenor.models.login.BaseLoginResponse
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.FavController
import com.Bralenor.models.MyAddress
import com.Bralenor.analytics.AnalyticsTracker
import com.Bralenor.databinding.ActivityNewOtpBinding
import com.Bralenor.react.AmazonPayActivity
import com.Bralenor.utils.AppUtils
import com.Bralenor.utils.AnalyticsUtil
import com.Bralenor.utils.CityUtils
import com.Bralenor.utils.DialogUtil
import com.Bralenor.utils.EventLogger
import com.Bralenor.utils.PrefsUtil as PrefUtils
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.Util
import com.Bralenor.utils.event.AnalyticsEventBuilder
import com.dominos.bd.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import core.ui.state.model.LoginState
import core.ui.state.model.LoginStateType
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import org.json.JSONObject

class NewOtpActivity : BaseActivity() {

    /**
     * Assigned in initBinding; every view access below needs initBinding to have run first.
     */
    private lateinit var binding: ActivityNewOtpBinding
    /**
     * Activity-scoped view model; its LiveData streams are observed in observeViewModel and its
     * request methods are called from the send and verify helpers.
     */
    private val viewModel: NewOtpViewModel by viewModels()
    /**
     * Created in init before observeViewModel, so a LOADING state delivered to handleLoadingState
     * finds it initialised.
     */
    lateinit var progressDialog: LoadingDialog

    /**
     * Latest code: null at start, "" after the field is cleared, the completed entry after typing,
     * or the digits taken from an SMS. It is sent as "code" by requestVerifyOtp and passed to the
     * CityUtils success and failure logs.
     */
    private var otpCode: String? = null

    /**
     * Kept so a restart of the countdown or onDestroy can cancel the running timer.
     */
    private var resendTimer: CountDownTimer? = null

    /**
     * The observers are bound to this activity's lifecycle, so LiveData delivers only while it is
     * started and drops them on destroy. Which request feeds which stream is decided inside the
     * view model.
     */
    private fun observeViewModel() {

        viewModel.loginState()
            .observe(this) { loginState: LoginState ->
                handleLoadingState(loginState)
            }

        observeLoginResponse()

        observeVerifyStatus()

        observeOtpRequest()
    }

    /**
     * LOADING shows or hides the dialog according to isActive. INTERNET shows the no-internet
     * message only when isActive is false. Every other state type is ignored.
     */
    private fun handleLoadingState(loginState: LoginState) {

        when (loginState.type()) {

            LoginStateType.LOADING -> {

                if (loginState.isActive)
                    progressDialog.show()
                else
                    progressDialog.hide()
            }

            LoginStateType.INTERNET -> {
                if (!loginState.isActive) {
                    DialogUtil.showMessage(
                        resources.getString(R.string.no_internet),
                        this
                    )
                }

            }

            else -> {
            }
        }
    }

    /**
     * Routes the loginResult stream to handleLoginResult, the handler that finishes a login.
     */
    private fun observeOtpRequest() {
        viewModel.loginResult()
            .observe(this) { resource ->
                handleLoginResult(resource)
            }
    }

    /**
     * A SUCCESS resource counts as a login only if its data casts to a BaseLoginResponse whose
     * attributes carry a non-null userId. SUCCESS with null data or no userId takes the failure
     * branch instead: it logs a failed submit, resets the login method and shows the generic
     * error. FAILURE does the same with the server's message and header. Other statuses do
     * nothing.
     */
    private fun handleLoginResult(resource: Resource<*>) {
        when (resource.status()) {
            ResourceStatus.SUCCESS -> {
                // The nullable cast lets null data through, so the userId check below decides the
                // branch rather than a cast exception.
                val baseLoginModel = resource.data() as BaseLoginResponse?

                if (null != baseLoginModel?.attributes?.userId) {
                    // attributes is non-null here because the safe-call chain above reached
                    // userId, which is why the !! below cannot throw.
                    val userDetails = baseLoginModel.attributes

                    // The login method, the saveLoginDetails call and the OTP success log all
                    // depend on the "login_method" extra; without it only the generic saves below
                    // run.
                    if (intent.hasExtra("login_method")) {
                        PrefUtils.putString(
                            this,
                            "pref_login_method",
                            intent.getStringExtra("login_method")
                        )

                        AppUtils.saveLoginDetails(
                            this,
                            userDetails,
                            intent.getStringExtra("login_method"),
                            intent.getStringExtra("mobile_no")
                        )
                        CityUtils.logOtpSuccess(otpCode, "Enter OTP Screen")
                    }

                    // Stored before any navigation, so the saved login is in place by the time a
                    // home screen starts.
                    AppUtils.saveLoginResponse(baseLoginModel)

                    // The display name is the two parts joined by a space; a null part is rendered
                    // as the text "null", so first name "A" with no last name gives "A null".
                    AppUtils.saveUserDetails(
                        this,
                        userDetails!!.firstName + " " + userDetails.lastName,
                        userDetails.userId,
                        userDetails.email,
                        intent.getStringExtra("mobile_no")
                    )

                    EventLogger.logLogin(this@NewOtpActivity)

                    // sendLoginEvent reads user_id and the profile keys back from preferences, and
                    // here it runs after the save calls above. Only the exact string "true" in
                    // cognitoLoggedin selects the plain login event.
                    sendLoginEvent(userDetails.cognitoLoggedin)

                    FavController.getInstance().getFavItems(this@NewOtpActivity)

                    // Passes the screen name as the source of the successful login.
                    onLoginSuccess("Enter OTP Screen")

                    // Success is reported twice, once through the event builder and once through
                    // the shared tracker. The action text comes from the flag stored by
                    // onOtpComplete.
                    AnalyticsEventBuilder.create("OTP_Event")
                        .screen("OTP Screen")
                        .action(
                            if (viewModel.isAutoFilled()) "Login - Automatically" else "Login - Manually"
                        )
                        .page("Enter OTP Screen")
                        .result("Success")
                        .send()

                    AnalyticsTracker.AnalyticsManager.getInstance().tracker()
                        .screen("OTP Screen")
                        .action(if (viewModel.isAutoFilled()) "Login - Automatically" else "Login - Manually")
                        .page("Enter OTP Screen")
                        .result("Success")
                        .track("OTP_Event")

                    // Both callbacks call navigateAfterLogin, so the screen moves on whether the
                    // address list loads or fails.
                    AddressLoader.loadAddresses(
                        this@NewOtpActivity,
                        object : AddressCallback {
                            override fun onAddressesLoaded(addressList: CopyOnWriteArrayList<MyAddress>) {
                                navigateAfterLogin()
                            }

                            override fun onError(result: Any) {
                                navigateAfterLogin()
                            }
                        },
                        true
                    )


                } else {
                    trackLoginSubmit(false)

                    CityUtils.logOtpFailure(
                        otpCode,
                        null,
                        "Enter OTP Screen"
                    )

                    AnalyticsEventBuilder.create("OTP_Event")
                        .screen("OTP Screen")
                        .action(
                            if (viewModel.isAutoFilled()) "Login - Automatically" else "Login - Manually"
                        )
                        .page("Enter OTP Screen")
                        .result("Failed - Something went wrong. Please try again")
                        .send()

                    AnalyticsTracker.AnalyticsManager.getInstance().tracker()
                        .screen("OTP Screen")
                        .action(if (viewModel.isAutoFilled()) "Login - Automatically" else "Login - Manually")
                        .page("Enter OTP Screen")
                        .result("Failed - Something went wrong. Please try again")
                        .track("OTP_Event")

                    // Undoes the stored login method after a rejected login, using the same intent
                    // extra that a successful login would have saved.
                    AppUtils.resetLoginMethod(intent.getStringExtra("login_method"))

                    AppUtils.showError(this, null, null)
                }

            }
            // A transport or server error: the error's displayMsg and header feed the analytics
            // result, the error dialog and the failure log.
            ResourceStatus.FAILURE -> {
                trackLoginSubmit(false)

                AnalyticsEventBuilder.create("OTP_Event")
                    .screen("OTP Screen")
                    .action(
                        if (viewModel.isAutoFilled()) "Login - Automatically" else "Login - Manually"
                    )
                    .page("Enter OTP Screen")
                    .result("Failed - " + resource.error()?.displayMsg)
                    .send()

                AnalyticsTracker.AnalyticsManager.getInstance().tracker()
                    .screen("OTP Screen")
                    .action(if (viewModel.isAutoFilled()) "Login - Automatically" else "Login - Manually")
                    .page("Enter OTP Screen")
                    .result("Failed - " + resource.error()?.displayMsg)
                    .track("OTP_Event")

                AppUtils.resetLoginMethod(
                    intent.getStringExtra("login_method")
                )

                AppUtils.showError(
                    this,
                    resource.error()?.displayMsg,
                    resource.error()?.header
                )

                CityUtils.logOtpFailure(
                    otpCode,
                    resource.error()?.displayMsg,
                    "Enter OTP Screen"
                )
            }
            else -> {
            }
        }
    }

    /**
     * Routes the verifyStatus stream to handleVerifyStatus, which only restarts the resend
     * countdown or shows an error.
     */
    private fun observeVerifyStatus() {
        viewModel.verifyStatus()
            .observe(this) { resource ->
                handleVerifyStatus(resource)
            }
    }

    /**
     * A status of "SUCCESS" in any letter case counts as a code being sent. Any other status,
     * including null data, shows the generic error. FAILURE shows the error's own message and
     * header.
     */
    private fun handleVerifyStatus(resource: Resource<*>) {
        when (resource.status()) {
            ResourceStatus.SUCCESS -> {
                val responseModel =
                    resource.data() as BaseResponseModel?

                if ("SUCCESS".equals(
                        responseModel?.status,
                        ignoreCase = true
                    )
                ) {

                    // Resend is blocked and the timer label shown before the new 45-second
                    // countdown starts; the countdown's onFinish reverses both.
                    disableResend()

                    hideKeyboard(this)

                    startResendTimer()

                } else
                    AppUtils.showError(
                        this,
                        null,
                        null
                    )
            }
            // No countdown is restarted on failure, so the resend link keeps whatever state the
            // previous timer left.
            ResourceStatus.FAILURE ->
                AppUtils.showError(
                    this,
                    resource.error()?.displayMsg,
                    resource.error()?.header
                )

            else -> {
            }
        }
    }

    /**
     * Sets the content view from the binding and connects the four clickable views to their
     * handlers through method references.
     */
    private fun initBinding() {
        binding = ActivityNewOtpBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        binding.btnSubmit.setOnClickListener(this::onVerifyClick)
        binding.tvResend.setOnClickListener(this::onResendClick)
        binding.tvChange.setOnClickListener(this::onChangeNumberClick)
        binding.ivBack.setOnClickListener(this::onBackClick)
    }

    /**
     * The button repeats what onOtpComplete already does automatically, so a user can retry with
     * the same code.
     */
    private fun onVerifyClick(view: View) {
        submitLogin()
    }

    private fun onResendClick(view: View) {
        resendOtp()
    }

    /**
     * Sends the "Change" action to both analytics paths, then finishes so the user returns to the
     * screen that started this one to edit the number.
     */
    private fun onChangeNumberClick(view: View?) {
        AnalyticsEventBuilder.create("OTP_Event")
            .screen("OTP Screen")
            .action("Change")
            .page("Enter OTP Screen")
            .send()

        AnalyticsTracker.AnalyticsManager.getInstance().tracker()
            .screen("OTP Screen")
            .action("Change")
            .page("Enter OTP Screen")
            .track("OTP_Event")

        // Read back by submitLogin as the previous-screen argument of its login tracking call.
        MyApplication.getInstance().previousScreen = "Enter OTP Screen"
        finish()
    }

    /**
     * The on-screen back arrow; it is logged as "App Back" to tell it apart from the device back
     * in onBackPressed.
     */
    private fun onBackClick(view: View?) {
        AnalyticsEventBuilder.create("OTP_Event")
            .screen("OTP Screen")
            .action("Back Button")
            .page("Enter OTP Screen")
            .result("App Back")
            .send()

        AnalyticsTracker.AnalyticsManager.getInstance().tracker()
            .screen("OTP Screen")
            .action("Back Button")
            .page("Enter OTP Screen")
            .result("App Back")
            .track("OTP_Event")

        MyApplication.getInstance().previousScreen = "Enter OTP Screen"
        finish()
    }

    /**
     * The verify request goes out first. An exception anywhere in the block is printed and skips
     * the tracking calls that follow it, without reaching the user.
     */
    private fun submitLogin() {
        try {
            requestVerifyOtp()

            AmazonPayActivity.signOut(this)

            AnalyticsUtil.trackEvent(
                this,
                "login",
                "Login",
                "OTP",
                "Submit",
                "Enter OTP Screen", MyApplication.getInstance().previousScreen
            )

            AnalyticsTracker.AnalyticsManager.getInstance().tracker()
                .screen("Login")
                .action("OTP")
                .result("Submit")
                .page("Enter OTP Screen")
                .track("login")

            AnalyticsEventBuilder
                .create("Login")
                .param("Type", "OTP")
                .build()
                .setPageName("Enter OTP Screen")
                .sendEvent()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With no network nothing is sent and nothing is shown here. The body is {"mobile": <mobile_no
     * extra>, "code": otpCode}, with the api_key header.
     */
    private fun requestVerifyOtp() {
        if (AppUtils.isNetworkConnected(this@NewOtpActivity)) {
            val header: MutableMap<String, String> =
                HashMap()
            header["api_key"] = ApiConstants.API_VALUE
            val jsonObject = JsonObject()
            try {
                jsonObject.addProperty(
                    "mobile",
                    intent.getStringExtra("mobile_no")
                )
                jsonObject.addProperty("code", otpCode)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }


            // From the forgot-password entry, from = "forgot" gives REQUEST_VERIFY_OTP_URL +
            // "?sendPassword=true". Any other value of from, or no from at all, gives the bare
            // URL.
            val url = if (intent.hasExtra("from") &&
                "forgot" == intent.getStringExtra("from")
            )
                ApiConstants.REQUEST_VERIFY_OTP_URL + "?sendPassword=true"
            else
                ApiConstants.REQUEST_VERIFY_OTP_URL

            viewModel.verifyOtp(
                header, jsonObject, url
            )
        }
    }

    /**
     * Runs once the address load reports back, and always ends in finish(). If is_login_required
     * is present and true, the activity returns RESULT_OK to its caller and opens nothing.
     * Otherwise, whether the extra is false or absent, it logs a successful submit and opens the
     * home chosen by the location experiment.
     */
    private fun navigateAfterLogin() {

        when {
            // Checking for the extra first separates "absent" from "present and false". Both of
            // these open a home screen, but only the false case can add the splash-location extra.
            intent.hasExtra("is_login_required") -> {

                // This is the only branch that skips trackLoginSubmit(true) and does not start a
                // home activity.
                if (intent.getBooleanExtra("is_login_required", false)) {
                    MyApplication.getInstance().previousScreen = "Enter OTP Screen"
                    setResult(RESULT_OK)


                } else {
                    trackLoginSubmit(true)

                    MyApplication.getInstance().previousScreen = "Enter OTP Screen"

                    // The four listed flow types share HomeActivity, and
                    // NEW_HOME_NEW_LOCATION_FLOW opens NextGenHomeActivity.
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing home
                    // instance in the task.
                    when (LocationExperiment.instance().flowType()) {
                        LocationFlowType.NEW_LOCATION_FLOW,
                        LocationFlowType.NEW_LOCATION_FLOW_NEW_ON_BOARDING,
                        LocationFlowType.CONTROL,
                        LocationFlowType.NA -> {

                            // A from value containing "splashLocation" adds
                            // key_track_after_login_home_viewed=true to the HomeActivity intent;
                            // all other values start HomeActivity without it.
                            if (StringUtils.isNotEmpty(intent.getStringExtra("from")) &&
                                intent.getStringExtra("from")?.contains("splashLocation") == true
                            ) {

                                startActivity(
                                    Intent(
                                        this,
                                        HomeActivity::class.java
                                    ).putExtra("key_track_after_login_home_viewed", true)
                                        .setFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        )
                                )

                            } else {

                                startActivity(
                                    Intent(
                                        this,
                                        HomeActivity::class.java
                                    ).setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    )
                                )
                            }
                        }

                        LocationFlowType.NEW_HOME_NEW_LOCATION_FLOW -> {
                            startActivity(
                                Intent(
                                    this,
                                    NextGenHomeActivity::class.java
                                ).setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                )
                            )
                        }
                    }
                }
            }
            else -> {


                // This path is taken when is_login_required is absent. It matches the false branch
                // above, except that the splashLocation check is not made.
                trackLoginSubmit(true)


                MyApplication.getInstance().previousScreen = "Enter OTP Screen"

                when (LocationExperiment.instance().flowType()) {
                    LocationFlowType.NEW_LOCATION_FLOW,
                    LocationFlowType.NEW_LOCATION_FLOW_NEW_ON_BOARDING,
                    LocationFlowType.CONTROL,
                    LocationFlowType.NA -> {
                        startActivity(
                            Intent(
                                this,
                                HomeActivity::class.java
                            ).setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                        )
                    }

                    LocationFlowType.NEW_HOME_NEW_LOCATION_FLOW -> {
                        startActivity(
                            Intent(
                                this,
                                NextGenHomeActivity::class.java
                            ).setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                        )
                    }
                }
            }
        }
        // Closes this screen on every path, after any startActivity or setResult.
        finish()
    }

    /**
     * Picks the resend route, then logs "Resend OTP" to both analytics paths. An exception is
     * printed and also skips the logging.
     */
    private fun resendOtp() {

        try {
            // Only a present "login_method" other than "otp" in any letter case replays key_data.
            // An absent extra, or "otp"/"OTP", requests a fresh code for the mobile number.
            if (intent.hasExtra("login_method") &&
                !"otp".equals(
                    intent.getStringExtra("login_method"),
                    ignoreCase = true
                )
            ) {
                requestOtpWithKeyData()
            } else {
                sendOtpRequest()
            }

            AnalyticsEventBuilder.create("OTP_Event")
                .screen("OTP Screen")
                .action("Resend OTP")
                .page("Enter OTP Screen")
                .send()

            AnalyticsTracker.AnalyticsManager.getInstance().tracker()
                .screen("OTP Screen")
                .action("Resend OTP")
                .page("Enter OTP Screen")
                .track("OTP_Event")

        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }
    }

    // The first run of digits in the SMS is taken as the OTP
    private fun extractOtp(messageBody: String?): String? {
        // Null is returned when no digit appears. For example, "Code 4829 valid 5 min" gives
        // "4829", and "Ref 12 code 4829" gives "12".
        var otp: String? = null
        // A null messageBody makes matcher throw a NullPointerException, which autoFillOtp
        // catches.
        val pattern = Pattern.compile("(\\d+)")
        val matcher = pattern.matcher(messageBody)
        if (matcher.find()) {
            otp = matcher.group()
        }
        return otp
    }

    /**
     * The request body holds only {"mobile": <mobile_no extra>}. With no network the call is
     * skipped silently.
     */
    private fun sendOtpRequest() {

        if (AppUtils.isNetworkConnected(this@NewOtpActivity)) {
            val header: MutableMap<String, String> =
                HashMap()

            header["api_key"] = ApiConstants.API_VALUE
            val jsonObject = JsonObject()
            try {
                jsonObject.addProperty(
                    "mobile",
                    intent.getStringExtra("mobile_no")
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            viewModel.sendOtp(header, jsonObject)
        }
    }

    /**
     * Routes the loginResponse stream to handleLoginResponse, which treats a sent code the same
     * way handleVerifyStatus does.
     */
    private fun observeLoginResponse() {
        viewModel.loginResponse()
            .observe(this) { resource ->
                handleLoginResponse(resource)
            }
    }

    /**
     * A status of "SUCCESS" in any letter case disables resend, hides the keyboard and restarts
     * the countdown. Other statuses show the generic error, and FAILURE shows the server's message
     * and header.
     */
    private fun handleLoginResponse(resource: Resource<*>) {
        when (resource.status()) {
            ResourceStatus.SUCCESS -> {


                // The data is cast to BaseLoginResponse but held as BaseResponseModel, since only
                // its status field is read.
                val responseModel: BaseResponseModel? = resource.data() as BaseLoginResponse?


                if ("SUCCESS".equals(responseModel?.status, ignoreCase = true)) {

                    disableResend()

                    hideKeyboard(this)

                    startResendTimer()

                } else
                    AppUtils.showError(this, null, null)

            }
            ResourceStatus.FAILURE -> {
                AppUtils.showError(
                    this,
                    resource.error()?.displayMsg,
                    resource.error()?.header
                )
            }
            else -> {
            }
        }
    }

    /**
     * Resends by replaying the "key_data" extra as a JSON object through loginWithKeyData, after
     * AmazonPayActivity.signOut.
     */
    private fun requestOtpWithKeyData() {
        if (AppUtils.isNetworkConnected(this@NewOtpActivity)) {

            AmazonPayActivity.signOut(this@NewOtpActivity)

            val header: MutableMap<String, String> =
                HashMap()

            header["api_key"] = ApiConstants.API_VALUE

            // If key_data is missing or does not parse to a JSON object, the exception is printed
            // and this stays null, and null is what loginWithKeyData receives.
            var jsonObject: JsonObject? = null

            try {
                val jsonParser = JsonParser()
                jsonObject = jsonParser.parse(
                    intent.getStringExtra(
                        "key_data"
                    )
                ).asJsonObject
            } catch (exception: java.lang.Exception) {
                exception.printStackTrace()
            }

            viewModel.loginWithKeyData(header, jsonObject)
        }
    }

    /**
     * The order matters. The dialog must exist before observers can deliver LOADING, the mobile
     * label and code field need the binding, and resend is disabled before the first countdown so
     * it stays off for the first 45 seconds.
     */
    private fun init() {
        progressDialog = LoadingDialog(this)

        showMobileNumber()

        observeViewModel()

        setupOtpField()

        // disableResend shows the timer label; the countdown started next is what enables resend
        // again.
        disableResend()

        startResendTimer()
    }

    /**
     * Picks one of three events. from = "forgot" gives eventForgotPassword; otherwise eventInfo
     * "true" gives eventLogin. Anything else gives eventCustomerCreate with a JSON object built
     * from whichever preferences are non-empty. Exceptions, such as a JSON put failing, are
     * printed and nothing is logged.
     */
    private fun sendLoginEvent(eventInfo: String?) {
        try {
            if (intent.hasExtra("from") &&
                "forgot" == intent.getStringExtra("from")
            )
                EventLogger().logEvent(
                    this,
                    "eventForgotPassword",
                    null
                )
            else if (!StringUtils.isEmpty(eventInfo) && "true" == eventInfo)
                EventLogger().logEvent(
                    this,
                    "eventLogin",
                    null
                )
            else {
                // Only non-empty preference values become keys. For example, with just user_id and
                // pref_email stored, the payload is {"customerCode": ..., "customerEmailId": ...}.
                val jsonObject = JSONObject()
                if (!StringUtils.isEmpty(
                        PrefUtils.getString(
                            this,
                            "user_id",
                            ""
                        )
                    )
                )
                    jsonObject.put(
                        "customerCode",
                        PrefUtils.getString(
                            this,
                            "user_id",
                            ""
                        )
                    )
                if (!StringUtils.isEmpty(
                        PrefUtils.getString(
                            this,
                            "pref_email",
                            ""
                        )
                    )
                )
                    jsonObject.put(
                        "customerEmailId",
                        PrefUtils.getString(
                            this,
                            "pref_email",
                            ""
                        )
                    )
                if (!StringUtils.isEmpty(
                        PrefUtils.getString(
                            this,
                            "pref_first_name",
                            ""
                        )
                    )
                )
                    jsonObject.put(
                        "firstName",
                        PrefUtils.getString(
                            this,
                            "pref_first_name",
                            ""
                        )
                    )
                if (!StringUtils.isEmpty(
                        PrefUtils.getString(
                            this,
                            "pref_last_name",
                            ""
                        )
                    )
                )
                    jsonObject.put(
                        "lastName",
                        PrefUtils.getString(
                            this,
                            "pref_last_name",
                            ""
                        )
                    )
                if (!StringUtils.isEmpty(
                        PrefUtils.getString(
                            this,
                            "pref_user_mobile",
                            ""
                        )
                    )
                )
                    jsonObject.put(
                        "mobileNo",
                        PrefUtils.getString(
                            this,
                            "pref_user_mobile",
                            ""
                        )
                    )
                EventLogger().logEvent(
                    this,
                    "eventCustomerCreate",
                    jsonObject
                )
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Reports "Successful" or "Not Successful" under the loginSubmit event through both analytics
     * paths.
     */
    private fun trackLoginSubmit(success: Boolean) {
        AnalyticsEventBuilder.create("loginSubmit")
            .page("Enter OTP Screen")
            .screen("Login")
            .action("Submit")
            .result(
                if (success)
                    "Successful"
                else
                    "Not Successful"
            )
            .send()

        AnalyticsTracker.AnalyticsManager.getInstance().tracker()
            .screen("Login")
            .action("Submit")
            .result(
                if (success)
                    "Successful"
                else
                    "Not Successful"
            )
            .page("Enter OTP Screen")
            .track("loginSubmit")


    }

    /**
     * Called from SmsReceiver with the broadcast's "message" text.
     */
    private fun autoFillOtp(messageBody: String?) {
        try {
            // Assigned before the emptiness check, so a message without digits sets otpCode to
            // null and discards any code typed earlier.
            otpCode = extractOtp(messageBody)
            if (!StringUtils.isEmpty(otpCode)) {

                AnalyticsEventBuilder
                    .create("OTP_Event")
                    .screen("OTP Screen")
                    .action("OTP Filled - Automatically")
                    .page("Enter OTP Screen")
                    .send()

                AnalyticsTracker.AnalyticsManager.getInstance().tracker()
                    .screen("OTP Screen")
                    .action("OTP Filled - Automatically")
                    .page("Enter OTP Screen")
                    .track("OTP_Event")

                // The !! holds because isEmpty rejected null just above. Whether this fill
                // triggers onOtpComplete depends on OtpEdittext.
                binding.otpEdittext.setAutoReadOtp(otpCode!!)
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The field reports through two callbacks. A clear disables submit, and a complete code
     * enables submit and verifies at once, without a button press.
     */
    private fun setupOtpField() {
        binding.otpEdittext.setCallback(object : OtpEdittext.Callback {

            // otpCode becomes "" rather than null, so a verify sent before new input carries an
            // empty code.
            override fun onCleared() {
                otpCode = ""
                binding.btnSubmit.isEnabled = false
            }

            override fun onOtpComplete(otp: String, fromAutoRead: Boolean) {

                // The flag is stored in the view model so that the later success and failure
                // analytics can label the login as automatic or manual.
                viewModel.setAutoFilled(fromAutoRead)

                otpCode = otp
                binding.btnSubmit.isEnabled = true

                if (!fromAutoRead) {
                    AnalyticsEventBuilder.create("OTP_Event")
                        .screen("OTP Screen")
                        .action("OTP Filled - Manually")
                        .page("Enter OTP Screen")
                        .send()

                    AnalyticsTracker.AnalyticsManager.getInstance().tracker()
                        .screen("OTP Screen")
                        .action("OTP Filled - Manually")
                        .page("Enter OTP Screen")
                        .track("OTP_Event")
                }

                // Any complete code, typed or auto-read, goes to verification at once, so a typed
                // code is verified without pressing the button.
                submitLogin()
            }
        })

        // The callback is attached before initFields runs.
        binding.otpEdittext.initFields()
    }

    /**
     * Without the mobile_no extra the number label keeps its layout text.
     */
    private fun showMobileNumber() {
        if (intent.hasExtra("mobile_no"))
            binding.tvMobileNumber.setText(
                intent.getStringExtra(
                    "mobile_no"
                )
            )
    }

    /**
     * Counts down 45 s in 1 s ticks. The label is "0:" plus whole seconds left, so 44 999 ms shows
     * "0:44" and 9 000 ms shows "0:09". Each call cancels the previous timer and keeps the new one
     * for cancelling.
     */
    @SuppressLint("SetTextI18n")
    private fun startResendTimer() {

        // The label is reset right away, because the first tick only arrives after the timer
        // starts.
        binding.tvTimer.text = "0:45"

        try {
            // Cancelling first stops an older timer from overwriting the label or enabling resend
            // in the middle of the new countdown.
            resendTimer?.cancel()
            resendTimer = object : CountDownTimer(45000, 1000) {

                // Reverses disableResend: the label is hidden and reset to "0:45", and resend
                // becomes clickable.
                override fun onFinish() {
                    binding.tvTimer.visibility = View.GONE
                    binding.tvTimer.text = "0:45"
                    binding.tvResend.isEnabled = true
                }

                // Util.countdownText builds the label from the remaining milliseconds, as the doc
                // above describes.
                override fun onTick(millisUntilFinished: Long) {
                    binding.tvTimer.text = Util.countdownText(millisUntilFinished)
                }
            }.start()
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Paired with the countdown: resend stays off and the label stays visible until onFinish.
     */
    private fun disableResend() {
        binding.tvResend.isEnabled = false
        binding.tvTimer.visibility = View.VISIBLE
    }

    /**
     * Logged as "Device Back" to tell it apart from the on-screen arrow, before the default back
     * handling closes the screen.
     */
    override fun onBackPressed() {

        AnalyticsEventBuilder.create("OTP_Event")
            .screen("OTP Screen")
            .action("Back Button")
            .page("Enter OTP Screen")
            .result("Device Back")
            .send()

        AnalyticsTracker.AnalyticsManager.getInstance().tracker()
            .screen("OTP Screen")
            .action("Back Button")
            .result("Device Back")
            .page("Enter OTP Screen")
            .track("OTP_Event")

        MyApplication.getInstance().previousScreen = "Enter OTP Screen"
        super.onBackPressed()
    }

    /**
     * initBinding must run before init, since init touches binding views. setView receives the
     * main layout once both have run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initBinding()

        init()

        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        setView(binding.mainLayout)

        hideKeyboard(this)
    }

    /**
     * The toolbar home item is logged with the same "Device Back" result as the hardware back.
     * After finish() the call still falls through to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            AnalyticsEventBuilder.create("OTP_Event")
                .screen("OTP Screen")
                .action("Back Button")
                .page("Enter OTP Screen")
                .result("Device Back")
                .send()

            AnalyticsTracker.AnalyticsManager.getInstance().tracker()
                .screen("OTP Screen")
                .action("Back Button")
                .result("Device Back")
                .page("Enter OTP Screen")
                .track("OTP_Event")

            MyApplication.getInstance().previousScreen = "Enter OTP Screen"
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Marks the screen for analytics and registers the SMS receiver when none is held.
     */
    override fun onResume() {
        setCurrentScreen("Enter OTP Screen")

        // A new receiver is registered on resume when none is held, and released in onStop.
        // RECEIVER_NOT_EXPORTED means only broadcasts from inside this app with the action
        // "SmsReceiver" reach it.
        if (smsReceiver == null) {
            // The field is set before registering, so onStop has the same instance to unregister.
            val receiver = SmsReceiver()
            smsReceiver = receiver
            ContextCompat.registerReceiver(
                this,
                receiver,
                IntentFilter("SmsReceiver"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
        super.onResume()
    }

    /**
     * Unregister errors are printed and swallowed. Clearing the field afterwards lets the next
     * onResume register a fresh receiver, while a pause without a stop keeps the current one and
     * avoids a second registration.
     */
    override fun onStop() {
        try {
            if (null != smsReceiver)
                unregisterReceiver(smsReceiver)
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }
        smsReceiver = null
        super.onStop()
    }

    /**
     * Cancelling here stops onTick and onFinish from touching the binding after the activity is
     * gone.
     */
    override fun onDestroy() {
        resendTimer?.cancel()
        resendTimer = null
        super.onDestroy()
    }

    /**
     * Non-null only between an onResume registration and the next onStop.
     */
    private var smsReceiver: SmsReceiver? = null

    /**
     * An inner class, so onReceive can call the activity's autoFillOtp and reach its otpCode and
     * binding.
     */
    inner class SmsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                // A broadcast without extras throws here. The exception is caught below and the
                // message is ignored.
                val data = intent.extras!!
                val msgBody: String? = data.getString("message")
                autoFillOtp(msgBody)
            } catch (exception: java.lang.Exception) {
                exception.printStackTrace()
            }
        }
    }
}
