/*
 * Drives the order-lookup screen under Robolectric with the stub server rule in place. Each test
 * opens the screen from Util.getMyOrdersIntent(), then either submits a phone and order id or
 * seeds login prefs, and checks one of four outcomes: the next started activity, a field error,
 * the latest dialog's message or the recent-orders list. The helpers share nothing but the screen
 * passed to them. Every step that can start asynchronous work is followed by Device.settle before
 * asserting. Login prefs are always written before open(), so the screen already sees them while
 * it is set up.
 */
package com.Bralenor.activity.trackorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.Bralenor.nextGenPostOrderTracking.presentation.activity.NextGenOrderTrackingActivity;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.dominos.bd.R;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackOtherOrderActivityTest {
    /**
     * A JUnit rule field, so the stub server is applied around every test method in this class.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The screen as the drawer's "my orders" opens it (Util.getMyOrdersIntent). */
    private TrackOtherOrderActivity open() {
        Intent intent = Util.getMyOrdersIntent();
        // setup() takes the activity through create, start and resume, so its views exist and
        // findViewById works straight away.
        TrackOtherOrderActivity screen = (TrackOtherOrderActivity) Robolectric.buildActivity(TrackOtherOrderActivity.class, intent).setup().get();
        // Settles once more so that work started during setup has finished before the caller
        // asserts on the screen.
        Device.settle();
        return screen;
    }

    /**
     * Both fields are filled before the click, so the submit handler reads the two values together
     * in a single pass.
     */
    private void submit(TrackOtherOrderActivity screen, String phone, String orderId) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_order_id)).setText(orderId);
        screen.findViewById(R.id.tv_submit).performClick();
        // Without settling, a started activity or a dialog that follows a server answer would not
        // exist yet when the test looks.
        Device.settle();
    }

    private static String dialogText() {
        // Takes the dialog most recently shown in this test; the assertNotNull fails with a
        // readable message instead of a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        // android.R.id.message is the framework id that AlertDialog uses for its message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aPhoneNumberAndItsOrderOpenTheOrdersTracking() {
        TrackOtherOrderActivity screen = open();
        // This phone and order pair is the one the stub resolves to a live order.
        submit(screen, "01711000001", "O1001");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NextGenOrderTrackingActivity.class.getName(), next.getComponent().getClassName());
        // The expected extra is H1001, not the typed O1001, so this checks that the tracking id
        // comes from the lookup result rather than being echoed back from the input.
        assertEquals("H1001", next.getStringExtra("tracking_id"));
        assertEquals("track_other_order", next.getStringExtra("source"));
    }

    @Test
    public void aShortNumberIsRefusedBeforeAnyRequest() {
        TrackOtherOrderActivity screen = open();
        // "017110" has six digits, so validation rejects it on the device.
        submit(screen, "017110", "O1001");

        assertEquals("Please enter a valid 10 digit mobile number", ((EditText) screen.findViewById(R.id.et_phone)).getError().toString());
        // Null here means nothing was started, which together with the field error shows the
        // submit stopped at validation.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aNumberWithNoSuchOrderShowsNoOrderFound() {
        TrackOtherOrderActivity screen = open();
        // The same order id as the passing case but a different phone, so only the phone decides
        // the refusal.
        submit(screen, "01799999999", "O1001");

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("No order O1001 was placed from 01799999999", dialogText());
    }

    @Test
    public void aLoggedInUserSeesTheirRecentOrdersAndACancelledOneAsCancelled() {
        // Marks the user as logged in as u2 before open(); u2 is the account whose history holds a
        // cancelled order.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_login", true);
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "user_id", "u2");
        TrackOtherOrderActivity screen = open();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.recent_orders).getVisibility());
        // Device.texts gathers the visible strings under the list, so both the status label and
        // the item line are checked at once.
        List<String> texts = Device.texts(screen.findViewById(R.id.rv_recent_order));
        assertTrue(texts.toString(), texts.contains("Order Cancelled"));
        assertTrue(texts.toString(), texts.contains("1 x Medium Margherita"));
    }

    @Test
    public void aLoggedInUserWithNoOrdersSeesNoRecentOrders() {
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_login", true);
        // u9 has no orders, so the whole recent-orders section is hidden rather than shown empty.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "user_id", "u9");
        TrackOtherOrderActivity screen = open();

        assertEquals(View.GONE, screen.findViewById(R.id.recent_orders).getVisibility());
    }

    @Test
    public void anAdvanceOrderCanBeCancelledFromTheRecentOrders() {
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_login", true);
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "user_id", "u4");
        TrackOtherOrderActivity screen = open();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.rv_recent_order);
        View advance = null;
        // Only rows currently laid out as children are scanned, so the advance order must be among
        // the bound rows; if several match, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.advanceOrerLayout).getVisibility() == View.VISIBLE) advance = row;
        }
        assertNotNull("the advance order is listed with its schedule", advance);
        assertEquals(View.VISIBLE, advance.findViewById(R.id.cancel_advance_order).getVisibility());

        // Cancelling shows a confirmation dialog whose text carries the order number.
        advance.findViewById(R.id.cancel_advance_order).performClick();
        Device.settle();
        assertEquals("Your order 101-22 has been cancelled. Any amount paid online will be refunded.", dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles after the positive button, so the list rebinds before its texts are read again.
        Device.settle();

        List<String> texts = Device.texts(list);
        // The same list now labels the advance order as cancelled.
        assertTrue(texts.toString(), texts.contains("Order Cancelled"));
    }
}
