package locationsettings;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

/**
 * A location-settings check that failed in a way the user can fix: startResolution(activity,
 * requestCode) opens the system screen that changes the settings, and its result comes back to
 * the activity's onActivityResult under requestCode.
 */
public class LocationResolvableException extends ResolvableApiException {
    public LocationResolvableException(Status status) {
        super(status);
    }

    public void startResolution(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        startResolutionForResult(activity, requestCode);
    }
}
