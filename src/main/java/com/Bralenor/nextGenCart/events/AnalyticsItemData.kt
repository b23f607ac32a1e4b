package com.Bralenor.nextGenCart.events

/** A deal's items as an item event names them: ids, veg kind, whether a combo and customised. */
class AnalyticsItemData(
    val itemIds: ArrayList<String> = ArrayList(),
    val itemType: CartEventItemType = CartEventItemType.Other,
    val isCombo: Boolean = false,
    val isCustomized: Boolean = false
)
