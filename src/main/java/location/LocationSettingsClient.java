package location;

import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;

/**
 * The location-settings check the home screen keeps (LocationServices.getSettingsClient gives
 * one). The task fails with a LocationResolvableException when the device settings must change.
 */
public interface LocationSettingsClient {
    Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request);
}
