package com.Bralenor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;

import listeners.LocationStatusListener;
import locationsettings.LocationResolvableException;

/**
 * Device location state: providers, permission and the Play services settings check.
 */
public final class LocationUtil {

    private LocationUtil() {
    }

    /** True when the GPS or the network location provider is switched on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Reports to the listener whether the GPS provider is on. */
    public static void checkGpsStatus(Context context, LocationStatusListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        listener.gpsStatus(manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    private static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * First reports through onLocationStatus whether location permission is granted; without it
     * nothing more happens. With it, asks Play services whether the device settings satisfy a
     * high-accuracy request and reports the outcome through onLocationSettingsChecked: success, or
     * failure with the resolvable exception (null when the failure cannot be resolved).
     */
    public static void checkLocationSettings(Activity activity, EmptyLocationUtilsListener listener) {
        boolean permitted = hasLocationPermission(activity);
        listener.onLocationStatus(permitted);
        if (!permitted) {
            return;
        }
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(request)
                .build();
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest);
        task.addOnSuccessListener(activity, response -> listener.onLocationSettingsChecked(true, null));
        task.addOnFailureListener(activity, e -> listener.onLocationSettingsChecked(false,
                e instanceof LocationResolvableException ? (LocationResolvableException) e : null));
    }

    // location and addresses

    /** Great-circle distance in kilometres between the two points. */
    public static double getDistanceInKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // cart (join)

    /**
     * Takes the device's last known location for the listener: no permission -> onPermissionDenied,
     * location off -> onProviderDisabled (and gpsStatus false), else onLastLocationUpdate with the fix
     * (onLocationError when there is none).
     */
    public static void fetchLocation(int requestCode, LocationManager manager, Activity activity, LocationStatusListener listener, boolean showDialog) {
        if (!hasLocationPermission(activity)) {
            listener.onPermissionDenied(requestCode);
            return;
        }
        if (!isLocationEnabled(activity)) {
            listener.gpsStatus(false);
            listener.onProviderDisabled(requestCode);
            return;
        }
        listener.gpsStatus(true);
        LocationServices.getFusedLocationProviderClient(activity).getLastLocation()
                .addOnSuccessListener(location -> {
                    if (location != null) listener.onLastLocationUpdate(location);
                    else listener.onLocationError();
                })
                .addOnFailureListener(e -> listener.onLocationError());
    }

    public static void fetchLocation(Activity activity, LocationStatusListener listener) {
        fetchLocation(0, (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE), activity, listener, false);
    }

    // location and addresses (PickUpLocationCommonViewModel)

    /**
     * One location fix for the caller: without the permission onPermissionDenied, with location
     * off onProviderDisabled; else onPermissionGranted, the last known location (when there is
     * one) to onLastLocationUpdate, then the first fix to onLocationCallBackResult, after which
     * the request ends. locationManager (may be null) is the device's, else it is looked up.
     */
    public static void requestLocation(int type, LocationManager locationManager, Context context,
                                       com.Bralenor.interfaces.LocationListener listener) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionDenied(type);
            return;
        }
        LocationManager manager = locationManager != null ? locationManager
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        listener.gpsStatus(enabled);
        if (!enabled) {
            listener.onProviderDisabled(type);
            return;
        }
        listener.onPermissionGranted(type);
        com.google.android.gms.location.FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        client.getLastLocation().addOnSuccessListener(last -> {
            if (last != null) {
                listener.onLastLocationUpdate(last);
            }
        });
        client.requestLocationUpdates(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000),
                new com.google.android.gms.location.LocationCallback() {
                    @Override
                    public void onLocationResult(com.google.android.gms.location.LocationResult result) {
                        client.removeLocationUpdates(this);
                        listener.onLocationCallBackResult(result, type);
                    }
                }, android.os.Looper.getMainLooper());
    }
}
