package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

private suspend fun NextGenCartViewModel.moduleEventCoroutine(event: CartAdapterItem.ToggleAdapterEvent) {
    // The adapter item's toggle state is passed through as refresh.
    updateCartState(refresh = event.isToggled)
}
