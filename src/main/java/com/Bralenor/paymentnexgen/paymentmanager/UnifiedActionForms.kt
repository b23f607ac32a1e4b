@file:JvmName("NexGenSubmitOrderUtilKt")

package com.Bralenor.paymentnexgen.paymentmanager

import com.Bralenor.models.payment.UnifiedInitiateModel
import java.net.URLEncoder

/** The redirect's form fields, URL-encoded for the web view to post ("a=1&b=2"); null without a form. */
fun getEncodedFormData(action: UnifiedInitiateModel.Action?): String? {
    val params = action?.params ?: return null
    if (params.isEmpty()) return null
    return params.entries.joinToString("&") { (key, value) ->
        URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value ?: "", "UTF-8")
    }
}

/** How many digits the OTP to submit has (6 when the action does not say). */
fun getValidationLength(action: UnifiedInitiateModel.Action?): Int {
    val length = action?.otpLength ?: 0
    return if (length > 0) length else 6
}
