package tracking;

import com.Bralenor.MyApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Gives analytics this install's identifier, so its events can be joined to the device.
 */
public final class IdentifierTracker {
    private IdentifierTracker() {
    }

    public static void setIdentifier(String id) {
        FirebaseAnalytics.getInstance(MyApplication.getInstance()).setUserProperty("app_instance_id", id);
    }
}
