/*
 * Runs the e-voucher OTP requests on viewModelScope and reports through four LiveData: loader,
 * error, placed order and voucher confirmation. mEVoucherParams must be set before either request,
 * and paymentParam too when the voucher carries no amount. Both requests go through call. It shows
 * the loader, executes on the IO dispatcher, hides the loader and hands back the body or an error
 * model on the main thread.
 */
package com.Bralenor.paymentnexgen.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Bralenor.Constants
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.payment.PaymentWebResponse
import com.Bralenor.paymentnexgen.data.NexGenPaymentParam
import com.Bralenor.paymentnexgen.paymentmanager.EVoucherParams
import com.Bralenor.paymentnexgen.paymentmanager.ErrorParams
import com.Bralenor.paymentnexgen.paymentmanager.NexGenSubmitOrderUtil
import com.Bralenor.paymentnexgen.util.getFinalPriceForSubmit
import com.Bralenor.rest.API
import com.Bralenor.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * The e-voucher OTP dialog's work: a new OTP for the voucher (sent to its number), and the order
 * paid with the voucher and the OTP (Constants.EVOUCHER_PAYMENT_URL + the order's transaction).
 * The server's answer decides: THANKYOU places the order, EV_PIN / EV_OTP ask to confirm the
 * voucher's amount first, an error is shown.
 */
class NexGenEVoucherViewModel : ViewModel() {

    /**
     * Reading either before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mEVoucherParams: EVoucherParams
    lateinit var paymentParam: NexGenPaymentParam

    private val loader = MutableLiveData<Boolean>()
    private val error = MutableLiveData<ErrorParams>()
    private val orderPlaced = MutableLiveData<String>()
    private val confirmation = MutableLiveData<PaymentWebResponse>()

    val loaderCall: LiveData<Boolean> = loader
    val onErrorAction: LiveData<ErrorParams> = error
    val placeOrderSuccess: LiveData<String> = orderPlaced
    val showEVoucherConfirmation: LiveData<PaymentWebResponse> = confirmation

    fun requestEVoucherOtpPin() {
        // The voucher code replaces "xxx" in the URL; a null code leaves that part empty.
        val url = Constants.evoucherResetPinUrl.replace("xxx", mEVoucherParams.eVoucherCode.orEmpty())
        // A successful reply is ignored; only a failure posts to onErrorAction.
        call(API.getApiService(false, false).requestEvoucherOtp(Util.getHeaders(null, true), url)) { _, failure ->
            failure?.let { error.value = ErrorParams(errorResponseModel = it, paymentId = mEVoucherParams.paymentId) }
        }
    }

    fun eVoucherPlaceOrder(otp: String?) {
        val body = NexGenSubmitOrderUtil().getEVoucherPayload(mEVoucherParams.paymentId, mEVoucherParams.eVoucherCode, otp)
        // The voucher's own amount wins. Only without it is paymentParam read, giving the cart's
        // net price, or "0" without a cart.
        body.addProperty("amount", mEVoucherParams.amount ?: getFinalPriceForSubmit(paymentParam))
        val url = Constants.EVOUCHER_PAYMENT_URL + mEVoucherParams.orderTransactionId
        call(API.getApiService(false, false).postPayment(body, Util.getHeaders(null, true), url)) { response, failure ->
            when {
                failure != null -> error.value = ErrorParams(errorResponseModel = failure, paymentId = mEVoucherParams.paymentId)
                response?.action == "THANKYOU" -> orderPlaced.value = response.orderTransactionId ?: mEVoucherParams.orderTransactionId
                response?.action == "EV_PIN" || response?.action == "EV_OTP" -> confirmation.value = response
            }
        }
    }

    /** The call off the main thread with the loader shown; onDone gets the answer or the server's error. */
    private fun <T> call(call: Call<T>, onDone: (T?, ErrorResponseModel?) -> Unit) {
        // loader.value uses setValue, so call must be invoked on the main thread.
        loader.value = true
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    val response = call.execute()
                    if (response.isSuccessful) Pair(response.body(), null)
                    else Pair(null, response.errorBody()?.string()?.let { parseError(it) } ?: ErrorResponseModel())
                } catch (e: Exception) {
                    // Network and I/O exceptions are reported the same way, as an empty error
                    // model.
                    Pair(null, ErrorResponseModel())
                }
            }
            // Back on viewModelScope's main dispatcher after withContext, so setValue and onDone
            // run on the main thread.
            loader.value = false
            onDone(result.first, result.second)
        }
    }

    private fun parseError(json: String): ErrorResponseModel? =
        try {
            // Malformed JSON returns null instead of throwing, so the caller's ?: substitutes an
            // empty model.
            Util.getGson().fromJson(json, ErrorResponseModel::class.java)
        } catch (e: Exception) {
            null
        }
}
