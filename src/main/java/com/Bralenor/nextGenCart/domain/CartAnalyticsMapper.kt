package com.Bralenor.nextGenCart.domain

import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.Calculation
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ChildLineItem
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ProductAttribute
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.events.AnalyticsItemData
import com.Bralenor.nextGenCart.events.CartEventItemType

/** Turns the server's cart lines into the values the cart's analytics events send. */
object CartAnalyticsMapper {

    /** Out-of-stock lines as one event sends them: parallel lists, one entry per line. */
    class InvalidItemsResult(
        val itemNames: ArrayList<String>,
        val itemPrices: ArrayList<String>,
        val itemQuantities: ArrayList<String>,
        val itemType: CartEventItemType,
        val itemCount: Int,
        val isCustomized: Boolean,
        val isLoyaltyItem: Boolean,
        val isEdvItem: Boolean,
        val itemCategories: ArrayList<String>,
        val itemSkus: ArrayList<String>
    )

    /** A deal's items as an add-to-cart event sends them. */
    class ChildItemsData(
        val productNames: ArrayList<String>,
        val itemType: CartEventItemType,
        val isCustomized: Boolean,
        val hasExtraToppings: Boolean
    )

    @JvmStatic
    fun getProductId(item: ValidItem): String? = item.skuId ?: item.productId

    /** What the line costs after offers (its price_after_deductions, else regular_price). */
    @JvmStatic
    fun getItemPrice(calculations: List<Calculation>?): Double? =
        (calculations?.firstOrNull { it.key == "price_after_deductions" } ?: calculations?.firstOrNull { it.key == "regular_price" })
            ?.value?.toDoubleOrNull()

    @JvmStatic
    fun getItemPrice(item: ValidItem): Double? = getItemPrice(item.calculations)

    @JvmStatic
    fun calculationTotal(calculations: List<Calculation>?): Double? = getItemPrice(calculations)

    @JvmStatic
    fun getProductCategory(item: ValidItem): String? = item.productMetadata?.type

    /** EDV for a deal line, LOYALTY for a loyalty item, else MAIN. */
    @JvmStatic
    fun getItemCategory(item: ValidItem): String = when {
        !item.childLineItems.isNullOrEmpty() -> "EDV"
        item.productMetadata?.productMenuMetadata?.menuType == "LOYALTY" -> "LOYALTY"
        else -> "MAIN"
    }

    @JvmStatic
    fun getDefaultItemName(item: ValidItem): String? = item.productMetadata?.name

    @JvmStatic
    fun getDealName(item: ValidItem): String? = item.productMetadata?.name

    /** "Customized" when toppings were changed, else "Default". */
    @JvmStatic
    fun getItemAction(item: ValidItem): String =
        if (item.productMetadata?.customisedAddOns.isNullOrEmpty()) "Default" else "Customized"

    /** The line's size (its "size" attribute). */
    @JvmStatic
    fun getItemSize(item: ValidItem): String? = attribute(item.productMetadata?.productAttributes, "size")

    /** (section, category) of a product: its size and crust attributes; null without attributes. */
    @JvmStatic
    fun getSectionAndCategory(attributes: List<ProductAttribute>?): Pair<String?, String?>? {
        if (attributes.isNullOrEmpty()) return null
        return Pair(attribute(attributes, "size"), attribute(attributes, "crust"))
    }

    /** (crust, size) of a product; null without attributes. */
    @JvmStatic
    fun parseProductAttributes(attributes: List<ProductAttribute>?): Pair<String?, String?>? {
        if (attributes.isNullOrEmpty()) return null
        return Pair(attribute(attributes, "crust"), attribute(attributes, "size"))
    }

    @JvmStatic
    fun formatAnalyticsInput(input: String?): String = input?.trim()?.replace(Regex("\\s+"), " ") ?: ""

    /** Whether all of a deal's items are the same product (a single item counts). */
    @JvmStatic
    fun areChildItemsIdentical(children: List<ChildLineItem>?): Boolean =
        children.isNullOrEmpty() || children.map { it.skuId }.distinct().size == 1

    @JvmStatic
    fun getChildItemsData(children: List<ChildLineItem>, deal: String?): ChildItemsData {
        val names = ArrayList(children.mapNotNull { it.productMetadata?.name })
        val customized = children.any { !it.productMetadata?.customisedAddOns.isNullOrEmpty() }
        return ChildItemsData(names, vegType(children.map { it.isNonVeg }), customized, customized)
    }

    @JvmStatic
    fun getInvalidItemsResult(items: List<ValidItem>): InvalidItemsResult = InvalidItemsResult(
        itemNames = ArrayList(items.map { it.productMetadata?.name ?: "" }),
        itemPrices = ArrayList(items.map { getItemPrice(it)?.toString() ?: "" }),
        itemQuantities = ArrayList(items.map { (it.quantity ?: 1).toString() }),
        itemType = vegType(items.map { it.isNonVeg }),
        itemCount = items.size,
        isCustomized = items.any { getItemAction(it) == "Customized" },
        isLoyaltyItem = items.any { getItemCategory(it) == "LOYALTY" },
        isEdvItem = items.any { getItemCategory(it) == "EDV" },
        itemCategories = ArrayList(items.map { getProductCategory(it) ?: "" }),
        itemSkus = ArrayList(items.map { it.skuId ?: "" })
    )

    private fun vegType(nonVeg: List<Boolean?>): CartEventItemType = when {
        nonVeg.isEmpty() -> CartEventItemType.Other
        nonVeg.all { it == false } -> CartEventItemType.Veg
        nonVeg.all { it == true } -> CartEventItemType.NonVeg
        else -> CartEventItemType.Mixed
    }

    private fun attribute(attributes: List<ProductAttribute>?, name: String): String? =
        attributes?.firstOrNull { it.name.equals(name, ignoreCase = true) }?.value

    /** A deal line's items as the cart's item events read them. */
    object CartActivityProvider {

        @JvmStatic
        fun hasChildLineItems(children: List<ChildLineItem>?): Boolean = !children.isNullOrEmpty()

        @JvmStatic
        fun getEdvItemAnalytics(children: List<ChildLineItem>?, cartItems: List<CartItemModel>): AnalyticsItemData {
            val list = children.orEmpty()
            return AnalyticsItemData(
                itemIds = ArrayList(list.mapNotNull { it.skuId }),
                itemType = vegType(list.map { it.isNonVeg }),
                isCombo = list.size > 1,
                isCustomized = list.any { !it.productMetadata?.customisedAddOns.isNullOrEmpty() }
            )
        }

        /** The names of a line's items (a deal's children, else the line itself). */
        @JvmStatic
        fun toItemLineDetails(item: ValidItem): List<String> =
            item.childLineItems?.mapNotNull { it.productMetadata?.name } ?: listOfNotNull(item.productMetadata?.name)
    }

    // next-gen coupons: what the coupons page's cross-sell events send

    /** The product's service method and store attributes. */
    @JvmStatic
    fun getAttributes(attributes: List<ProductAttribute>?): Pair<String?, String?>? =
        if (attributes.isNullOrEmpty()) null else Pair(attribute(attributes, "serviceMethod"), attribute(attributes, "store"))

    /** The "savings" figure; null without one. */
    @JvmStatic
    fun getSavings(calculations: List<Calculation>?): Double? =
        calculations?.firstOrNull { it.key == "savings" }?.value?.toDoubleOrNull()

    /** Pizzas can be customised. */
    @JvmStatic
    fun isCustomizable(item: ValidItem): Boolean = item.productMetadata?.type.equals("PIZZA", ignoreCase = true)

    @JvmStatic
    fun getDefaultPrice(item: ValidItem): Float = getItemPrice(item)?.toFloat() ?: 0f
}
