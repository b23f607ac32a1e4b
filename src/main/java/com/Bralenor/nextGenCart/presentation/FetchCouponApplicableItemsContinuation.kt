/*
 * Suspending wrapper that only delegates to the view model's fetchCouponApplicableItems.
 */
package com.Bralenor.nextGenCart.presentation

internal suspend fun NextGenCartViewModel.fetchCouponApplicableItemsContinuation() {
    this.fetchCouponApplicableItems()
}
