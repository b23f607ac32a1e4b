/*
 * Shows the loader and clears both the no-network and error views.
 */
package com.Bralenor.nextGenCart.presentation

internal fun NextGenCartViewModel.showCartLoading() {
    _uiState.value = _uiState.value.copy(shouldShowLoading = true, showNoNetwork = false, showErrorView = false)
}
