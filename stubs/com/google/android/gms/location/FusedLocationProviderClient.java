package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' FusedLocationProviderClient (the real one needs the Google
 * Play services app, which Robolectric lacks). It reads the device's LocationManager: the last
 * location is the newest last-known fix of the enabled providers (none when there is no fix), and
 * location updates come from those providers (GPS only for a high-accuracy request), starting with
 * that last fix. Without a location
 * permission the tasks fail with the SecurityException.
 */
public class FusedLocationProviderClient {
    /** Callbacks with updates running, shared by all clients like the Play services' registry. */
    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastKnownLocation());
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Looper target = looper != null ? looper : Looper.getMainLooper();
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        LocationManager manager = locationManager();
        try {
            Location last = lastKnownLocation();
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                boolean gpsAllowed = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider) && (gpsAllowed || !LocationManager.GPS_PROVIDER.equals(provider))) {
                    manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, target);
                }
            }
            synchronized (LISTENERS) {
                LISTENERS.put(callback, listener);
            }
            if (last != null) {
                new Handler(target).post(() -> {
                    synchronized (LISTENERS) {
                        if (LISTENERS.get(callback) != listener) {
                            return;
                        }
                    }
                    listener.onLocationChanged(last);
                });
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            manager.removeUpdates(listener);
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null) {
            locationManager().removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location lastKnownLocation() {
        LocationManager manager = locationManager();
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
