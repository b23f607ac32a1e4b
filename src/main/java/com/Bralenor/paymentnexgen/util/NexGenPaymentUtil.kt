package com.Bralenor.paymentnexgen.util

import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever

/** Payment helpers of the next-gen payment screens. */
object NexGenPaymentUtil {

    /** The code in the SMS the user let the app read (the first run of 4 to 8 digits); null without one. */
    @JvmStatic
    fun getOtpFromIntent(data: Intent?): String? {
        val message = data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return null
        return Regex("\\d{4,8}").find(message)?.value
    }
}
