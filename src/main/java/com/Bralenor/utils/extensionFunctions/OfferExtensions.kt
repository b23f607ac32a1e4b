package com.Bralenor.utils.extensionFunctions

import com.Bralenor.models.OffersResponseData
import com.Bralenor.nextGenCart.data.models.cmsModels.ExplodingCouponBar

/** The bar shown for an unlocked coupon: its nudge, else its title. */
fun OffersResponseData.toExplodingCouponBar(): ExplodingCouponBar = ExplodingCouponBar(text = nudgeMessage ?: title)
