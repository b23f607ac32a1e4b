package com.Bralenor.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.dominos.bd.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeliveryLocationMapActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        enableClicks();
    }

    /** As the search screen opens it for a place picked from home. */
    private static DeliveryLocationMapActivity openAt(double lat, double lng) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryLocationMapActivity.class)
                .putExtra("latitude", lat).putExtra("longitude", lng).putExtra("from", "home")
                .putExtra("discovery_source", "autocomplete");
        DeliveryLocationMapActivity screen = Robolectric.buildActivity(DeliveryLocationMapActivity.class, intent).setup().get();
        Device.settle();
        return screen;
    }

    private static String text(DeliveryLocationMapActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The map shows the place and its store; confirming makes that store the delivery store and returns home. */
    @Test
    public void confirmsThePlaceAndItsStore() {
        DeliveryLocationMapActivity screen = openAt(23.7806, 90.4167);
        assertEquals("Gulshan 1, Gulshan, Dhaka", text(screen, R.id.tv_location_text));
        assertTrue(screen.findViewById(R.id.tv_confirm_location).isEnabled());
        assertEquals("Confirm location", text(screen, R.id.tv_confirm_location));

        screen.findViewById(R.id.tv_confirm_location).performClick();
        Device.settle();
        assertEquals("S101", PrefsUtil.getString(screen, "pref_store_id", ""));
        assertTrue(PrefsUtil.getBoolean(screen, "pref_is_delivery", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A signed-in user's address added on the map ("Add address details") is kept where the cart and its address sheet find it. */
    @Test
    public void aSignedInUsersAddedAddressIsKeptForTheCart() {
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_login", true);
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "user_id", "U1001");
        DeliveryLocationMapActivity screen = openAt(23.7806, 90.4167);
        screen.findViewById(R.id.tv_add_address).performClick();
        Device.settle();
        ((TextView) screen.findViewById(R.id.et_house_no)).setText("House 7");
        ((TextView) screen.findViewById(R.id.et_address)).setText("Road 11");
        screen.findViewById(R.id.tv_bottom_submit).performClick();
        Device.settle();
        String id = PrefsUtil.getString(screen, "address_id", "");
        assertEquals("House 7", com.Bralenor.database.SavedAddressORM.getSavedAddress(screen, false, id).building_number);
        assertTrue(com.Bralenor.MyApplication.getInstance().savedAddresses.stream().anyMatch(a -> id.equals(a.address_id)));
    }

    /** Moving the map looks up the store of the point the pin is on. */
    @Test
    public void movingTheMapFindsTheStoreThere() {
        DeliveryLocationMapActivity screen = openAt(23.7925, 90.4078);
        SupportMapFragment map = (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
        map.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.7461, 90.3742), 16)));
        Device.settle();
        assertEquals("Dhanmondi, Dhaka", text(screen, R.id.tv_location_text));

        screen.findViewById(R.id.tv_confirm_location).performClick();
        Device.settle();
        assertEquals("S102", PrefsUtil.getString(screen, "pref_store_id", ""));
    }

    /** A place no store delivers to cannot be confirmed; the locality step is offered instead and opens. */
    @Test
    public void aPlaceWithoutAStoreOffersTheLocalityStep() {
        Device.locateAt(23.7925, 90.4078);
        Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("requestLocationChanged", true)).setup();
        Device.settle();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(HomeActivity.class, launch).setup();
        Device.settle();   // home fetches the app's configuration (manual locator on)

        DeliveryLocationMapActivity screen = openAt(23.8759, 90.3795);
        assertFalse(screen.findViewById(R.id.tv_confirm_location).isEnabled());
        assertEquals("Sorry, we don't deliver at this location", text(screen, R.id.tv_confirm_location));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_add_manual).getVisibility());

        screen.findViewById(R.id.tv_add_manual).performClick();
        Device.settle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectLocationLocalityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("from"));
    }

    /**
     * ButterKnife drops a click that follows another until the main looper runs; a test that ended
     * right after a click leaves clicks off for the next test in this JVM, so they are turned back on.
     */
    static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
