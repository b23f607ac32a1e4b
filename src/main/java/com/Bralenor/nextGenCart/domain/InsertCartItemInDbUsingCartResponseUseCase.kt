package com.Bralenor.nextGenCart.domain

import com.Bralenor.models.MenuItemModel
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.presentation.CartItemKey

/** Keeps the local cart (CartORM) in step with the server's. */
class InsertCartItemInDbUsingCartResponseUseCase {

    /**
     * Each server line as a local cart item (the menu item known for it, or the line's own
     * figures), with whether it belongs to a deal group (EDV).
     */
    fun getCartItemPairs(
        items: List<ValidItem>?,
        menuItemModels: HashMap<CartItemKey, MenuItemModel>?,
        itemsByGroup: HashMap<String, ArrayList<CartItemModel>>?
    ): ArrayList<Pair<CartItemModel, Boolean>> {
        val pairs = ArrayList<Pair<CartItemModel, Boolean>>()
        items.orEmpty().forEach { line ->
            val item = CartItemModel()
            item.itemId = line.skuId
            item.productId = line.productId
            item.quantity = line.quantity ?: 1
            item.qty = item.quantity
            item.menuItemModel = menuItemModels?.entries?.firstOrNull { it.key.productId == line.productId }?.value
                ?: MenuItemModel().also { it.name = line.productMetadata?.name }
            pairs.add(Pair(item, itemsByGroup?.containsKey(line.productId) == true))
        }
        return pairs
    }

    // next-gen coupons

    /**
     * Writes the server's lines into the local cart, each with the menu item remembered for its
     * product (under that entry's cart key); lines with no remembered menu item are skipped.
     */
    fun repopulateCart(items: List<ValidItem>?, menuItemModels: HashMap<CartItemKey, MenuItemModel?>) {
        val context = com.Bralenor.MyApplication.getInstance()
        items.orEmpty().forEach { line ->
            val entry = menuItemModels.entries.firstOrNull { it.key.productId == line.productId && it.value != null } ?: return@forEach
            com.Bralenor.database.CartORM.addItem(
                context, "", com.Bralenor.utils.Util.getGson().toJson(entry.value), line.productId, entry.key.category,
                (line.quantity ?: 1).toString(), "", "", true, line.itemType == "FREE_ITEM"
            )
        }
    }
}
