package com.Bralenor.nextGenCart.data.models.cartItemsResponse

/** What the cart server says about a product of a cart line: its name, kind, menu and attributes. */
class ProductMetadata(
    var name: String? = null,
    /** Product kind (PIZZA, SIDES, EDV …). */
    var type: String? = null,
    var description: String? = null,
    var parentSkuId: String? = null,
    var productAttributes: List<ProductAttribute>? = null,
    var productMenuMetadata: ProductMenuMetadata? = null,
    var customisedAddOns: List<CustomisedAddOn>? = null,
    var properties: List<ProductProperty>? = null
)

/** A property of a product and its values (VEG / NON_VEG for a food type). */
class ProductProperty(
    var name: String? = null,
    var values: List<String>? = null
)

/** One attribute of a product (size, crust …). */
class ProductAttribute(
    var name: String? = null,
    var value: String? = null
)

/** The menu a product comes from (menuType LOYALTY for loyalty items). */
class ProductMenuMetadata(
    var menuType: String? = null
)

/** A topping added to a customised item, with the topping it replaces when it is a swap. */
class CustomisedAddOn(
    var name: String = "",
    var replaceAddOn: CustomisedAddOn? = null
)
