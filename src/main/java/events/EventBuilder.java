/*
 * Wraps one AnalyticsEventBuilder per event behind a chainable API. newEvent creates it with the
 * event name, each setter forwards one value and returns this, and send or sendAttributes hands
 * the collected values on.
 */
package events;

import com.Bralenor.utils.event.AnalyticsEventBuilder;

/**
 * The order feedback screen's event builder: values are set on the app's AnalyticsEventBuilder,
 * which sends them (send for the event, sendAttributes for attribute events).
 */
public class EventBuilder {
    private final AnalyticsEventBuilder builder;

    private EventBuilder(String name) {
        builder = AnalyticsEventBuilder.create(name);
    }

    public static EventBuilder newEvent(String name) {
        return new EventBuilder(name);
    }

    public EventBuilder setAction(String action) {
        builder.setAction(action);
        return this;
    }

    public EventBuilder setCategory(String category) {
        builder.setCategory(category);
        return this;
    }

    public EventBuilder setLabel(String label) {
        builder.setLabel(label);
        return this;
    }

    public EventBuilder setScreenName(String screenName) {
        builder.setScreenName(screenName);
        return this;
    }

    /**
     * A custom dimension is stored as an ordinary string attribute. This and addAttribute end in
     * the same attribute call on the builder.
     */
    public EventBuilder setCustomDimension(String key, String value) {
        builder.attribute(key, value);
        return this;
    }

    public EventBuilder addAttribute(String key, Object value) {
        builder.attribute(key, value);
        return this;
    }

    public void send() {
        builder.send();
    }

    /**
     * Uses pushAttributes in place of send; the values set before are the same for either.
     */
    public void sendAttributes() {
        builder.pushAttributes();
    }
}
