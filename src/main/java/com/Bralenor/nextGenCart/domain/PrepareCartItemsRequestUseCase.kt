package com.Bralenor.nextGenCart.domain

/** Builds the body of the cart calls from the cart's lines (NextGenCartViewModel builds its server cart with it). */
class PrepareCartItemsRequestUseCase {
    // next-gen coupons

    /** The cart body as the classic cart sends it: the local cart's lines, the store, delivery type and loyalty card. */
    fun buildCartRequest(): com.google.gson.JsonObject {
        val context = com.Bralenor.MyApplication.getInstance()
        return com.Bralenor.utils.Util.getCartRequestJson(context, "").also { com.Bralenor.utils.Util.addCommonRequestParams(context, it) }
    }
}
