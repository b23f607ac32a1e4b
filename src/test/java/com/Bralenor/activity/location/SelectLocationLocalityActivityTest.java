package com.Bralenor.activity.location;

import static com.Bralenor.activity.location.SelectPickUpLocationActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.dominos.bd.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectLocationLocalityActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        enableClicks();
    }

    /** As the map screen opens it: from=home. */
    private SelectLocationLocalityActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectLocationLocalityActivity.class).putExtra("from", "home");
        SelectLocationLocalityActivity screen = Robolectric.buildActivity(SelectLocationLocalityActivity.class, intent).setup().get();
        Device.settle();
        return screen;
    }

    /** City, locality, then the sub-locality row the locality has: the store serving it becomes the delivery store and home opens. */
    @Test
    public void choosesALocalityLevelByLevelAndGetsItsStore() {
        SelectLocationLocalityActivity screen = open();
        pick(screen.findViewById(R.id.city_autocomplete), "Dhaka");
        AutoCompleteTextView locality = screen.findViewById(R.id.locality_autocomplete);
        assertTrue(locality.isEnabled());
        pick(locality, "Gulshan");

        LinearLayout rows = screen.findViewById(R.id.dynamiclayout);
        assertEquals(1, rows.getChildCount());
        pick(rows.getChildAt(0).findViewById(R.id.sublocality_autocomplete), "Gulshan 2");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.goto_menubtn).getVisibility());

        screen.findViewById(R.id.goto_menubtn).performClick();
        Device.settle();
        assertEquals("S101", PrefsUtil.getString(screen, "pref_store_id", ""));
        assertEquals("Gulshan 2, Gulshan, Dhaka", PrefsUtil.getString(screen, "address", ""));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A locality no store serves: the server's refusal is shown and no store is saved. */
    @Test
    public void aLocalityNoStoreServesIsRefused() {
        SelectLocationLocalityActivity screen = open();
        pick(screen.findViewById(R.id.city_autocomplete), "Dhaka");
        pick(screen.findViewById(R.id.locality_autocomplete), "Uttara");

        screen.findViewById(R.id.goto_menubtn).performClick();
        Device.settle();
        assertEquals("", PrefsUtil.getString(screen, "pref_store_id", ""));
        assertNotNull(ShadowDialog.getLatestDialog());
        String shown = Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("We do not deliver to this locality yet"));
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
