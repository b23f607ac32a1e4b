package com.Bralenor.nextGenCart.data.abTesting

import com.Bralenor.utils.Util

/** The next-generation cart's A/B variants, read from the app config's abConfig entries. */
object NextGenCartABExperimentUtils {

    /** Exclusive coupons unlock from a typed code: abConfig "exclusiveCoupon" has "enabled": true. */
    @JvmStatic
    fun isExclusiveCouponVariant(): Boolean = Util.getAppConfig()?.abConfig?.get("exclusiveCoupon")?.get("enabled") == true
}
