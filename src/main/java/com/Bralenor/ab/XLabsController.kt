package com.Bralenor.ab

import com.Bralenor.utils.Util

/** Whether the out-of-delivery-area experiment (XLabs "ooda") is on: the app config's abConfig entry "ooda", "enabled". */
object XLabsController {
    @JvmStatic
    fun isEnabled(): Boolean = Util.getAppConfig()?.abConfig?.get("ooda")?.get("enabled") == true
}
