package com.Bralenor.support;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** What the device gives the app in tests: location permission and a fix, time for answers, the texts shown. */
public final class Device {
    private Device() {}

    /** The stub server's port: the app's base URL points there (pom: stub.port). */
    public static int port() {
        return Integer.getInteger("stub.port", 8089);
    }

    /** Grants location and puts the device at lat/lng (GPS and network on). */
    public static void locateAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Creates the content providers the manifest declares, as Android does when the app starts
     * (Robolectric does not: robolectric/robolectric#8461); androidx.startup's provider among them.
     */
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        if (providers == null) return;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /**
     * Puts the device at lat/lng and runs the home screen's own location request (as other screens
     * start it), until the store for that point and the app config have arrived (or 10 s pass).
     */
    public static void takeStoreAt(double lat, double lng) {
        locateAt(lat, lng);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("requestLocationChanged", true)).setup();
        settleUntil(() -> Util.getAppConfig() != null && !PrefsUtil.getString(app, "pref_store_id", "").isEmpty(), 10000);
    }

    /** Runs the main looper while network answers arrive (about 3 s). */
    public static void settle() {
        settleUntil(() -> false, 3000);
    }

    /** Runs the main looper until done holds (and half a second more) or millis pass. */
    public static void settleUntil(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        boolean held = false;
        while (System.currentTimeMillis() < end) {
            if (!held && done.getAsBoolean()) {
                held = true;
                end = Math.min(end, System.currentTimeMillis() + 500);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
