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
}
