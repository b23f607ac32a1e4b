package com.Bralenor.analytics.client;

import com.Bralenor.MyApplication;
import com.Bralenor.utils.PrefsUtil;

import java.util.UUID;

/**
 * The product-analytics client's identity (device, session, user) that the order request carries.
 * A device id is made once per install; the session starts with the client.
 */
public class AmpClient {
    private static AmpClient instance;
    private final long sessionId = System.currentTimeMillis();

    public static synchronized AmpClient getInstance() {
        if (instance == null) instance = new AmpClient();
        return instance;
    }

    public String getDeviceId() {
        String id = PrefsUtil.getString(MyApplication.getInstance(), "amp_device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PrefsUtil.putString(MyApplication.getInstance(), "amp_device_id", id);
        }
        return id;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return PrefsUtil.getString(MyApplication.getInstance(), "user_id", "");
    }
}
