package listeners;

import android.location.Location;

import com.Bralenor.models.IpLocationModel;
import com.google.android.gms.location.LocationResult;

/**
 * Receives what a location check reports: the GPS state, the last location, location updates (with
 * the request code they were asked under), a location found from the IP address, and permission and
 * provider outcomes.
 */
public interface LocationStatusListener {
    void gpsStatus(boolean enabled);

    void onLastLocationUpdate(Location location);

    void onLocationCallBackResult(LocationResult result, int requestCode);

    void onLocationUpdateViaIp(IpLocationModel.LocationModel model);

    void onPermissionDenied(int requestCode);

    void onPermissionGranted(int requestCode);

    void onProviderDisabled(int requestCode);

    /** No fix could be had. */
    default void onLocationError() {
    }

    /** Nothing to report (the request was not made). */
    default void onEmptyEvent() {
    }
}
