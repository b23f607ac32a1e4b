package com.Bralenor.nexgencoupons.presentation.util

import com.Bralenor.nexgencoupons.data.models.NextGenCouponsParams
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.rest.ApiResponse

/** What the coupons page's events send, and how a coupon check came out. */
object CouponAnalyticsUtils {

    /** Where the page was opened from and the cart it is about. */
    @JvmStatic
    fun getAnalyticsParams(params: NextGenCouponsParams): Map<String, String?> = mapOf(
        "source" to if (params.isFromNextGenCart) "Next Gen Cart" else if (params.isFromCart) "Cart" else "Offers",
        "cartId" to params.nextGenCartResponse?.cartId,
        "cartItemCount" to (params.nextGenCartResponse?.validItems?.size ?: 0).toString()
    )

    /** The coupon applied: its first allocation came back without errors. */
    @JvmStatic
    fun isSuccess(response: ApiResponse<CartItemsResponse>): Boolean {
        val allocation = response.data?.discountAllocations?.firstOrNull() ?: return false
        return allocation.errors.isNullOrEmpty()
    }

    /** Why the coupon did not apply: the allocation's first error, else the server's message. */
    @JvmStatic
    fun getErrorMessage(response: ApiResponse<CartItemsResponse>): String? =
        response.data?.discountAllocations?.firstOrNull()?.errors?.firstOrNull()?.message ?: response.error?.displayMsg
}
