/*
 * Builds and logs a customize-item click event for one cart item, filling in missing fields with
 * defaults from the item or from CartAnalyticsMapper.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.domain.CartAnalyticsMapper
import com.Bralenor.nextGenCart.events.CartEventItemType
import com.Bralenor.nextGenCart.events.CartEventOrigin

class CustomizeItemClickEvent(
    private val item: ValidItem,
    private val viewModel: NextGenCartViewModel,
    private val itemName: String?,
    private val sourceScreen: String?,
    private val section: String?,
    private val isItemEditScreen: Boolean
) {
  suspend fun run() {
    // A null isNonVeg is not equal to false, so an item of unknown type is logged as non-veg.
    val isVeg = item.isNonVeg == false
    val itemNameList = mutableListOf<String>()
    // The list holds at most one name, and it stays empty when the product metadata or its name is
    // null.
    item.productMetadata?.name?.let { itemNameList.add(it) }
    // The zero-based index 0 is logged as 1, a null quantity is logged as "1", and a null
    // isEffectivelyFree is logged as not free.
    viewModel.nextGenCartEventsManager.logCustomizeItemClick(
      sourceScreen = sourceScreen,
      itemCount = item.quantity?.toString() ?: "1",
      itemNameList = itemNameList,
      origin = CartEventOrigin.CartItemEventAction,
      itemType = if (isVeg) CartEventItemType.VegType else CartEventItemType.NonVegType,
      section = section,
      itemCategory = CartAnalyticsMapper.getItemCategory(item),
      isCouponApplicable = false,
      isItemEditScreen = isItemEditScreen,
      itemIndex = item.index + 1,
      itemName = itemName ?: CartAnalyticsMapper.getDefaultItemName(item),
      isItemFree = true == item.isEffectivelyFree
    )
  }
}
