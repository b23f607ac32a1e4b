package com.moengage.firebase;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the MoEngage SDK's Firebase messaging bridge (see com.moengage.core.MoEngage here):
 * it takes MoEngage's push payloads and the push token; with no MoEngage campaign behind them,
 * nothing is shown and nothing is recorded.
 */
public final class MoEFireBaseHelper {
    private static final MoEFireBaseHelper INSTANCE = new MoEFireBaseHelper();

    private MoEFireBaseHelper() {
    }

    public static MoEFireBaseHelper getInstance() {
        return INSTANCE;
    }

    public void passPushPayload(Context context, Map<String, String> payload) {
    }

    public void passPushToken(Context context, String token) {
    }
}
