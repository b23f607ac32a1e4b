/*
 * Robolectric tests drive the order-tracking screen end to end against a server started fresh for
 * each test by the rule. Most tests reach the screen as a user would: track() fills the
 * track-other-order form, submits it, and builds the tracking activity from the intent that form
 * started. Assertions then read the visible texts under the decor view, or the view model the
 * activity holds. The phone and order pair passed in picks which order the server answers with,
 * and so which state is shown.
 */
package com.Bralenor.nextGenPostOrderTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.models.next_gen_home.SgOneClickWidgetData;
import com.Bralenor.activity.trackorder.TrackOtherOrderActivity;
import com.Bralenor.nextGenPostOrderTracking.domain.viewmodel.NextGenOrderTrackingViewModel;
import com.Bralenor.nextGenPostOrderTracking.presentation.activity.NextGenOrderTrackingActivity;
import com.Bralenor.sgoneclick.data.models.SgOneClickWidgetResponse;
import com.Bralenor.sgoneclick.presentation.SgOneClickAdapter;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.Util;
import com.dominos.bd.R;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NextGenOrderTrackingActivityTest {
    /**
     * Before each test it starts the server on Device.port(); after each test it calls
     * DialogUtil.dismissAllDialogs and then stops the server.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The order's tracking as the track-other-order screen opens it for this phone number and order. */
    private NextGenOrderTrackingActivity track(String phone, String orderId) {
        // setup() runs the activity through create, start and resume, so its input fields exist
        // before text is typed into them.
        TrackOtherOrderActivity screen = Robolectric.buildActivity(TrackOtherOrderActivity.class, Util.getMyOrdersIntent()).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_order_id)).setText(orderId);
        // The click only sends the lookup; settle then runs the main looper for about three
        // seconds so the answer arrives and the form starts the next screen.
        screen.findViewById(R.id.tv_submit).performClick();
        Device.settle();
        // getNextStartedActivity takes the intent off the shadow's queue; null means the lookup
        // opened nothing, and the assertion fails with its message.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("tracking opens", next);
        // Robolectric does not launch a started activity by itself, so it is built from the
        // captured intent with that intent's extras; the second settle lets the tracking data
        // load.
        NextGenOrderTrackingActivity tracking = Robolectric.buildActivity(NextGenOrderTrackingActivity.class, next).setup().get();
        Device.settle();
        return tracking;
    }

    /**
     * Only visible TextViews with non-empty text are gathered, so a hidden view's text never
     * satisfies a contains check.
     */
    private static List<String> texts(NextGenOrderTrackingActivity tracking) {
        return Device.texts(tracking.getWindow().getDecorView());
    }

    @Test
    public void anOrderShowsItsStatusAndModules() {
        // An order placed a short while ago is shown as being prepared.
        List<String> texts = texts(track("01711000001", "O1001"));

        // placed 12 minutes ago: being prepared (the server's stage "2")
        assertTrue(texts.toString(), texts.contains("Being prepared"));
        assertTrue(texts.toString(), texts.contains("Order #101-17"));
        assertTrue(texts.toString(), texts.contains("Order details"));
        assertTrue(texts.toString(), texts.contains("2 x Medium Margherita | Tk 850.0"));
        // No rider card is shown while the order is still being prepared.
        assertFalse(texts.toString(), texts.contains("Your rider"));
    }

    @Test
    public void aCancelledOrderShowsTheCancelledState() {
        List<String> texts = texts(track("01711000002", "O1003"));

        // The cancelled order shows the cancellation, the store's reason and the refund line in
        // place of any progress state.
        assertTrue(texts.toString(), texts.contains("Order cancelled"));
        assertTrue(texts.toString(), texts.contains("The store cancelled this order."));
        assertTrue(texts.toString(), texts.contains("Tk450 will be refunded to your account."));
        assertFalse(texts.toString(), texts.contains("Being prepared"));
    }

    @Test
    public void theOneClickWidgetOfALateOrderPlacesItAgainAndTracksTheNewOrder() {
        // For this number, order O2001 came late, so the tracking screen offers the one-click
        // claim widget.
        NextGenOrderTrackingActivity tracking = track("01711000003", "O2001");
        List<String> texts = texts(tracking);
        assertTrue(texts.toString(), texts.contains("Your order came late"));
        assertTrue(texts.toString(), texts.contains("Claim a free reorder of the same items"));

        // The claim places a reorder over the network; settleUntil polls until a started activity
        // is queued, with peek leaving it in the queue, then runs half a second more, for at most
        // ten seconds.
        tracking.findViewById(R.id.button_claim_sg).performClick();
        Device.settleUntil(() -> shadowOf(tracking).peekNextStartedActivity() != null, 10000);

        Intent next = shadowOf(tracking).getNextStartedActivity();
        assertNotNull("the new order's tracking opens", next);
        // The new order opens the same tracking activity again rather than another screen.
        assertEquals(NextGenOrderTrackingActivity.class.getName(), next.getComponent().getClassName());
        NextGenOrderTrackingActivity reorder = Robolectric.buildActivity(NextGenOrderTrackingActivity.class, next).setup().get();
        Device.settle();
        List<String> reorderTexts = texts(reorder);
        assertTrue(reorderTexts.toString(), reorderTexts.contains("Order placed"));
        assertTrue(reorderTexts.toString(), reorderTexts.contains("Order #102-9-SG"));
        assertFalse(reorderTexts.toString(), reorderTexts.contains("Your order came late"));
    }

    /** New one-click widgets handed to the shown list replace the old ones on its rows. */
    @Test
    public void newOneClickWidgetsReplaceTheShownOnes() {
        NextGenOrderTrackingActivity tracking = track("01711000003", "O2001");
        RecyclerView rows = tracking.findViewById(R.id.rv_sg_one_click);
        ((SgOneClickAdapter) rows.getAdapter()).submit(new SgOneClickWidgetData(Util.getGson().fromJson(
                "{\"widgets\":[{\"title\":\"First claim\"},{\"title\":\"Second claim\"}]}", SgOneClickWidgetResponse.class)));
        Device.settle();
        List<String> texts = texts(tracking);
        assertTrue(texts.toString(), texts.contains("First claim") && texts.contains("Second claim"));
        assertFalse(texts.toString(), texts.contains("Your order came late"));
    }

    @Test
    public void anOrderDeliveredWithinTheGuaranteeShowsItAndOffersNoClaim() {
        // Delivered within the guarantee, the order shows the on-time badge and no claim widget.
        List<String> texts = texts(track("01711000003", "O2002"));

        assertTrue(texts.toString(), texts.contains("Delivered"));
        assertTrue(texts.toString(), texts.contains("REACHED ON-TIME"));
        assertFalse(texts.toString(), texts.contains("Your order came late"));
    }

    @Test
    public void onTheWayTheRiderShowsAndTheTrackerTurnsHorizontal() {
        NextGenOrderTrackingActivity tracking = track("01711000004", "O2004");
        List<String> texts = texts(tracking);

        assertTrue(texts.toString(), texts.contains("On the way"));
        assertTrue(texts.toString(), texts.contains("Rahim · 01811000101"));
        // ViewModelProvider scoped to the activity returns the instance the activity itself uses,
        // so its tracker orientation is the one the screen set once the order is on the way.
        NextGenOrderTrackingViewModel viewModel = new ViewModelProvider(tracking).get(NextGenOrderTrackingViewModel.class);
        assertEquals("horizontal", viewModel.getTrackerOrientation().getValue());
    }

    @Test
    public void anOrderTheServerDoesNotKnowShowsTheError() {
        // Built directly rather than through track(), with the tracking id and source given as
        // intent extras; the server knows no order H9999.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NextGenOrderTrackingActivity.class)
                .putExtra("tracking_id", "H9999").putExtra("source", "track_other_order");
        NextGenOrderTrackingActivity tracking = Robolectric.buildActivity(NextGenOrderTrackingActivity.class, intent).setup().get();
        Device.settle();

        // getLatestDialog returns the most recently shown dialog, and the error text is read from
        // the standard message view that alert dialogs use.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("an error is shown", dialog);
        assertEquals("No order H9999 was found", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private static com.Bralenor.nextGenPostOrderTracking.data.PostOrderInfoParams infoOf(NextGenOrderTrackingActivity tracking) {
        NextGenOrderTrackingViewModel viewModel = new ViewModelProvider(tracking).get(NextGenOrderTrackingViewModel.class);
        // The params are updated first so that getInfoParams reflects the order the activity
        // loaded.
        viewModel.updatePostOrderInfoParams();
        return viewModel.getInfoParams();
    }

    @Test
    public void theStatusCodeDecidesTheTimeLoaderTextAndTheEtaTheDelay() {
        // State "4" (on the way) gives the loader text "Arriving in" and no delay; this order has
        // one item.
        com.Bralenor.nextGenPostOrderTracking.data.PostOrderInfoParams onTheWay = infoOf(track("01711000004", "O2004"));
        assertEquals("4", onTheWay.getState());
        assertEquals("Arriving in", onTheWay.getTimeLoaderStatus());
        assertEquals("no", onTheWay.getDelayStatus());
        assertEquals("O2004", onTheWay.getOrderId());
        assertEquals(1, onTheWay.getItems());

        // The late delivered order switches the loader text to "Arrived in", marks a delay and
        // reports the guarantee as not met.
        com.Bralenor.nextGenPostOrderTracking.data.PostOrderInfoParams late = infoOf(track("01711000003", "O2001"));
        assertEquals("Arrived in", late.getTimeLoaderStatus());
        assertEquals("yes", late.getDelayStatus());
        assertEquals("false", late.getSgMetTag());

        // A cancelled order uses "Cancelled" both as the loader text and as the cancel-or-fail
        // reason.
        com.Bralenor.nextGenPostOrderTracking.data.PostOrderInfoParams cancelled = infoOf(track("01711000002", "O1003"));
        assertEquals("Cancelled", cancelled.getTimeLoaderStatus());
        assertEquals("Cancelled", cancelled.getCancelOrFailReason());
    }
}
