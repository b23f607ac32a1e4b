package com.Bralenor.analytics.client;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The app's analytics client: the user id and the user properties that go with this install's
 * analytics events. Properties set again keep their latest value, as the analytics service merges
 * them into the user's profile.
 */
public final class AnalyticsClient {
    private static final AnalyticsClient INSTANCE = new AnalyticsClient();

    private String userId;
    private final JSONObject userProperties = new JSONObject();

    private AnalyticsClient() {
    }

    public static AnalyticsClient getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void setUserProperties(JSONObject properties) {
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                userProperties.put(key, properties.get(key));
            } catch (JSONException e) {
                // keys() only gives keys the object holds
            }
        }
    }

    /** A copy of the user's properties as set so far. */
    public synchronized JSONObject getUserProperties() {
        try {
            return new JSONObject(userProperties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
