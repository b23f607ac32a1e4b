/*
 * Robolectric tests that walk the order-feedback screen against a stub server: choose an order,
 * then a category, then an issue, optionally type a comment, and submit. The helpers find a
 * visible view by its exact text, click it, and settle the main looper, so the next lookup sees
 * the updated screen. The user_id stored in preferences decides which orders the stub returns, and
 * a "last_order" extra skips the order list. The tests read the activity's fields directly for
 * visibility checks and fetch the stub's feedback record to confirm what was sent.
 */
package com.Bralenor.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.dominos.bd.R;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UCRFeedbackActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The order feedback screen opened for user userId with the order list (no extras). */
    private UCRFeedbackActivity open(String userId) {
        // A null user leaves user_id unset, which is how the signed-out case is set up.
        if (userId != null) PrefsUtil.putString(RuntimeEnvironment.getApplication(), "user_id", userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCRFeedbackActivity.class);
        UCRFeedbackActivity screen = Robolectric.buildActivity(UCRFeedbackActivity.class, intent).setup().get();
        Device.settle();
        return screen;
    }

    /**
     * Walks the views depth-first and returns the first TextView whose text equals text exactly.
     * Any subtree whose root is not VISIBLE is skipped, so labels on hidden pages are never
     * matched and tapped.
     */
    private static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(UCRFeedbackActivity screen, String text) {
        View view = withText(screen.getWindow().getDecorView(), text);
        // The failure message lists every shown text, so a missing label can be compared with what
        // the screen actually held.
        assertNotNull(text + " in " + texts(screen), view);
        view.performClick();
        Device.settle();
    }

    private static List<String> texts(UCRFeedbackActivity screen) {
        return Device.texts(screen.getWindow().getDecorView());
    }

    /** Picks the first listed order, then the category and issue. */
    private static void chooseIssue(UCRFeedbackActivity screen, String category, String issue) {
        RecyclerView orders = screen.findViewById(R.id.mFeedbackOrderList);
        // The first attached row of the order list is used, which means the first order the list
        // shows.
        orders.getChildAt(0).findViewById(R.id.tv_select).performClick();
        Device.settle();
        tap(screen, category);
        tap(screen, issue);
    }

    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + com.Bralenor.support.Device.port() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void chooseAnOrderPickAnIssueWriteACommentAndSubmitShowsTheTicket() throws Exception {
        UCRFeedbackActivity screen = open("u1");
        assertTrue(texts(screen).toString(), texts(screen).contains("Order No. 101-17"));

        chooseIssue(screen, "Food quality", "Wrong toppings");
        // Picking an issue reveals the comment box, and the counter below it shows typed
        // characters over the limit.
        assertEquals(View.VISIBLE, screen.commentBox.getVisibility());
        screen.commentBox.setText("Olives were missing");
        // "Olives were missing" is 6+1+4+1+7 = 19 characters, so the counter reads 19/250.
        assertEquals("19/250", screen.commentTextCounter.getText().toString());
        screen.selectedOneFeedbackSubmitBtn.performClick();
        Device.settle();

        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.contains("Ticket registered"));
        assertTrue(shown.toString(), shown.contains("Your ticket no. is 5001"));
        assertTrue(shown.toString(), shown.contains("Food quality"));
        // The stub's record is looked up by order number O1001, not by the displayed number
        // 101-17, and must hold both the comment and 112.
        String kept = get("/ucr-api/api/v3/feedbacks?orderNumber=O1001");
        assertTrue(kept, kept.contains("Olives were missing") && kept.contains("112"));
    }

    @Test
    public void submitIsOfferedOnlyOnceAnIssueIsChosen() {
        UCRFeedbackActivity screen = open("u1");
        RecyclerView orders = screen.findViewById(R.id.mFeedbackOrderList);
        orders.getChildAt(0).findViewById(R.id.tv_select).performClick();
        Device.settle();
        tap(screen, "Food quality");
        // With only a category chosen and no issue, submit stays hidden.
        assertEquals(View.GONE, screen.selectedOneFeedbackSubmitBtn.getVisibility());

        tap(screen, "Wrong toppings");
        assertEquals(View.VISIBLE, screen.selectedOneFeedbackSubmitBtn.getVisibility());
        // tapping the chosen issue again takes the choice back, and the submit with it
        tap(screen, "Wrong toppings");
        assertEquals(View.GONE, screen.selectedOneFeedbackSubmitBtn.getVisibility());
        assertEquals(View.GONE, screen.commentBox.getVisibility());
    }

    @Test
    public void anIssueOfAnotherCategoryIsSubmittedAfterTheFirstCategoryIsTakenBack() {
        UCRFeedbackActivity screen = open("u1");
        chooseIssue(screen, "Food quality", "Wrong toppings");
        // Tapping the chosen category again takes it back, which lets another category be opened.
        tap(screen, "Food quality");
        tap(screen, "Missing item");
        // Missing item only leads to the next choice; submit appears once Item not delivered is
        // picked.
        assertEquals(View.GONE, screen.selectedOneFeedbackSubmitBtn.getVisibility());

        tap(screen, "Item not delivered");
        screen.selectedOneFeedbackSubmitBtn.performClick();
        Device.settle();
        assertTrue(texts(screen).toString(), texts(screen).contains("Refund in process"));
    }

    @Test
    public void anIssueResolvedAtOnceIsSubmittedWithoutAComment() {
        UCRFeedbackActivity screen = open("u1");
        // Choosing this issue is enough: no submit tap follows, yet the credit message is already
        // shown.
        chooseIssue(screen, "Food quality", "Pizza was cold");

        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.contains("We have added a credit of Tk 100 to your wallet."));
        assertEquals(View.GONE, screen.checkWallet.getVisibility());
    }

    @Test
    public void aDecisionStillProcessingIsAskedForAgainUntilItComes() {
        UCRFeedbackActivity screen = open("u1");
        chooseIssue(screen, "Late delivery", "Delivered late");
        screen.selectedOneFeedbackSubmitBtn.performClick();
        Device.settle();
        // An answer that is still processing shows the loader, and the screen asks again later on
        // its own.
        assertEquals(View.VISIBLE, screen.processingLoaderUCR.getVisibility());

        // Advancing the main looper by three seconds runs the delayed repeat request, and that
        // request gets the final decision from the stub.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Device.settle();
        assertEquals(View.GONE, screen.processingLoaderUCR.getVisibility());
        assertTrue(texts(screen).toString(), texts(screen).contains("A credit of Tk 150 has been added for the delay."));
    }

    @Test
    public void aRefundOnAnOrderOnTimeShowsItsTimes() {
        UCRFeedbackActivity screen = open("u1");
        chooseIssue(screen, "Late delivery", "Asked for a refund");
        screen.selectedOneFeedbackSubmitBtn.performClick();
        Device.settle();

        assertEquals(View.VISIBLE, screen.thankyouRefundNotValidPage.getVisibility());
        // Only the label prefixes are checked, because the times themselves come from the order
        // data and its formatting.
        assertTrue(screen.refundNotValidOrderTime.getText().toString().startsWith("Order Time: "));
        assertTrue(screen.refundNotValidDeliveryTime.getText().toString().startsWith("Delivery Time: "));
    }

    @Test
    public void aCancelledOrderIsListedAsCancelled() {
        // The stub serves u2's orders, which include a cancelled one that the list must label.
        UCRFeedbackActivity screen = open("u2");
        assertTrue(texts(screen).toString(), texts(screen).contains("Order cancelled"));
    }

    @Test
    public void withoutALoginNoOrdersAreListed() {
        UCRFeedbackActivity screen = open(null);
        // Without a user id, no order rows appear and the empty-state view is shown.
        assertEquals(View.VISIBLE, screen.rlNoData.getVisibility());
        assertTrue(texts(screen).contains("No recent orders"));
    }

    @Test
    public void theLastOrderGivenOpensOnTheCategoriesWithoutChange() {
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "user_id", "u1");
        // A hand-built order is passed as "last_order". Its store.orderId, 102-4, is the number
        // the screen must display.
        com.Bralenor.models.orders.OrderResponse order = new com.Bralenor.models.orders.OrderResponse();
        order.orderId = "O1002";
        order.netPrice = 900;
        order.items = new java.util.ArrayList<>();
        order.store = new com.Bralenor.models.orders.StoreAddress();
        order.store.id = "S102";
        order.store.orderId = "102-4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCRFeedbackActivity.class).putExtra("last_order", order);
        UCRFeedbackActivity screen = Robolectric.buildActivity(UCRFeedbackActivity.class, intent).setup().get();
        Device.settle();

        // With a given order, the change button is hidden and the categories open at once, so no
        // Select row appears.
        assertEquals(View.GONE, screen.orderChangeBtn.getVisibility());
        assertTrue(texts(screen).toString(), texts(screen).containsAll(List.of("Order No. 102-4", "Food quality", "Late delivery")));
        assertFalse(texts(screen).contains("Select"));
    }
}
