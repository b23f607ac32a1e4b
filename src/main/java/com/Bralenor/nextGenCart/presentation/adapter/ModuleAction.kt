/*
 * Events that cart-list modules hand to an action listener, whether a tap, a view or a load
 * request. Objects mark events that carry no data; classes carry the cart line, the CMS module, a
 * message or a SKU the handler needs. CartCrossSellViewHolder, for example, sends CrossSellLoad
 * and CrossSellAdd through its listener.
 */
package com.Bralenor.nextGenCart.presentation.adapter

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartLoyaltyModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartWalletModule

/** What the user did on (or saw in) a module of the next-generation cart's list. */
sealed class ModuleAction {
    object AddMoreItemsClicked : ModuleAction()
    class OutOfStockItemsClicked(val items: List<ValidItem>?) : ModuleAction()
    object RedeemPizzaSelectClicked : ModuleAction()
    object RedeemPizzaViewed : ModuleAction()
    class WalletClicked(val isApplied: Boolean, val module: CartWalletModule) : ModuleAction()
    class WalletSelectionUpdated(val isSelected: Boolean, val module: CartWalletModule) : ModuleAction()
    class LoyaltyModuleViewed(val isUserEnrolled: Boolean, val loyaltyInfoMsg: String) : ModuleAction()
    class LoyaltyEnrollClicked(val module: CartLoyaltyModule) : ModuleAction()
    class LoyaltyAddItemsClicked(val loyaltyInfoMsg: String) : ModuleAction()
    object LoyaltyTitleClicked : ModuleAction()
    class PromoBannerNavClick(val navAction: String, val title: String) : ModuleAction()
    class PromoBannerViewed(val title: String) : ModuleAction()

    // a cart line's buttons
    class IncreaseQuantity(val item: ValidItem) : ModuleAction()
    class DecreaseQuantity(val item: ValidItem) : ModuleAction()
    class CustomizeItem(val item: ValidItem) : ModuleAction()

    // the cross-sell module
    object CrossSellLoad : ModuleAction()
    /**
     * Holds the tapped card's MenuItemModel id, which the view holder copied from the product's
     * skuId.
     */
    class CrossSellAdd(val skuId: String) : ModuleAction()
}
