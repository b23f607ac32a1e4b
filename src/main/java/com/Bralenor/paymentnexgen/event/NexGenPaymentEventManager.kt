package com.Bralenor.paymentnexgen.event

import android.content.Context
import com.Bralenor.utils.event.AnalyticsEventBuilder

/** The payment flow's analytics events: what the gateway asked next after submit, and the checkout. */
class NexGenPaymentEventManager private constructor() {

    fun sendSubmitActionEvent(action: String?, paymentId: String?) {
        AnalyticsEventBuilder.create("payment_submit_action")
            .setCategory("Payment")
            .setAction(action)
            .setLabel(paymentId)
            .send()
    }

    fun sendCleverTapCheckOutEvent(context: Context?, amount: String?, paymentId: String?) {
        AnalyticsEventBuilder.create("checkout")
            .setCategory("Payment")
            .setAction(paymentId)
            .attribute("amount", amount)
            .send()
    }

    companion object {
        private val instance = NexGenPaymentEventManager()

        @JvmStatic
        fun getInstance(): NexGenPaymentEventManager = instance
    }
}
