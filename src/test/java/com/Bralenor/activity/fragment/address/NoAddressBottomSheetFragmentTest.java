/*
 * Robolectric tests that show the no-address sheet in a host activity and settle so its view
 * exists. They then check its texts, its close icon, and its add button. The add button must reach
 * a host that implements AddressActionListener, so that test hosts the sheet in AddressHost, which
 * counts the calls, instead of a plain AppCompatActivity.
 */
package com.Bralenor.activity.fragment.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.support.Device;
import com.dominos.bd.R;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoAddressBottomSheetFragmentTest {

    private NoAddressBottomSheetFragment show() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The sheet is built with its no-argument constructor; it needs no arguments to show its
        // content.
        NoAddressBottomSheetFragment sheet = new NoAddressBottomSheetFragment();
        sheet.show(host.getSupportFragmentManager(), "no_address");
        Device.settle();
        return sheet;
    }

    /** With no saved address the sheet says so and offers to add one. */
    @Test
    public void saysThereIsNoAddressAndOffersToAddOne() {
        NoAddressBottomSheetFragment sheet = show();
        List<String> texts = Device.texts(sheet.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("No saved address", "Add new address")));
        assertTrue(sheet.getView().findViewById(R.id.tv_bottom_submit).isEnabled());
    }

    /** The close icon dismisses the sheet. */
    @Test
    public void closeDismissesTheSheet() {
        NoAddressBottomSheetFragment sheet = show();
        sheet.getView().findViewById(R.id.iv_close).performClick();
        Device.settle();
        // After settling, isAdded is false only if the dismiss transaction has run.
        assertFalse(sheet.isAdded());
    }

    /** Add new address tells the host, which takes the address from here, and closes the sheet. */
    @Test
    public void addNewAddressTellsTheHostAndCloses() {
        AddressHost host = Robolectric.buildActivity(AddressHost.class).setup().get();
        NoAddressBottomSheetFragment sheet = new NoAddressBottomSheetFragment();
        sheet.show(host.getSupportFragmentManager(), "no_address");
        Device.settle();
        sheet.getView().findViewById(R.id.tv_bottom_submit).performClick();
        Device.settle();
        assertEquals(1, host.asked);
        assertFalse(sheet.isAdded());
    }

    /**
     * Public and static so Robolectric can construct it by reflection as an activity. asked counts
     * onAddNewAddress calls, and a single tap must give exactly one.
     */
    public static class AddressHost extends AppCompatActivity implements AddressActionListener {
        int asked;

        @Override
        public void onAddNewAddress() {
            asked++;
        }
    }
}
