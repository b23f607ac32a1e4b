package com.moengage.inapp;

import android.content.Context;

/**
 * Stand-in for the MoEngage SDK's in-app messages (see com.moengage.core.MoEngage here): there is
 * no campaign to show, so nothing is shown.
 */
public final class MoEInAppHelper {
    private static final MoEInAppHelper INSTANCE = new MoEInAppHelper();

    private MoEInAppHelper() {
    }

    public static MoEInAppHelper getInstance() {
        return INSTANCE;
    }

    public void showInApp(Context context) {
    }

    public void showNudge(Context context) {
    }
}
