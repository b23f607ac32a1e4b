/*
 * Hands out events from one shared instance: most accessors build a new Event with a fixed default
 * name, while screenTracker returns the same Event every time. An Event collects values in
 * insertion order through put, and every sender ends in send(String). That method copies the
 * values into an AnalyticsEventBuilder under the chosen name, sends it, clears the values and
 * marks the event sent. The no-argument send() uses the event's own name and skips only when the
 * event was sent before and holds no values. UserProperties buffers string properties and writes
 * each one to Firebase Analytics on update, push, apply or commit, without clearing them.
 */
package com.Bralenor.analytics;

import android.app.Activity;

import com.Bralenor.MyApplication;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event tracking. Each accessor starts an event (named after its kind unless a send names
 * it); the event's values are sent through AnalyticsEventBuilder. The screen tracker is one lasting
 * event: what is set on it (such as a back press) goes with its next send. userPropertyBuilder and
 * attributes set Firebase Analytics user properties; a null value clears one.
 */
public final class JFlEvents {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same screenTracker.
     */
    private static final JFlEvents INSTANCE = new JFlEvents();

    /**
     * The only Event kept between calls. Values one screen sets on it stay until the next send of
     * any kind clears them, and setEventName on it renames it for every later no-argument send.
     */
    private final Event screenTracker = new Event("screen_tracker");

    private JFlEvents() {
    }

    public static JFlEvents getInstance() {
        return INSTANCE;
    }

    // menu (EDV deal screen)
    public Event generalEvents() {
        // Each accessor like this one returns a new Event, so values set in one chain never reach
        // another; the string is only the name the no-argument send() uses, e.g.
        // generalEvents().label("x").send() sends general with label=x.
        return new Event("general");
    }

    public Event popupEvents() {
        return new Event("popup");
    }

    public Event screenViewEvents() {
        return new Event("screen_view");
    }

    /**
     * eventBuilder, events, getGeneralEvents, newEvent, track, createEvent, event, startEvent,
     * builder and getEventBuilder all give the same default name, event.
     */
    public Event eventBuilder() {
        return new Event("event");
    }

    public Event events() {
        return new Event("event");
    }

    public Event getGeneralEvents() {
        return new Event("event");
    }

    public Event newEvent() {
        return new Event("event");
    }

    public Event track() {
        return new Event("event");
    }

    public Event actionEvent() {
        return new Event("action");
    }

    public Event alertEvent() {
        return new Event("alert");
    }

    public Event permissionEvent() {
        return new Event("permission");
    }

    public Event screenEvent() {
        return new Event("screen_event");
    }

    public Event screenBuilder() {
        return new Event("screen_view");
    }

    public Event createEvent() {
        return new Event("event");
    }

    public Event screenViewBuilder() {
        return new Event("screen_view");
    }

    public Event event() {
        return new Event("event");
    }

    public Event startEvent() {
        return new Event("event");
    }

    public Event newScreenView() {
        return new Event("screen_view");
    }

    public Event storeEvent() {
        return new Event("store");
    }

    /**
     * Returns the shared field rather than a new Event, so values left unsent by an earlier caller
     * go out with this caller's next send.
     */
    public Event screenTracker() {
        return screenTracker;
    }

    // payment screens

    public Event builder() {
        return new Event("event");
    }


    public Event getEventBuilder() {
        return new Event("event");
    }

    public Event screenView() {
        return new Event("screen_view");
    }


    /**
     * userPropertyBuilder, userProperties and attributes each return a fresh, empty
     * UserProperties; nothing reaches Firebase until one of its write methods runs.
     */
    public UserProperties userPropertyBuilder() {
        return new UserProperties();
    }

    public UserProperties userProperties() {
        return new UserProperties();
    }

    public UserProperties attributes() {
        return new UserProperties();
    }

    // cart: the cart screen's and checkout's event starts
    public Event screenEvents() {
        // These cart accessors use their own method name in snake case as the default event name,
        // e.g. loadTimeEvents() sends as load_time_events.
        return new Event("screen_events");
    }
    public Event userAttributes() {
        return new Event("user_attributes");
    }
    public Event createEventBuilder() {
        return new Event("create_event_builder");
    }
    public Event productEvent() {
        return new Event("product_event");
    }
    public Event getBuilder() {
        return new Event("get_builder");
    }
    public Event loadTimeEvents() {
        return new Event("load_time_events");
    }
    public Event newGeneralEvent() {
        return new Event("new_general_event");
    }

    /**
     * A mutable, chainable event: setters return this so calls can be strung together, and the
     * name and values stay on the object until a send.
     */
    public static final class Event {
        /**
         * Not final, because setEventName replaces it; the no-argument send() reads it at send
         * time, while send(String) ignores it.
         */
        private String name;
        /**
         * Insertion-ordered, so attributes reach AnalyticsEventBuilder in the order first set; a
         * key set twice keeps its first position but takes the last value.
         */
        private final Map<String, Object> values = new LinkedHashMap<>();

        /** Whether this event was sent once already. */
        private boolean sent;

        /**
         * Private, so events come only from the JFlEvents accessors, and each one starts unsent
         * with no values.
         */
        private Event(String name) {
            this.name = name;
        }

        /**
         * Stores the value as given, null included. Several setter pairs share one key, e.g.
         * productName and setProductName, cartId and setCartId, price and setPrice, so whichever
         * call comes later wins.
         */
        private Event put(String key, Object value) {
            values.put(key, value);
            return this;
        }


        public Event setCardName(String value) {
            return put("card_name", value);
        }

        public Event setSectionPosition(String value) {
            return put("section_position", value);
        }

        public Event setProductPosition(String value) {
            return put("product_position", value);
        }

        public Event setProductName(String value) {
            return put("product_name", value);
        }

        public Event setProductTypeTag(String value) {
            return put("product_type_tag", value);
        }

        public Event setTrendingTag(String value) {
            return put("trending_tag", value);
        }

        public Event setPreviousScreenName(String value) {
            return put("previous_screen_name", value);
        }

        public Event setProductRating(String value) {
            return put("product_rating", value);
        }

        public Event setProductRatingType(String value) {
            return put("product_rating_type", value);
        }

        public Event setOriginalPrice(String value) {
            return put("original_price", value);
        }

        public Event setDiscountedPrice(String value) {
            return put("discounted_price", value);
        }

        public Event setSavedAmount(String value) {
            return put("saved_amount", value);
        }

        // menu (EDV deal screen)
        public Event selectionState(String selection) {
            return put("selection_state", selection);
        }

        public Event cartId(String cartId) {
            return put("cart_id", cartId);
        }

        public Event quantity(String quantity) {
            return put("quantity", quantity);
        }

        public Event price(String price) {
            return put("price", price);
        }

        public Event toppings(String toppings) {
            return put("toppings", toppings);
        }

        public Event extraCheese(boolean extraCheese) {
            return put("extra_cheese", extraCheese);
        }

        public Event customized(boolean customized) {
            return put("customized", customized);
        }

        public Event productId(String productId) {
            return put("product_id", productId);
        }

        public Event size(String size) {
            return put("size", size);
        }

        public Event variant(String variant) {
            return put("variant", variant);
        }

        public Event productName(String productName) {
            return put("product_name", productName);
        }

        public Event status(String status) {
            return put("status", status);
        }

        public Event screenName(String screenName) {
            return put("screen_name", screenName);
        }

        public Event selectedItems(String selectedItems) {
            return put("selected_items", selectedItems);
        }

        /**
         * Changes the name that the no-argument send() and its wrappers use; on the shared
         * screenTracker the change lasts for every later caller.
         */
        public Event setEventName(String name) {
            this.name = name;
            return this;
        }

        public Event category(String category) {
            return put("category", category);
        }

        public Event setCategory(String category) {
            return category(category);
        }

        public Event action(String action) {
            return put("action", action);
        }

        public Event setAction(String action) {
            return action(action);
        }

        public Event label(String label) {
            return put("label", label);
        }

        public Event setLabel(String label) {
            return label(label);
        }

        public Event setEventLabel(String label) {
            return label(label);
        }

        /**
         * screen, screenName, setScreenName, forScreen, setScreen, withScreenName and
         * trackScreen(String) all write screen_name; forCart writes a separate key, screen.
         */
        public Event screen(String screenName) {
            return put("screen_name", screenName);
        }

        public Event setUcrFeedback(String ucrFeedback) {
            return put("ucrFeedback", ucrFeedback);
        }

        public Event setScreenName(String screenName) {
            return screen(screenName);
        }

        public Event forScreen(String screenName) {
            return screen(screenName);
        }

        public Event setClickText(String clickText) {
            return put("click_text", clickText);
        }

        public Event setPosition(String position) {
            return put("position", position);
        }

        public Event setFailureReason(String reason) {
            return put("failure_reason", reason);
        }

        public Event setSection(String section) {
            return put("section", section);
        }

        /**
         * setBackPressed, setDeviceBack, setSystemBack and setFlag all route here, so they set the
         * same back_pressed key; setHardwareBack writes a different key, hardware_back.
         */
        public Event setDeviceBackPressed(boolean pressed) {
            return put("back_pressed", pressed);
        }

        public Event setBackPressed(boolean pressed) {
            return setDeviceBackPressed(pressed);
        }

        public Event setMenuAction(String menuAction) {
            return put("menu_action", menuAction);
        }

        public Event itemName(String itemName) {
            return put("item_name", itemName);
        }

        public Event setAlertTitle(String title) {
            return put("alert_title", title);
        }

        public Event setAlertAction(String action) {
            return put("alert_action", action);
        }

        public Event setServiceType(String serviceType) {
            return put("service_type", serviceType);
        }

        public Event setOrderSubType(String orderSubType) {
            return put("order_sub_type", orderSubType);
        }

        public Event setHardwareBack(boolean hardwareBack) {
            return put("hardware_back", hardwareBack);
        }

        public Event setCustomDimension(String dimension) {
            return put("custom_dimension", dimension);
        }

        /** Sends under the given name (a screen's or an event's), then starts afresh. */
        public Event track(String eventName) {
            // Sends at once under eventName and returns the cleared event, so a build() after it
            // has nothing left to do; the event's own name stays unchanged.
            send(eventName);
            return this;
        }

        /** Ends a chain whose track(name) has already sent. */
        public void build() {
        }

        public void sendBackEvent() {
            send("back");
        }

        // location and addresses (FindStoreMapActivity)
        public Event setEventCategory(String category) {
            return setCategory(category);
        }

        public Event setEventAction(String action) {
            return setAction(action);
        }

        public Event setFlowType(String flowType) {
            return put("flow_type", flowType);
        }

        public Event setLatLong(String latLong) {
            return put("lat_long", latLong);
        }

        public Event setLocationType(String locationType) {
            return put("location_type", locationType);
        }

        public Event setLocationName(String locationName) {
            return put("location_name", locationName);
        }

        public Event setAddressSource(String addressSource) {
            return put("address_source", addressSource);
        }

        public Event setStoreLabel(String storeLabel) {
            return put("store_label", storeLabel);
        }

        public Event setClickSource(String clickSource) {
            return put("click_source", clickSource);
        }

        public Event setLanguage(String languageCode) {
            return put("language", languageCode);
        }

        /** Sends under this event's name, then starts it afresh; nothing when a trackEvent(name) already sent it and nothing was set since. */
        public void send() {
            // Skips only when both hold: a send has already happened and nothing was set since. A
            // fresh event with no values still sends its name with no attributes. track("a") then
            // label("b").send() sends a first, then the event's own name with label=b.
            if (sent && values.isEmpty()) {
                return;
            }
            send(name);
        }

        public Event send(String eventName) {
            // A new builder for each send, named by the argument and not by the name field.
            AnalyticsEventBuilder builder = AnalyticsEventBuilder.create(eventName);
            // Copies every value in insertion order, passing null values through unchanged.
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                builder.attribute(entry.getKey(), entry.getValue());
            }
            builder.send();
            // Clearing here is what lets one Event be reused, because the next send carries only
            // what is set after this one. The clear and the flag run only if builder.send()
            // returns, so an exception there leaves the values in place.
            values.clear();
            // Set on every send, named or not, and never reset to false, so from here on an empty
            // no-argument send is skipped.
            sent = true;
            return this;
        }

        // cart: the cart screen's and checkout's values
        public Event setCheckoutOption(String a0) {
            return put("checkout_option", a0);
        }
        public Event setPreviousScreen(String a0) {
            return put("previous_screen", a0);
        }
        public Event setFromClose(boolean a0) {
            return put("from_close", a0);
        }
        /**
         * Works like track(String) and trackEvent(String): an immediate send under the given name.
         */
        public Event logEvent(String a0) {
            send(a0);
            return this;
        }
        public Event setEventType(String a0) {
            return put("event_type", a0);
        }
        public Event setWalletDetails(String a0) {
            return put("wallet_details", a0);
        }
        public Event setCheckoutStepName(String a0) {
            return put("checkout_step_name", a0);
        }
        public Event setTipAction(String a0) {
            return put("tip_action", a0);
        }
        public Event setEventValue(String a0) {
            return put("event_value", a0);
        }
        public Event setCartId(String a0) {
            return put("cart_id", a0);
        }
        public Event clickType(String a0) {
            return put("click_type", a0);
        }

        public Event markLoyaltyEnrolled() {
            return put("loyalty_enrolled", true);
        }
        public Event setLastAddress(String a0) {
            return put("last_address", a0);
        }
        public Event impressionType(String a0) {
            return put("impression_type", a0);
        }
        public Event setItemCount(String a0) {
            return put("item_count", a0);
        }
        public Event setImpressionType(String a0) {
            return put("impression_type", a0);
        }
        /**
         * sendCloseEvent, dispatch, push, track() and sendLabelEvent all use the no-argument
         * send(), so they go out under the event's own name and follow its skip rule.
         */
        public Event sendCloseEvent() {
            send();
            return this;
        }
        public Event setSubSection(String a0) {
            return put("sub_section", a0);
        }
        public Event setOfferCodes(String a0) {
            return put("offer_codes", a0);
        }
        public Event setInteraction(String a0) {
            return put("interaction", a0);
        }
        public Event setTipCategory(String a0) {
            return put("tip_category", a0);
        }
        public Event setQuantity(String a0) {
            return put("quantity", a0);
        }
        public Event sectionName(String a0) {
            return put("section_name", a0);
        }
        public Event setEntryPage(String a0) {
            return put("entry_page", a0);
        }
        public Event setScreenView(boolean a0) {
            return put("screen_view", a0);
        }
        /**
         * Writes a fixed value under the key screen, not screen_name, so a later screen(...) call
         * does not replace it.
         */
        public Event forCart() {
            return put("screen", "Cart Screen");
        }
        public Event setCouponStatus(String a0) {
            return put("coupon_status", a0);
        }

        public Event updateLoyaltyCard() {
            return put("loyalty_card_updated", true);
        }
        public Event bannerName(String a0) {
            return put("banner_name", a0);
        }
        public Event setMessage(String a0) {
            return put("message", a0);
        }
        public Event setIndex(int a0) {
            return put("index", a0);
        }
        public Event setPendingOfferCodes(String a0) {
            return put("pending_offer_codes", a0);
        }
        public Event setWidgetName(String a0) {
            return put("widget_name", a0);
        }
        public Event setTipAmount(String a0) {
            return put("tip_amount", a0);
        }
        public Event setTipLabel(String a0) {
            return put("tip_label", a0);
        }
        public Event setPrice(String a0) {
            return put("price", a0);
        }
        public Event widgetName(String a0) {
            return put("widget_name", a0);
        }
        /**
         * markLoaded, markLoyaltyEnrolled, updateLoyaltyCard and updateLoyaltyStatus take no
         * argument and always store true; nothing in this class sets those keys to false.
         */
        public Event markLoaded() {
            return put("loaded", true);
        }

        public Event updateLoyaltyStatus() {
            return put("loyalty_status_updated", true);
        }
        public Event bannerId(String a0) {
            return put("banner_id", a0);
        }
        public Event setProductId(String a0) {
            return put("product_id", a0);
        }
        public Event setProductTypes(String a0) {
            return put("product_types", a0);
        }
        public Event setMetric(String a0) {
            return put("metric", a0);
        }
        public Event setCheckedState(int a0) {
            return put("checked_state", a0);
        }
        public Event setAdvanceTimeSlots(String a0) {
            return put("advance_time_slots", a0);
        }
        public Event setAutoTipFlag(int a0) {
            return put("auto_tip_flag", a0);
        }
        public Event setTipIndex(int a0) {
            return put("tip_index", a0);
        }
        public Event setTipValue(String a0) {
            return put("tip_value", a0);
        }
        public Event setToppings(String a0) {
            return put("toppings", a0);
        }
        public Event ctaText(String a0) {
            return put("cta_text", a0);
        }
        public Event position(String a0) {
            return put("position", a0);
        }
        public Event dispatch() {
            send();
            return this;
        }

        public Event bannerText(String a0) {
            return put("banner_text", a0);
        }
        public Event setProductPrice(String a0) {
            return put("product_price", a0);
        }
        public Event setMixMatch(boolean a0) {
            return put("mix_match", a0);
        }
        public Event setAvailableCouponCodes(String a0) {
            return put("available_coupon_codes", a0);
        }
        public Event setUpsell(Boolean a0) {
            return put("upsell", a0);
        }
        public Event addSource(String a0) {
            return put("add_source", a0);
        }
        public Event ctaValue(String a0) {
            return put("cta_value", a0);
        }
        /**
         * Two overloads share the key edv_offer: the boolean one autoboxes, and the Boolean one
         * also accepts null, which is stored as a null value.
         */
        public Event setEdvOffer(boolean a0) {
            return put("edv_offer", a0);
        }
        public Event setEdvOffer(Boolean a0) {
            return put("edv_offer", a0);
        }

        public Event setCategories(String a0) {
            return put("categories", a0);
        }
        public Event setRemovedItemIds(String a0) {
            return put("removed_item_ids", a0);
        }
        public Event setCrossSell(Boolean a0) {
            return put("cross_sell", a0);
        }
        public Event entryPage(String a0) {
            return put("entry_page", a0);
        }
        public Event setCustomized(boolean a0) {
            return put("customized", a0);
        }
        public Event setOfferApplied(Boolean a0) {
            return put("offer_applied", a0);
        }

        public Event timeMetric(String a0) {
            return put("time_metric", a0);
        }
        public Event setProductCrustNames(String a0) {
            return put("product_crust_names", a0);
        }
        public Event setSize(String a0) {
            return put("size", a0);
        }
        public Event metricType(String a0) {
            return put("metric_type", a0);
        }
        public Event setSource(String a0) {
            return put("source", a0);
        }

        public Event productPosition(String a0) {
            return put("product_position", a0);
        }
        public Event editableFlag(int a0) {
            return put("editable_flag", a0);
        }

        public Event isEdv(Boolean a0) {
            return put("is_edv", a0);
        }

        public Event isCustomized(Boolean a0) {
            return put("is_customized", a0);
        }

        /**
         * Unlike send(), the fixed-name senders below call send(String) directly. They send even
         * when the event was already sent and is empty, and carry no attributes in that case.
         */
        public void sendEvent(String eventName) {
            send(eventName);
        }

        public void push() {
            send();
        }

        public void track() {
            send();
        }

        public void sendLabelEvent() {
            send();
        }

        public void sendClickEvent() {
            send("click");
        }

        public void sendActionEvent() {
            send("action");
        }

        public void sendPopupClickEvent() {
            send("popup_click");
        }

        public void trackOverlayPopupClick() {
            send("overlay_popup_click");
        }

        public void sendBackNavigation() {
            send("back_navigation");
        }

        public void sendAlertEvent() {
            send("alert");
        }

        public void sendAddressClickEvent() {
            send("address_click");
        }

        public void sendCartClickEvent() {
            send("cart_click");
        }

        public void sendLanguageClickEvent() {
            send("language_click");
        }

        public void sendPizzaPalClickEvent() {
            send("pizza_pal_click");
        }

        public void sendRewardPointsClickEvent() {
            send("reward_points_click");
        }

        public void sendRewardScreenEvent() {
            send("reward_screen");
        }

        public void sendTrackOrderEvent() {
            send("track_order");
        }

        public void sendServiceTypeEvent() {
            send("service_type");
        }

        public void trackWelcomeOfferClick() {
            send("welcome_offer_click");
        }

        public void trackWelcomeOfferShown() {
            send("welcome_offer_shown");
        }

        public void trackMenuOpened() {
            send("menu_opened");
        }

        public void trackScreen(Activity activity) {
            // Records the activity's simple class name, e.g. an activity of class MainActivity
            // gives screen_class=MainActivity, then sends as screen_view; a null activity throws
            // before anything is stored.
            put("screen_class", activity.getClass().getSimpleName()).send("screen_view");
        }

        /** The items shown, as one comma-separated value. */
        public void sendImpressions(List<String> items) {
            // String.join puts commas between elements with no spaces or quoting, e.g. [a, b]
            // becomes a,b; an empty list gives an empty string, and a null element appears as the
            // text null.
            put("items", String.join(",", items)).send("impressions");
        }

        // location and addresses

        public Event setValue(String value) {
            return put("value", value);
        }

        public Event setScreen(String screenName) {
            return screen(screenName);
        }

        public Event setDeviceBack(boolean pressed) {
            return setDeviceBackPressed(pressed);
        }

        public Event setSystemBack(boolean pressed) {
            return setDeviceBackPressed(pressed);
        }

        /**
         * setCancelled and setCanceled are two spellings of one setter, and both write on_cancel.
         */
        public Event setCancelled(boolean cancelled) {
            return setOnCancel(cancelled);
        }

        public Event setCanceled(boolean cancelled) {
            return setOnCancel(cancelled);
        }

        public Event setOnCancel(boolean cancelled) {
            return put("on_cancel", cancelled);
        }

        /**
         * Sets back_pressed, the same key as setDeviceBackPressed.
         */
        public Event setFlag(boolean flag) {
            return setDeviceBackPressed(flag);
        }

        public Event setLocationText(String text) {
            return put("location_text", text);
        }

        public Event withCategory(String category) {
            return category(category);
        }

        public Event withAction(String action) {
            return action(action);
        }

        public Event withLabel(String label) {
            return label(label);
        }

        public Event withScreenName(String screenName) {
            return screen(screenName);
        }

        public Event setMapMoved(String moved) {
            return put("map_moved", moved);
        }

        public Event setStoreId(String storeId) {
            return put("store_id", storeId);
        }

        /**
         * sendBack, sendNow, sendSheetClosed and sendBackNavigation all send under
         * back_navigation, while sendBackEvent uses back.
         */
        public void sendBack() {
            send("back_navigation");
        }

        public void sendNow() {
            send("back_navigation");
        }

        public void sendScreenView() {
            send("screen_view");
        }

        public void sendSheetClosed() {
            send("back_navigation");
        }

        public void sendStoreChange() {
            send("store_change");
        }

        // payment screens


        public Event previousScreen(String screenName) {
            return put("previous_screen", screenName);
        }

        public Event sourceScreen(String screenName) {
            return put("source_screen", screenName);
        }

        public Event setPageName(String pageName) {
            return put("page_name", pageName);
        }

        public Event setCrossClicked(boolean crossClicked) {
            return put("cross_clicked", crossClicked);
        }

        public Event setFromButtonClick(boolean fromButton) {
            return put("from_button_click", fromButton);
        }

        public Event setPaymentId(String paymentId) {
            return put("payment_id", paymentId);
        }

        public Event setPaymentMethod(String paymentMethod) {
            return put("payment_method", paymentMethod);
        }

        public Event setPaymentMode(String paymentMode) {
            return put("payment_mode", paymentMode);
        }

        public Event setPaymentLabel(String paymentLabel) {
            return put("payment_label", paymentLabel);
        }

        public Event setPromoTitle(String promoTitle) {
            return put("promo_title", promoTitle);
        }

        public Event setOfferTitle(String offerTitle) {
            return put("offer_title", offerTitle);
        }

        public Event setSavedCardCount(String count) {
            return put("saved_card_count", count);
        }

        public Event setSelectedPosition(String position) {
            return put("selected_position", position);
        }

        public Event setCheckoutStep(String step) {
            return put("checkout_step", step);
        }

        public Event setCartItemNames(String names) {
            return put("cart_item_names", names);
        }

        public Event setCartItemIds(String ids) {
            return put("cart_item_ids", ids);
        }

        public Event setCartItemQuantities(String quantities) {
            return put("cart_item_quantities", quantities);
        }

        public Event setCartItemPrices(String prices) {
            return put("cart_item_prices", prices);
        }

        public Event setProductNames(String names) {
            return put("product_names", names);
        }

        public Event setProductIds(String ids) {
            return put("product_ids", ids);
        }

        public Event setQuantities(String quantities) {
            return put("quantities", quantities);
        }

        public Event setPrices(String prices) {
            return put("prices", prices);
        }

        public Event setSizes(String sizes) {
            return put("sizes", sizes);
        }

        public Event setCrusts(String crusts) {
            return put("crusts", crusts);
        }

        /** Sends under the given name now; a send() that follows sends nothing more. */
        public Event trackEvent(String eventName) {
            // Returns the cleared event with sent set, so a send() chained after it sends nothing
            // unless values were set in between.
            return send(eventName);
        }

        /** Names the screen this screen-view event is for; send() sends it. */
        public Event trackScreen(String screenName) {
            // Only stores screen_name; nothing is sent until a send call follows.
            return screen(screenName);
        }

        /** Ends a chain whose send(name) has already sent. */
        public void commit() {
        }

        /**
         * trackClose and sendScreenCloseEvent both send as screen_close.
         */
        public void trackClose() {
            send("screen_close");
        }

        public void sendScreenCloseEvent() {
            send("screen_close");
        }
    }

    /**
     * Buffers Firebase user properties by name. Unlike Event, it keeps its values after writing,
     * so update, push, apply and commit can run again and rewrite the same properties.
     */
    public static final class UserProperties {
        private final Map<String, String> values = new LinkedHashMap<>();

        private UserProperties() {
        }

        /**
         * A null value is kept as an entry rather than removing the key, so clearCategory and
         * clearProduct still reach Firebase on update.
         */
        private UserProperties put(String key, String value) {
            values.put(key, value);
            return this;
        }

        /** The experiments the app is running for this user (MyApplication.abExperiments). */
        public UserProperties setAbExperiments() {
            // Reads MyApplication.abExperiments when this is called, not at update, so a later
            // change to that field is not picked up by this builder.
            return put("ab_experiments", MyApplication.getInstance().abExperiments);
        }

        public UserProperties setEdvMixMatchShown(String shown) {
            return put("edv_mix_match_shown", shown);
        }

        public UserProperties setSelectedAddress(String address) {
            return put("selected_address", address);
        }

        public UserProperties setReorderSource(String source) {
            return put("reorder_source", source);
        }

        public UserProperties setSourceScreen(String screen) {
            return put("source_screen", screen);
        }

        public UserProperties setSourceSection(String section) {
            return put("source_section", section);
        }

        public UserProperties clearCategory() {
            return put("category", null);
        }

        public UserProperties clearProduct() {
            return put("product", null);
        }

        public void update() {
            // Looks up Firebase Analytics from the application on every write rather than holding
            // it in a field.
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(MyApplication.getInstance());
            // Writes properties in the order first set, one setUserProperty call each; an empty
            // builder writes nothing.
            for (Map.Entry<String, String> entry : values.entrySet()) {
                analytics.setUserProperty(entry.getKey(), entry.getValue());
            }
        }

        public void push() {
            update();
        }

        public UserProperties setAddressId(String addressId) {
            return put("address_id", addressId);
        }

        public UserProperties setAddress(String address) {
            return put("address", address);
        }

        public UserProperties setEdvStatus(String status) {
            return put("edv_status", status);
        }

        public void apply() {
            update();
        }

        public UserProperties setMixMatchStatus(String status) {
            return put("edv_mix_match_status", status);
        }

        // an order placed (next-gen order submission)
        public UserProperties setLoyaltyEnrolled() {
            // setLoyaltyEnrolled and setLoyaltyOptIn store the string true, because this builder
            // holds only strings; no method here sets them to false.
            return put("loyalty_enrolled", "true");
        }

        public UserProperties setLoyaltyOptIn() {
            return put("loyalty_opt_in", "true");
        }

        public UserProperties setStoreId(String storeId) {
            return put("store_id", storeId);
        }

        public void commit() {
            update();
        }
    }
}
