package com.Bralenor.activity.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
    private HomeActivity home;

    @Before
    public void startServer() {
        server = StubServer.start(Device.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The menu as the menu screens store it (the menu issue's sync is not in the app yet). */
    private static void storeMenuItem(String id, String json) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("json", json);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(DatabaseHelper.TABLE_MENU, null, row);
    }

    /** Home at the Gulshan store; the items are added to the cart through home's add-to-cart; its cart button opens the cart. */
    private CartActivity cartWith(String... items) {
        storeMenuItem("P101", "{\"id\":\"P101\",\"name\":\"Margherita\",\"qtyModifiable\":true,\"crust\":[{\"id\":\"HT\",\"name\":\"Hand Tossed\",\"sizes\":[{\"id\":\"M\",\"name\":\"Medium\",\"price\":450}]}]}");
        storeMenuItem("B201", "{\"id\":\"B201\",\"name\":\"Garlic Bread\",\"qtyModifiable\":true}");
        Device.takeStoreAt(23.7925, 90.4078);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.settle();
        for (String item : items) home.addMenuItemToCart(item);
        home.findViewById(R.id.cart_btn).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), started.getComponent().getClassName());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, started).setup().get();
        Device.settleUntil(() -> Device.texts(cart.findViewById(R.id.rv_cart_items)).contains("Margherita"), 10000);
        return cart;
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

    private static List<String> screen(CartActivity cart) {
        return Device.texts(cart.getWindow().getDecorView());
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
}
