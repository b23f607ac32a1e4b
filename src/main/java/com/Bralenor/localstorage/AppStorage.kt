package com.Bralenor.localstorage

import com.Bralenor.utils.Util

/** App-wide switches kept from the app config. */
object AppStorage {

    /** Whether the loyalty programme is on (the app config's isLoyaltyEnable). */
    @JvmStatic
    fun isLoyaltyEnabled(): Boolean = Util.getAppConfig()?.isLoyaltyEnable == true
}
