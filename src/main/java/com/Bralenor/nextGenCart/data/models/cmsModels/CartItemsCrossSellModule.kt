/*
 * Holds the cross-sell module's state: the server's cross-sell answer, its filter labels, the
 * chosen category and the product lists shown for it.
 */
package com.Bralenor.nextGenCart.data.models.cmsModels

/** Items offered with the cart, by category. */
class CartItemsCrossSellModule : Module() {
    var crossSellResponse: com.Bralenor.nextGenCart.data.models.CrossSellResponse? = null
    var listOfFilters: List<String>? = null
    var lastSelectedCategoryLabel: String? = null
    /**
     * Position 0 is the default before any category is chosen.
     */
    var lastSelectedCategoryPosition: Int = 0
    var listOfProducts: List<com.Bralenor.nextGenCart.data.models.Product>? = null
    var listOfProductsForAllType: List<com.Bralenor.nextGenCart.data.models.Product>? = null
    var listOfItemsForFilter: com.Bralenor.nextGenCart.data.models.FilteredCrossSellResponse? = null
}
