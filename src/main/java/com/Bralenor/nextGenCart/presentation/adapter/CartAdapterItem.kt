/*
 * Lists each action and sighting the cart's list can hand to the view model, each as its own
 * subtype: objects for bare signals, and classes for those that carry the line, module, offer or
 * code involved. A handler checks the subtype with is, or casts to it as handleGstCheckChanged,
 * handleInstructionItemClick, handleItemEventClick and toggleCartItemSelection do, and there a
 * wrong subtype throws. None of the classes is a data class, so equality is by instance, not by
 * fields.
 */
package com.Bralenor.nextGenCart.presentation.adapter

import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.CartOfferData
import com.Bralenor.nextGenCart.data.models.CartOffer
import com.Bralenor.nextGenCart.data.models.Product
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.Calculation
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ChildLineItem
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCoupon
import com.Bralenor.nextGenCart.data.models.cmsModels.CartLoyaltyModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartWalletModule
import com.Bralenor.nextGenCart.presentation.adapter.state.CartItemSelectionState

/** What the cart's list hands NextGenCartViewModel.handleAction: the user's actions and what was seen. */
abstract class CartAdapterItem {
    // the cart as a whole
    object CartViewed : CartAdapterItem()
    /**
     * The objects carry nothing, and each is one shared instance, so == and is checks agree for
     * them.
     */
    object ShowDetails : CartAdapterItem()
    object Checkout : CartAdapterItem()
    object ApplyPayment : CartAdapterItem()
    object RefreshModules : CartAdapterItem()
    object RefreshStart : CartAdapterItem()
    object RefreshEnd : CartAdapterItem()
    object ReloadData : CartAdapterItem()
    object ReloadCart : CartAdapterItem()
    object SyncCart : CartAdapterItem()
    object ClearCart : CartAdapterItem()
    object UpdateLocation : CartAdapterItem()
    object BurnablePoints : CartAdapterItem()
    object ModuleRefresh : CartAdapterItem()
    object RefreshTips : CartAdapterItem()
    object LoadCartItems : CartAdapterItem()
    object LoadItemDetails : CartAdapterItem()
    object LoadBurnable : CartAdapterItem()
    object LoadOffers : CartAdapterItem()
    object LoadCustomModule : CartAdapterItem()
    object ViewOffers : CartAdapterItem()
    object ShowOffers : CartAdapterItem()
    object AddToCartProduct : CartAdapterItem()
    object CrossSellLoad : CartAdapterItem()
    object CrossSellClick : CartAdapterItem()
    object ModuleClick : CartAdapterItem()
    object ModuleSelected : CartAdapterItem()
    object ModuleUpdate : CartAdapterItem()
    object NextItem : CartAdapterItem()
    object TipSelect : CartAdapterItem()

    // cart lines
    class ClearItem(val item: ValidItem) : CartAdapterItem()
    class RemoveValidItem(val item: ValidItem) : CartAdapterItem()
    /**
     * item may be null here, unlike the other line actions, which each carry a ValidItem.
     */
    class ItemSelect(val item: ValidItem?) : CartAdapterItem()
    class ItemEvent(val item: ValidItem, val productName: String?, val text: String?) : CartAdapterItem()
    class ItemSelected(val title: String?, val subtitle: String?) : CartAdapterItem()
    class ItemDismissed(val moduleTitle: String?, val itemName: String?) : CartAdapterItem()
    /**
     * handleItemEventClick casts to this and forwards its three fields, together with the selected
     * address, as CartUIEvent.ItemEvent.
     */
    class ItemEventClick(val cartItem: CartItemModel, val itemEventActions: String?, val itemPosition: Int) : CartAdapterItem()
    class ItemGroupUpdate(val group: String?, val item: ValidItem, val position: Int) : CartAdapterItem()
    class ChildItemAction(val childLineItem: ChildLineItem, val validItem: ValidItem, val position: Int, val source: String?) : CartAdapterItem()
    class ViewItemDetails(val itemName: String?, val source: String?) : CartAdapterItem()
    class QuantityChange(val moduleName: String?, val scrollPosition: Int) : CartAdapterItem()
    /**
     * updatedPrice is a number while sellingPrice is a string; quantity and quantityCount are
     * separate counts.
     */
    class TrackItem(
        val itemId: String?,
        val vendorCode: String?,
        val vendorName: String?,
        val sellingPrice: String?,
        val updatedPrice: Double,
        val isAdded: Boolean,
        val isPersonalized: Boolean,
        val quantity: Int,
        val quantityCount: Int,
        val position: Int,
        val section: String?
    ) : CartAdapterItem()
    class EdvSync(val itemName: String?) : CartAdapterItem()
    /**
     * Carries the same two fields as CartUIEvent.ItemSelected, while ItemSelected here carries a
     * title and subtitle instead.
     */
    class OnItemSelected(val cartId: String?, val productCode: String?) : CartAdapterItem()
    class ScrollToCartItems(val menuItemsId: String?) : CartAdapterItem()
    /** An optional charge (tip, donation) of the totals was ticked or unticked. */
    class CartItemWithKey(val cartItem: Calculation, val isSelected: Boolean) : CartAdapterItem()
    /**
     * The ids stay private and are read through itemIds(), which hands back the list given.
     */
    class UpdateItemIds(private val ids: List<String>) : CartAdapterItem() {
        fun itemIds(): List<String> = ids
    }
    /**
     * Likewise, the flag is read only through flagged().
     */
    class CartAdapterItemFlagged(private val isFlagged: Boolean) : CartAdapterItem() {
        fun flagged(): Boolean = isFlagged
    }
    class CartAdapterItemOption(val option: String?) : CartAdapterItem()
    /**
     * handleInstructionItemClick copies instruction into the UI state's instructionsText.
     */
    class InstructionItemClick(val instruction: String?) : CartAdapterItem()
    /**
     * handleGstCheckChanged passes isChecked to updateCartState as refresh.
     */
    class GstCheckChanged(val isChecked: Boolean) : CartAdapterItem()
    class ToggleAdapterEvent(val isToggled: Boolean) : CartAdapterItem()
    /**
     * data is untyped, so a handler must check its type before using it.
     */
    class Payload(val moduleId: String?, val eventType: String?, val data: Any?) : CartAdapterItem()

    // cross-sell
    class CrossSellEvent(
        val productCode: String?,
        val cartItem: CartItemModel?,
        val itemQuantity: Int?,
        val category: String?,
        val listName: String?,
        val productName: String?
    ) : CartAdapterItem()
    /** A cross-sell product was added; position: the category it was offered under. */
    class AddProduct(val product: Product, val position: String, private val selected: Boolean = true, private val count: Int = 1) :
        CartAdapterItem(), CartItemSelectionState {
        /**
         * With the defaults, isSelected() gives true and quantity() gives 1; callers may pass
         * other values.
         */
        override fun isSelected(): Boolean = selected
        override fun quantity(): Int = count
    }
    class FilterCategory(val categoryLabel: String?, val categoryPosition: Int, val categoryCount: Int) : CartAdapterItem()

    // offers and coupons
    class OfferClick(val couponCode: String?, val offerPrice: String?, val cartCode: String?) : CartAdapterItem()
    /**
     * offerCode defaults to null, so an offer can be sent by its type alone.
     */
    class OfferItem(val offerType: String?, val offerCode: String? = null) : CartAdapterItem()
    class OfferToggled(val isSelected: Boolean) : CartAdapterItem()
    class OfferEvent(val title: String?) : CartAdapterItem()
    class NextGenCartOfferItem(val offer: CartOffer, val position: Int) : CartAdapterItem()
    /**
     * promoCode is required, while the offer and coupon behind it may be absent.
     */
    class SaveOffer(val promoCode: String, val offer: CartOfferData?, val coupon: CartCoupon?) : CartAdapterItem()
    class AppliedOfferClick(val offerTitle: String?, val errorMessage: String?) : CartAdapterItem()
    /**
     * couponCode is always given and orderCode may be null; RemoveCoupon takes the same pair.
     */
    class AddCoupon(val couponCode: String, val orderCode: String?) : CartAdapterItem()
    class RemoveCoupon(val couponCode: String, val orderCode: String?) : CartAdapterItem()
    class PromoEvent(val promoName: String?, val promoKey: String?) : CartAdapterItem()

    // loyalty, wallet, store
    class LoyaltyEvent(val title: String?, val count: Int?) : CartAdapterItem()
    /**
     * Carries the whole loyalty module that was clicked, not just a title as LoyaltyEvent does.
     */
    class LoyaltyClick(val loyaltyModule: CartLoyaltyModule) : CartAdapterItem()
    class WalletClick(val walletModule: CartWalletModule, val source: String?) : CartAdapterItem()
    /**
     * isChecked is the wallet toggle's new state, and the module it belongs to comes along.
     */
    class WalletToggle(val isChecked: Boolean, val walletModule: CartWalletModule) : CartAdapterItem()
    class StoreClick(val title: String?, val label: String?) : CartAdapterItem()
    class TrackCart(val menuVersion: String?) : CartAdapterItem()
}
