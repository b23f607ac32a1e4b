/*
 * Robolectric tests of the saved-address screen. Each test first seeds the preferences for a user
 * whose location is confirmed, then opens the screen and adds addresses through the addAddress
 * helper. That helper drives the add-address bottom sheet, checking that its save button stays off
 * until both house number and street are typed, and picks the Work tag. A signed-in user's
 * deletion is checked on the open list and again on a freshly opened screen. A guest's address
 * must still be listed after the screen is reopened. Before every test, ButterKnife's shared click
 * switch is turned back on.
 */
package com.Bralenor.activity.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.activity.fragment.address.AddAddressAndContactDetailBottomSheetFragment;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.dominos.bd.R;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import prefs.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class MyAddressActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // Called in setUp so every test starts with clicks accepted, whatever order the runner
        // picks the tests in.
        enableClicks();
    }

    /** A signed-in user whose delivery location was confirmed in Gulshan 1. */
    private static void signedInAtGulshan() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The guest test calls this helper and then sets is_login back to false, keeping the
        // location and address seeded here.
        PrefsUtil.putBoolean(app, "is_login", true);
        PrefsUtil.putString(app, "user_id", "u1");
        // The coordinates are written through PrefStore, while the sign-in flags and the address
        // text go through PrefsUtil, so both stores are seeded.
        PrefStore.getInstance().putDouble("lat", 23.7806);
        PrefStore.getInstance().putDouble("long", 90.4167);
        // addAddress asserts that the sheet's location line shows exactly this text, so the two
        // strings must stay equal.
        PrefsUtil.putString(app, "address", "Gulshan 1, Gulshan, Dhaka");
    }

    private static MyAddressActivity open() {
        // setup() takes the activity through create, start and resume; settle is called before
        // returning so that work begun on opening has had its turn before the caller asserts.
        MyAddressActivity screen = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class)).setup().get();
        Device.settle();
        return screen;
    }

    private static View sheetView(MyAddressActivity screen) {
        // Finds the sheet among the activity's fragments by type; findFirst().get() throws
        // NoSuchElementException when no sheet is attached, which fails the calling test.
        AddAddressAndContactDetailBottomSheetFragment sheet = (AddAddressAndContactDetailBottomSheetFragment) screen.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof AddAddressAndContactDetailBottomSheetFragment).findFirst().get();
        return sheet.getView();
    }

    /** Adds an address through the sheet: save is refused until house number and street are filled. */
    private static void addAddress(MyAddressActivity screen, String houseNo, String street) {
        // tv_add opens the sheet, and settle is called before the lookup so the sheet's view is
        // there to search.
        screen.findViewById(R.id.tv_add).performClick();
        Device.settle();
        View sheet = sheetView(screen);
        assertEquals("Gulshan 1, Gulshan, Dhaka", ((android.widget.TextView) sheet.findViewById(R.id.tv_location)).getText().toString());
        View save = sheet.findViewById(R.id.tv_bottom_submit);
        // Save starts disabled and stays disabled with only the house number typed; it turns on
        // only once the street is typed as well.
        assertFalse(save.isEnabled());
        ((EditText) sheet.findViewById(R.id.et_house_no)).setText(houseNo);
        assertFalse(save.isEnabled());
        ((EditText) sheet.findViewById(R.id.et_address)).setText(street);
        assertTrue(save.isEnabled());
        // Picks the Work tag, the label the listing test later looks for in the row.
        sheet.findViewById(R.id.tag_work_ll).performClick();
        Device.settle();
        save.performClick();
        Device.settle();
    }

    /** With no saved address the screen says so; one added through the sheet is then listed. */
    @Test
    public void listsTheAddressesAddedThroughTheSheet() {
        signedInAtGulshan();
        MyAddressActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_no_data).getVisibility());
        assertTrue(Device.texts(screen.findViewById(R.id.rl_no_data)).contains("No saved address"));

        addAddress(screen, "12", "Road 11");
        assertEquals(View.GONE, screen.findViewById(R.id.rl_no_data).getVisibility());
        List<String> texts = Device.texts(screen.findViewById(R.id.rv_my_address));
        // The row joins house number and street with a comma and a space; texts is the failure
        // message, so a failed check prints what the list did show.
        assertTrue(texts.toString(), texts.containsAll(List.of("Work", "12, Road 11")));
    }

    /** Deleting an address asks first; yes removes it on the server and from the list. */
    @Test
    public void deletesAnAddress() {
        signedInAtGulshan();
        MyAddressActivity screen = open();
        addAddress(screen, "12", "Road 11");
        RecyclerView list = screen.findViewById(R.id.rv_my_address);
        // Row 0 is the only address, the one added just above; its delete button asks for
        // confirmation instead of deleting at once.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        Device.settle();
        // The latest dialog is the confirmation, and its positive button is the yes that deletes.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_no_data).getVisibility());
        // A second screen loads the list again, showing that the deletion reached the server and
        // not only the adapter.
        MyAddressActivity again = open();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_no_data).getVisibility());
    }

    /** A guest's address is kept on the device and listed from there. */
    @Test
    public void aGuestsAddressIsKeptOnTheDevice() {
        signedInAtGulshan();
        // Switches to a guest after the shared seeding, so the sheet still opens with the stored
        // location and address.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_login", false);
        addAddress(open(), "7", "Lake Road");
        // The new screen opens with the flag still false, so the row can only come from what the
        // device kept.
        MyAddressActivity again = open();
        assertTrue(Device.texts(again.findViewById(R.id.rv_my_address)).contains("7, Lake Road"));
    }

    /**
     * ButterKnife drops a click that follows another until the main looper runs; a test that ended
     * right after a click leaves clicks off for the next test in this JVM, so they are turned back on.
     */
    static void enableClicks() {
        try {
            // The field is static, so setBoolean takes a null target; setAccessible(true) lets the
            // write through whatever the field's access modifier is.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once, instead of letting later clicks
            // be dropped without notice.
            throw new AssertionError(e);
        }
    }
}
