package location;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

/**
 * Gives the fused location client that location requests and removals go through.
 */
public final class FusedLocationHelper {
    private FusedLocationHelper() {
    }

    public static FusedLocationProviderClient getClient(Context context) {
        return LocationServices.getFusedLocationProviderClient(context);
    }
}
