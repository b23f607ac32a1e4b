/*
 * Keeps one shared manager whose factory methods each hand out a new, empty EventBuilder, so the
 * many factory names only differ at the call site. An EventBuilder gathers attributes in a map
 * through chained setters, and the many setter aliases all funnel into put. Every send variant
 * ends in send(String), which writes the event name and the whole map as one log line. The map is
 * never cleared, so a builder sent twice logs the same attributes again. The user and login
 * helpers read stored preferences at call time and fall back to defaults when nothing is stored.
 */
package com.Bralenor.analytics;

import com.Bralenor.utils.DominosLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's second analytics pipeline: events built with category, action, label and screen, plus
 * login and session events. It records to the app log only.
 */
public class AnalyticsManager {
    /**
     * Built when the class loads; getInstance and getBuilder both return it, so every caller
     * shares one manager.
     */
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public static AnalyticsManager getBuilder() {
        return INSTANCE;
    }

    /**
     * This factory and the six below each return a new, empty EventBuilder, so attributes never
     * carry over from one event to another.
     */
    public EventBuilder getGeneralEventsBuilder() {
        return new EventBuilder();
    }

    public EventBuilder tracker() {
        return new EventBuilder();
    }

    public EventBuilder newEvent() {
        return new EventBuilder();
    }

    public EventBuilder eventBuilder() {
        return new EventBuilder();
    }

    public EventBuilder loginEventBuilder() {
        return new EventBuilder();
    }

    public EventBuilder loginEvent() {
        return new EventBuilder();
    }

    public EventBuilder sessionBuilder() {
        return new EventBuilder();
    }

    /** One event's attributes, sent under a name. */
    public static class EventBuilder {
        /**
         * Insertion-ordered, so the logged map lists attributes in the order first set; a key set
         * twice keeps its first place but takes the last value.
         */
        final Map<String, Object> attributes = new LinkedHashMap<>();

        /**
         * Every setter ends here, so aliases such as setCategory, category and setEventCategory
         * all write the same key.
         */
        public EventBuilder put(String key, Object value) {
            attributes.put(key, value);
            return this;
        }

        public EventBuilder setCategory(String v) { return put("category", v); }
        public EventBuilder setAction(String v) { return put("action", v); }
        public EventBuilder setLabel(String v) { return put("label", v); }
        public EventBuilder setScreenName(String v) { return put("screenName", v); }
        public EventBuilder setBackPressed(boolean v) { return put("backPressed", v); }
        public EventBuilder category(String v) { return setCategory(v); }
        public EventBuilder action(String v) { return setAction(v); }
        public EventBuilder label(String v) { return setLabel(v); }
        public EventBuilder screenName(String v) { return setScreenName(v); }
        public EventBuilder backPressed(boolean v) { return setBackPressed(v); }

        /**
         * Logs the name and the map as one line, e.g. setCategory("home") then send("click") logs
         * click {category=home}; the other send variants differ only in the name they pass.
         */
        public void send(String eventName) {
            DominosLog.log("AnalyticsManager", eventName + " " + attributes);
        }

        public void sendEvent(String eventName) { send(eventName); }
        public void sendBackPress() { send("backPress"); }
        public void sendScreenEvent() { send("screen"); }
        public void sendLoginEvent() { send("login"); }
        public void commit() { send("session"); }
        public EventBuilder setScreen(String v) { return setScreenName(v); }
        public EventBuilder setEventCategory(String v) { return setCategory(v); }
        public EventBuilder setEventAction(String v) { return setAction(v); }
        public EventBuilder setEventLabel(String v) { return setLabel(v); }
        public EventBuilder setCurrentScreenName(String v) { return setScreenName(v); }
        public EventBuilder setIsBackPressed(boolean v) { return setBackPressed(v); }
        public EventBuilder screen(String v) { return setCategory(v); }
        public EventBuilder page(String v) { return setScreenName(v); }
        public EventBuilder result(String v) { return setLabel(v); }
        public void track(String eventName) { send(eventName); }
        public void sendBackPressEvent() { sendBackPress(); }
        public void send() { send("event"); }

        /** The logged-in user's id and whether they are logged in. */
        public EventBuilder withUserDetails() {
            // Both values are read from preferences when this runs, with an empty id and false as
            // the defaults when nothing is stored.
            android.content.Context context = com.Bralenor.MyApplication.getInstance();
            return put("userId", com.Bralenor.utils.PrefsUtil.getString(context, "user_id", ""))
                    .put("isLoggedIn", com.Bralenor.utils.PrefsUtil.getBoolean(context, "is_login", false));
        }

        /** How the user logged in. */
        public EventBuilder withLoginDetails() {
            // Stores an empty string when no login method is saved; withLoginStatus adds exactly
            // this same key.
            return put("loginMethod", com.Bralenor.utils.PrefsUtil.getString(com.Bralenor.MyApplication.getInstance(), "pref_login_method", ""));
        }

        public EventBuilder withLoginStatus() {
            return withLoginDetails();
        }
    }
}
