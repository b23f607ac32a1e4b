/*
 * Shows a dialog that collects a one-time code for an e-voucher payment, reads the code from an
 * incoming SMS with the user's consent where possible, and passes it to NexGenEVoucherViewModel to
 * place the order. onCreateView sets things up in a fixed order: it copies the bundle arguments
 * into the view model, attaches the LiveData observers, prepares the OTP field, registers the SMS
 * receiver, starts a 45-second resend countdown and wires the click listeners. The view model
 * answers through four observers. These toggle the loader, show errors, or hand off to the host's
 * Callback and dismiss. The countdown timer and the SMS receiver are shared state that onDestroy
 * releases.
 */
package com.Bralenor.paymentnexgen.dialog.evoucher

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.Bralenor.base.BaseDialogFragment
import com.Bralenor.customviews.OtpEdittext
import com.Bralenor.databinding.NextGenEVoucherOtpBinding
import com.Bralenor.models.payment.PaymentWebResponse
import com.Bralenor.paymentnexgen.data.NexGenPaymentParam
import com.Bralenor.paymentnexgen.event.NexGenPaymentEventManager
import com.Bralenor.paymentnexgen.paymentmanager.EVoucherParams
import com.Bralenor.paymentnexgen.paymentmanager.ErrorParams
import com.Bralenor.paymentnexgen.util.NexGenPaymentUtil
import com.Bralenor.paymentnexgen.util.getPaymentIdOrBlank
import com.Bralenor.paymentnexgen.viewmodel.NexGenEVoucherViewModel
import com.Bralenor.utils.Util
import com.Bralenor.utils.ViewVisibilityHelper as ViewUtils
import com.Bralenor.utils.extension.isNotNullOrEmpty
import com.dominos.bd.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.text.DecimalFormat

class NextGenEVoucherOTPDialogFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * These are the host's hooks. Each is called just before the dialog dismisses itself, and none
     * runs unless setCallback was called, because mCallback starts as null.
     */
    interface Callback {
        fun onUserDismiss()
        fun navigateToThankYouPage(orderId: String?)
        fun showEVoucherConfirmationFlow(eVoucherParams: EVoucherParams?, paymentParam: NexGenPaymentParam?)
    }

    private lateinit var binding: NextGenEVoucherOtpBinding
    private var mCallback: Callback? = null
    private val nexGenEVoucherViewModel: NexGenEVoucherViewModel by viewModels()
    private var progressTimer: CountDownTimer? = null
    /**
     * Pads whole seconds to two digits, so 9 seconds left shows as 09.
     */
    private val mNumberFormat = DecimalFormat("00")

    /**
     * Copies the two Serializable objects written by newInstance into the view model. Any later
     * analytics call reads mEVoucherParams, so this must run before them.
     */
    private fun getDataFromBundle() {
        val data = arguments
        if (data != null) {
            nexGenEVoucherViewModel.mEVoucherParams = data.getSerializable(EVOUCHER_DETAILS_PARAMS) as EVoucherParams
            nexGenEVoucherViewModel.paymentParam = data.getSerializable(PAYMENT_PARAM_DATA) as NexGenPaymentParam
        }
    }

    /**
     * Ties the submit button's enabled state to the validity of the OTP field, then sets up the
     * field's inputs.
     */
    private fun inIt() {
        binding.otpEdittext.setCallback(object : OtpEdittext.Callback {
            override fun valid(otp: String, complete: Boolean) {
                // Submit is enabled only once the OTP is complete.
                binding.buttonSubmit.isEnabled = complete
            }

            override fun inValid() {
                binding.buttonSubmit.isEnabled = false
            }
        })
        binding.otpEdittext.initFields()
    }

    /**
     * Starts the SMS User Consent listener for messages from any sender (null sender number). It
     * then registers the receiver that gets the result, which only accepts broadcasts sent with
     * the Play services SEND_PERMISSION.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private fun inItSmsRetrieverClient() {
        SmsRetriever.getClient(requireActivity()).startSmsUserConsent(null)
        // Android 13 and later need an explicit export flag. The receiver must be exported because
        // the broadcast comes from Google Play services, which is another app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activityInstance?.registerReceiver(smsRetrieverReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED)
        } else {
            activityInstance?.registerReceiver(smsRetrieverReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null)
        }
    }

    /**
     * Handles the retriever's broadcast. SUCCESS launches the system consent screen carried inside
     * the intent. TIMEOUT only logs an impression, and any other status code is ignored.
     */
    private val smsRetrieverReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
                when (smsRetrieverStatus.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        try {
                            val consentIntent =
                                extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                            smsReadResultLauncher.launch(consentIntent)
                        } catch (e: Exception) {
                            // The consent screen could not be launched; no impression is sent
                            return
                        } catch (e: Throwable) {
                            NexGenPaymentEventManager.instance.sendImpressionEvent(impression = "consent_appear", paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider), screenName = "confirm_otp_giftcard")
                            throw e
                        }
                        NexGenPaymentEventManager.instance.sendImpressionEvent(impression = "consent_appear", paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider), screenName = "confirm_otp_giftcard")
                    }
                    CommonStatusCodes.TIMEOUT -> {
                        NexGenPaymentEventManager.instance.sendImpressionEvent(impression = "consent_timeout", paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider), screenName = "confirm_otp_giftcard")
                    }
                }
            }
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. A RESULT_OK with data means consent was given. Any other result,
     * including OK with no data, is logged as a denial.
     */
    private val smsReadResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            //  consent has been given
            NexGenPaymentEventManager.instance.sendOnClickEvent("consent_allow", paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider), screenName = "confirm_otp_giftcard")
            //  we got the SMS message, extract it
            val sms = NexGenPaymentUtil.getOtpFromIntent(result.data)
            // Only a result of exactly six characters is put into the field. A null, empty or, for
            // example, four-character result is only logged as invalid, and the user types the
            // code by hand.
            if (sms.isNotNullOrEmpty() && sms?.length == 6) {
                NexGenPaymentEventManager.instance.sendImpressionEvent(impression = "autoread_valid_otp", paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider), screenName = "confirm_otp_giftcard")
                binding.otpEdittext.setAutoReadOtp(sms)
            } else {
                NexGenPaymentEventManager.instance.sendImpressionEvent(impression = "autoread_invalid_otp", paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider), screenName = "confirm_otp_giftcard")
            }
        } else {
            NexGenPaymentEventManager.instance.sendOnClickEvent("consent_deny", paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider), screenName = "confirm_otp_giftcard")
            //  consent denied by user
        }
    }

    /**
     * Makes this fragment the listener for the four views that onClick dispatches on.
     */
    private fun setClickListener() {
        Util.setOnClickListeners(this, binding.toolbarCloseIcon, binding.buttonSubmit, binding.resendOtp, binding.parentContainer)
    }

    /**
     * Dims and disables resend for 45 seconds while the count label ticks down once a second, and
     * onFinish restores it. The timer is kept in progressTimer so that submit, close, the success
     * observers and onDestroy can cancel it.
     */
    private fun startResendOtpTimer() {
        try {
            ViewUtils.show(binding.count)
            binding.resendOtp.alpha = 0.33f
            binding.resendOtp.isEnabled = false
            progressTimer = object : CountDownTimer(45000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division drops the fraction, so 44,600 ms left shows as 44.
                    binding.count.text = getString(R.string.timer_start_time, mNumberFormat.format(millisUntilFinished / 1000))
                }

                override fun onFinish() {
                    ViewUtils.hide(binding.count)
                    binding.resendOtp.isEnabled = true
                    binding.resendOtp.alpha = 1.0f
                }
            }.start()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The observers are bound to the fragment's lifecycle, not the view's. They are attached
     * before any click can start a view-model request.
     */
    private fun subscribeObservers() {
        nexGenEVoucherViewModel.loaderCall.observe(this, loaderCallEvent)
        nexGenEVoucherViewModel.onErrorAction.observe(this, onErrorActionEvent)
        nexGenEVoucherViewModel.placeOrderSuccess.observe(this, placeOrderSuccessEvent)
        nexGenEVoucherViewModel.showEVoucherConfirmation.observe(this, showEVoucherConfirmationEvent)
    }

    private fun sendFieldErrorEvent(errorMessage: String?) {
        NexGenPaymentEventManager.instance.sendImpressionEvent(
            screenName = "confirm_otp_giftcard", impression = "error_msg",
            paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider),
            errorMessage = errorMessage
        )
    }

    /**
     * Shows or hides the progress overlay as the view model reports a request starting or ending.
     */
    private val loaderCallEvent: Observer<Boolean> = Observer { loader ->
        ViewUtils.setVisibility(binding.ngpProgressLayout.parent, loader)
    }

    /**
     * An inline error is shown only for a field error whose field is enter_otp, matched ignoring
     * case. That error disables submit until the field reports valid again. Every other error,
     * including one with a null error model, goes to the shared error view along with the payment
     * id.
     */
    private val onErrorActionEvent: Observer<ErrorParams> = Observer {
        // Submit cancels the countdown, so the resend link is re-enabled here.
        progressTimer?.onFinish()
        val errorResponseModel = it.errorResponseModel
        if (null != errorResponseModel) {
            if (errorResponseModel.isFieldError) {
                val field = errorResponseModel.field
                val fieldMessage = errorResponseModel.fieldMessage
                if (field.equals("enter_otp", ignoreCase = true)) {
                    binding.otpEdittext.showError(fieldMessage)
                    binding.buttonSubmit.isEnabled = false
                    sendFieldErrorEvent(fieldMessage)
                } else {
                    binding.errorView.showErrorMessage(it.errorResponseModel, it.paymentId)
                }
            } else {
                binding.errorView.showErrorMessage(it.errorResponseModel, it.paymentId)
            }
        } else {
            binding.errorView.showErrorMessage(it.errorResponseModel, it.paymentId)
        }
    }

    /**
     * On a successful order, this screen is recorded as the previous screen, the order id goes to
     * the host, and then the timer stops and the dialog closes.
     */
    private val placeOrderSuccessEvent: Observer<String> = Observer { orderId ->
        NexGenPaymentEventManager.instance.setPreviousScreenInstance("confirm_otp_giftcard")
        mCallback?.navigateToThankYouPage(orderId)
        progressTimer?.cancel()
        safeDismiss()
    }

    /**
     * Fired when the payment needs a further confirmation step. The host receives the same
     * parameters this dialog was given, so it can continue that flow.
     */
    private val showEVoucherConfirmationEvent: Observer<PaymentWebResponse> = Observer {
        NexGenPaymentEventManager.instance.setPreviousScreenInstance("confirm_otp_giftcard")
        mCallback?.showEVoucherConfirmationFlow(nexGenEVoucherViewModel.mEVoucherParams, nexGenEVoucherViewModel.paymentParam)
        progressTimer?.cancel()
        safeDismiss()
    }

    /**
     * Pressing back counts as a user dismissal. The timer is left running here and is cancelled in
     * onDestroy.
     */
    override fun onBackPressed(isCancel: Boolean) {
        NexGenPaymentEventManager.instance.genericCloseClickEvent("confirm_otp_giftcard", androidBackButton = true, paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider))
        userDismiss()
    }

    /**
     * The shared exit for back, the close icon and a tap on the container. It records the screen,
     * notifies the host, then dismisses.
     */
    private fun userDismiss() {
        NexGenPaymentEventManager.instance.setPreviousScreenInstance("confirm_otp_giftcard")
        mCallback?.onUserDismiss()
        safeDismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbar_close_icon -> {
                NexGenPaymentEventManager.instance.genericCloseClickEvent("confirm_otp_giftcard", closeButton = true, paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider))
                progressTimer?.cancel()
                userDismiss()
            }

            // Resend asks the view model for a new code but does not restart the countdown, so the
            // link stays enabled once the first 45 seconds are over.
            R.id.resend_otp -> {
                NexGenPaymentEventManager.instance.sendOnClickEvent("resend_otp", paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider), screenName = "confirm_otp_giftcard")
                nexGenEVoucherViewModel.requestEVoucherOtpPin()
            }

            // A tap on the parent container is logged as an outside click and closes the dialog
            // just like the close icon.
            R.id.parent_container -> {
                NexGenPaymentEventManager.instance.genericCloseClickEvent("confirm_otp_giftcard", outsideClick = true, paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider))
                progressTimer?.cancel()
                userDismiss()
            }

            // Submit clears any earlier error, sends the typed code and stops the countdown. From
            // here the observers decide whether the dialog shows an error or closes.
            R.id.button_submit -> {
                NexGenPaymentEventManager.instance.sendOnClickEvent("submit_otp", paymentType = getPaymentIdOrBlank(nexGenEVoucherViewModel.mEVoucherParams.paymentProvider), screenName = "confirm_otp_giftcard")
                binding.errorView.hide()
                nexGenEVoucherViewModel.eVoucherPlaceOrder(binding.otpEdittext.otp)
                progressTimer?.cancel()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NexGenPaymentDialogFragmentStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with NewMaterialAppTheme layered over the activity's theme, so the layout's
        // views use that theme and not the dialog style set in onCreate.
        val wrapper: Context = ContextThemeWrapper(activityInstance, R.style.NewMaterialAppTheme)
        val localInflater = inflater.cloneInContext(wrapper)
        binding = NextGenEVoucherOtpBinding.inflate(localInflater, container, false)
        // Order matters here. Arguments must reach the view model before the receiver, the clicks
        // or the observers read mEVoucherParams for analytics.
        getDataFromBundle()
        subscribeObservers()
        inIt()
        inItSmsRetrieverClient()
        startResendOtpTimer()
        setClickListener()
        NexGenPaymentEventManager.instance.screenViewEvent("confirm_otp_giftcard")
        return binding.root
    }

    /**
     * Releases the countdown and the SMS receiver. The receiver was registered in onCreateView on
     * the activity, so it must be unregistered from that same activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressTimer?.cancel()
        activityInstance?.unregisterReceiver(smsRetrieverReceiver)
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    companion object {

        private const val EVOUCHER_DETAILS_PARAMS = "EVoucherDetailsParams"
        private const val PAYMENT_PARAM_DATA = "nex_gen_payment_param_data"
        val TAG: String = NextGenEVoucherOTPDialogFragment::class.java.simpleName

        /**
         * Both parameters are stored as Serializable arguments. These survive the fragment being
         * recreated and are read back in getDataFromBundle.
         */
        @JvmStatic
        fun newInstance(eVoucherParam: EVoucherParams, paymentParam: NexGenPaymentParam): NextGenEVoucherOTPDialogFragment {
            return NextGenEVoucherOTPDialogFragment().apply {
                arguments = Bundle().apply {
                    this.putSerializable(EVOUCHER_DETAILS_PARAMS, eVoucherParam)
                    this.putSerializable(PAYMENT_PARAM_DATA, paymentParam)
                }
            }
        }
    }
}
