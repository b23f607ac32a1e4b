/*
 * Sends the payment flow's analytics through AnalyticsEventBuilder, with one fixed event name per
 * method, from the single instance reachable as instance or getInstance(). The only state is
 * previousScreen. setPreviousScreenInstance writes it and any caller of the shared instance can
 * read it, so it holds whichever screen set it last.
 */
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
        // The payment id goes as the action and the amount as an attribute.
        AnalyticsEventBuilder.create("checkout")
            .setCategory("Payment")
            .setAction(paymentId)
            .attribute("amount", amount)
            .send()
    }

    // the payment dialogs' screens, taps and messages (e-voucher OTP)

    fun screenViewEvent(screenName: String) {
        AnalyticsEventBuilder.create("screen_view").setScreenName(screenName).send()
    }

    fun sendImpressionEvent(impression: String, paymentType: String, screenName: String, errorMessage: String? = null) {
        AnalyticsEventBuilder.create("payment_impression").setAction(impression).setLabel(paymentType)
            .setScreenName(screenName).attribute("error_message", errorMessage.orEmpty()).send()
    }

    fun sendOnClickEvent(click: String, paymentType: String, screenName: String) {
        AnalyticsEventBuilder.create("payment_click").setAction(click).setLabel(paymentType).setScreenName(screenName).send()
    }

    fun genericCloseClickEvent(
        screenName: String, androidBackButton: Boolean = false, closeButton: Boolean = false,
        outsideClick: Boolean = false, paymentType: String
    ) {
        // The first true flag wins: back button, then close button, then outside click, else an
        // empty action. For example, closeButton and outsideClick both true give close_button.
        val how = if (androidBackButton) "back_button" else if (closeButton) "close_button" else if (outsideClick) "outside_click" else ""
        AnalyticsEventBuilder.create("payment_close").setAction(how).setLabel(paymentType).setScreenName(screenName).send()
    }

    /** The screen the next payment screen names as the one before it. */
    var previousScreen: String? = null
        /**
         * Inside the class only setPreviousScreenInstance writes it.
         */
        private set

    fun setPreviousScreenInstance(screenName: String) {
        previousScreen = screenName
    }

    companion object {
        @JvmField
        val instance = NexGenPaymentEventManager()

        @JvmStatic
        fun getInstance(): NexGenPaymentEventManager = instance
    }
}
