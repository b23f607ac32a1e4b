package com.Bralenor.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.dominos.bd.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelectPickUpLocationActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        enableClicks();
    }

    /** Home's Pick up row, for a user who picks up (not delivery), opens the screen. */
    private SelectPickUpLocationActivity openFromHome() {
        Device.takeStoreAt(23.7925, 90.4078);
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "pref_is_delivery", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.settle();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.address_ll).performClick();
        ActivityController<SelectPickUpLocationActivity> c = Robolectric.buildActivity(SelectPickUpLocationActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Device.settle();
        return c.get();
    }

    private static List<String> items(AutoCompleteTextView field) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(String.valueOf(adapter.getItem(i)));
        return out;
    }

    /** Choosing a city lists its pick-up stores from the server; choosing one shows it and saves it as the store. */
    @Test
    public void choosesAPickUpStoreFromTheStoresOfACity() {
        SelectPickUpLocationActivity screen = openFromHome();
        AutoCompleteTextView city = screen.findViewById(R.id.city_autocomplete);
        assertEquals(List.of("Chattogram", "Dhaka"), items(city));

        pick(city, "Dhaka");
        AutoCompleteTextView store = screen.findViewById(R.id.locality_autocomplete);
        assertTrue(store.isEnabled());
        assertEquals(List.of("Gulshan", "Dhanmondi"), items(store));

        pick(store, "Dhanmondi");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cv_store_detail).getVisibility());
        List<String> texts = Device.texts(screen.findViewById(R.id.cv_store_detail));
        assertEquals(List.of("Dhanmondi", "House 40, Road 7, Dhanmondi, Dhaka"), texts);

        screen.findViewById(R.id.goto_menu_pickup).performClick();
        Device.settle();
        assertEquals("S102", PrefsUtil.getString(screen, "pref_store_id", ""));
        assertFalse(PrefsUtil.getBoolean(screen, "pref_is_delivery", true));
        assertEquals("Dhaka", PrefsUtil.getString(screen, "pref_pickup_city", ""));
        assertTrue(screen.isFinishing());
    }

    /** Proceed waits for the chosen store's details, so the store is never saved with another's. */
    @Test
    public void proceedWaitsForTheChosenStoresDetails() {
        SelectPickUpLocationActivity screen = openFromHome();
        pick(screen.findViewById(R.id.city_autocomplete), "Dhaka");
        AutoCompleteTextView store = screen.findViewById(R.id.locality_autocomplete);
        store.setText("Dhanmondi");
        Device.settle();
        ListView list = new ListView(screen);
        list.setAdapter(store.getAdapter());
        store.getOnItemClickListener().onItemClick(list, null, 0, 0);
        assertEquals(View.GONE, screen.findViewById(R.id.goto_menu_pickup).getVisibility());
        Device.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.goto_menu_pickup).getVisibility());
    }

    /** Types the item into the field and taps it in the drop-down the typing filtered, as the user does. */
    public static void pick(AutoCompleteTextView field, String item) {
        field.setText(item);
        Device.settle();
        ListAdapter adapter = field.getAdapter();
        int position = items(field).indexOf(item);
        assertTrue(item + " not in " + items(field), position >= 0);
        ListView list = new ListView(field.getContext());
        list.setAdapter(adapter);
        field.getOnItemClickListener().onItemClick(list, null, position, position);
        Device.settle();
    }

    /**
     * ButterKnife drops a click that follows another until the main looper runs; a test that ended
     * right after a click leaves clicks off for the next test in this JVM, so they are turned back on.
     */
    public static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
