/*
 * Ends loading and refreshing in the cart UI state and shows the reorder error message, which is
 * null when the response has no error.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.cart.CartReorderResponse
import com.Bralenor.rest.ApiResponse

class ReorderErrorUpdateCoroutine(
    private val viewModel: NextGenCartViewModel,
    private val response: ApiResponse<CartReorderResponse>,
) {
    suspend operator fun invoke() {
        viewModel.uiState.let { flow ->
            flow.value = flow.value.copy(
                isLoading = false,
                errorMessage = response.error?.message,
                isRefreshing = false
            )
        }
    }
}
