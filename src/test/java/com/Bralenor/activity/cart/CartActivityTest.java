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
import com.dominos.bd.R;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(Device.port());
        // the app's database helper outlives a test: each test starts with an empty local cart
        com.Bralenor.database.CartORM.clearCart(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void cartShowsTheItemsAddedAndTheirTotals() {
        CartActivity cart = cartWith("P101|HT|M", "B201");

        List<String> items = Device.texts(cart.findViewById(R.id.rv_cart_items));
        assertTrue(items.toString(), items.contains("Margherita"));
        assertTrue(items.toString(), items.contains("Garlic Bread"));
        List<String> all = Device.texts(cart.getWindow().getDecorView());
        assertTrue(all.toString(), all.toString().contains("Grand Total"));
    }

    /** The line of the cart list whose name is name. */
    private static View line(CartActivity cart, String name) {
        ViewGroup list = cart.findViewById(R.id.rv_cart_items);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_cart_item_name)).getText())) return row;
        }
        throw new AssertionError("no line " + name + " in " + Device.texts(list));
    }

    @Test
    public void moreOfALineAndRemovingALineChangeTheTotals() {
        CartActivity cart = cartWith("P101|HT|M", "B201");
        assertTrue(screen(cart).toString(), screen(cart).contains("Tk680"));

        line(cart, "Margherita").findViewById(R.id.tv_cart_item_plus).performClick();
        Device.settleUntil(() -> screen(cart).contains("Tk1050"), 10000);
        assertEquals("2", ((TextView) line(cart, "Margherita").findViewById(R.id.tv_cart_item_quantity)).getText().toString());
        assertTrue(screen(cart).toString(), screen(cart).contains("Tk1050"));
        assertTrue(screen(cart).toString(), screen(cart).contains("Tk1102.50"));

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
        throw new AssertionError("no tip option " + label + " among " + list.getChildCount() + " " + Device.texts(list) + " shown: " + list.isShown());
    }

    private static void typeTip(View otherRow, String amount) {
        android.widget.EditText input = otherRow.findViewById(R.id.et_tip_amount);
        input.setText(amount);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void aTipIsAddedAndACustomTipBelowTheMinimumIsRefused() {
        CartActivity cart = cartWith("P101|HT|M");

        tipOption(cart, "Tk30").findViewById(R.id.tv_tip_option).performClick();
        Device.settleUntil(() -> screen(cart).contains("Delivery Tip"), 10000);
        assertTrue(screen(cart).toString(), screen(cart).contains("Delivery Tip"));

        tipOption(cart, "Other").findViewById(R.id.tv_tip_option).performClick();
        Device.settle();
        typeTip(tipOption(cart, "Other"), "5");
        Device.settle();
        TextView error = cart.findViewById(R.id.tv_tip_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("The tip must be at least 10", error.getText().toString());
        assertEquals("30", com.Bralenor.utils.PrefsUtil.getString(cart, "selected_tip_amount", ""));
    }

    @Test
    public void cashOnDeliveryChosenFromThePaymentOptionsPlacesTheOrderUnpaid() {
        signedInForPickUp();
        CartActivity cart = cartWith("P101|HT|M");
        com.Bralenor.utils.PrefsUtil.putBoolean(cart, "pref_is_delivery", false);
        com.Bralenor.utils.PrefsUtil.putString(cart, "order_type", "P");

        choosePayment(cart, "Cash on delivery");
        assertTrue(screen(cart).toString(), screen(cart).toString().contains("Cash on delivery"));

        cart.findViewById(R.id.tv_new_place_order).performClick();
        Device.settleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(cart).getNextStartedActivity();
        // a pick-up order paid in cash: the thank-you screen for the placed order's transaction
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("ThankyouActivity"));
        assertTrue(next.getStringExtra("ordertransactionid"), next.getStringExtra("ordertransactionid").startsWith("T"));
    }

    /** The cart's apply-coupon card opens the offers screen as the cart opens it; a typed code is applied there. */
    private Intent offersIntent;

    private com.Bralenor.activity.OffersActivity offersFrom(CartActivity cart) {
        cart.findViewById(R.id.cv_apply_offer).performClick();
        Intent started = shadowOf(cart).getNextStartedActivityForResult().intent;
        offersIntent = started;
        assertEquals(com.Bralenor.activity.OffersActivity.class.getName(), started.getComponent().getClassName());
        com.Bralenor.activity.OffersActivity offers = Robolectric.buildActivity(com.Bralenor.activity.OffersActivity.class, started).setup().get();
        Device.settle();
        return offers;
    }

    private static void applyTyped(com.Bralenor.activity.OffersActivity offers, String code) {
        ((TextView) offers.findViewById(R.id.et_coupon_code)).setText(code);
        offers.findViewById(R.id.tv_apply).performClick();
        Device.settle();
    }

    @Test
    public void aCouponAppliedFromTheCartLowersItsTotalAndAnInvalidOneShowsTheCodesError() {
        signedInForPickUp();
        CartActivity cart = cartWith("P101|HT|M", "B201");
        String before = grandTotal(cart);

        com.Bralenor.activity.OffersActivity offers = offersFrom(cart);
        applyTyped(offers, "NOPE");
        assertEquals("The code NOPE is not valid", ((TextView) offers.findViewById(R.id.tv_coupon_error)).getText().toString());

        applyTyped(offers, "SAVE20");
        assertTrue(offers.isFinishing());
        shadowOf(cart).receiveResult(offersIntent, shadowOf(offers).getResultCode(), shadowOf(offers).getResultIntent());
        Device.settleUntil(() -> screen(cart).toString().contains("SAVE20"), 10000);
        assertTrue(screen(cart).toString(), screen(cart).toString().contains("SAVE20"));
        Device.settleUntil(() -> !before.equals(grandTotal(cart)), 10000);
        assertTrue(before + " -> " + screen(cart), Double.parseDouble(grandTotal(cart).substring(2)) < Double.parseDouble(before.substring(2)));
    }

    /** The amount shown after "Grand Total". */
    private static String grandTotal(CartActivity cart) {
        List<String> texts = screen(cart);
        return texts.get(texts.indexOf("Grand Total") + 1);
    }
}
