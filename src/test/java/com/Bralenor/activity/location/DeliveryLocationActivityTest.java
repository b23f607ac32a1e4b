package com.Bralenor.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.dominos.bd.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeliveryLocationActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        enableClicks();
    }

    private static DeliveryLocationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryLocationActivity.class).putExtra("from", "home");
        return Robolectric.buildActivity(DeliveryLocationActivity.class, intent).setup().get();
    }

    /** Types into the search field and waits out the screen's pause before it searches. */
    static void type(DeliveryLocationActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_search_location)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Device.settle();
    }

    private static List<String> suggestions(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) out.add(Device.texts(adapter.getView(i, null, list)).get(0));
        return out;
    }

    /** Home's location line opens the search; picking a place opens the map on it, and confirming there makes its store the store. */
    @Test
    public void searchesAPlaceByTextAndPicksIt() {
        Device.takeStoreAt(23.7925, 90.4078);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.settle();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.address_ll).performClick();
        DeliveryLocationActivity screen = Robolectric.buildActivity(DeliveryLocationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Set delivery location", ((android.widget.TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        type(screen, "dhan");
        ListView list = screen.findViewById(R.id.autocomplete_list);
        assertEquals(List.of("Dhanmondi"), suggestions(list));

        list.getAdapter().getView(0, null, list).performClick();
        Device.settle();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeliveryLocationMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(23.7461, map.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(90.3742, map.getDoubleExtra("longitude", 0), 1e-6);
        assertEquals("Dhanmondi, Dhaka", map.getStringExtra("location_name"));
        DeliveryLocationMapActivity confirm = Robolectric.buildActivity(DeliveryLocationMapActivity.class, map).setup().get();
        Device.settle();
        confirm.findViewById(R.id.tv_confirm_location).performClick();
        Device.settle();
        assertEquals("S102", PrefsUtil.getString(confirm, "pref_store_id", ""));
        assertEquals(HomeActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    /** Text nothing matches lists nothing and shows the other ways to set the location. */
    @Test
    public void textNothingMatchesListsNothing() {
        DeliveryLocationActivity screen = open();
        type(screen, "xyz");
        ListView list = screen.findViewById(R.id.autocomplete_list);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(screen.findViewById(R.id.rl_other_layout).isShown());
    }

    /** Text cut below three characters before its search starts is not searched. */
    @Test
    public void textCutBelowThreeCharactersIsNotSearched() {
        DeliveryLocationActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_search_location)).setText("dha");
        type(screen, "dh");
        assertEquals(0, ((ListView) screen.findViewById(R.id.autocomplete_list)).getAdapter().getCount());
    }

    /** Without location permission, "use current location" asks for it. */
    @Test
    public void currentLocationWithoutPermissionAsksForIt() {
        DeliveryLocationActivity screen = open();
        screen.findViewById(R.id.rl_current_location).performClick();
        Device.settle();
        assertTrue(java.util.Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /** With a device position, "use current location" opens the map on it. */
    @Test
    public void currentLocationOpensTheMapOnTheDevicesPosition() {
        Device.locateAt(23.7925, 90.4078);
        DeliveryLocationActivity screen = open();
        screen.findViewById(R.id.rl_current_location).performClick();
        Device.settle();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeliveryLocationMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(23.7925, map.getDoubleExtra("latitude", 0), 1e-6);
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
