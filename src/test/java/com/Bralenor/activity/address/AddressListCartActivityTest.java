/*
 * Robolectric tests of the saved-address picker as the cart opens it for a result. setUp marks the
 * user as logged in as u7. savedOnServer seeds addresses by posting them to the stub server's
 * address endpoint, under the same user id, before the screen loads them. open waits for the list
 * or the empty state, and choose taps a row and confirms. The tests read the outcome from the
 * activity's result code and intent: request_code 1 with the chosen address, or 3 with no address
 * after back. A refused address leaves the screen open with a dialog.
 */
package com.Bralenor.activity.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.models.MyAddress;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.dominos.bd.R;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressListCartActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        MyAddressActivityTest.enableClicks();
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_login", true);
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "user_id", "u7");
    }

    /** The user's address as saved on the server earlier (from another screen or device). */
    private static void savedOnServer(String houseNo, String street, double lat, double lng) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + Device.port() + "/customer-service/ve2/user/addresses").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("userId", "u7");
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"building_number\":\"" + houseNo + "\",\"street_name\":\"" + street + "\",\"customer_address_name\":\"Home\","
                    + "\"latitude\":\"" + lat + "\",\"longitude\":\"" + lng + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** As the cart opens it, for a result. */
    private static AddressListCartActivity open() {
        AddressListCartActivity screen = Robolectric.buildActivity(AddressListCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressListCartActivity.class)).setup().get();
        // Loading is done either when the list has an adapter or when the empty-state layout
        // shows; the limit is 10000.
        Device.settleUntil(() -> ((RecyclerView) screen.findViewById(R.id.rv_saved_addresses)).getAdapter() != null
                || screen.findViewById(R.id.layout_no_address).getVisibility() == View.VISIBLE, 10000);
        return screen;
    }

    private static void choose(AddressListCartActivity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.rv_saved_addresses);
        // Selecting a row only marks it; the confirm button below is what tries to return it.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Device.settle();
        screen.findViewById(R.id.tv_bottom_confirm).performClick();
        // Confirming either finishes the screen or shows a dialog, so the wait ends on whichever
        // comes first.
        Device.settleUntil(() -> screen.isFinishing() || ShadowDialog.getLatestDialog() != null, 10000);
    }

    /** The saved addresses are listed; the one chosen and confirmed goes back to the cart. */
    @Test
    public void choosesASavedAddressForTheCart() throws Exception {
        savedOnServer("12", "Road 11", 23.7806, 90.4167);
        savedOnServer("40", "Road 7", 23.7461, 90.3742);
        AddressListCartActivity screen = open();
        // The header carries the count of addresses from the server, here 2.
        assertEquals("Saved addresses (2)", ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.rv_saved_addresses);
        assertEquals(2, list.getAdapter().getItemCount());
        // A row shows the house number and street joined by a comma.
        assertTrue(Device.texts(list.findViewHolderForAdapterPosition(0).itemView).contains("12, Road 11"));

        choose(screen, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // A confirmed choice comes back with request_code 1 and the address as a serializable
        // extra.
        assertEquals(1, result.getIntExtra("request_code", -1));
        MyAddress chosen = (MyAddress) result.getSerializableExtra("selected_address");
        assertEquals("Road 11", chosen.street_name);
    }

    /** Without saved addresses the screen says so and offers to add one. */
    @Test
    public void withoutAddressesOffersToAddOne() {
        AddressListCartActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_no_address).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rv_saved_addresses).getVisibility());
        assertTrue(Device.texts(screen.findViewById(R.id.layout_no_address)).contains("No saved address"));
    }

    /** An address no store delivers to is not handed back: the user is told and stays on the list. */
    @Test
    public void anAddressNoStoreDeliversToIsRefused() throws Exception {
        // This single saved address lies where no store delivers, so confirming it brings up the
        // store-not-available dialog.
        savedOnServer("3", "Zindabazar", 24.8949, 91.8687);
        AddressListCartActivity screen = open();
        choose(screen, 0);
        assertFalse(screen.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.text_store_not_available),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Back tells the cart the list was left without a choice. */
    @Test
    public void backReturnsWithoutAnAddress() throws Exception {
        savedOnServer("12", "Road 11", 23.7806, 90.4167);
        AddressListCartActivity screen = open();
        screen.onBackPressed();
        // Back sets request_code 3 and leaves out selected_address, even though an address was
        // listed.
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("request_code", -1));
        assertFalse(shadowOf(screen).getResultIntent().hasExtra("selected_address"));
    }
}
