package com.moengage.pushbase;

import java.util.Map;

/**
 * Stand-in for the MoEngage SDK's push helper (see com.moengage.core.MoEngage here). A payload is
 * MoEngage's when its "push_from" field is "moengage", the field the SDK's pushes carry.
 */
public final class MoEPushHelper {
    private static final MoEPushHelper INSTANCE = new MoEPushHelper();

    private MoEPushHelper() {
    }

    public static MoEPushHelper getInstance() {
        return INSTANCE;
    }

    public boolean isFromMoEngagePlatform(Map<String, String> payload) {
        return payload != null && "moengage".equals(payload.get("push_from"));
    }
}
