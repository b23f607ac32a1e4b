/*
 * Emits CartActionStarted first, then sets the UI state to loading without scrolling to the top.
 */
package com.Bralenor.nextGenCart.presentation

class HandleCartActionEventCoroutine(private val viewModel: NextGenCartViewModel) {
    suspend fun run() {
        viewModel.uiEvents.emit(CartUIEvent.CartActionStarted)
        viewModel.uiState.value = viewModel.uiState.value.copy(isLoading = true, scrollToTop = false)
    }
}
