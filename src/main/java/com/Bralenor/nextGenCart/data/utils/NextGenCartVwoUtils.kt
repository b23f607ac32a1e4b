package com.Bralenor.nextGenCart.data.utils

import com.Bralenor.utils.Util

/** The next-generation cart's experiments, read from the app config's abConfig entries. */
object NextGenCartVwoUtils {

    /** The compact ("pixel reduction") cart layout: abConfig "cartPixelReduction" has "enabled": true. */
    @JvmStatic
    fun isPixelReductionVariant(): Boolean {
        val entry = Util.getAppConfig()?.abConfig?.get("cartPixelReduction") ?: return false
        return entry["enabled"] == true
    }
}
