package com.Bralenor.nextGenCart.presentation

import kotlinx.coroutines.CoroutineScope

/**
 * Emits the cart action details read from the cart repository.
 */
internal class HandleCartActionJob(private val viewModel: NextGenCartViewModel) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Login status, customer id and cart id are read when the event is emitted, not cached.
        viewModel.uiEvents.emit(CartUIEvent.CartActionDetails(viewModel.cartRepository.isLoggedIn(), viewModel.cartRepository.getCustomerId(), viewModel.cartRepository.getCartId()))
    }
}
