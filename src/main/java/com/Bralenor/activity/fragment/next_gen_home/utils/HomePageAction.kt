package com.Bralenor.activity.fragment.next_gen_home.utils

import com.Bralenor.models.MenuItemModel

/** What a product card or list asks its screen to do. */
abstract class HomePageAction {
    /** A tap on a card (for analytics); isCartAdd when the tap changed the cart. */
    data class ProductCardClick(
        val menuItem: MenuItemModel,
        val sectionName: String?,
        val subCategory: String?,
        val sectionPosition: String,
        val position: Int,
        val isCartAdd: Boolean,
        val strikeThroughEvents: Triple<String?, String?, String?>? = null,
    ) : HomePageAction()

    data class ScrollEvent(
        val menuItem: MenuItemModel,
        val position: Int,
        val scrollSection: String,
        val screenName: String,
        val sectionPosition: String,
        val productPosition: String,
        val categoryName: String?,
    ) : HomePageAction()

    data class ScrollStateChanged(val isIdle: Boolean) : HomePageAction()

    /** The item's quantity in the cart changed (added, or removed). */
    data class CartUpdate(
        val menuItem: MenuItemModel,
        val isAdded: Boolean = true,
        val source: String = "",
    ) : HomePageAction()

    /** Open the customisation of a pizza already customised in the cart. */
    data class PizzaCustomizeClick(
        val fromMenu: Boolean,
        val itemPosition: Int,
        val menuItem: MenuItemModel,
        val categoryName: String?,
        val subCategory: String?,
        val sectionPosition: String,
        val position: Int,
    ) : HomePageAction()

    /** Open the crust and size choice of a pizza. */
    data class CrustSizeClick(
        val itemPosition: Int,
        val categoryName: String?,
        val menuItem: MenuItemModel,
        val subCategory: String?,
        val sectionPosition: String,
        val position: Int,
    ) : HomePageAction()

    /** An item was added: its cross-sell may be shown. */
    data class TrackItem(
        val productId: String,
        val menuCode: String?,
        val position: Int,
        val categoryName: String?,
    ) : HomePageAction()

    data class ReduceQuantity(
        val menuItem: MenuItemModel,
        val itemPosition: Int,
        val categoryName: String?,
    ) : HomePageAction()

    /** A tap on a card of an item that is not a pizza. */
    data class ProductClick(
        val position: Int,
        val menuItem: MenuItemModel,
        val productScreenName: String,
        val subCategory: String?,
        val analyticsSectionProductPosition: String,
        val sectionProductPosition: String,
    ) : HomePageAction()

    /** Re-read the item (its quantity or customisation changed). */
    data class ItemUpdate(val menuItem: MenuItemModel) : HomePageAction()

    /** Open the full customisation screen. */
    data class CustomizeItem(val menuItem: MenuItemModel, val source: String, val position: Int) : HomePageAction()

    /** Open the add/edit pizza sheet (crust and size). */
    data class AddEditPizza(
        val menuItem: MenuItemModel,
        val isEdit: Boolean,
        val flowName: String,
        val position: Int,
    ) : HomePageAction()

    /** Open the sheet of an item without choices. */
    data class NonCustomizableItem(
        val menuItem: MenuItemModel,
        val category: Int,
        val categoryLower: String,
    ) : HomePageAction()

    object OpenCart : HomePageAction()

    /** Show the cross-sell of the product just added. */
    data class CrossSellClick(
        val productId: String,
        val menuCode: String,
        val position: Int,
        val categoryName: String,
    ) : HomePageAction()
}
