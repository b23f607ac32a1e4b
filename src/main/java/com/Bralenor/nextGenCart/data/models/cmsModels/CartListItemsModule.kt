/*
 * Holds the cart-items module's line modules and a promo-banner flag.
 */
package com.Bralenor.nextGenCart.data.models.cmsModels

/** The cart's lines. */
class CartListItemsModule : Module() {
    var listValidModules: List<Module>? = null
    var isPromoBannerVisible: Boolean = false
}
