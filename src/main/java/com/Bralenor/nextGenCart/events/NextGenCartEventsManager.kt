/*
 * Turns each cart action into a single analytics event. Every public method hands send a fixed
 * event name and a list of key–value pairs; send builds the event under the Cart category,
 * converts each value with eventValue and sends it at once. The class keeps no state, so calls can
 * come in any order, and each call is independent of the others. Below the hand-written events,
 * each method's event name is its own name in snake case, such as sendCartItemEvent →
 * send_cart_item_event. Most parameters are nullable Any defaulting to null, and no @JvmOverloads
 * is declared, so Java callers must pass every argument.
 */
package com.Bralenor.nextGenCart.events

import com.Bralenor.utils.event.AnalyticsEventBuilder

/**
 * Sends the next-generation cart's analytics events (each an AnalyticsEventBuilder event; the
 * analytics stand-ins record nothing).
 */
class NextGenCartEventsManager {

    /**
     * Every pair is added in the order given, and then the event goes out once. A method with no
     * attributes still sends the bare named event. Each key is handed to the builder even when its
     * value is null; what happens to a null after that is up to the builder.
     */
    private fun send(name: String, vararg attributes: Pair<String, Any?>) {
        // The category is set here and nowhere else. Every event from this class therefore carries
        // Cart, including the one whose name comes from RemoveLastItemEventParams in logCartEvent.
        val builder = AnalyticsEventBuilder.create(name).category("Cart")
        // Each Pair is destructured into key and value, and the value passes through eventValue
        // first. An enum is sent as its label, for example CartType.Delivery → "DELIVERY". A list
        // is joined without spaces, so ["A", "B"] → "A,B". Numbers, Booleans and strings pass
        // through unchanged.
        attributes.forEach { (key, value) -> builder.attribute(key, eventValue(value)) }
        // Nothing reaches analytics before this call. If attribute throws on some value, the
        // exception leaves send before this line, so that event is never sent.
        builder.send()
    }

    /** The cart's enums go out as their event values; lists as comma-separated text. */
    private fun eventValue(value: Any?): Any? = when (value) {
        is Enum<*> -> runCatching { value.javaClass.getMethod("getValue").invoke(value) }.getOrNull() ?: value.name
        is Collection<*> -> value.joinToString(",")
        else -> value
    }

    /** The coupon-applicable-items sheet was shown: the items' names, the free items' names, how many. */
    fun logCouponApplicableItems(applicableItems: String, freeItems: String, count: Int) =
        send("coupon_applicable_items", "items" to applicableItems, "free_items" to freeItems, "count" to count)

    /**
     * The event name is taken from the given RemoveLastItemEventParams constant's value rather
     * than from a fixed string. No attributes are attached.
     */
    fun logCartEvent(eventType: RemoveLastItemEventParams) = send(eventType.value)

    /** A repeat-customisation sheet was answered for the item; flagged: the flagged variant of the sheet. */
    fun logRepeatCustomizationEvent(itemName: String, isFlagged: Boolean) =
        send("repeat_customization", "item_name" to itemName, "flagged" to isFlagged)

    /** The coupon still applied after the cart's items changed. */
    fun logPromoStillApplied(promoCode: String) = send("promo_applied_after_item_update", "promo_code" to promoCode)

    // The cart view model's events: each sends the event named after it with the values given
    // (positional values as value_1 …, named ones under their names); nulls are left out.

    fun flushEvents() = send("flush_events")

    /**
     * Sends an event named flush_pending_events and nothing else. Like flushEvents, it does not
     * empty anything in this class, because the class holds no queue.
     */
    fun flushPendingEvents() = send("flush_pending_events")

    /**
     * p1…p74 map one to one onto value_1…value_74 by position, so the order of the caller's
     * arguments fixes what each key means. For example, logCartViewed(p3 = 5) sends value_3 = 5
     * and hands the other 73 keys to the builder as null. Inserting or removing a parameter here
     * would shift every later key for positional callers.
     */
    fun logCartViewed(
        p1: Any? = null,
        p2: Any? = null,
        p3: Any? = null,
        p4: Any? = null,
        p5: Any? = null,
        p6: Any? = null,
        p7: Any? = null,
        p8: Any? = null,
        p9: Any? = null,
        p10: Any? = null,
        p11: Any? = null,
        p12: Any? = null,
        p13: Any? = null,
        p14: Any? = null,
        p15: Any? = null,
        p16: Any? = null,
        p17: Any? = null,
        p18: Any? = null,
        p19: Any? = null,
        p20: Any? = null,
        p21: Any? = null,
        p22: Any? = null,
        p23: Any? = null,
        p24: Any? = null,
        p25: Any? = null,
        p26: Any? = null,
        p27: Any? = null,
        p28: Any? = null,
        p29: Any? = null,
        p30: Any? = null,
        p31: Any? = null,
        p32: Any? = null,
        p33: Any? = null,
        p34: Any? = null,
        p35: Any? = null,
        p36: Any? = null,
        p37: Any? = null,
        p38: Any? = null,
        p39: Any? = null,
        p40: Any? = null,
        p41: Any? = null,
        p42: Any? = null,
        p43: Any? = null,
        p44: Any? = null,
        p45: Any? = null,
        p46: Any? = null,
        p47: Any? = null,
        p48: Any? = null,
        p49: Any? = null,
        p50: Any? = null,
        p51: Any? = null,
        p52: Any? = null,
        p53: Any? = null,
        p54: Any? = null,
        p55: Any? = null,
        p56: Any? = null,
        p57: Any? = null,
        p58: Any? = null,
        p59: Any? = null,
        p60: Any? = null,
        p61: Any? = null,
        p62: Any? = null,
        p63: Any? = null,
        p64: Any? = null,
        p65: Any? = null,
        p66: Any? = null,
        p67: Any? = null,
        p68: Any? = null,
        p69: Any? = null,
        p70: Any? = null,
        p71: Any? = null,
        p72: Any? = null,
        p73: Any? = null,
        p74: Any? = null
    ) = send(
        "log_cart_viewed",
        "value_1" to p1,
        "value_2" to p2,
        "value_3" to p3,
        "value_4" to p4,
        "value_5" to p5,
        "value_6" to p6,
        "value_7" to p7,
        "value_8" to p8,
        "value_9" to p9,
        "value_10" to p10,
        "value_11" to p11,
        "value_12" to p12,
        "value_13" to p13,
        "value_14" to p14,
        "value_15" to p15,
        "value_16" to p16,
        "value_17" to p17,
        "value_18" to p18,
        "value_19" to p19,
        "value_20" to p20,
        "value_21" to p21,
        "value_22" to p22,
        "value_23" to p23,
        "value_24" to p24,
        "value_25" to p25,
        "value_26" to p26,
        "value_27" to p27,
        "value_28" to p28,
        "value_29" to p29,
        "value_30" to p30,
        "value_31" to p31,
        "value_32" to p32,
        "value_33" to p33,
        "value_34" to p34,
        "value_35" to p35,
        "value_36" to p36,
        "value_37" to p37,
        "value_38" to p38,
        "value_39" to p39,
        "value_40" to p40,
        "value_41" to p41,
        "value_42" to p42,
        "value_43" to p43,
        "value_44" to p44,
        "value_45" to p45,
        "value_46" to p46,
        "value_47" to p47,
        "value_48" to p48,
        "value_49" to p49,
        "value_50" to p50,
        "value_51" to p51,
        "value_52" to p52,
        "value_53" to p53,
        "value_54" to p54,
        "value_55" to p55,
        "value_56" to p56,
        "value_57" to p57,
        "value_58" to p58,
        "value_59" to p59,
        "value_60" to p60,
        "value_61" to p61,
        "value_62" to p62,
        "value_63" to p63,
        "value_64" to p64,
        "value_65" to p65,
        "value_66" to p66,
        "value_67" to p67,
        "value_68" to p68,
        "value_69" to p69,
        "value_70" to p70,
        "value_71" to p71,
        "value_72" to p72,
        "value_73" to p73,
        "value_74" to p74
    )

    /**
     * Each named parameter goes out under its snake-case key, for example itemNameList →
     * item_name_list. A List given as itemNameList arrives as one comma-joined string, such as
     * "A,B". An Int itemIndex stays numeric.
     */
    fun logCustomizeItemClick(
        sourceScreen: Any? = null,
        itemCount: Any? = null,
        itemNameList: Any? = null,
        origin: Any? = null,
        itemType: Any? = null,
        section: Any? = null,
        itemCategory: Any? = null,
        isCouponApplicable: Any? = null,
        isItemEditScreen: Any? = null,
        itemIndex: Any? = null,
        itemName: Any? = null,
        isItemFree: Any? = null
    ) = send(
        "log_customize_item_click",
        "source_screen" to sourceScreen,
        "item_count" to itemCount,
        "item_name_list" to itemNameList,
        "origin" to origin,
        "item_type" to itemType,
        "section" to section,
        "item_category" to itemCategory,
        "is_coupon_applicable" to isCouponApplicable,
        "is_item_edit_screen" to isItemEditScreen,
        "item_index" to itemIndex,
        "item_name" to itemName,
        "is_item_free" to isItemFree
    )

    /**
     * The event is always called log_event. The name argument only becomes an attribute called
     * name, sent next to value_1 and value_2.
     */
    fun logEvent(
        p1: Any? = null,
        p2: Any? = null,
        name: Any? = null
    ) = send(
        "log_event",
        "value_1" to p1,
        "value_2" to p2,
        "name" to name
    )

    /**
     * Sends its single value as value_1 under log_offer_saved. This is a separate event from
     * trackOfferSaved, which sends track_offer_saved with two values.
     */
    fun logOfferSaved(
        p1: Any? = null
    ) = send(
        "log_offer_saved",
        "value_1" to p1
    )

    /**
     * The one value goes out as value_1. An enum argument is sent as its value label if it has
     * one, and as its name otherwise.
     */
    fun onPaymentOptionUpdated(
        p1: Any? = null
    ) = send(
        "on_payment_option_updated",
        "value_1" to p1
    )

    /**
     * The two parameters become status and from_cart. A CartEventStatus is sent as its label, not
     * its name, so EventScreen arrives as "No" and OfferScreen as "Offer".
     */
    fun sendCartAnalyticsEvent(
        status: Any? = null,
        fromCart: Any? = null
    ) = send(
        "send_cart_analytics_event",
        "status" to status,
        "from_cart" to fromCart
    )

    /**
     * Both flags are sent as the caller passes them. A Boolean stays a Boolean, because eventValue
     * rewrites only enums and collections.
     */
    fun sendCartEvent(
        isCurrentLocationFlow: Any? = null,
        isUserAction: Any? = null
    ) = send(
        "send_cart_event",
        "is_current_location_flow" to isCurrentLocationFlow,
        "is_user_action" to isUserAction
    )

    /**
     * Fifteen positional values go out as value_1…value_15. Then 35 named ones follow in snake
     * case (isCrossSellItem → is_cross_sell_item), so fifty keys reach the builder per call. An
     * enum such as CartItemEventAction.Remove becomes "Remove". The params key carries whatever
     * object is passed, joined with commas if it is a collection.
     */
    fun sendCartItemEvent(
        p1: Any? = null,
        p2: Any? = null,
        p3: Any? = null,
        p4: Any? = null,
        p5: Any? = null,
        p6: Any? = null,
        p7: Any? = null,
        p8: Any? = null,
        p9: Any? = null,
        p10: Any? = null,
        p11: Any? = null,
        p12: Any? = null,
        p13: Any? = null,
        p14: Any? = null,
        p15: Any? = null,
        action: Any? = null,
        itemType: Any? = null,
        productId: Any? = null,
        price: Any? = null,
        isCustomized: Any? = null,
        productType: Any? = null,
        quantity: Any? = null,
        origin: Any? = null,
        position: Any? = null,
        productNames: Any? = null,
        isCrossSellItem: Any? = null,
        isLoyaltyItem: Any? = null,
        productCategory: Any? = null,
        cartEventSection: Any? = null,
        eventCategory: Any? = null,
        storeId: Any? = null,
        itemName: Any? = null,
        isVegetarian: Any? = null,
        index: Any? = null,
        size: Any? = null,
        baseType: Any? = null,
        category: Any? = null,
        screenType: Any? = null,
        modifier: Any? = null,
        isUpgradedPizza: Any? = null,
        itemQuantity: Any? = null,
        pvConnectId: Any? = null,
        isBogo: Any? = null,
        isRecoverableEdv: Any? = null,
        target: Any? = null,
        itemAction: Any? = null,
        isFromDeeplink: Any? = null,
        params: Any? = null,
        freeItemTag: Any? = null,
        comboTag: Any? = null
    ) = send(
        "send_cart_item_event",
        "value_1" to p1,
        "value_2" to p2,
        "value_3" to p3,
        "value_4" to p4,
        "value_5" to p5,
        "value_6" to p6,
        "value_7" to p7,
        "value_8" to p8,
        "value_9" to p9,
        "value_10" to p10,
        "value_11" to p11,
        "value_12" to p12,
        "value_13" to p13,
        "value_14" to p14,
        "value_15" to p15,
        "action" to action,
        "item_type" to itemType,
        "product_id" to productId,
        "price" to price,
        "is_customized" to isCustomized,
        "product_type" to productType,
        "quantity" to quantity,
        "origin" to origin,
        "position" to position,
        "product_names" to productNames,
        "is_cross_sell_item" to isCrossSellItem,
        "is_loyalty_item" to isLoyaltyItem,
        "product_category" to productCategory,
        "cart_event_section" to cartEventSection,
        "event_category" to eventCategory,
        "store_id" to storeId,
        "item_name" to itemName,
        "is_vegetarian" to isVegetarian,
        "index" to index,
        "size" to size,
        "base_type" to baseType,
        "category" to category,
        "screen_type" to screenType,
        "modifier" to modifier,
        "is_upgraded_pizza" to isUpgradedPizza,
        "item_quantity" to itemQuantity,
        "pv_connect_id" to pvConnectId,
        "is_bogo" to isBogo,
        "is_recoverable_edv" to isRecoverableEdv,
        "target" to target,
        "item_action" to itemAction,
        "is_from_deeplink" to isFromDeeplink,
        "params" to params,
        "free_item_tag" to freeItemTag,
        "combo_tag" to comboTag
    )

    /**
     * A list of ids becomes one comma-joined string with no spaces, so [12, 40] → "12,40". An
     * empty list gives "".
     */
    fun sendCartItemsEvent(
        menuItemsId: Any? = null
    ) = send(
        "send_cart_items_event",
        "menu_items_id" to menuItemsId
    )

    /**
     * Carries only the Cart category set in send. No cart contents or timing are attached by this
     * method.
     */
    fun sendCartLoadedEvent() = send("send_cart_loaded_event")

    /**
     * Sends send_cart_update with no attributes. Any change to the cart has to be reported through
     * other events.
     */
    fun sendCartUpdate() = send("send_cart_update")

    /**
     * Three keys. apiCallCount passes through unchanged, so an Int 2 arrives as 2, not "2". The
     * two flags stay Booleans.
     */
    fun sendCartViewedEvent(
        isFromPostPayment: Any? = null,
        isOfferApiSuccess: Any? = null,
        apiCallCount: Any? = null
    ) = send(
        "send_cart_viewed_event",
        "is_from_post_payment" to isFromPostPayment,
        "is_offer_api_success" to isOfferApiSuccess,
        "api_call_count" to apiCallCount
    )

    /**
     * The channel goes out under channel. An enum channel is sent as its value when it has one
     * (CartType.Pickup → "PICKUP"), and as its name otherwise.
     */
    fun sendChannelEvent(
        channel: Any? = null
    ) = send(
        "send_channel_event",
        "channel" to channel
    )

    /**
     * Eight coupon keys. couponsAvailable given as a list of codes arrives as one comma-joined
     * string, for example ["A", "B"] → "A,B". couponCount and couponDiscount keep the caller's
     * type.
     */
    fun sendCouponEvent(
        couponSuccess: Any? = null,
        couponType: Any? = null,
        couponCount: Any? = null,
        triggerPoint: Any? = null,
        couponCode: Any? = null,
        couponDiscount: Any? = null,
        couponsAvailable: Any? = null,
        fetchCouponsApplicable: Any? = null
    ) = send(
        "send_coupon_event",
        "coupon_success" to couponSuccess,
        "coupon_type" to couponType,
        "coupon_count" to couponCount,
        "trigger_point" to triggerPoint,
        "coupon_code" to couponCode,
        "coupon_discount" to couponDiscount,
        "coupons_available" to couponsAvailable,
        "fetch_coupons_applicable" to fetchCouponsApplicable
    )

    /**
     * The keys are written out literally. deliveryGuaranteeCTA is sent as
     * delivery_guarantee_c_t_a, and the two distance parameters stay separate keys,
     * delivery_or_pick_up_distance and delivery_and_pick_up_distance.
     */
    fun sendDeliveryGuaranteeDone(
        deliveryGuaranteeCTA: Any? = null,
        title: Any? = null,
        timeOfDelivery: Any? = null,
        timeServiceGuaranteeAmount: Any? = null,
        timeOfCooking: Any? = null,
        deliveryOrPickUpDistance: Any? = null,
        deliveryAndPickUpDistance: Any? = null
    ) = send(
        "send_delivery_guarantee_done",
        "delivery_guarantee_c_t_a" to deliveryGuaranteeCTA,
        "title" to title,
        "time_of_delivery" to timeOfDelivery,
        "time_service_guarantee_amount" to timeServiceGuaranteeAmount,
        "time_of_cooking" to timeOfCooking,
        "delivery_or_pick_up_distance" to deliveryOrPickUpDistance,
        "delivery_and_pick_up_distance" to deliveryAndPickUpDistance
    )

    /**
     * Two positional values become value_1 and value_2. A CartType passed in either slot arrives
     * as "DELIVERY" or "PICKUP".
     */
    fun sendDeliveryTypeEvent(
        p1: Any? = null,
        p2: Any? = null
    ) = send(
        "send_delivery_type_event",
        "value_1" to p1,
        "value_2" to p2
    )

    /**
     * Fourteen keys for an EDV item. varifiedString is sent under varified_string, spelled like
     * the parameter. index, count and size are passed through in the caller's type.
     */
    fun sendEdvItemEvent(
        routeFrom: Any? = null,
        type: Any? = null,
        count: Any? = null,
        typeId: Any? = null,
        itemName: Any? = null,
        itemType: Any? = null,
        pvConnectId: Any? = null,
        varifiedString: Any? = null,
        offerCode: Any? = null,
        isMixedCustomization: Any? = null,
        isCustomized: Any? = null,
        index: Any? = null,
        isUpsell: Any? = null,
        size: Any? = null
    ) = send(
        "send_edv_item_event",
        "route_from" to routeFrom,
        "type" to type,
        "count" to count,
        "type_id" to typeId,
        "item_name" to itemName,
        "item_type" to itemType,
        "pv_connect_id" to pvConnectId,
        "varified_string" to varifiedString,
        "offer_code" to offerCode,
        "is_mixed_customization" to isMixedCustomization,
        "is_customized" to isCustomized,
        "index" to index,
        "is_upsell" to isUpsell,
        "size" to size
    )

    /**
     * Sends send_events with no attributes. It does not release anything held back, because this
     * class holds nothing.
     */
    fun sendEvents() = send("send_events")

    /**
     * Fourteen keys. target and eventSource can take the cart's enums, for example
     * EventSources.AddressModule → "Address Module". addressSelectionMethod is sent as whatever
     * value the caller passes, such as a String.
     */
    fun sendFulfilmentEvent(
        target: Any? = null,
        eventSource: Any? = null,
        geoCode: Any? = null,
        isBulkOrder: Any? = null,
        serviceGuaranteeAvailable: Any? = null,
        addressSelectionMethod: Any? = null,
        orderType: Any? = null,
        isManualAddress: Any? = null,
        isLocation: Any? = null,
        isToasterAvailable: Any? = null,
        toasterMessage: Any? = null,
        sectionType: Any? = null,
        updatedGuarantee: Any? = null,
        tsgTime: Any? = null
    ) = send(
        "send_fulfilment_event",
        "target" to target,
        "event_source" to eventSource,
        "geo_code" to geoCode,
        "is_bulk_order" to isBulkOrder,
        "service_guarantee_available" to serviceGuaranteeAvailable,
        "address_selection_method" to addressSelectionMethod,
        "order_type" to orderType,
        "is_manual_address" to isManualAddress,
        "is_location" to isLocation,
        "is_toaster_available" to isToasterAvailable,
        "toaster_message" to toasterMessage,
        "section_type" to sectionType,
        "updated_guarantee" to updatedGuarantee,
        "tsg_time" to tsgTime
    )

    /**
     * Each plural parameter is its own key. Lists of names, prices and quantities therefore each
     * become a separate comma-joined string, and items line up only by position inside those
     * strings, for example names "A,B" with quantities "1,2".
     */
    fun sendInvalidItemsEvent(
        filter: Any? = null,
        itemNames: Any? = null,
        itemPrices: Any? = null,
        itemQuantities: Any? = null,
        offerNames: Any? = null,
        itemType: Any? = null,
        itemCount: Any? = null,
        isCustomized: Any? = null,
        isLoyaltyItem: Any? = null,
        isEdvItem: Any? = null,
        itemCategories: Any? = null,
        itemSkus: Any? = null
    ) = send(
        "send_invalid_items_event",
        "filter" to filter,
        "item_names" to itemNames,
        "item_prices" to itemPrices,
        "item_quantities" to itemQuantities,
        "offer_names" to offerNames,
        "item_type" to itemType,
        "item_count" to itemCount,
        "is_customized" to isCustomized,
        "is_loyalty_item" to isLoyaltyItem,
        "is_edv_item" to isEdvItem,
        "item_categories" to itemCategories,
        "item_skus" to itemSkus
    )

    /**
     * Twelve keys. comboItems given as a list is joined with commas. An AnalyticsItemData object
     * is neither an enum nor a collection, so it is passed to the builder as the object itself.
     */
    fun sendItemAdded(
        action: Any? = null,
        itemName: Any? = null,
        quantity: Any? = null,
        isVeg: Any? = null,
        comboItems: Any? = null,
        source: Any? = null,
        eventType: Any? = null,
        index: Any? = null,
        isRecommendedItem: Any? = null,
        customizedItem: Any? = null,
        isOfferItem: Any? = null,
        isFreeItem: Any? = null
    ) = send(
        "send_item_added",
        "action" to action,
        "item_name" to itemName,
        "quantity" to quantity,
        "is_veg" to isVeg,
        "combo_items" to comboItems,
        "source" to source,
        "event_type" to eventType,
        "index" to index,
        "is_recommended_item" to isRecommendedItem,
        "customized_item" to customizedItem,
        "is_offer_item" to isOfferItem,
        "is_free_item" to isFreeItem
    )

    /**
     * The two values go out under source and event_type. AddressEventType.AdvanceSlot, for
     * example, arrives as "Advance Slot".
     */
    fun sendLocationEvent(
        source: Any? = null,
        eventType: Any? = null
    ) = send(
        "send_location_event",
        "source" to source,
        "event_type" to eventType
    )

    /**
     * A list of module models goes out as one string built from each model's toString, joined by
     * commas. A single model object is passed as it is.
     */
    fun sendModuleEvent(
        moduleModels: Any? = null
    ) = send(
        "send_module_event",
        "module_models" to moduleModels
    )

    /**
     * Six keys. offerPosition given as an Int stays numeric, and couponDiscount is sent in
     * whatever type the caller passes.
     */
    fun sendOfferAppliedEvent(
        offerCouponApplied: Any? = null,
        couponDiscount: Any? = null,
        offerType: Any? = null,
        offerPosition: Any? = null,
        mobileNumber: Any? = null,
        offerName: Any? = null
    ) = send(
        "send_offer_applied_event",
        "offer_coupon_applied" to offerCouponApplied,
        "coupon_discount" to couponDiscount,
        "offer_type" to offerType,
        "offer_position" to offerPosition,
        "mobile_number" to mobileNumber,
        "offer_name" to offerName
    )

    /**
     * Twenty keys. entryPoint and entryPoint1 are separate keys, entry_point and entry_point1. The
     * parameter named eventValue becomes the event_value key; it is still converted by the private
     * eventValue function, because send calls that function on every value.
     */
    fun sendProductEvent(
        eventSource: Any? = null,
        eventLabel: Any? = null,
        eventAction: Any? = null,
        eventValue: Any? = null,
        quantity: Any? = null,
        eventTriggerTime: Any? = null,
        numberOfDataPoints: Any? = null,
        size: Any? = null,
        crustType: Any? = null,
        entryPoint: Any? = null,
        productType: Any? = null,
        hasDetails: Any? = null,
        isEdited: Any? = null,
        calledFrom: Any? = null,
        position: Any? = null,
        entryPoint1: Any? = null,
        productName: Any? = null,
        intent: Any? = null,
        storeCode: Any? = null,
        orderId: Any? = null
    ) = send(
        "send_product_event",
        "event_source" to eventSource,
        "event_label" to eventLabel,
        "event_action" to eventAction,
        "event_value" to eventValue,
        "quantity" to quantity,
        "event_trigger_time" to eventTriggerTime,
        "number_of_data_points" to numberOfDataPoints,
        "size" to size,
        "crust_type" to crustType,
        "entry_point" to entryPoint,
        "product_type" to productType,
        "has_details" to hasDetails,
        "is_edited" to isEdited,
        "called_from" to calledFrom,
        "position" to position,
        "entry_point1" to entryPoint1,
        "product_name" to productName,
        "intent" to intent,
        "store_code" to storeCode,
        "order_id" to orderId
    )

    /**
     * Two positional values are sent as value_1 and value_2. An enum in either slot is sent as its
     * label.
     */
    fun sendSectionToggleEvent(
        p1: Any? = null,
        p2: Any? = null
    ) = send(
        "send_section_toggle_event",
        "value_1" to p1,
        "value_2" to p2
    )

    /**
     * Two positional values. A tip amount given as a Double stays a Double, because only enums and
     * collections are rewritten.
     */
    fun sendTipsEvent(
        p1: Any? = null,
        p2: Any? = null
    ) = send(
        "send_tips_event",
        "value_1" to p1,
        "value_2" to p2
    )

    /**
     * Nothing is stored, despite the set prefix. The method only sends set_cart_flag with value_1
     * and value_2.
     */
    fun setCartFlag(
        p1: Any? = null,
        p2: Any? = null
    ) = send(
        "set_cart_flag",
        "value_1" to p1,
        "value_2" to p2
    )

    /**
     * Carries only the Cart category. No CTA label or position is attached.
     */
    fun trackActionCta() = send("track_action_cta")

    /**
     * Sends track_action_link with no attributes.
     */
    fun trackActionLink() = send("track_action_link")

    /**
     * Sends track_address_click with no attributes. trackAddressEvent carries the address details
     * instead.
     */
    fun trackAddressClick() = send("track_address_click")

    /**
     * Two positional values plus six named flags. An AddressEventType given as eventType is sent
     * as its label, for example DeliveryTime → "Delivery Time".
     */
    fun trackAddressEvent(
        p1: Any? = null,
        p2: Any? = null,
        eventType: Any? = null,
        shouldCleverTapEvent: Any? = null,
        subsCtaLabel: Any? = null,
        isAdvanceSlotSelected: Any? = null,
        isDeliveryPreferenceEnabled: Any? = null,
        isOptionSelected: Any? = null
    ) = send(
        "track_address_event",
        "value_1" to p1,
        "value_2" to p2,
        "event_type" to eventType,
        "should_clever_tap_event" to shouldCleverTapEvent,
        "subs_cta_label" to subsCtaLabel,
        "is_advance_slot_selected" to isAdvanceSlotSelected,
        "is_delivery_preference_enabled" to isDeliveryPreferenceEnabled,
        "is_option_selected" to isOptionSelected
    )

    /**
     * A single key, burnable_points. trackLoyaltyEvent sends the same key under a different event
     * name.
     */
    fun trackBurnablePoints(
        burnablePoints: Any? = null
    ) = send(
        "track_burnable_points",
        "burnable_points" to burnablePoints
    )

    /**
     * p1 is followed by eleven named keys. cartProducts given as a list goes out comma-joined,
     * while categoryPosition and categoryCount pass through unchanged.
     */
    fun trackCartEvent(
        p1: Any? = null,
        title: Any? = null,
        count: Any? = null,
        categoryPosition: Any? = null,
        categoryCount: Any? = null,
        categoryLabel: Any? = null,
        eventType: Any? = null,
        eventCategory: Any? = null,
        eventSource: Any? = null,
        cartProducts: Any? = null,
        isWithinBoundary: Any? = null,
        isPriorityAvailable: Any? = null
    ) = send(
        "track_cart_event",
        "value_1" to p1,
        "title" to title,
        "count" to count,
        "category_position" to categoryPosition,
        "category_count" to categoryCount,
        "category_label" to categoryLabel,
        "event_type" to eventType,
        "event_category" to eventCategory,
        "event_source" to eventSource,
        "cart_products" to cartProducts,
        "is_within_boundary" to isWithinBoundary,
        "is_priority_available" to isPriorityAvailable
    )

    /**
     * Six positional values, then eight named ones. price passes through in the caller's type, so
     * 199.0 stays a Double and is not formatted here.
     */
    fun trackCartItemEvent(
        p1: Any? = null,
        p2: Any? = null,
        p3: Any? = null,
        p4: Any? = null,
        p5: Any? = null,
        p6: Any? = null,
        title: Any? = null,
        subtitle: Any? = null,
        price: Any? = null,
        isCustomized: Any? = null,
        hasExtraToppings: Any? = null,
        position: Any? = null,
        isLoyaltyItem: Any? = null,
        isFreeItem: Any? = null
    ) = send(
        "track_cart_item_event",
        "value_1" to p1,
        "value_2" to p2,
        "value_3" to p3,
        "value_4" to p4,
        "value_5" to p5,
        "value_6" to p6,
        "title" to title,
        "subtitle" to subtitle,
        "price" to price,
        "is_customized" to isCustomized,
        "has_extra_toppings" to hasExtraToppings,
        "position" to position,
        "is_loyalty_item" to isLoyaltyItem,
        "is_free_item" to isFreeItem
    )

    /**
     * Thirteen keys. sellingPrice and updatedPrice both go out as given; no difference between
     * them is computed here.
     */
    fun trackCartItemUpdate(
        itemId: Any? = null,
        vendorCode: Any? = null,
        vendorName: Any? = null,
        sellingPrice: Any? = null,
        updatedPrice: Any? = null,
        isAdded: Any? = null,
        isPersonalized: Any? = null,
        quantity: Any? = null,
        quantityCount: Any? = null,
        position: Any? = null,
        listPosition: Any? = null,
        section: Any? = null,
        customization: Any? = null
    ) = send(
        "track_cart_item_update",
        "item_id" to itemId,
        "vendor_code" to vendorCode,
        "vendor_name" to vendorName,
        "selling_price" to sellingPrice,
        "updated_price" to updatedPrice,
        "is_added" to isAdded,
        "is_personalized" to isPersonalized,
        "quantity" to quantity,
        "quantity_count" to quantityCount,
        "position" to position,
        "list_position" to listPosition,
        "section" to section,
        "customization" to customization
    )

    /**
     * Five positional values become value_1…value_5. Their meaning is set only by the order in
     * which the caller passes them.
     */
    fun trackCartOpened(
        p1: Any? = null,
        p2: Any? = null,
        p3: Any? = null,
        p4: Any? = null,
        p5: Any? = null
    ) = send(
        "track_cart_opened",
        "value_1" to p1,
        "value_2" to p2,
        "value_3" to p3,
        "value_4" to p4,
        "value_5" to p5
    )

    /**
     * Sends track_cart_view with no attributes. This is a different event from sendCartViewedEvent
     * and logCartViewed, which send their own names and values.
     */
    fun trackCartView() = send("track_cart_view")

    /**
     * Sends track_change_res_menu with no attributes.
     */
    fun trackChangeResMenu() = send("track_change_res_menu")

    /**
     * The one value goes out as value_1.
     */
    fun trackClickThrough(
        p1: Any? = null
    ) = send(
        "track_click_through",
        "value_1" to p1
    )

    /**
     * p1 goes out as value_1, next to the is_from_fallback flag. A list of modules passed as p1
     * becomes comma-joined text.
     */
    fun trackCmsModulesLoaded(
        p1: Any? = null,
        isFromFallback: Any? = null
    ) = send(
        "track_cms_modules_loaded",
        "value_1" to p1,
        "is_from_fallback" to isFromFallback
    )

    /**
     * Ten positional values become value_1…value_10. trackUseCoin, by contrast, sends none.
     */
    fun trackCoinToggle(
        p1: Any? = null,
        p2: Any? = null,
        p3: Any? = null,
        p4: Any? = null,
        p5: Any? = null,
        p6: Any? = null,
        p7: Any? = null,
        p8: Any? = null,
        p9: Any? = null,
        p10: Any? = null
    ) = send(
        "track_coin_toggle",
        "value_1" to p1,
        "value_2" to p2,
        "value_3" to p3,
        "value_4" to p4,
        "value_5" to p5,
        "value_6" to p6,
        "value_7" to p7,
        "value_8" to p8,
        "value_9" to p9,
        "value_10" to p10
    )

    /**
     * Two keys. A Boolean false is sent as false, so is_applied distinguishes a failed application
     * from one that succeeded.
     */
    fun trackCouponApplied(
        isApplied: Any? = null,
        orderCode: Any? = null
    ) = send(
        "track_coupon_applied",
        "is_applied" to isApplied,
        "order_code" to orderCode
    )

    /**
     * Three keys. position keeps the caller's type, for example the Int 0 for the first coupon.
     */
    fun trackCouponClick(
        couponCode: Any? = null,
        position: Any? = null,
        source: Any? = null
    ) = send(
        "track_coupon_click",
        "coupon_code" to couponCode,
        "position" to position,
        "source" to source
    )

    /**
     * Four keys. payableAmount passes through unchanged, with no rounding or formatting done here.
     */
    fun trackCouponRemoved(
        payableAmount: Any? = null,
        origin: Any? = null,
        couponCode: Any? = null,
        fromCart: Any? = null
    ) = send(
        "track_coupon_removed",
        "payable_amount" to payableAmount,
        "origin" to origin,
        "coupon_code" to couponCode,
        "from_cart" to fromCart
    )

    /**
     * Eight keys. A CartEventStatus given as status arrives as its label, for example Applied →
     * "Applied" and Unknown → "Unknown".
     */
    fun trackCouponResult(
        status: Any? = null,
        origin: Any? = null,
        isSuccess: Any? = null,
        cartId: Any? = null,
        storeId: Any? = null,
        paymentMode: Any? = null,
        orderType: Any? = null,
        couponCode: Any? = null
    ) = send(
        "track_coupon_result",
        "status" to status,
        "origin" to origin,
        "is_success" to isSuccess,
        "cart_id" to cartId,
        "store_id" to storeId,
        "payment_mode" to paymentMode,
        "order_type" to orderType,
        "coupon_code" to couponCode
    )

    /**
     * Sends track_cross_sell with no attributes.
     */
    fun trackCrossSell() = send("track_cross_sell")

    /**
     * p1, then item_count and position. CrossSellEventType.NoItems passed as p1 arrives as "No
     * Items".
     */
    fun trackCrossSellEvent(
        p1: Any? = null,
        itemCount: Any? = null,
        position: Any? = null
    ) = send(
        "track_cross_sell_event",
        "value_1" to p1,
        "item_count" to itemCount,
        "position" to position
    )

    /**
     * Six keys. isCartItem is sent as the caller passes it, so a Boolean stays a Boolean.
     */
    fun trackCrossSellItem(
        productCode: Any? = null,
        itemQuantity: Any? = null,
        category: Any? = null,
        listName: Any? = null,
        productName: Any? = null,
        isCartItem: Any? = null
    ) = send(
        "track_cross_sell_item",
        "product_code" to productCode,
        "item_quantity" to itemQuantity,
        "category" to category,
        "list_name" to listName,
        "product_name" to productName,
        "is_cart_item" to isCartItem
    )

    /**
     * Sends track_deal_click with no attributes.
     */
    fun trackDealClick() = send("track_deal_click")

    /**
     * Sends track_delivenium with no attributes.
     */
    fun trackDelivenium() = send("track_delivenium")

    /**
     * Three positional values become value_1…value_3.
     */
    fun trackDeliveryChargeDetails(
        p1: Any? = null,
        p2: Any? = null,
        p3: Any? = null
    ) = send(
        "track_delivery_charge_details",
        "value_1" to p1,
        "value_2" to p2,
        "value_3" to p3
    )

    /**
     * Seven positional values. A CartEventLocation such as Open or Close in any slot goes out as
     * its label.
     */
    fun trackDeliveryGuaranteeAction(
        p1: Any? = null,
        p2: Any? = null,
        p3: Any? = null,
        p4: Any? = null,
        p5: Any? = null,
        p6: Any? = null,
        p7: Any? = null
    ) = send(
        "track_delivery_guarantee_action",
        "value_1" to p1,
        "value_2" to p2,
        "value_3" to p3,
        "value_4" to p4,
        "value_5" to p5,
        "value_6" to p6,
        "value_7" to p7
    )

    /**
     * p1 plus four named keys. showBottomSheet and isGridView are sent as given, and nothing here
     * acts on them.
     */
    fun trackDeliveryGuaranteeEvent(
        p1: Any? = null,
        orderFulfilmentTime: Any? = null,
        isGridView: Any? = null,
        orderOrPickupTime: Any? = null,
        showBottomSheet: Any? = null
    ) = send(
        "track_delivery_guarantee_event",
        "value_1" to p1,
        "order_fulfilment_time" to orderFulfilmentTime,
        "is_grid_view" to isGridView,
        "order_or_pickup_time" to orderOrPickupTime,
        "show_bottom_sheet" to showBottomSheet
    )

    /**
     * Five positional values. A list, such as a list of discount allocations, arrives comma-joined
     * from each element's toString.
     */
    fun trackDiscountDetails(
        p1: Any? = null,
        p2: Any? = null,
        p3: Any? = null,
        p4: Any? = null,
        p5: Any? = null
    ) = send(
        "track_discount_details",
        "value_1" to p1,
        "value_2" to p2,
        "value_3" to p3,
        "value_4" to p4,
        "value_5" to p5
    )

    /**
     * Two positional values become value_1 and value_2.
     */
    fun trackEdvItem(
        p1: Any? = null,
        p2: Any? = null
    ) = send(
        "track_edv_item",
        "value_1" to p1,
        "value_2" to p2
    )

    /**
     * The broadest event: two positional values and twenty named keys. value (the parameter) and
     * value_1 are separate keys, so both are sent. eventName becomes an attribute while the event
     * stays track_event. shouldLogEvent is only sent as an attribute; nothing here skips the event
     * when it is false.
     */
    fun trackEvent(
        p1: Any? = null,
        p2: Any? = null,
        eventAction: Any? = null,
        eventCategory: Any? = null,
        eventName: Any? = null,
        actionSource: Any? = null,
        screen: Any? = null,
        source: Any? = null,
        contentName: Any? = null,
        isChecked: Any? = null,
        eventKey: Any? = null,
        eventType: Any? = null,
        value: Any? = null,
        edvRefresh: Any? = null,
        action: Any? = null,
        freeProductPresent: Any? = null,
        hasCouponData: Any? = null,
        eventLabel: Any? = null,
        shouldCleverTapEvent: Any? = null,
        shouldLogEvent: Any? = null,
        isPaymentComplete: Any? = null,
        hasCartItems: Any? = null
    ) = send(
        "track_event",
        "value_1" to p1,
        "value_2" to p2,
        "event_action" to eventAction,
        "event_category" to eventCategory,
        "event_name" to eventName,
        "action_source" to actionSource,
        "screen" to screen,
        "source" to source,
        "content_name" to contentName,
        "is_checked" to isChecked,
        "event_key" to eventKey,
        "event_type" to eventType,
        "value" to value,
        "edv_refresh" to edvRefresh,
        "action" to action,
        "free_product_present" to freeProductPresent,
        "has_coupon_data" to hasCouponData,
        "event_label" to eventLabel,
        "should_clever_tap_event" to shouldCleverTapEvent,
        "should_log_event" to shouldLogEvent,
        "is_payment_complete" to isPaymentComplete,
        "has_cart_items" to hasCartItems
    )

    /**
     * Sends track_free_deals with no attributes.
     */
    fun trackFreeDeals() = send("track_free_deals")

    /**
     * The one value is sent as value_1. sendInvalidItemsEvent sends the per-item lists under its
     * own name.
     */
    fun trackInvalidItems(
        p1: Any? = null
    ) = send(
        "track_invalid_items",
        "value_1" to p1
    )

    /**
     * Two positional values. CartItemAction.Customize given in either slot arrives as "Customize".
     */
    fun trackItemAction(
        p1: Any? = null,
        p2: Any? = null
    ) = send(
        "track_item_action",
        "value_1" to p1,
        "value_2" to p2
    )

    /**
     * Two positional values become value_1 and value_2.
     */
    fun trackItemDismissed(
        p1: Any? = null,
        p2: Any? = null
    ) = send(
        "track_item_dismissed",
        "value_1" to p1,
        "value_2" to p2
    )

    /**
     * Three positional values become value_1…value_3.
     */
    fun trackItemEdit(
        p1: Any? = null,
        p2: Any? = null,
        p3: Any? = null
    ) = send(
        "track_item_edit",
        "value_1" to p1,
        "value_2" to p2,
        "value_3" to p3
    )

    /**
     * burnable_points and event_value are sent together under track_loyalty_event.
     */
    fun trackLoyaltyEvent(
        burnablePoints: Any? = null,
        eventValue: Any? = null
    ) = send(
        "track_loyalty_event",
        "burnable_points" to burnablePoints,
        "event_value" to eventValue
    )

    /**
     * Both messages are sent as given, text included; nothing here shortens or formats them.
     */
    fun trackLoyaltyInfo(
        enrollMsg: Any? = null,
        loyaltyInfoMsg: Any? = null
    ) = send(
        "track_loyalty_info",
        "enroll_msg" to enrollMsg,
        "loyalty_info_msg" to loyaltyInfoMsg
    )

    /**
     * Four keys. offerPrice keeps the caller's type.
     */
    fun trackOfferAction(
        couponCode: Any? = null,
        offerPrice: Any? = null,
        storeId: Any? = null,
        cartCode: Any? = null
    ) = send(
        "track_offer_action",
        "coupon_code" to couponCode,
        "offer_price" to offerPrice,
        "store_id" to storeId,
        "cart_code" to cartCode
    )

    /**
     * Four keys. position keeps the caller's type, and an enum offerType arrives as its label.
     */
    fun trackOfferClick(
        title: Any? = null,
        position: Any? = null,
        offerId: Any? = null,
        offerType: Any? = null
    ) = send(
        "track_offer_click",
        "title" to title,
        "position" to position,
        "offer_id" to offerId,
        "offer_type" to offerType
    )

    /**
     * Two positional values and eleven named ones. package_status and offer_title keep their
     * parameter names as keys; the others are converted from camel case, such as cartValue →
     * cart_value.
     */
    fun trackOfferEvent(
        p1: Any? = null,
        p2: Any? = null,
        errorMessage: Any? = null,
        package_status: Any? = null,
        offer_title: Any? = null,
        isSuccess: Any? = null,
        status: Any? = null,
        offerCode: Any? = null,
        cartId: Any? = null,
        storeId: Any? = null,
        orderType: Any? = null,
        userType: Any? = null,
        cartValue: Any? = null
    ) = send(
        "track_offer_event",
        "value_1" to p1,
        "value_2" to p2,
        "error_message" to errorMessage,
        "package_status" to package_status,
        "offer_title" to offer_title,
        "is_success" to isSuccess,
        "status" to status,
        "offer_code" to offerCode,
        "cart_id" to cartId,
        "store_id" to storeId,
        "order_type" to orderType,
        "user_type" to userType,
        "cart_value" to cartValue
    )

    /**
     * Two positional values under track_offer_saved. logOfferSaved sends a different event with
     * one value.
     */
    fun trackOfferSaved(
        p1: Any? = null,
        p2: Any? = null
    ) = send(
        "track_offer_saved",
        "value_1" to p1,
        "value_2" to p2
    )

    /**
     * Sends track_open_dealer_list with no attributes.
     */
    fun trackOpenDealerList() = send("track_open_dealer_list")

    /**
     * Sends track_open_menu with no attributes.
     */
    fun trackOpenMenu() = send("track_open_menu")

    /**
     * Two positional values become value_1 and value_2.
     */
    fun trackOrderRemovalPageNotReached(
        p1: Any? = null,
        p2: Any? = null
    ) = send(
        "track_order_removal_page_not_reached",
        "value_1" to p1,
        "value_2" to p2
    )

    /**
     * Sends track_promo_banner_animation with no attributes.
     */
    fun trackPromoBannerAnimation() = send("track_promo_banner_animation")

    /**
     * promoName and promoKey are sent under promo_name and promo_key.
     */
    fun trackPromoEvent(
        promoName: Any? = null,
        promoKey: Any? = null
    ) = send(
        "track_promo_event",
        "promo_name" to promoName,
        "promo_key" to promoKey
    )

    /**
     * Three positional values. Any change in quantity is not computed here; callers pass the
     * figures they want sent.
     */
    fun trackQuantityUpdate(
        p1: Any? = null,
        p2: Any? = null,
        p3: Any? = null
    ) = send(
        "track_quantity_update",
        "value_1" to p1,
        "value_2" to p2,
        "value_3" to p3
    )

    /**
     * Sends track_remove_coupon with no attributes. trackCouponRemoved sends four keys under a
     * different name.
     */
    fun trackRemoveCoupon() = send("track_remove_coupon")

    /**
     * Four keys. tip and storeNumber pass through in the caller's type.
     */
    fun trackSaveAction(
        storeNumber: Any? = null,
        isSaved: Any? = null,
        pickupType: Any? = null,
        tip: Any? = null
    ) = send(
        "track_save_action",
        "store_number" to storeNumber,
        "is_saved" to isSaved,
        "pickup_type" to pickupType,
        "tip" to tip
    )

    /**
     * Sends track_saving_strip_shown with no attributes.
     */
    fun trackSavingStripShown() = send("track_saving_strip_shown")

    /**
     * Sends track_screen_load with no attributes.
     */
    fun trackScreenLoad() = send("track_screen_load")

    /**
     * Sends track_screen_view_impression with no attributes.
     */
    fun trackScreenViewImpression() = send("track_screen_view_impression")

    /**
     * Sends track_swipe_list with no attributes.
     */
    fun trackSwipeList() = send("track_swipe_list")

    /**
     * Two positional values become value_1 and value_2.
     */
    fun trackTaxDetails(
        p1: Any? = null,
        p2: Any? = null
    ) = send(
        "track_tax_details",
        "value_1" to p1,
        "value_2" to p2
    )

    /**
     * The one value goes out as value_1.
     */
    fun trackTipSelection(
        p1: Any? = null
    ) = send(
        "track_tip_selection",
        "value_1" to p1
    )

    /**
     * Sends track_update_payment_method with no attributes, whereas onPaymentOptionUpdated carries
     * a value.
     */
    fun trackUpdatePaymentMethod() = send("track_update_payment_method")

    /**
     * productName and position are sent under product_name and position.
     */
    fun trackUpsell(
        productName: Any? = null,
        position: Any? = null
    ) = send(
        "track_upsell",
        "product_name" to productName,
        "position" to position
    )

    /**
     * Sends track_upsell_and_coupon with no attributes.
     */
    fun trackUpsellAndCoupon() = send("track_upsell_and_coupon")

    /**
     * Sends track_use_coin with no attributes.
     */
    fun trackUseCoin() = send("track_use_coin")

    /**
     * Six positional values. This has the same shape as trackWalletModuleView; only the event name
     * differs.
     */
    fun trackWalletModuleClick(
        p1: Any? = null,
        p2: Any? = null,
        p3: Any? = null,
        p4: Any? = null,
        p5: Any? = null,
        p6: Any? = null
    ) = send(
        "track_wallet_module_click",
        "value_1" to p1,
        "value_2" to p2,
        "value_3" to p3,
        "value_4" to p4,
        "value_5" to p5,
        "value_6" to p6
    )

    /**
     * Six positional values sent as value_1…value_6 under track_wallet_module_view.
     */
    fun trackWalletModuleView(
        p1: Any? = null,
        p2: Any? = null,
        p3: Any? = null,
        p4: Any? = null,
        p5: Any? = null,
        p6: Any? = null
    ) = send(
        "track_wallet_module_view",
        "value_1" to p1,
        "value_2" to p2,
        "value_3" to p3,
        "value_4" to p4,
        "value_5" to p5,
        "value_6" to p6
    )
}
