/*
 * Collects an analytics event's properties in an insertion-ordered map and logs them to Firebase
 * Analytics under the event name. Every adder, whether an alias such as put, param or addProperty
 * or a preset such as category, label, screen or source, ends in attribute, which is the one place
 * that filters and stores. The default helpers read the selected store and the login flag from
 * preferences at the moment they are called. To fire, a caller adds properties and then calls send
 * or one of its aliases: send runs build, which copies the map into a fresh Bundle and wraps it in
 * an Event, and Event.send passes the name and Bundle to FirebaseAnalytics.
 */
package com.Bralenor.utils.event;

import android.os.Build;
import android.os.Bundle;

import com.Bralenor.MyApplication;
import com.Bralenor.utils.PrefsUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one analytics event (a name and its properties) and logs it to Firebase Analytics. A
 * property given a null value is left out.
 */
public class AnalyticsEventBuilder {
    private final String name;
    /**
     * Keys keep the order they were first added, so the Bundle lists them in that order. Setting a
     * key again replaces its value in place: screen("Cart") followed by screen("Menu") leaves
     * screen_name as "Menu".
     */
    private final Map<String, Object> properties = new LinkedHashMap<>();

    private AnalyticsEventBuilder(String name) {
        this.name = name;
    }

    public static AnalyticsEventBuilder create(String name) {
        return new AnalyticsEventBuilder(name);
    }

    public static AnalyticsEventBuilder newEvent(String name) {
        return create(name);
    }

    public static AnalyticsEventBuilder forEvent(String name) {
        return create(name);
    }

    public AnalyticsEventBuilder addAttribute(String key, Object value) {
        return attribute(key, value);
    }

    public AnalyticsEventBuilder put(String key, Object value) {
        return attribute(key, value);
    }

    public AnalyticsEventBuilder putParam(String key, Object value) {
        return attribute(key, value);
    }

    public AnalyticsEventBuilder setScreen(String screenName) {
        return screen(screenName);
    }

    public AnalyticsEventBuilder setPageName(String pageName) {
        return screen(pageName);
    }

    public AnalyticsEventBuilder setValue(String value) {
        return attribute("value", value);
    }

    public AnalyticsEventBuilder attribute(String key, Object value) {
        // A null key is dropped as well as a null value, so a preset setter given null, such as
        // label(null), adds nothing and leaves any earlier value for that key unchanged.
        if (key != null && value != null) {
            properties.put(key, value);
        }
        return this;
    }

    public AnalyticsEventBuilder property(String key, Object value) {
        return attribute(key, value);
    }

    public AnalyticsEventBuilder category(String category) {
        return attribute("category", category);
    }

    public AnalyticsEventBuilder setCategory(String category) {
        return category(category);
    }

    public AnalyticsEventBuilder action(String action) {
        return attribute("action", action);
    }

    public AnalyticsEventBuilder setAction(String action) {
        return action(action);
    }

    public AnalyticsEventBuilder label(String label) {
        return attribute("label", label);
    }

    public AnalyticsEventBuilder setLabel(String label) {
        return label(label);
    }

    public AnalyticsEventBuilder screen(String screenName) {
        return attribute("screen_name", screenName);
    }

    public AnalyticsEventBuilder screenName(String screenName) {
        return screen(screenName);
    }

    public AnalyticsEventBuilder setScreenName(String screenName) {
        return screen(screenName);
    }

    public AnalyticsEventBuilder currentScreen(String screenName) {
        return screen(screenName);
    }

    /** The selected store, as the app's other events carry it. */
    public AnalyticsEventBuilder withCommonProperties() {
        // The store id is read now, not at send time. If the store changes after this call, the
        // event still carries the old id unless this is called again.
        return attribute("Store ID", PrefsUtil.getString(MyApplication.getInstance(), "pref_store_id", ""));
    }

    /** Whether the user is logged in ("loggedIn") or a guest. */
    public AnalyticsEventBuilder withUserProperties() {
        boolean loggedIn = PrefsUtil.getBoolean(MyApplication.getInstance(), "is_login", false);
        // The stored boolean becomes a text value, either "loggedIn" or "guest", so the property
        // always goes out as a string.
        return attribute("User Type", loggedIn ? "loggedIn" : "guest");
    }

    public AnalyticsEventBuilder addUserData() {
        return withUserProperties();
    }

    /** Custom dimension 3: the screen. */
    public AnalyticsEventBuilder cd3(String screenName) {
        return screen(screenName);
    }

    public AnalyticsEventBuilder result(String result) {
        return label(result);
    }

    public AnalyticsEventBuilder param(String key, Object value) {
        return attribute(key, value);
    }

    public AnalyticsEventBuilder withDefaults() {
        // Adds "Store ID" and "User Type". The two keys are different, so the order of the calls
        // only affects where each key sits in the Bundle.
        return withCommonProperties().withUserProperties();
    }

    public AnalyticsEventBuilder applyDefaults() {
        return withDefaults();
    }

    public AnalyticsEventBuilder withCommonAttributes() {
        return withCommonProperties();
    }

    public AnalyticsEventBuilder withUserAttributes() {
        return withUserProperties();
    }

    public AnalyticsEventBuilder sourceScreen(String screenName) {
        return screen(screenName);
    }

    /** The screen or flow the event came from (menu: EDV deal screen). */
    public AnalyticsEventBuilder source(String source) {
        return attribute("source", source);
    }

    public AnalyticsEventBuilder page(String screenName) {
        return screen(screenName);
    }

    public void sendEvent() {
        send();
    }

    public void sendTracking() {
        send();
    }

    public void push() {
        send();
    }

    public void pushLogin() {
        send();
    }

    public AnalyticsEventBuilder addDeviceData() {
        // Adds two string properties read from the platform's build constants. "device_model" is
        // the manufacturer and model joined by one space.
        return attribute("device_model", Build.MANUFACTURER + " " + Build.MODEL)
                .attribute("os_version", Build.VERSION.RELEASE);
    }

    // cart: the cart screen's and checkout's forms of the calls above

    public AnalyticsEventBuilder putProperty(String a0, String a1) {
        // String.valueOf turns a null key into the text "null". Because that key is non-null,
        // attribute keeps the property under "null" instead of dropping it, unlike a direct
        // attribute(null, value).
        return attribute(String.valueOf(a0), a1);
    }
    public AnalyticsEventBuilder setPage(String a0) {
        return attribute("page", a0);
    }
    public AnalyticsEventBuilder addDefaultProperties() {
        return withCommonProperties();
    }
    public AnalyticsEventBuilder customDimension(String a0, String a1) {
        return attribute(String.valueOf(a0), a1);
    }
    public AnalyticsEventBuilder addCommonAttributes() {
        return withCommonProperties();
    }
    public AnalyticsEventBuilder addProperty(String a0, String a1) {
        return attribute(String.valueOf(a0), a1);
    }
    public AnalyticsEventBuilder sendGaEvent() {
        // Sends and then returns this, so the chain can carry on. A later send builds a new Bundle
        // from the properties as they stand then and logs a second event.
        send();
        return this;
    }
    public AnalyticsEventBuilder addUserAttributes() {
        return withUserProperties();
    }
    /** Marks the event as a user-property update. */
    public AnalyticsEventBuilder asPropertyEvent() {
        // Stored as a Boolean, which toBundle writes with putBoolean, not as the text "true".
        return attribute("property_event", true);
    }
    public AnalyticsEventBuilder setCustomDimension(String key, String value) {
        return attribute(key, value);
    }
    public AnalyticsEventBuilder addProperty(String a0, int a1) {
        // The int is boxed to an Integer, so toBundle writes it as a long: 3 goes out as 3L.
        return attribute(String.valueOf(a0), a1);
    }
    public AnalyticsEventBuilder addProperty(String a0, Boolean a1) {
        // The Boolean object may be null, and then attribute drops the property.
        return attribute(String.valueOf(a0), a1);
    }

    public AnalyticsEventBuilder sendCategorized() {
        send();
        return this;
    }
    public AnalyticsEventBuilder putAttribute(String a0, boolean a1) {
        return attribute(String.valueOf(a0), a1);
    }

    /** The event as built so far; later changes to this builder do not change it. */
    public Event build() {
        // Builds a new Bundle on each call, so two build calls give two independent Events.
        return new Event(name, toBundle());
    }

    public void send() {
        build().send();
    }

    // location and addresses (FindStoreMapActivity's user properties)
    public AnalyticsEventBuilder putProperty(String key, Object value) {
        return attribute(key, value);
    }

    public AnalyticsEventBuilder setPropertyScreen(String screenName) {
        return setScreenName(screenName);
    }

    public void sendProperties() {
        send();
    }

    public void track() {
        send();
    }

    public void pushAttributes() {
        send();
    }

    /**
     * Maps each value to a Bundle type. A Boolean becomes a boolean; an Integer or Long becomes a
     * long. Any other Number becomes a double, including Short and Float, so a Float of 2.5 goes
     * out as 2.5. Every other value, such as a String or a List, is stored as its String.valueOf
     * text.
     */
    private Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer || value instanceof Long) {
                bundle.putLong(entry.getKey(), ((Number) value).longValue());
            } else if (value instanceof Number) {
                bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else {
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return bundle;
    }

    /**
     * Holds the name and the Bundle that build made. The Bundle belongs to this Event alone, so
     * changes made here never reach the builder.
     */
    public static final class Event {
        private final String name;
        private final Bundle params;

        private Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        public Event setPageName(String pageName) {
            // Writes under the same "screen_name" key that the builder's screen method uses, so it
            // overwrites any screen set before build.
            params.putString("screen_name", pageName);
            return this;
        }

        public void sendEvent() {
            send();
        }

        public void send() {
            // Logs the event as it is held, with no check for duplicates: calling send twice logs
            // two events.
            FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent(name, params);
        }
    }
}
