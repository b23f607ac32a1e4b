package com.Bralenor.nextGenCart.domain

/** Builds the body of the cart calls from the cart's lines. (NextGenCartViewModel takes it; the steps that use it come with its helpers.) */
class PrepareCartItemsRequestUseCase {
    // next-gen coupons

    /** The cart-create body: the local cart's lines (item, key, quantity). */
    fun buildCartRequest(): com.google.gson.JsonObject {
        val items = com.google.gson.JsonArray()
        com.Bralenor.database.CartORM.getCartItems(com.Bralenor.MyApplication.getInstance()).forEach { line ->
            val item = com.google.gson.JsonObject()
            item.addProperty("productId", line.itemId)
            item.addProperty("itemKey", line.itemKey)
            item.addProperty("quantity", line.quantity)
            items.add(item)
        }
        val body = com.google.gson.JsonObject()
        body.add("items", items)
        return body
    }
}
