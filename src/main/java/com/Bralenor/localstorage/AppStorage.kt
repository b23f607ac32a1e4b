package com.Bralenor.localstorage

import com.Bralenor.MyApplication
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util

/** App-wide switches kept from the app config. */
object AppStorage {

    /** Whether the loyalty programme is on (the app config's isLoyaltyEnable). */
    @JvmStatic
    fun isLoyaltyEnabled(): Boolean = Util.getAppConfig()?.isLoyaltyEnable == true

    // the order being placed: who, from which store, delivered or picked up

    @JvmStatic
    fun getUserId(): String = PrefsUtil.getString(MyApplication.getInstance(), "user_id", "")

    @JvmStatic
    fun getStoreId(): String = PrefsUtil.getString(MyApplication.getInstance(), "pref_store_id", "")

    @JvmStatic
    fun isLoggedIn(): Boolean = Util.isLoggedIn(MyApplication.getInstance())

    /** A delivery unless the order type says otherwise (pick-up orders keep their DeliveryType name there). */
    @JvmStatic
    fun isDeliveryOrder(): Boolean = PrefsUtil.getString(MyApplication.getInstance(), "order_type", "D").let { it.isEmpty() || it == "D" }
}
