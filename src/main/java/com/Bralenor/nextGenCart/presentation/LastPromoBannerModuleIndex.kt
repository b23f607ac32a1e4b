package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartPromoBannerModule

// Index of the last promo banner module in the CMS modules, or -1 if there is none.
internal class LastPromoBannerModuleIndex(
    private val viewModel: NextGenCartViewModel
) : Function0<Int> {
    override fun invoke(): Int {
        var lastIndex = -1
        // Scans backwards so the first match is the last banner. An empty list returns -1.
        for (i in viewModel.cmsModules.indices.reversed()) {
            if (viewModel.cmsModules[i] is CartPromoBannerModule) {
                lastIndex = i
                break
            }
        }
        return lastIndex
    }
}
