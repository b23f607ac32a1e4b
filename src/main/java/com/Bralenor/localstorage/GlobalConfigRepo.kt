package com.Bralenor.localstorage

import com.Bralenor.MyApplication
import com.Bralenor.utils.Util

/** Feature switches of the app's configuration (the base config the app keeps). */
object GlobalConfigRepo {
    fun isAmazonPaySheetEnabled(): Boolean =
        Util.getBaseConfig(MyApplication.getInstance())?.isAmazonPaySheetEnabled ?: false
}
