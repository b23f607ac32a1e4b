/*
 * Lists the one-off events NextGenCartViewModel emits for the screen to act on once, apart from
 * the lasting CartUIState. Objects carry no data and exist as a single shared instance each, while
 * the classes carry the payload the screen needs. None of the classes is a data class, so two
 * events with the same fields are not equal, and a collector tells them apart with is checks
 * rather than equality.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.MyAddress
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.DiscountAllocation
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCalculationModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module

/** One-off things the cart screen does for NextGenCartViewModel: sheets, screens, scrolls, messages. */
abstract class CartUIEvent {
    object ShowEmptyCart : CartUIEvent()
    object ShowError : CartUIEvent()
    object Refresh : CartUIEvent()
    object CartRefreshEvent : CartUIEvent()
    object CartActionStarted : CartUIEvent()
    object DeliveryTypeChangedEvent : CartUIEvent()
    object DismissStickyPromo : CartUIEvent()
    object ShowStickyPromoBanner : CartUIEvent()
    object EnrollLoyaltyRequested : CartUIEvent()
    object EnrollLoyaltySucceeded : CartUIEvent()
    /**
     * Distinct from ModulesLoaded below, which carries the module list; this one carries nothing.
     */
    object ModuleLoadedEvent : CartUIEvent()
    /**
     * emitModulesRefreshed emits this first and only then has the events manager send its events.
     */
    object ModulesRefreshed : CartUIEvent()
    /**
     * emitShowLoyaltyInfo emits this and then tracks a loyalty event with the cart's burnable
     * points.
     */
    object ShowLoyaltyInfo : CartUIEvent()

    /** The error sheet: a message, or the no-internet variant. */
    class ShowErrorBottomSheet(
        val errorMessage: String? = null,
        val message: String? = null,
        val isNoInternet: Boolean = false,
        val isInternetError: Boolean = false
    ) : CartUIEvent()
    /**
     * show is true to ask for the loader and false to hide it.
     */
    class ShowLoader(val show: Boolean) : CartUIEvent()
    class Animation(val animationUrl: String?) : CartUIEvent()
    class HideStickyPromo(val title: String?) : CartUIEvent()
    class ScrollToLastItem(val title: String?) : CartUIEvent()
    class ScrollToPosition(val position: Int) : CartUIEvent()
    class OptionSelected(val option: String?) : CartUIEvent()
    class ModulesLoaded(val modules: List<Module>) : CartUIEvent()
    class ShowCartCalculation(val module: CartCalculationModule) : CartUIEvent()
    class refreshAddonModule(val payLoad: CartCalculationModule) : CartUIEvent()
    class setCartItemsCount(val count: String) : CartUIEvent()
    /**
     * Only discountValue is non-null; the items total and amount may be absent.
     */
    class setCouponResponse(val items_total: String?, val amount: String?, val discountValue: String) : CartUIEvent()
    class ShowDiscountAllocation(val allocation: DiscountAllocation) : CartUIEvent()
    class ShowAppliedOffer(val promo: String, val offerTitle: String?) : CartUIEvent()
    class CartActionDetails(val isLoggedIn: Boolean, val customerId: String?, val cartId: String?) : CartUIEvent()
    /**
     * total and savings are numbers here, while Totals and ShowPriceDetails carry their amounts as
     * strings.
     */
    class CartSummary(val isEligible: Boolean, val total: Double, val savings: Double, val message: String?) : CartUIEvent()
    class ShowPriceDetails(val showGst: Boolean, val totalAmount: String?, val gst: String?, val offerAmount: String?) : CartUIEvent()
    /**
     * emitCartTotals builds this from the cart response's payable total, the repository's saved
     * payment option and the view model's selectedTipAmount, which goes into
     * selectedTipPercentage.
     */
    class Totals(val payableAmount: String?, val selectedPaymentOption: String?, val selectedTipPercentage: String?) : CartUIEvent()

    // cart lines
    class OpenCustomization(val cartItem: CartItemModel) : CartUIEvent()
    class CustomizeEdvItem(val items: ArrayList<CartItemModel>, val childIndex: Int, val sameChildren: Boolean) : CartUIEvent()
    /** The last of a customised pizza is to be removed: the screen asks first. */
    class ConfirmCustomizedPizzaRemoval(val cartItem: CartItemModel, val validItem: ValidItem, val type: String?) : CartUIEvent()
    class DecreaseEdvCombo(val item: ValidItem, val type: String) : CartUIEvent()
    class ItemQuantityChanged(val offerIds: List<CartItemModel>?, val itemData: Any?, val uuid: String, val itemKey: String, val item: ValidItem) : CartUIEvent()
    class ItemWithContext(val cartItem: CartItemModel, val context: String?, val validItem: ValidItem) : CartUIEvent()
    /**
     * handleItemEventClick emits this, adding the view model's selected address to the list
     * click's item, actions and position.
     */
    class ItemEvent(val address: MyAddress?, val cartItem: CartItemModel, val itemEventActions: String?, val itemPosition: Int) : CartUIEvent()
    class ItemSelected(val cartId: String?, val productCode: String?) : CartUIEvent()
    /** One less of the cart's last item would empty it: the user is asked first. */
    class ConfirmLastItemRemoval(val item: ValidItem) : CartUIEvent()
}
