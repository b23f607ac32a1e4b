package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartCouponsAndSavingsModule

// Index of the last coupons-and-savings module in the CMS modules, or -1 if there is none.
internal class LastCouponsModuleIndex(
    private val viewModel: NextGenCartViewModel
) : Function0<Int> {
    override fun invoke(): Int {
        var lastCouponIndex = -1
        // Scans backwards so the first match is the last module. An empty list returns -1.
        for (i in viewModel.cmsModules.indices.reversed()) {
            if (viewModel.cmsModules[i] is CartCouponsAndSavingsModule) {
                lastCouponIndex = i
                break
            }
        }
        return lastCouponIndex
    }
}
