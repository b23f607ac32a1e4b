/*
 * Sends one cart analytics event built from the product repository: the cart product count, a
 * within-boundary flag that negates isOutsideBoundary, and a priority flag that is true whenever
 * the count is nonzero.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.events.EventActions.CartEventType
import com.Bralenor.nextGenCart.events.EventScreens.CartEventCategory
import com.Bralenor.nextGenCart.events.EventSources.CartEventSource

internal suspend fun analyticEventJob(viewModel: NextGenCartViewModel) {
    NextGenCartViewModel.getNextGenCartEventsManager(viewModel).trackCartEvent(
        eventType = CartEventType,
        eventCategory = CartEventCategory,
        eventSource = CartEventSource,
        cartProducts = NextGenCartViewModel.getProductRepository(viewModel).getCartProductCount(),
        isWithinBoundary = !(NextGenCartViewModel.getProductRepository(viewModel).isOutsideBoundary()),
        isPriorityAvailable = (NextGenCartViewModel.getProductRepository(viewModel).getCartProductCount() != 0)
    )
}
