/*
 * Tags the exclusive coupon once cart items load, but only while the offer manager still reports
 * tagging as pending.
 */
package com.Bralenor.nextGenCart.presentation

class HandleCartItemsApiSuccessCoroutine(private val viewModel: NextGenCartViewModel) {
    suspend operator fun invoke() {
        viewModel.offerManager.run {
            if (isExclusiveOfferTaggingProcessPending()) {
                viewModel.tagExclusiveCoupon()
            }
        }
    }
}
