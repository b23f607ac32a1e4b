/*
 * Gathers user-level analytics properties into one Event through chained calls, then hands them to
 * the analytics client as user properties when flush is called. Each with-method runs inside
 * apply, so it returns the builder, and passes a key and value to putProperty. Many of them fall
 * back to values stored in preferences when the caller passes null or empty, and turn that stored
 * value into a readable label. The usual order is create(), then any chain of with-calls, then
 * flush(). withAmplitudeUserId is the exception: it sets the user id on the client at once and
 * adds nothing to the event.
 */
package com.Bralenor.analytics

import com.Bralenor.MyApplication
import com.Bralenor.ab.XLabsImplementation
import com.Bralenor.analytics.client.AnalyticsClient
import com.Bralenor.models.DeliveryType
import com.Bralenor.utils.LogcatLogger
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util
import com.Bralenor.utils.event.Event
import prefs.PrefStore

class UserPropertyBuilder : BaseEvents() {

    /**
     * Holds every property added by the chained calls, and flush reads from it.
     */
    private var event = Event()

    /**
     * Skips the call when the key is null or empty or the value is null, but still returns the
     * builder so the chain goes on. An empty-string value is kept: withErrorReason(null) becomes
     * "" and is stored under "error_reason".
     */
    private fun putProperty(key: String?, value: Any?): UserPropertyBuilder {
        if (key != null && key.isNotEmpty() && value != null)
            event.addProperty(key, value)
        return this
    }

    private fun putAllProperties(properties: HashMap<String, String>): UserPropertyBuilder {
        properties.forEach {
            putProperty(it.key, it.value)
        }
        return this
    }
    /**
     * Copies each map entry through putProperty, so entries with empty keys are left out.
     */
    fun withProperties(properties: HashMap<String, String>) = apply { putAllProperties(properties)  }
    fun withAnalyticsExpressions(analyticsExprMap: Map<String, String>?) = apply {
        analyticsExprMap?.forEach {
            putProperty(it.key, it.value)
        }
    }

    fun withDeliveryType(value: String?) = apply { putProperty("delivery_type", value) }
    /**
     * Each value is stored as its toString() text, so numbers and booleans passed here arrive as
     * strings.
     */
    fun withObjectProperties(properties: HashMap<String, Any>) =
        apply { properties.forEach { putProperty(it.key, it.value.toString()) } }

    // App specific
    fun withStoreId(value:String? = "") = apply { putProperty("Store ID", if (value.isNullOrEmpty()) PrefsUtil.getString(MyApplication.getAppContext(),"pref_store_id","") else value) }
    /**
     * Null becomes "", so this key is always sent. withStoreStatus is different and drops a null
     * value.
     */
    fun withStoreStartTime(value: String?) = apply { putProperty("store_start_time", value ?: "") }
    fun withStoreEndTime(value: String?) = apply { putProperty("store_end_time", value ?: "") }
    /**
     * With no value given, the stored "gps_status" flag (default false) becomes "ON" or "OFF".
     */
    fun withGpsStatus(value: String?) = apply { putProperty("GPS_status", if (value.isNullOrEmpty()) PrefsUtil.getBoolean(MyApplication.getAppContext(),"gps_status",false).let { if (it) "ON" else "OFF" } else value) }
    /**
     * With no value given, a true "pref_is_delivery" gives "Delivery". Otherwise the stored
     * "order_type" is parsed as a DeliveryType: for example, stored "P" gives "Takeaway". A name
     * that matches no constant, such as "", makes valueOf throw and gives "Delivery", and a null
     * string also gives "Delivery".
     */
    fun withOrderType(value: String? = "") = apply { putProperty("Order_Type", if (value.isNullOrEmpty()) PrefsUtil.getBoolean(MyApplication.getAppContext(),"pref_is_delivery", false).let { if (it) "Delivery" else PrefsUtil.getString(MyApplication.getAppContext(),"order_type","")?.let { t -> try { when(DeliveryType.valueOf(t)){  DeliveryType.D -> "Delivery"; DeliveryType.P -> "Takeaway"; DeliveryType.DINEIN -> "Dine-in"; DeliveryType.CURBSIDE -> "Takeaway - Curbside"  } } catch (e:Exception){ "Delivery" } } ?: "Delivery" } else value) }
    fun withStoreStatus(value: String?) = apply { putProperty("Store_status", value)}
    fun withLandingUtmSource(value: String?) = apply { putProperty("landing_UTM_Source", if (value.isNullOrEmpty()) PrefsUtil.getString(MyApplication.getAppContext(),"deeplink_source","") else value) }
    fun withWalletUser(isWalletBalance: Boolean) = apply { putProperty("Wallet_user", isWalletBalance) }
    fun withErrorReason(value: String?) = apply { putProperty("error_reason", value ?: "") }
    fun withSourceError(value: String?) = apply { putProperty("source_error", value ?: "") }
    fun withIrctcStation(value: String) = apply { putProperty("Irctc_Station", value) }
    /**
     * Only whether a value exists is sent. The value, or else the stored "irctc_store_id", becomes
     * "Yes" when non-empty, so "1234" gives "Yes" and "" gives "No".
     */
    fun withIrctcStoreOrder(value: String?) = apply { putProperty("Irctc_store_order", (if (value.isNullOrEmpty()) PrefsUtil.getString(MyApplication.getAppContext(),"irctc_store_id","") else value).let { if (!it.isNullOrEmpty()) "Yes" else "No" }) }
    fun withAdvanceOrdInd(value: String?) = apply { putProperty("Advance_ord_ind", value) }
    fun withNotificationTrafficFilter(filter: String?) = apply { putProperty("notification_traffic_filter", filter) }
    /**
     * Reads the user id from PrefStore, which is a different store from the PrefsUtil preferences
     * used by the other fallbacks.
     */
    fun withCustomUserId() = apply { putProperty("customUserId", PrefStore.getInstance().getString("user_id","")) }
    /**
     * The caller's module name becomes the property key, so an empty name adds nothing.
     */
    fun withModule(moduleName: String, moduleVisible: String) = apply { putProperty(moduleName, moduleVisible) }
    /**
     * With no value given, the stored "is_login" flag becomes "loggedIn" or "guest".
     */
    fun withUserType(value: String? = "") = apply { putProperty("User Type", if (value.isNullOrEmpty()) PrefsUtil.getBoolean(MyApplication.getAppContext(),"is_login",false)?.let { if (it) "loggedIn" else "guest" } else value ) }
    /**
     * The fallback runs only when id is null. A logged-in user gets the stored "user_id", and
     * anyone else gets "". That "" is still passed to setUserId, because only a null result skips
     * the call.
     */
    fun withAmplitudeUserId(id:String? = null) = apply {
        (id ?: PrefStore.getInstance().let { if (it.getBoolean("is_login", false)) it.getString("user_id","") else "" })?.let {
            AnalyticsClient.getInstance()?.setUserId(it)
        }
    }


    // NGH
    fun withNghCohortId(cohortID: String) = apply { putProperty("nghCohortID", cohortID) }
    fun withNghDeliveryTime(deliveryTime: String?) = apply { putProperty("nghDeliveryTime", deliveryTime) }
    fun withNghSg(nghSgTime: String?) = apply { putProperty("nghSg", nghSgTime) }
    fun withNghDg(nghDgTime: String?) = apply { putProperty("nghDg", nghDgTime) }
    fun withDeeplinkNgh(screenName: String) = apply { putProperty("deeplinkNGH", screenName) }
    fun withDeeplinkLandingScreen(screenName: String) = apply { putProperty("deeplinkLandingScreen", screenName) }
    fun withNghDineInDistance(dineInDistance: String?) = apply { putProperty("nghDineInDistance", dineInDistance) }
    fun withNghTakeawayDistance(takeAwayDistance: String?) = apply { putProperty("nghTakeawayDistance", takeAwayDistance) }
    fun withNghEmCount(emCount: String) = apply { putProperty("nghEMCount", emCount) }
    fun withNghEmVisible(emVisible: String) = apply { putProperty("nghEMVisible", emVisible) }
    fun withLocationTypeNgh(locationTypeNGH: String) = apply { putProperty("locationTypeNGH", locationTypeNGH) }
    fun withNghGridType(gridType: String) = apply { putProperty("nghGridType", gridType) }
    fun withNghDsAlgo(dsAlgo: String) = apply { putProperty("nghDsAlgo", dsAlgo) }
    fun withNghCartCouponVisibility(cartCouponVisibility: String?) = apply { putProperty("nghCartCouponVisibility", cartCouponVisibility) }

    /**
     * With no value given, a logged-in user gets the stored login method and a guest gets "none".
     */
    fun withLoginMedium(value: String? = "") = apply { putProperty("Loginpage_login_medium", if (value.isNullOrEmpty()) PrefsUtil.getBoolean(MyApplication.getAppContext(),"is_login",false).let { if (it) PrefsUtil.getString(MyApplication.getAppContext(),"pref_login_method","") else "none" } else value)}
    /**
     * The value, or else the stored language code (default "en"), is compared with "en" ignoring
     * case. So "EN" gives "English", and any other code, or null, gives "Hindi".
     */
    fun withLanguageStatus(value: String?) = apply { putProperty("Language_status", (if (value.isNullOrEmpty()) PrefsUtil.getString(MyApplication.getAppContext(),"selected_language_code","en") else value).equals("en",true).let { if (it) "English" else "Hindi" }) }
    fun withVipStatus() = apply { putProperty("isVip", PrefStore.getInstance().getBoolean("is_vip",false)) }
    fun withMixMatchShown(value: String?) = apply { putProperty("mix_match_shown_or_not", if (value.isNullOrEmpty()) PrefsUtil.getString(MyApplication.getAppContext(),"pref_edv_mnm_shown","") else value) }
    fun withLoyaltyStatus() = apply { putProperty("Loyalty Status", PrefStore.getInstance().getString("pref_user_loyalty_status", "")) }
    fun withUserOrderFrequency() = apply { putProperty("userOrderFrequency", PrefStore.getInstance().getString("pref_user_frequency", "")) }
    /**
     * Stored as an Int, not converted to a string.
     */
    fun withRewardPoints(points:Int) = apply { putProperty("Reward Points", points) }
    fun withLoyaltyEligibility() = apply { putProperty("Loyalty_eligibility", Util.getLoyaltyEligibility()) }
    fun withLoyaltyUser() = apply { putProperty("Loyalty_user", Util.getLoyaltyUserStatus()) }

    //AB
    fun withAbExprRainPlaybook(spike_vwo_variant: String) = apply { putProperty("ab_expr_rainplaybook", spike_vwo_variant) }

    // Rain mode
    fun withSignalRainMode(event_mode: String) = apply { putProperty("signalRainMode", event_mode) }
    fun withSignalRainStatus(event_type: String) = apply { putProperty("signalRainStatus", event_type) }

    /**
     * If the device id lookup throws, the error is recorded and logged, no property is added, and
     * the chain goes on.
     */
    fun withXLabsDeviceId() = apply {
        try {
            putProperty("xlabs_device_id", XLabsImplementation.Companion.getDeviceId())
        } catch (e: Exception) {
            Util.recordException(e)
            LogcatLogger.logDebug("XLABS", e.message)
        }
    }

    /**
     * The experiment key becomes the property name and its variant the value, both looked up for
     * the flags experiment. A null or empty key leaves the property out.
     */
    fun withXLabsFlags() = apply {
        try {
            XLabsImplementation.Companion.let {
                putProperty(it.getInstance().getExperimentKey(it.getInstance().getFlagsExperiment()), it.getInstance().getExperimentVariant(it.getInstance().getFlagsExperiment()))
            }
        } catch (e: Exception) {
            Util.recordException(e)
            LogcatLogger.logDebug("XLABS", e.message)
        }
    }

    /**
     * Same lookup as the flags case, but for the fixed experiment name "global_experiment".
     */
    fun withXLabsGlobalExperiment() = apply {
        try {
            XLabsImplementation.Companion.let {
                putProperty(it.getInstance().getExperimentKey("global_experiment"), it.getInstance().getExperimentVariant("global_experiment"))
            }
        } catch (e: Exception) {
            Util.recordException(e)
            LogcatLogger.logDebug("XLABS", e.message)
        }
    }

    /**
     * A failure here is only written to Logcat. Unlike the other XLabs methods, it is not passed
     * to Util.recordException.
     */
    fun withXLabsDefault() = apply {
        try {
            XLabsImplementation.Companion.let {
                putProperty(it.getInstance().getExperimentKey(it.getInstance().getDefaultExperiment()), it.getInstance().getExperimentVariant(it.getInstance().getDefaultExperiment()))
            }
        } catch (e: Exception) {
            LogcatLogger.logDebug("XLABS", e.message)
        }
    }

    /**
     * Same lookup for the fixed experiment name "android_global".
     */
    fun withXLabsAndroidGlobal() = apply {
        try {
            XLabsImplementation.Companion.let {
                putProperty(it.getInstance().getExperimentKey("android_global"), it.getInstance().getExperimentVariant("android_global"))
            }
        } catch (e: Exception) {
            Util.recordException(e)
            LogcatLogger.logDebug("XLABS", e.message)
        }
    }

    //common
    fun withUtmSource(value: String?) = apply { putProperty("utmSource", value) }
    fun withUtmMedium(value: String?) = apply { putProperty("utmMedium", value) }
    fun withUtmCampaign(value: String?) = apply { putProperty("utmCampaign", value) }
    fun withUtmOffer(value: String?) = apply { putProperty("utmOffer", value) }
    fun withUtmSourceMedium(value: String?) = apply { putProperty("utmSourceMedium", value) }

    /**
     * Null becomes "", so the ops status and tag keys are always present.
     */
    fun withStoreOpsStatus(value: String?) = apply { putProperty("store_ops_status", value ?: "") }
    fun withStoreOpsTag(value: String?) = apply { putProperty("store_ops_tag", value ?: "") }


    /**
     * Sends nothing when no property was added. It also sends nothing if getInstance returns null.
     */
    fun flush() {
        if(event.hasProperties())
            AnalyticsClient.getInstance()?.setUserProperties(event.getAmplitudeEventData())
    }

    companion object {
        /**
         * Each call gives a new builder with an empty event, so properties from one chain never
         * mix into another.
         */
        fun create() = UserPropertyBuilder()
    }
}
