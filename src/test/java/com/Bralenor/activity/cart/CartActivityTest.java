/*
 * Robolectric tests of the cart screen, run against the stub server rule. Each test fills the
 * local cart with menu item codes, opens the cart the way home's cart button does, and reads the
 * screen's texts to check lines, totals, tips, coupons, delivery instructions, addresses and order
 * placing. Screens that the cart starts for a result, such as the pick-up store choice and offers,
 * are built from the recorded intent and driven. Their result is then handed back to the cart with
 * receiveResult. Values the screens write to prefs, such as store id, tip amount, cart id and
 * address id, show what outlasts a screen, and fetched server paths show what the server's cart
 * and orders hold.
 */
package com.Bralenor.activity.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.Bralenor.support.CartFixture.*;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.database.DatabaseHelper;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.dominos.bd.R;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // the app's database helper outlives a test: each test starts with an empty local cart
        com.Bralenor.database.CartORM.clearCart(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cartShowsTheItemsAddedAndTheirTotals() {
        CartActivity cart = cartWith("P1|C1|M", "S4");

        List<String> items = Device.texts(cart.findViewById(R.id.rv_cart_items));
        assertTrue(items.toString(), items.contains("Margherita"));
        assertTrue(items.toString(), items.contains("Garlic Bread"));
        // The grand total label lies outside the items list, so it is looked for among all texts
        // in the window.
        List<String> all = Device.texts(cart.getWindow().getDecorView());
        assertTrue(all.toString(), all.toString().contains("Grand Total"));
    }

    /** Something a screen set for the next cart load runs once the cart has loaded, and only then. */
    @Test
    public void anActionSetForTheNextCartLoadRunsOnceWhenTheCartLoads() {
        // An int array so that the lambda can change the count; a plain local would have to be
        // effectively final.
        int[] runs = {0};
        com.Bralenor.MyApplication.getInstance().setPendingCartAction(() -> runs[0]++);

        cartWith("P1|C1|M", "S4");

        // Exactly 1: the action ran when the cart loaded, and only once.
        assertEquals(1, runs[0]);
    }

    /** The line of the cart list whose name is name. */
    private static View line(CartActivity cart, String name) {
        ViewGroup list = cart.findViewById(R.id.rv_cart_items);
        // Only rows the RecyclerView has laid out are its children, so a line outside the laid-out
        // area is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares against the shown CharSequence directly, with no toString
            // needed.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_cart_item_name)).getText())) return row;
        }
        // The message lists every text in the list, so a failed lookup shows what was there.
        throw new AssertionError("no line " + name + " in " + Device.texts(list));
    }

    @Test
    public void moreOfALineAndRemovingALineChangeTheTotals() {
        CartActivity cart = cartWith("P1|C1|M", "S4");
        // Tk680 is the total of the two opening lines, one of each.
        assertTrue(screen(cart).toString(), screen(cart).contains("Tk680"));

        // One more Margherita moves the figure from Tk680 to Tk1050, so one Margherita accounts
        // for 1050 - 680 = Tk370 of it.
        line(cart, "Margherita").findViewById(R.id.tv_cart_item_plus).performClick();
        // settleUntil is used wherever the screen updates only after a server round trip; the
        // assertions after it repeat the condition so that a wait which gives up still fails with
        // the screen's texts.
        Device.settleUntil(() -> screen(cart).contains("Tk1050"), 10000);
        assertEquals("2", ((TextView) line(cart, "Margherita").findViewById(R.id.tv_cart_item_quantity)).getText().toString());
        assertTrue(screen(cart).toString(), screen(cart).contains("Tk1050"));
        assertTrue(screen(cart).toString(), screen(cart).contains("Tk1102.50"));

        // tv_edit is clicked first so that the line's remove button can be used.
        cart.findViewById(R.id.tv_edit).performClick();
        Device.settle();
        line(cart, "Garlic Bread").findViewById(R.id.tv_cart_item_remove).performClick();
        Device.settleUntil(() -> !Device.texts(cart.findViewById(R.id.rv_cart_items)).contains("Garlic Bread"), 10000);
        assertTrue(Device.texts(cart.findViewById(R.id.rv_cart_items)).toString(), !Device.texts(cart.findViewById(R.id.rv_cart_items)).contains("Garlic Bread"));
        assertTrue(screen(cart).toString(), screen(cart).contains("Tk900"));
        assertTrue(screen(cart).toString(), screen(cart).contains("Tk945"));
    }

    /** The tip option labelled label (its row in the tip list). */
    private static View tipOption(CartActivity cart, String label) {
        ViewGroup list = cart.findViewById(R.id.rv_tip_amount);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.tv_tip_option)).getText())) return row;
        }
        // The message also gives the child count and whether the list is shown, which tells an
        // empty list apart from a hidden one.
        throw new AssertionError("no tip option " + label + " among " + list.getChildCount() + " " + Device.texts(list) + " shown: " + list.isShown());
    }

    private static void typeTip(View otherRow, String amount) {
        // Types the amount and sends IME_ACTION_DONE, as the keyboard's done key would; the custom
        // tip is submitted through this editor action.
        android.widget.EditText input = otherRow.findViewById(R.id.et_tip_amount);
        input.setText(amount);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void aTipIsAddedAndACustomTipBelowTheMinimumIsRefused() {
        CartActivity cart = cartWith("P1|C1|M");

        // A preset tip of Tk30 adds a Delivery Tip line to the totals.
        tipOption(cart, "Tk30").findViewById(R.id.tv_tip_option).performClick();
        Device.settleUntil(() -> screen(cart).contains("Delivery Tip"), 10000);
        assertTrue(screen(cart).toString(), screen(cart).contains("Delivery Tip"));

        // Other is chosen before typing, and typeTip looks for the amount field in that same row.
        tipOption(cart, "Other").findViewById(R.id.tv_tip_option).performClick();
        Device.settle();
        typeTip(tipOption(cart, "Other"), "5");
        Device.settle();
        TextView error = cart.findViewById(R.id.tv_tip_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("The tip must be at least 10", error.getText().toString());
        // The refused 5 leaves the saved tip at the earlier 30, and the error gives the minimum of
        // 10.
        assertEquals("30", com.Bralenor.utils.PrefsUtil.getString(cart, "selected_tip_amount", ""));
    }

    /** The cart's pick-up change opens the pick-up store choice as the cart opens it; the store chosen there is handed back to the cart, which then takes the order away. */
    @Test
    public void thePickUpChangeChoosesAStoreForTheCart() {
        CartActivity cart = cartWith("P1|C1|M");
        // Switches the stored order mode to pick-up before the change link is used.
        com.Bralenor.utils.PrefsUtil.putBoolean(cart, "pref_is_delivery", false);
        com.Bralenor.utils.PrefsUtil.putString(cart, "order_type", "P");
        // Clicks must be on, since the pick-up screen below is driven with several clicks in a
        // row.
        com.Bralenor.activity.location.SelectPickUpLocationActivityTest.enableClicks();
        cart.findViewById(R.id.tv_change_new_pickup).performClick();
        // The store screen is started for a result; the recorded intent is used both to build that
        // screen and to send the result back.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
        // Also takes the same start off the plain started-activity queue so it is not left there
        // for a later peek.
        shadowOf(cart).getNextStartedActivity();
        // The request code checked here is the one the result below is delivered with, because
        // receiveResult matches the result to the started intent.
        assertEquals(123, started.requestCode);
        com.Bralenor.activity.location.SelectPickUpLocationActivity pickUp = Robolectric.buildActivity(com.Bralenor.activity.location.SelectPickUpLocationActivity.class, started.intent).setup().get();
        Device.settle();
        com.Bralenor.activity.location.SelectPickUpLocationActivityTest.pick(pickUp.findViewById(R.id.city_autocomplete), "Dhaka");
        com.Bralenor.activity.location.SelectPickUpLocationActivityTest.pick(pickUp.findViewById(R.id.locality_autocomplete), "Dhanmondi");
        pickUp.findViewById(R.id.goto_menu_pickup).performClick();
        Device.settle();

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(pickUp).getResultCode());
        // The store id is already stored by the pick-up screen itself, before any result reaches
        // the cart.
        assertEquals("S102", com.Bralenor.utils.PrefsUtil.getString(cart, "pref_store_id", ""));
        // Delivers RESULT_OK with no data intent to the cart's onActivityResult, under the request
        // code that belongs to this started intent.
        shadowOf(cart).receiveResult(started.intent, android.app.Activity.RESULT_OK, null);
        Device.settle();
        assertTrue(screen(cart).toString(), screen(cart).contains("Takeaway now"));
    }

    @Test
    public void cashOnDeliveryChosenFromThePaymentOptionsPlacesTheOrderUnpaid() {
        signedInForPickUp();
        CartActivity cart = cartWith("P1|C1|M");
        com.Bralenor.utils.PrefsUtil.putBoolean(cart, "pref_is_delivery", false);
        com.Bralenor.utils.PrefsUtil.putString(cart, "order_type", "P");

        // The payment option is picked by its label before the place-order button is pressed.
        choosePayment(cart, "Cash on delivery");
        assertTrue(screen(cart).toString(), screen(cart).toString().contains("Cash on delivery"));

        cart.findViewById(R.id.tv_new_place_order).performClick();
        // Waits for a started activity, since the order goes to the server before the next screen
        // opens; the start is then taken off the queue.
        Device.settleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(cart).getNextStartedActivity();
        // a pick-up order paid in cash: the thank-you screen for the placed order's transaction
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("ThankyouActivity"));
        assertTrue(next.getStringExtra("ordertransactionid"), next.getStringExtra("ordertransactionid").startsWith("T"));
        // the thank-you screen shows the order, and the app's cart is empty
        com.Bralenor.activity.payment.ThankyouActivity thanks = Robolectric.buildActivity(com.Bralenor.activity.payment.ThankyouActivity.class, next).setup().get();
        assertTrue(Device.texts(thanks.getWindow().getDecorView()).contains("Order No. " + next.getStringExtra("ordertransactionid")));
        // Placing the order also empties the local cart, as counted from the thank-you screen's
        // context.
        assertEquals(0, com.Bralenor.database.CartORM.getCartCount(thanks));
    }

    /** The cart's apply-coupon card opens the offers screen as the cart opens it; a typed code is applied there. */
    private Intent offersIntent;

    /**
     * Opens offers through the apply-offer card and keeps the started intent in offersIntent,
     * which receiveResult later needs to send the offers result back to the cart.
     */
    private com.Bralenor.activity.OffersActivity offersFrom(CartActivity cart) {
        cart.findViewById(R.id.cv_apply_offer).performClick();
        Intent started = shadowOf(cart).getNextStartedActivityForResult().intent;
        offersIntent = started;
        // Fails early if the card started anything other than the offers screen.
        assertEquals(com.Bralenor.activity.OffersActivity.class.getName(), started.getComponent().getClassName());
        com.Bralenor.activity.OffersActivity offers = Robolectric.buildActivity(com.Bralenor.activity.OffersActivity.class, started).setup().get();
        Device.settle();
        return offers;
    }

    private static void applyTyped(com.Bralenor.activity.OffersActivity offers, String code) {
        ((TextView) offers.findViewById(R.id.et_coupon_code)).setText(code);
        // Applies whatever is in the code field; settle is called before the caller reads the
        // error text or the finishing state.
        offers.findViewById(R.id.tv_apply).performClick();
        Device.settle();
    }

    @Test
    public void aCouponAppliedFromTheCartLowersItsTotalIsRemovedAgainAndAnInvalidOneShowsTheCodesError() {
        signedInForPickUp();
        CartActivity cart = cartWith("P1|C1|M", "S4");
        // The total before any coupon, kept to compare against after a coupon is applied and again
        // after it is removed.
        String before = grandTotal(cart);

        com.Bralenor.activity.OffersActivity offers = offersFrom(cart);
        applyTyped(offers, "NOPE");
        // An unknown code keeps the offers screen open, with an error that names the code.
        assertEquals("The code NOPE is not valid", ((TextView) offers.findViewById(R.id.tv_coupon_error)).getText().toString());

        applyTyped(offers, "SAVE20");
        // A valid code finishes the offers screen.
        assertTrue(offers.isFinishing());
        // Hands the offers screen's result code and intent to the cart, as the system would after
        // it finishes.
        shadowOf(cart).receiveResult(offersIntent, shadowOf(offers).getResultCode(), shadowOf(offers).getResultIntent());
        Device.settleUntil(() -> screen(cart).toString().contains("SAVE20"), 10000);
        assertTrue(screen(cart).toString(), screen(cart).toString().contains("SAVE20"));
        Device.settleUntil(() -> !before.equals(grandTotal(cart)), 10000);
        // grandTotal returns text such as Tk680; substring(2) drops the two-letter Tk, so 680 is
        // parsed and the totals are compared as numbers.
        assertTrue(before + " -> " + screen(cart), Double.parseDouble(grandTotal(cart).substring(2)) < Double.parseDouble(before.substring(2)));

        // the applied coupon's remove button takes it off the cart
        cart.findViewById(R.id.new_iv_offer_delete).performClick();
        // Removing the coupon must bring back exactly the earlier total text, not merely a nearby
        // number.
        Device.settleUntil(() -> before.equals(grandTotal(cart)), 10000);
        assertEquals(before, grandTotal(cart));
        assertTrue(screen(cart).toString(), !screen(cart).toString().contains("SAVE20"));
    }

    /** The amount shown after "Grand Total". */
    private static String grandTotal(CartActivity cart) {
        List<String> texts = screen(cart);
        // The amount is the text right after the label; if the label is missing, indexOf gives -1
        // and this returns the first text instead of failing.
        return texts.get(texts.indexOf("Grand Total") + 1);
    }

    // ── Delivery instructions, the server cart's id, an empty cart, a closed store ──

    @Test
    public void aDeliveryInstructionPickedOnTheCartIsTickedAndAnotherReplacesIt() {
        CartActivity cart = cartWith("P1|C1|M");
        // The cart that cartWith opens is in delivery mode, and the instructions card is shown for
        // it.
        assertTrue(com.Bralenor.utils.PrefsUtil.getBoolean(cart, "pref_is_delivery", false));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cv_delivery_insturctions).getVisibility());
        // Three instructions in a fixed order, none of them ticked yet.
        assertEquals("[Leave at the door, Call when you arrive, Do not ring the bell]", Device.texts(cart.findViewById(R.id.rv_delivery_instructions)).toString());

        instruction(cart, "Leave at the door").performClick();
        Device.settle();
        // ticked lists the labels of the checked boxes in list order.
        assertEquals("[Leave at the door]", ticked(cart).toString());

        // one instruction at a time: another replaces it, and tapping the ticked one clears it
        instruction(cart, "Call when you arrive").performClick();
        Device.settle();
        // Only the new pick stays ticked.
        assertEquals("[Call when you arrive]", ticked(cart).toString());
        // editing the lines hides the instructions
        cart.findViewById(R.id.tv_edit).performClick();
        Device.settle();
        // isShown also checks the parent views, so this holds when the list or any container above
        // it is hidden.
        assertTrue(!cart.findViewById(R.id.rv_delivery_instructions).isShown());

        // the pick outlives the screen: the cart opened again from home shows it ticked
        home.findViewById(R.id.cart_btn).performClick();
        // Builds a second cart screen from home's cart start; the tick can only come back from
        // what the first screen stored.
        CartActivity again = Robolectric.buildActivity(CartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Device.settleUntil(() -> Device.texts(again.findViewById(R.id.rv_cart_items)).contains("Margherita"), 10000);
        assertEquals("[Call when you arrive]", ticked(again).toString());
        instruction(again, "Call when you arrive").performClick();
        Device.settle();
        // Tapping the ticked instruction again clears it, so none is left.
        assertEquals("[]", ticked(again).toString());
    }

    @Test
    public void theCartKeepsTheIdOfTheServerCartThatHoldsItsItemsAndTheOrderIsPlacedWithIt() {
        // Starts with no cart id kept, so the id checked below can only come from this cart's
        // load.
        signedInWithoutCart();
        CartActivity cart = cartWith("P1|C1|M", "S4");
        String id = com.Bralenor.utils.PrefsUtil.getString(cart, "pref_cart_id", "");
        assertTrue(id, id.matches("\\d+"));
        // Fetches the server's own cart by that id, so the check is on what the server holds and
        // not on the screen.
        String held = get("/agg/cart-service/ve1/cart/" + id);
        assertTrue(held, held.contains("Margherita") && held.contains("Garlic Bread"));

        // a change goes to that cart: the line removed on the screen is gone from the server's cart
        cart.findViewById(R.id.tv_edit).performClick();
        Device.settle();
        line(cart, "Garlic Bread").findViewById(R.id.tv_cart_item_remove).performClick();
        // Waits on the server's copy rather than on the screen, since the removal must reach the
        // cart with that id.
        Device.settleUntil(() -> !get("/agg/cart-service/ve1/cart/" + id).contains("Garlic Bread"), 10000);
        // The id is unchanged after the edit, so the change went to the existing server cart and
        // not to a new one.
        assertEquals(id, com.Bralenor.utils.PrefsUtil.getString(cart, "pref_cart_id", ""));
        assertTrue(!get("/agg/cart-service/ve1/cart/" + id).contains("Garlic Bread"));

        // the payment step reads the kept id: a pick-up order paid in cash is placed from that cart
        com.Bralenor.utils.PrefsUtil.putBoolean(cart, "pref_is_delivery", false);
        com.Bralenor.utils.PrefsUtil.putString(cart, "order_type", "P");
        choosePayment(cart, "Cash on delivery");
        cart.findViewById(R.id.tv_new_place_order).performClick();
        Device.settleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("ThankyouActivity"));
        // After the order is placed, the server cart with that id no longer holds the order's
        // items.
        assertTrue(get("/agg/cart-service/ve1/cart/" + id), !get("/agg/cart-service/ve1/cart/" + id).contains("Margherita"));
    }

    @Test
    public void removingTheLastLineShowsTheEmptyCart() {
        CartActivity cart = cartWith("P1|C1|M");

        cart.findViewById(R.id.tv_edit).performClick();
        Device.settle();
        line(cart, "Margherita").findViewById(R.id.tv_cart_item_remove).performClick();
        // The empty state appears once the last line is gone, and the scroll view holding the
        // cart's content is hidden.
        Device.settleUntil(() -> cart.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.nsv_cart).getVisibility());
        assertTrue(screen(cart).toString(), screen(cart).contains("Empty Cart"));
        assertTrue(screen(cart).toString(), screen(cart).contains("Your cart is empty"));
        // The local store is empty too, not only the screen.
        assertTrue(com.Bralenor.database.CartORM.getCartItems(cart).isEmpty());
    }

    @Test
    public void anOrderAtAClosedStoreIsRefusedWithTheServersReason() {
        signedInForPickUp();
        CartActivity cart = cartAtClosedStore("P1|C1|M");
        com.Bralenor.utils.PrefsUtil.putBoolean(cart, "pref_is_delivery", false);
        com.Bralenor.utils.PrefsUtil.putString(cart, "order_type", "P");
        choosePayment(cart, "Cash on delivery");

        cart.findViewById(R.id.tv_new_place_order).performClick();
        // Waits for a dialog that carries the server's reason text; any other dialog shown earlier
        // does not satisfy the condition.
        Device.settleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && Device.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The store is closed right now"), 10000);
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown != null && Device.texts(shown.getWindow().getDecorView()).contains("The store is closed right now"));
        // No next screen is started when the store refuses the order.
        assertEquals(null, shadowOf(cart).peekNextStartedActivity());
    }

    @Test
    public void anItemTheStoreDoesNotSellIsRemovedAtCheckoutWhenTheUserAgrees() {
        signedInForPickUp();
        // the Dhanmondi store: the menu's data sell the Chicken Dominator at Gulshan only
        CartActivity cart = cartAt(23.7461, 90.3742, "P1|C1|M", "P3|C1|M");
        // The point resolves to store S102, the store the pick-up test also chooses, so the second
        // item is one this store does not sell.
        assertEquals("S102", com.Bralenor.utils.PrefsUtil.getString(cart, "pref_store_id", ""));
        com.Bralenor.utils.PrefsUtil.putBoolean(cart, "pref_is_delivery", false);
        com.Bralenor.utils.PrefsUtil.putString(cart, "order_type", "P");

        // Placing the order first asks whether to drop the unavailable items; no payment option is
        // chosen beforehand.
        cart.findViewById(R.id.tv_new_place_order).performClick();
        Device.settleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 10000);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Device.texts(ask.getWindow().getDecorView()).toString(),
                Device.texts(ask.getWindow().getDecorView()).contains("Some items in your cart are unavailable. Remove them and continue?"));
        // Yes removes the unsold line, and the list left over is then checked by its line names.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settleUntil(() -> !Device.texts(cart.findViewById(R.id.rv_cart_items)).contains("Chicken Dominator"), 10000);
        assertEquals("[Margherita]", names(cart).toString());
    }

    /** The names of the cart's lines. */
    private static List<String> names(CartActivity cart) {
        ViewGroup list = cart.findViewById(R.id.rv_cart_items);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_cart_item_name);
            // Children without a name view are skipped instead of failing the lookup.
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    /** The delivery instruction labelled label (its check box in the cart's list). */
    private static android.widget.CheckBox instruction(CartActivity cart, String label) {
        ViewGroup list = cart.findViewById(R.id.rv_delivery_instructions);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.CheckBox box = list.getChildAt(i).findViewById(R.id.cb_delivery_instruction);
            if (label.contentEquals(box.getText())) return box;
        }
        throw new AssertionError("no instruction " + label + " in " + Device.texts(list));
    }

    private static List<String> ticked(CartActivity cart) {
        ViewGroup list = cart.findViewById(R.id.rv_delivery_instructions);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.CheckBox box = list.getChildAt(i).findViewById(R.id.cb_delivery_instruction);
            // Only checked boxes are collected, so an empty list means no instruction is picked.
            if (box.isChecked()) out.add(box.getText().toString());
        }
        return out;
    }

    @Test
    public void aDeliveryOrderToAnAddressAddedInTheCartIsPlacedInCashAndConfirmed() {
        signedInForPickUp();
        CartActivity cart = deliveryCartWithANewAddress();
        choosePayment(cart, "Cash on delivery");
        cart.findViewById(R.id.tv_new_place_order).performClick();
        Device.settleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(cart).getNextStartedActivity();
        // The message adds the screen's texts, which show any error the cart displayed instead of
        // moving on.
        assertTrue(String.valueOf(next) + screen(cart), next != null && next.getComponent().getClassName().endsWith("OrderConfirmationActivity"));
        String transaction = next.getStringExtra("ordertransactionid");
        com.Bralenor.activity.payment.OrderConfirmationActivity confirmation = Robolectric.buildActivity(
                com.Bralenor.activity.payment.OrderConfirmationActivity.class, next).setup().get();
        assertTrue(Device.texts(confirmation.getWindow().getDecorView()).contains("Order No. " + transaction));
        // the user's orders hold it as a delivery at the cart's amount
        String orders = get("/order-service/ve3/orders?active_orders=true");
        // substring(1) drops the transaction id's first character, so an id X123 is looked for as
        // order O123, and the order must be a delivery of type D.
        assertTrue(orders, orders.contains("\"orderId\":\"O" + transaction.substring(1) + "\",\"deliveryType\":\"D\""));
        assertTrue(orders, orders.contains("\"netPrice\":522.5"));

        // home's cart button opens an empty cart; a cart filled again later keeps the chosen address
        home.findViewById(R.id.cart_btn).performClick();
        CartActivity empty = Robolectric.buildActivity(CartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The placed order emptied the cart, so this screen shows the empty state.
        Device.settleUntil(() -> empty.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_no_data).getVisibility());
        // cartFrom fills the cart again from the same home screen, and the address line must still
        // show the one chosen for the first order.
        CartActivity again = cartFrom(home, "P1|C1|M");
        assertEquals("Gulshan, Dhaka", ((TextView) again.findViewById(R.id.tv_new_address)).getText().toString());
    }

    /** The cart's address sheet: its Add new address adds one through the map; it lists the addresses saved at the point, and choosing one sets it. */
    @Test
    public void theCartsAddressSheetAddsANewAddressAndChoosesASavedOne() {
        signedInForPickUp();
        CartActivity cart = cartWith("P1|C1|M");
        // Each sheetRow call opens the sheet afresh, so the sheet is reopened for every pick.
        sheetRow(cart, "Add new address").performClick();
        addAddressOnTheMap(cart, "House 7");
        // The id of the first added address, kept so it can be chosen back later.
        String first = com.Bralenor.utils.PrefsUtil.getString(cart, "address_id", "");
        sheetRow(cart, "Add new address").performClick();
        addAddressOnTheMap(cart, "House 9");
        // The second address gets its own id, which is neither empty nor equal to the first.
        assertTrue(!first.isEmpty() && !first.equals(com.Bralenor.utils.PrefsUtil.getString(cart, "address_id", "")));

        // Choosing a saved row sets its id right away, with no map or other screen started.
        sheetRow(cart, "House 7, Road 11").performClick();
        Device.settle();
        assertEquals(first, com.Bralenor.utils.PrefsUtil.getString(cart, "address_id", ""));
        assertEquals(null, shadowOf(cart).peekNextStartedActivity());
        assertEquals("Gulshan, Dhaka", ((TextView) cart.findViewById(R.id.tv_new_address)).getText().toString());
    }

    /** The row showing text in the address sheet the cart's add-address view opens. */
    private static View sheetRow(CartActivity cart, String text) {
        // Opens the sheet before every lookup; rows are matched by exact text among the sheet
        // view's direct children, each of which is cast to TextView.
        cart.findViewById(R.id.tv_new_add_address_view).performClick();
        Device.settle();
        ViewGroup rows = (ViewGroup) find(cart.getSupportFragmentManager().getFragments(),
                com.Bralenor.activity.fragment.SelectAnAddressBottomSheet.class).getView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.contentEquals(((TextView) rows.getChildAt(i)).getText())) return rows.getChildAt(i);
        }
        throw new AssertionError("no " + text + " in " + Device.texts(rows));
    }

    /** As signedInForPickUp, with no cart id kept yet (the cart screen keeps the server's). */
    private static void signedInWithoutCart() {
        signedInForPickUp();
        // Removes only the cart id and keeps the sign-in that signedInForPickUp set.
        com.Bralenor.utils.PrefsUtil.remove(RuntimeEnvironment.getApplication(), "pref_cart_id");
    }

    /** As cartWith, at the Agrabad store, which the stores' data mark closed (online 0). */
    private CartActivity cartAtClosedStore(String... items) {
        // The assert below confirms that the store taken for this point is S201 before any step of
        // the test relies on it.
        CartActivity cart = cartAt(22.3260, 91.8120, items);
        assertEquals("S201", com.Bralenor.utils.PrefsUtil.getString(cart, "pref_store_id", ""));
        return cart;
    }

    /** As cartWith, at the store nearest lat, lng. */
    private CartActivity cartAt(double lat, double lng, String... items) {
        // takeStoreAt runs before home is built, so home opens with that location already in
        // place.
        Device.takeStoreAt(lat, lng);
        // Assigns the shared home field, which tests later use to open the cart again through its
        // cart button.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.settle();
        // Items are added through home's addMenuItemToCart rather than written to the database
        // directly.
        for (String item : items) home.addMenuItemToCart(item);
        home.findViewById(R.id.cart_btn).performClick();
        // The cart is built from the intent that home's cart button started, so it opens as it
        // would from that button.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits until the Margherita line shows, so every caller must pass items that include it.
        Device.settleUntil(() -> Device.texts(cart.findViewById(R.id.rv_cart_items)).contains("Margherita"), 10000);
        return cart;
    }
}
