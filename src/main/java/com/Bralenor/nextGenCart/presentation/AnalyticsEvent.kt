/*
 * Models each reportable cart event as a subtype of one abstract class: objects when there is no
 * payload, classes when there are values such as an item, coupon code or position. Being abstract
 * rather than sealed, it leaves any when over it needing an else branch.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.CouponApplicableItem
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.Calculation
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem

/** What the next-generation cart and its sheets report to analytics. */
abstract class AnalyticsEvent {
    object Default : AnalyticsEvent()
    object OnScreenLoad : AnalyticsEvent()
    object CartViewed : AnalyticsEvent()
    object CartRefreshed : AnalyticsEvent()
    object CheckoutStarted : AnalyticsEvent()
    object PaymentStarted : AnalyticsEvent()
    object ShowSavingStripEvent : AnalyticsEvent()
    object DealClickEvent : AnalyticsEvent()
    object OnChangeResMenuAnalyticsEvent : AnalyticsEvent()
    object UseCoinEvent : AnalyticsEvent()
    object DeliveniumEvent : AnalyticsEvent()
    object OnOpenDealerListEvent : AnalyticsEvent()
    object OnOpenMenuEvent : AnalyticsEvent()
    object FreeDealsAnalyticsEvent : AnalyticsEvent()
    object UpsellAndCouponEvent : AnalyticsEvent()
    object OnAddressEvent : AnalyticsEvent()
    object OnSwipeListEvent : AnalyticsEvent()
    object DeliveryGuaranteeEvent : AnalyticsEvent()
    object OnActionCTA : AnalyticsEvent()
    object OnActionLink : AnalyticsEvent()
    object RemoveCouponEvent : AnalyticsEvent()
    object UpdatePaymentMethod : AnalyticsEvent()
    object CrossSellEvent : AnalyticsEvent()
    object ScreenViewImpressionEvent : AnalyticsEvent()

    // the remove-last-item confirmation sheet
    object RemoveLastItemShownEvent : AnalyticsEvent()
    /**
     * These four objects correspond by name to the four constants of RemoveLastItemEventParams,
     * but no code here connects them.
     */
    object RemoveLastItemConfirmedEvent : AnalyticsEvent()
    object RemoveLastItemCancelledEvent : AnalyticsEvent()
    object RemoveLastItemDismissedEvent : AnalyticsEvent()

    // the repeat-customisation sheets: the item's customisation
    class RepeatCustomizationEvent(val customization: String) : AnalyticsEvent()
    /**
     * Same payload as RepeatCustomizationEvent but a separate subtype of AnalyticsEvent, so an is
     * check for one never matches the other.
     */
    class RepeatCustomizationFlaggedEvent(val customization: String) : AnalyticsEvent()

    /** The coupon-applicable-items sheet: the items the coupon applies to and those it gives free. */
    class CouponAppliedEvent(
        val applicableItems: List<CouponApplicableItem>,
        val freeItems: List<CouponApplicableItem>
    ) : AnalyticsEvent()

    /**
     * The classes below are not data classes, so two events built with equal fields are still
     * unequal and print without their values.
     */
    class ClickThroughEvent(val linkName: String?) : AnalyticsEvent()
    class OnAddToCartDealEvent(val item: ValidItem, val deal: String?) : AnalyticsEvent()
    class OnAddToCartEvent(val item: ValidItem) : AnalyticsEvent()
    /**
     * position is a required Int while the text fields may be null, so an offer with no title or
     * id can still be built.
     */
    class OfferClickEvent(val title: String?, val position: Int, val offerId: String?, val offerType: String?) : AnalyticsEvent()
    class CouponClickEvent(val couponCode: String?, val position: Int, val source: String?) : AnalyticsEvent()
    class UpsellEvent(val productName: String?, val position: Int) : AnalyticsEvent()
    class CouponResultEvent(val isSuccess: Boolean, val couponCode: String?) : AnalyticsEvent()
    class CouponRemovedEvent(val couponCode: String?) : AnalyticsEvent()
    /** A line of the totals was opened: its title and figure. */
    class AmountDetails(val title: String?, val charge: Calculation) : AnalyticsEvent()
    /**
     * The two flags are independent, so all four combinations can be built, including isChecked
     * true with isEnabled false.
     */
    class CoinToggleEvent(val isChecked: Boolean, val isEnabled: Boolean) : AnalyticsEvent()
}
