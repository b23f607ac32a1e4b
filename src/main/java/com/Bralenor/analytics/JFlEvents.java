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
    private static final JFlEvents INSTANCE = new JFlEvents();

    private final Event screenTracker = new Event("screen_tracker");

    private JFlEvents() {
    }

    public static JFlEvents getInstance() {
        return INSTANCE;
    }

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

    public Event screenTracker() {
        return screenTracker;
    }

    public UserProperties userPropertyBuilder() {
        return new UserProperties();
    }

    public UserProperties userProperties() {
        return new UserProperties();
    }

    public UserProperties attributes() {
        return new UserProperties();
    }

    public static final class Event {
        private String name;
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Event(String name) {
            this.name = name;
        }

        private Event put(String key, Object value) {
            values.put(key, value);
            return this;
        }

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

        /** Sends under this event's name, then starts it afresh. */
        public void send() {
            send(name);
        }

        public void send(String eventName) {
            AnalyticsEventBuilder builder = AnalyticsEventBuilder.create(eventName);
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                builder.attribute(entry.getKey(), entry.getValue());
            }
            builder.send();
            values.clear();
        }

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
            put("screen_class", activity.getClass().getSimpleName()).send("screen_view");
        }

        /** The items shown, as one comma-separated value. */
        public void sendImpressions(List<String> items) {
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

        public Event setCancelled(boolean cancelled) {
            return setOnCancel(cancelled);
        }

        public Event setCanceled(boolean cancelled) {
            return setOnCancel(cancelled);
        }

        public Event setOnCancel(boolean cancelled) {
            return put("on_cancel", cancelled);
        }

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
    }

    public static final class UserProperties {
        private final Map<String, String> values = new LinkedHashMap<>();

        private UserProperties() {
        }

        private UserProperties put(String key, String value) {
            values.put(key, value);
            return this;
        }

        /** The experiments the app is running for this user (MyApplication.abExperiments). */
        public UserProperties setAbExperiments() {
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
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(MyApplication.getInstance());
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
    }
}
