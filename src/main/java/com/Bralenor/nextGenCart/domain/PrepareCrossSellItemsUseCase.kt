/*
 * Builds the cart's cross-sell module state from the CMS modules, the cross-sell catalogue and the
 * current cart. With a cart, it drops products whose parent SKU is already among the valid or
 * invalid cart items, then drops categories left empty. Without a cart, the catalogue is used
 * unchanged. The result sets the filter labels, the remembered selection and the product lists on
 * the module, which is changed in place and returned.
 */
package com.Bralenor.nextGenCart.domain

import com.Bralenor.nextGenCart.data.models.CrossSellResponse
import com.Bralenor.nextGenCart.data.models.Data
import com.Bralenor.nextGenCart.data.models.FilteredCrossSellResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cmsModels.CartItemsCrossSellModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module

class PrepareCrossSellItemsUseCase {
    fun prepareCrossSellModule(
        modulesList: List<Module>,
        crossSellResponse: CrossSellResponse,
        selectedLabel: String,
        response: CartItemsResponse?
    ): CartItemsCrossSellModule {
        // The list must hold a CartItemsCrossSellModule; if none is found, the non-null cast
        // throws.
        val cartItemsModule = modulesList.find { it is CartItemsCrossSellModule } as CartItemsCrossSellModule
        val filteredCrossSellResponse: FilteredCrossSellResponse? = response?.let {
            // Only the keys of this map matter; they are the parent SKU ids of all cart items.
            val crossSellAddressSkuMap: HashMap<String, Boolean> =
                hashMapOf<String, Boolean>().apply {
                    (
                        ((response.validItems ?: emptyList()) + (response.inValidItems ?: emptyList()))
                            .forEach {
                                val skuId = it.productMetadata?.parentSkuId
                                if (skuId != null) {
                                    this[skuId] = true
                                }
                            }
                    )
                }
            val dataList =
                crossSellResponse.data.mapNotNull { data ->
                    val products = data.products.filter {
                        // A product without a parentSkuId yields null, fails the == true test, and
                        // is dropped.
                        it.productMetadata?.parentSkuId?.let { skuId ->
                            crossSellAddressSkuMap[skuId] != true
                        } == true
                    }
                    // takeIf returns null for an emptied category, so mapNotNull removes it.
                    Data(
                        categoryId = data.categoryId,
                        categoryLabel = data.categoryLabel,
                        products = products
                    ).takeIf { products.isNotEmpty() }
                }
            FilteredCrossSellResponse(data = dataList)
        }
        val selectedCrossSell = filteredCrossSellResponse
            ?: FilteredCrossSellResponse(crossSellResponse.data)
        val selectAllFilter = cartItemsModule.moduleProps?.selectAllFilter ?: "All"
        val filterList: MutableList<String> = mutableListOf(selectAllFilter)
        // For example, categories A and B give ["All", "A", "B"], while only A gives ["A"].
        if (selectedCrossSell.data?.size == 1) {
            // A single category replaces the select-all entry
            filterList[0] = selectedCrossSell.data[0].categoryLabel
        } else {
            selectedCrossSell.data.forEach { filterList.add(it.categoryLabel) }
        }
        cartItemsModule.apply {
            listOfFilters = filterList
            // A remembered label missing from the new filters resets to the first filter at
            // position 1. Otherwise the caller's selectedLabel is kept.
            if (!listOfFilters.isNullOrEmpty() && !listOfFilters!!.contains(lastSelectedCategoryLabel)) {
                lastSelectedCategoryLabel = listOfFilters!![0]
                lastSelectedCategoryPosition = 1
            } else {
                lastSelectedCategoryLabel = selectedLabel
            }

            // distinctBy keeps the first product seen for each skuId, following category order.
            val productsForAllType = selectedCrossSell.data
                .flatMap { it.products }
                .distinctBy { it.skuId }
            listOfProductsForAllType = productsForAllType

            listOfProducts =
                if (selectedLabel == selectAllFilter) {
                    productsForAllType
                } else {
                    val selectedCategoryProducts =
                        selectedCrossSell.data.find { it.categoryLabel == selectedLabel }?.products
                    // An unknown or empty selected category falls back to the combined list.
                    if (productsForAllType.isNotEmpty() && !selectedCategoryProducts.isNullOrEmpty()) {
                        selectedCategoryProducts
                    } else
                        productsForAllType
                }
            listOfItemsForFilter = selectedCrossSell
        }
        return cartItemsModule
    }
}
