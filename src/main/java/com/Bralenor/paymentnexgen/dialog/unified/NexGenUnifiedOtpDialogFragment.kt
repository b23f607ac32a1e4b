/*
 * Collects a unified-payment OTP in a bottom sheet and reports the outcome to its host.
 * newInstance packs the OTP parameters, payment parameters and cancelable flag into arguments;
 * onCreateView reads them back, wires the views and enables submit only once the typed length
 * matches. Submit and resend both go through post, which turns the reply, or a parsed error body,
 * into a JsonObject or null, and drops it once the sheet is detached. Every outcome that leaves
 * the sheet goes to the Callback given to setCallback and is followed by dismissAllowingStateLoss.
 */
package com.Bralenor.paymentnexgen.dialog.unified

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.payment.UnifiedInitiateModel
import com.Bralenor.paymentnexgen.data.NexGenPaymentParam
import com.Bralenor.paymentnexgen.paymentmanager.UnifiedOtpParam
import com.Bralenor.paymentnexgen.paymentmanager.WebViewParams
import com.Bralenor.rest.API
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.Util
import com.dominos.bd.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Response

/**
 * The bank's OTP for a unified card payment. The OTP (as long as the submit action says) is posted
 * to the submit action's URL: a successful one goes on to the order confirmation (which polls the
 * payment's status), a failed payment back to the payment options, a wrong OTP shows the server's
 * message. The OTP can be sent again (resend action), the bank's own page opened instead (redirect
 * action, in the payment web view), or the sheet closed (the user dismissed the payment).
 */
class NexGenUnifiedOtpDialogFragment : BottomSheetDialogFragment() {

    /**
     * Implemented by the host; each of the four calls is made just before the sheet dismisses
     * itself.
     */
    interface Callback {
        fun navigateToWebView(webViewParams: WebViewParams)
        fun navigateToConfirmationScreen(orderTransactionId: String?, action: UnifiedInitiateModel.Action?)
        fun retryPaymentOptions(errors: ErrorResponseModel?)
        fun onUserDismiss()
    }

    /**
     * Not stored in the arguments, so a recreated sheet has none until setCallback runs again;
     * every use goes through ?. and is skipped without one.
     */
    private var callback: Callback? = null
    private lateinit var param: UnifiedOtpParam
    private var paymentParam: NexGenPaymentParam? = null
    private lateinit var otp: EditText
    private lateinit var submit: TextView
    private lateinit var message: TextView

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_nexgen_unified_otp, container, false)
        // requireArguments throws without arguments, and the non-null cast throws when the key is
        // missing, so the sheet must be built by newInstance.
        param = requireArguments().getSerializable(KEY_PARAM) as UnifiedOtpParam
        paymentParam = requireArguments().getSerializable(KEY_PAYMENT_PARAM) as NexGenPaymentParam?
        isCancelable = requireArguments().getBoolean(KEY_CANCELABLE, true)
        otp = view.requireViewById(R.id.et_unified_otp)
        submit = view.requireViewById(R.id.tv_unified_submit)
        message = view.requireViewById(R.id.tv_unified_message)
        view.requireViewById<TextView>(R.id.tv_unified_amount).text =
            getString(R.string.amount_to_be_paid_single_line, getString(R.string.rupees), param.priceToPay ?: "")
        // Run once before the watcher exists so the initial state is set: with an empty field,
        // submit starts disabled unless validationLength is 0.
        updateSubmit()
        otp.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                message.visibility = View.GONE
                updateSubmit()
            }
        })
        submit.setOnClickListener { submitOtp() }
        view.requireViewById<View>(R.id.tv_unified_resend).apply {
            // Shown only with a resend URL; resendOtp checks the URL again and does nothing
            // without it.
            visibility = if (param.resend?.url != null) View.VISIBLE else View.GONE
            setOnClickListener { resendOtp() }
        }
        view.requireViewById<View>(R.id.tv_unified_bank_page).apply {
            visibility = if (param.redirect?.url != null) View.VISIBLE else View.GONE
            setOnClickListener { openBankPage() }
        }
        view.requireViewById<View>(R.id.iv_unified_close).setOnClickListener {
            callback?.onUserDismiss()
            dismissAllowingStateLoss()
        }
        return view
    }

    private fun updateSubmit() {
        // Exact match: with validationLength 6, five digits keep submit disabled and six enable
        // it.
        val ready = otp.text.length == param.validationLength
        submit.isEnabled = ready
        submit.alpha = if (ready) 1f else 0.3f
    }

    private fun submitOtp() {
        // Without a submit URL the tap does nothing and the sheet stays open.
        val url = param.submit?.url ?: return
        val body = JsonObject()
        body.addProperty("otp", otp.text.toString())
        body.addProperty("orderTransactionId", param.orderTransactionId)
        body.addProperty("paymentId", param.poll?.paymentId)
        post(url, body) { answer ->
            val status = answer?.get("transactionStatus")?.takeIf { !it.isJsonNull }?.asString
            // Branch order decides. No answer shows the default message; status "error" keeps the
            // sheet open with displayMsg for another try; transactionStatus FAILED returns to the
            // payment options; anything else goes to confirmation. Both checks ignore case.
            // Example: {"status":"error","displayMsg":"Wrong OTP"} shows Wrong OTP, and
            // {"transactionStatus":"FAILED"} calls retryPaymentOptions.
            when {
                answer == null -> showMessage(null)
                "error".equals(answer.get("status")?.takeIf { !it.isJsonNull }?.asString, true) ->
                    showMessage(answer.get("displayMsg")?.takeIf { !it.isJsonNull }?.asString)
                "FAILED".equals(status, true) -> {
                    val text = answer.get("displayMsg")?.takeIf { !it.isJsonNull }?.asString
                    callback?.retryPaymentOptions(ErrorResponseModel(text, 0, text))
                    dismissAllowingStateLoss()
                }
                else -> {
                    callback?.navigateToConfirmationScreen(param.orderTransactionId, param.poll)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun resendOtp() {
        val url = param.resend?.url ?: return
        val body = JsonObject()
        body.addProperty("orderTransactionId", param.orderTransactionId)
        post(url, body) { answer ->
            if (answer != null && !"error".equals(answer.get("status")?.takeIf { !it.isJsonNull }?.asString, true)) {
                // The field is cleared before the message is shown, because the watcher hides the
                // message on every edit; in the other order the resent notice would vanish at
                // once.
                otp.setText("")
                message.visibility = View.VISIBLE
                message.text = getString(R.string.text_unified_otp_resent)
            } else {
                // A failed call and an error status both land here; displayMsg, when present,
                // replaces the default failure text.
                showMessage(answer?.get("displayMsg")?.takeIf { !it.isJsonNull }?.asString)
            }
        }
    }

    private fun openBankPage() {
        // The redirect URL becomes the page to load and the URL-encoded form its post data; the
        // sheet dismisses right after handing over.
        callback?.navigateToWebView(
            WebViewParams(
                param.initiateOrderPaymentResponse?.paymentId,
                param.isRedeemDominoWallet,
                param.redirect?.url,
                param.paymentCompletionUrl,
                param.encodedFormData,
                param.orderTransactionId,
                param.base64Encoded?.acsTemplate
            )
        )
        dismissAllowingStateLoss()
    }

    private fun showMessage(text: String?) {
        // Guards against a reply arriving after the sheet is detached, when getString would throw.
        if (!isAdded) return
        message.visibility = View.VISIBLE
        message.text = text ?: getString(R.string.payment_failed_message)
    }

    /** Posts body to url and hands the answer (the error body for an error status; null when the call failed) to done. */
    private fun post(url: String, body: JsonObject, done: (JsonObject?) -> Unit) {
        API.getApiService(false, false).postJson(body, Util.getHeaders(null, true), url).enqueue(object : retrofit2.Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                // A reply that arrives after the sheet is detached is dropped: done is never
                // called.
                if (!isAdded) return
                val answer = if (response.isSuccessful) {
                    // A body that is not a JSON object, such as an array or an empty body, yields
                    // null, which callers treat like a failed call.
                    response.body()?.takeIf { it.isJsonObject }?.asJsonObject
                } else {
                    try {
                        // The error body is parsed too, so an error status carrying
                        // {"status":"error",...} reaches the same branches as a successful reply;
                        // unparsable text is logged and becomes null.
                        response.errorBody()?.charStream()?.let { com.google.gson.JsonParser.parseReader(it) }
                            ?.takeIf { it.isJsonObject }?.asJsonObject
                    } catch (e: Exception) {
                        DominosLog.log(TAG, e.message)
                        null
                    }
                }
                done(answer)
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                DominosLog.log(TAG, t.message)
                if (isAdded) done(null)
            }
        })
    }

    companion object {
        val TAG: String = NexGenUnifiedOtpDialogFragment::class.java.simpleName
        private const val KEY_PARAM = "unified_otp_param"
        private const val KEY_PAYMENT_PARAM = "payment_param"
        private const val KEY_CANCELABLE = "is_cancelable"

        @JvmStatic
        fun newInstance(param: UnifiedOtpParam, paymentParam: NexGenPaymentParam?, cancelable: Boolean): NexGenUnifiedOtpDialogFragment {
            val fragment = NexGenUnifiedOtpDialogFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(KEY_PARAM, param)
                putSerializable(KEY_PAYMENT_PARAM, paymentParam)
                putBoolean(KEY_CANCELABLE, cancelable)
            }
            return fragment
        }
    }
}
