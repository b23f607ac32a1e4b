package com.Bralenor.utils

import com.Bralenor.MyApplication

/** The app's stored configuration values the screens read. */
object ConfigUtils {
    /** The chosen store's id ("" before a store is chosen). */
    fun getStoreId(): String = PrefsUtil.getString(MyApplication.getInstance(), "pref_store_id", "")
}
