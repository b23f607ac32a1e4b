/*
 * Sends each one-click widget event as one analytics event through AnalyticsEventBuilder. It
 * carries the sub-page, an extra value and the missed guarantee's label and value as attributes.
 * Callers reach it through the single shared instance.
 */
package com.Bralenor.sgoneclick.presentation.events

import com.Bralenor.utils.event.AnalyticsEventBuilder

/** The one-click widget's analytics events (the analytics stand-ins record nothing). */
class SgOneClickEventManager private constructor() {

    /**
     * value holds the text to pass as eventName.
     */
    enum class EventKey(val value: String) {
        IMPRESSION("Impression"),
        CLICK("Click"),
        NGH("ngh"),
        SG_REFUND_IMPRESSION("sg_refund_impression")
    }

    fun sendEvent(
        eventName: String,
        subPage: String?,
        extraKeyValue: String?,
        serviceGuaranteeLabel: String?,
        serviceGuaranteeValue: String?
    ) {
        AnalyticsEventBuilder.create(eventName)
            .attribute("sub_page", subPage)
            .attribute("extra", extraKeyValue)
            .attribute("service_guarantee_label", serviceGuaranteeLabel)
            .attribute("service_guarantee_value", serviceGuaranteeValue)
            .send()
    }

    /**
     * The instance is created when the companion loads, and the private constructor keeps it the
     * only one.
     */
    companion object {
        private val INSTANCE = SgOneClickEventManager()

        @JvmStatic
        fun getInstance(): SgOneClickEventManager = INSTANCE
    }
}
