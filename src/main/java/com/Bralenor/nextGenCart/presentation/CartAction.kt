package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.PickUpStation
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem

/** What the cart screen (outside its module list) asks NextGenCartViewModel.handleCartAction to do. */
abstract class CartAction {
    object ReloadCart : CartAction()
    object Reset : CartAction()
    object ClearCart : CartAction()
    object ClearSavedData : CartAction()
    object RefreshList : CartAction()
    object TrackClicked : CartAction()
    object RefreshTotals : CartAction()
    object Validate : CartAction()
    object InitPayment : CartAction()
    object CartViewed : CartAction()
    object DeliveryTypeViewed : CartAction()

    class SendItemsEvent(val items: List<CartItemModel>, val item: ValidItem) : CartAction()
    /** A customised item was changed: its local line and the server's. */
    class UpdateItem(val cartItem: CartItemModel, val item: ValidItem) : CartAction()
    class UpdateMiniCartItem(val cartItem: CartItemModel, val item: ValidItem) : CartAction()
    class ItemAction(val cartItemModel: CartItemModel, val validItem: ValidItem) : CartAction()
    /** The line at index (item) is taken out of the cart. */
    class RemoveItem(val item: ValidItem, val index: Int) : CartAction()
    /** One more (increase) or one less of the line. */
    class UpdateQuantity(val item: ValidItem, val increase: Boolean) : CartAction()
    class ApplyCoupon(val couponCode: String) : CartAction()
    class SelectPayment(val paymentOption: PaymentOptions) : CartAction()
    class UpdatePaymentOptions(val paymentOptions: PaymentOptions?) : CartAction()
    class PaymentOptionsAction(val paymentOptions: PaymentOptions?) : CartAction()
    class SelectPickUpStation(val station: PickUpStation) : CartAction()
    class SetStoreId(val storeId: String?) : CartAction()
    class SectionToggled(val name: String?) : CartAction()
    class ChannelSelected(val channel: String?) : CartAction()
    class ModuleIndexAction(val moduleIndex: Int) : CartAction()
}
