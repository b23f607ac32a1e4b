/*
 * Robolectric tests that show the address sheet in a bare AppCompatActivity and drive its text
 * fields and single bottom button. A listener records confirmed and saved addresses in two lists.
 * setUp re-enables ButterKnife clicks and seeds the stored coordinates and address text that the
 * sheet prefills. The login flags in preferences choose the path: the signed-in path saves through
 * the stub server, while the guest order path confirms the address and then moves to the contact
 * step.
 */
package com.Bralenor.activity.fragment.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.Bralenor.listeners.AddressSelectionListener;
import com.Bralenor.models.MyAddress;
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
import prefs.PrefStore;

/** The address sheet as the address screens show it: the address step, then (for an order) the contact step. */
@RunWith(RobolectricTestRunner.class)
public class AddAddressAndContactDetailBottomSheetFragmentTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Callback records. JUnit builds a new test instance per test, so both lists start empty each
     * time.
     */
    private final List<MyAddress> saved = new ArrayList<>();
    private final List<MyAddress> confirmed = new ArrayList<>();

    @Before
    public void setUp() {
        // Must run before any click, since an earlier test in the same JVM may have left
        // ButterKnife's debounce flag off.
        enableClicks();
        // These coordinates become the saved address's latitude and longitude as strings; for
        // example, 23.7806 is read back as "23.7806".
        PrefStore.getInstance().putDouble("lat", 23.7806);
        PrefStore.getInstance().putDouble("long", 90.4167);
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "address", "Gulshan 1, Gulshan, Dhaka");
    }

    /**
     * Builds a fresh host for each call and sets the listener before show, so callbacks from the
     * first step are caught. It returns the sheet's root view, and only the confirmed and saved
     * callbacks are recorded.
     */
    private View show(String actionType, String from, MyAddress address) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AddAddressAndContactDetailBottomSheetFragment sheet = AddAddressAndContactDetailBottomSheetFragment.newInstance(actionType, from, address);
        sheet.setListener(new AddressSelectionListener() {
            @Override
            public void onAddressConfirmed(MyAddress address) {
                confirmed.add(address);
            }

            @Override
            public void onAddressSaved(MyAddress address) {
                saved.add(address);
            }

            @Override
            public void onAddressEdited(MyAddress address, String type) {
            }

            @Override
            public void onLocationPicked(MyAddress address, String type) {
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onClose() {
            }
        });
        sheet.show(host.getSupportFragmentManager(), "address");
        // Settling runs the pending fragment transaction, so getView is no longer null.
        Device.settle();
        return sheet.getView();
    }

    /** A signed-in user's new address is refused until house number and street are given, then saved on the server. */
    @Test
    public void savesANewAddressOnceHouseNumberAndStreetAreGiven() {
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_login", true);
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "user_id", "u1");
        View sheet = show("add_address_from_profile", "profile", null);
        // The location line is prefilled from the stored "address" preference.
        assertEquals("Gulshan 1, Gulshan, Dhaka", ((TextView) sheet.findViewById(R.id.tv_location)).getText().toString());
        View save = sheet.findViewById(R.id.tv_bottom_submit);
        assertFalse(save.isEnabled());
        ((EditText) sheet.findViewById(R.id.et_address)).setText("Road 11");
        assertFalse(save.isEnabled());
        ((EditText) sheet.findViewById(R.id.et_house_no)).setText("   ");
        assertFalse(save.isEnabled());
        ((EditText) sheet.findViewById(R.id.et_house_no)).setText("12");
        assertTrue(save.isEnabled());

        save.performClick();
        Device.settle();
        assertEquals(1, saved.size());
        assertEquals("1", saved.get(0).address_id);   // the server's id
        // No label was typed, so "Home" comes from the sheet itself.
        assertEquals("Home", saved.get(0).customer_address_name);
        assertEquals("23.7806", saved.get(0).latitude);
    }

    /** For an order, a guest's address goes on to the contact step, which refuses an empty name or number. */
    @Test
    public void anOrdersAddressTakesTheContactDetails() {
        // No login is stored in this test, so the sheet takes the guest path for an order.
        View sheet = show("add_address", "cart", null);
        ((EditText) sheet.findViewById(R.id.et_house_no)).setText("7");
        ((EditText) sheet.findViewById(R.id.et_address)).setText("Lake Road");
        sheet.findViewById(R.id.tv_bottom_submit).performClick();
        Device.settle();
        // The first Save confirms the address and keeps the sheet open. The button is looked up
        // again below because it now belongs to the contact step.
        assertEquals(1, confirmed.size());

        View save = sheet.findViewById(R.id.tv_bottom_submit);
        EditText name = sheet.findViewById(R.id.et_name);
        EditText mobile = sheet.findViewById(R.id.et_mobile);
        assertFalse(save.isEnabled());
        name.setText("Rana Ahmed");
        assertFalse(save.isEnabled());
        mobile.setText("01700000000");
        assertTrue(save.isEnabled());
        save.performClick();
        Device.settle();

        assertEquals(1, saved.size());
        assertEquals("Rana Ahmed", saved.get(0).recipient_name);
        assertEquals("01700000000", saved.get(0).recipient_number);
        // Only the first word of the typed name is stored as the first name, so "Rana Ahmed" gives
        // "Rana".
        assertEquals("Rana", PrefsUtil.getString(RuntimeEnvironment.getApplication(), "pref_first_name", ""));
    }

    /** After a rotation the sheet holds its step once, and that step's Save still closes the sheet. */
    @Test
    public void aRotatedSheetKeepsOneStepThatStillSaves() {
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_login", true);
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "user_id", "u1");
        org.robolectric.android.controller.ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AddAddressAndContactDetailBottomSheetFragment.newInstance("add_address_from_profile", "profile", null).show(host.get().getSupportFragmentManager(), "address");
        Device.settle();
        // recreate destroys and rebuilds the host, and the fragment manager restores the sheet
        // under its "address" tag.
        host.recreate();
        Device.settle();

        androidx.fragment.app.Fragment sheet = host.get().getSupportFragmentManager().findFragmentByTag("address");
        // Exactly one child fragment shows that the step was not added a second time on restore.
        assertEquals(1, sheet.getChildFragmentManager().getFragments().size());
        ((EditText) sheet.getView().findViewById(R.id.et_house_no)).setText("12");
        ((EditText) sheet.getView().findViewById(R.id.et_address)).setText("Road 11");
        sheet.getView().findViewById(R.id.tv_bottom_submit).performClick();
        Device.settle();
        // Once saved, the sheet is dismissed and no longer added to the host.
        assertFalse(sheet.isAdded());
    }

    /**
     * ButterKnife drops a click that follows another until the main looper runs; a test that ended
     * right after a click leaves clicks off for the next test in this JVM, so they are turned back on.
     */
    static void enableClicks() {
        try {
            // The field is static, so setBoolean takes null as its target. Any reflection failure
            // is rethrown as an AssertionError, which fails the run at once.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
