/*
 * Robolectric tests of the two-pick EDV deal screen against a stub server: a store is taken at a
 * map point, the screen loads the deal's list, and add taps a row's Add button by item name. The
 * tests check each pick's price and the savings text, and that the cart button turns on only at
 * two picks. They also check that both lines go to the local cart under deal id EDV49, and cover
 * back-press handling, removing a pick, the saved filter and sort, a store without the deal, and
 * the model's price helpers. Waits run the main loop with Device.settleUntil; a condition of false
 * just runs it for the given time.
 */
package com.Bralenor.activity.edv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.MyApplication;
import com.Bralenor.adapters.EdvListAdapter;
import com.Bralenor.cart.CartHelper;
import com.Bralenor.database.CartORM;
import com.Bralenor.models.MenuItemModel;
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

@RunWith(RobolectricTestRunner.class)
public class Edv49ActivityTest {
    /**
     * The stub server the screens load from, one per test.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // the app's database helper outlives a test: each test starts with an empty local cart
        CartORM.clearCart(RuntimeEnvironment.getApplication());
    }

    /** The EDV deal screen for the store taken at the point (it reads no extras). */
    private Edv49Activity dealAt(double lat, double lng) {
        // The store has to be taken before setup, because the screen gets it from nowhere else.
        Device.takeStoreAt(lat, lng);
        Edv49Activity screen = Robolectric.buildActivity(Edv49Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Edv49Activity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits up to 10 seconds for the list to have an adapter and at least one row, so callers
        // can tap rows straight away.
        Device.settleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);
        return screen;
    }

    /** Taps Add in the list row that shows name. */
    private static void add(Edv49Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Searches the adapter's items rather than the visible rows, so an item off screen is
        // still found and scrolled to first.
        List<MenuItemModel> items = ((EdvListAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).name)) {
                list.scrollToPosition(i);
                // A false condition just runs the main loop for 300 ms, which lets the scroll lay
                // out the row.
                Device.settleUntil(() -> false, 300);
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                // Checks that the bound row shows the expected name before tapping its Add.
                assertEquals(name, ((TextView) row.findViewById(R.id.edv_item_name)).getText().toString());
                row.findViewById(R.id.edv_item_add).performClick();
                Device.settleUntil(() -> false, 300);
                return;
            }
        }
        // No item of that name in the adapter fails the test.
        throw new AssertionError(name + " not in the deal's list");
    }

    private static String text(Edv49Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aDealOfTwoPicksFromTheOffersScreenIsPricedAndAddedToTheCart() {
        // the offers screen (home's Offers tab): its EDV "View all" opens the deal
        com.Bralenor.activity.OffersActivity offers = com.Bralenor.activity.OffersActivityTest.offersAt(23.7925, 90.4078);
        offers.findViewById(R.id.tv_view_all).performClick();
        Intent deal = shadowOf(offers).getNextStartedActivity();
        assertEquals(Edv49Activity.class.getName(), deal.getComponent().getClassName());
        // The deal is built from the intent the offers screen's View all started, so whatever that
        // intent carries reaches it.
        Edv49Activity screen = Robolectric.buildActivity(Edv49Activity.class, deal).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Device.settleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);
        // The list shows Margherita at the deal's price text.
        assertTrue(Device.texts(screen.findViewById(R.id.recycler_view)).containsAll(java.util.Arrays.asList("Margherita", "Tk 149.0")));

        add(screen, "Margherita");
        // one pick: its deal price (regular size 149 against 199) and a cart button still off
        assertEquals("Tk 149", text(screen, R.id.price_first));
        assertEquals("You saved Tk50 so far. Add a second item!", text(screen, R.id.informative_text));
        assertFalse(screen.findViewById(R.id.go_to_cart_btn).isEnabled());

        add(screen, "Garlic Breadsticks");
        // The second pick costs 79, and the total saving reaches 100.
        assertEquals("Tk 79.0", text(screen, R.id.price_second));
        assertEquals("Yay! You saved Tk100", text(screen, R.id.informative_text));
        Button toCart = screen.findViewById(R.id.go_to_cart_btn);
        assertTrue(toCart.isEnabled());

        toCart.performClick();
        Device.settle();
        // Both picks are added as two cart lines, and the app-wide cart count reads 2.
        assertEquals(Integer.valueOf(2), MyApplication.getInstance().getCartCountLiveData().getValue());
        assertEquals(2, CartHelper.getCartItems(screen).size());
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.Bralenor.activity.cart.CartActivity", cart.getComponent().getClassName());
        // The cart intent names this screen in is_from.
        assertEquals(Edv49Activity.class.getName(), cart.getStringExtra("is_from"));

        // the cart names and prices the pair at the deal's prices, and opened again keeps it under its deal
        for (int opened = 0; opened < 2; opened++) {
            // The cart is opened twice from the same intent, so the deal prices must also hold on
            // a second opening; 149 + 79 = 228 is the total shown.
            com.Bralenor.activity.cart.CartActivity shown = Robolectric.buildActivity(com.Bralenor.activity.cart.CartActivity.class, cart).setup().get();
            Device.settleUntil(() -> Device.texts(shown.findViewById(R.id.rv_cart_items)).contains("Garlic Breadsticks"), 10000);
            List<String> texts = Device.texts(shown.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Margherita", "Garlic Breadsticks", "Tk228")));
            // Each cart is finished so the next pass builds a fresh one.
            shown.finish();
        }
        assertEquals(2, CartORM.getCartCount(screen));
        // Every local line is tagged with deal id EDV49.
        for (com.Bralenor.models.cart.CartItemModel line : CartORM.getCartItems(screen)) assertEquals("EDV49", line.dealId);
    }

    @Test
    public void anIncompleteDealIsNotAdded() {
        Edv49Activity screen = dealAt(23.7925, 90.4078);
        // The existing line count is taken first, so the checks compare against it rather than
        // zero.
        int lines = CartHelper.getCartItems(screen).size();
        add(screen, "Farmhouse");

        // the cart button is off with one pick, and back leaves without adding anything
        assertFalse(screen.findViewById(R.id.go_to_cart_btn).isEnabled());
        // Back with one pick finishes the screen and adds nothing.
        screen.onBackPressed();
        Device.settle();
        assertTrue(screen.isFinishing());
        assertEquals(lines, CartHelper.getCartItems(screen).size());
        // Calling the add directly with only the first pick and no second returns false and leaves
        // the cart unchanged.
        assertFalse(CartORM.addEdvItems(screen, screen.firstPizza, null, "EDV49", null, 1L));
        assertEquals(lines, CartHelper.getCartItems(screen).size());
    }

    @Test
    public void backWithTwoPicksOffersTheDealAndAddsIt() {
        Edv49Activity screen = dealAt(23.7925, 90.4078);
        add(screen, "Chicken Dominator");
        add(screen, "Potato Wedges");

        // Back with two picks shows a dialog, and its positive button adds both lines and finishes
        // the screen.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertEquals(2, CartHelper.getCartItems(screen).size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void removingTheFirstPickMovesTheSecondUp() {
        Edv49Activity screen = dealAt(23.7925, 90.4078);
        add(screen, "Margherita");
        add(screen, "Margherita");
        // The same pizza picked twice is counted as 2 under its id P1.
        assertEquals(Integer.valueOf(2), screen.itemQuantities.get("P1"));

        // Deleting the first pick moves the second into first place, leaves the second empty and
        // drops the count to 1, which turns the cart button off.
        screen.findViewById(R.id.delete_btn_first).performClick();
        Device.settle();
        assertEquals("Margherita", screen.firstPizza.name);
        assertEquals(null, screen.secondPizza);
        assertEquals(Integer.valueOf(1), screen.itemQuantities.get("P1"));
        assertFalse(screen.findViewById(R.id.go_to_cart_btn).isEnabled());
    }

    @Test
    public void sidesFilterAndPriceSortAreKeptForTheNextVisit() {
        Edv49Activity screen = dealAt(23.7925, 90.4078);
        // one tap at a time: the screen's buttons ignore a second tap in the same main-loop turn
        for (int id : new int[]{R.id.filter, R.id.sides_filter, R.id.high_to_low_price, R.id.apply_btn}) {
            screen.findViewById(id).performClick();
            Device.settleUntil(() -> false, 300);
        }

        List<String> rows = Device.texts(screen.findViewById(R.id.recycler_view));
        // sides only, dearest first (all sides cost the same in the deal: server order kept reversed)
        assertFalse(rows.toString(), rows.contains("Margherita"));
        assertTrue(rows.toString(), rows.contains("Chicken Wings"));
        // The count text reads 3 items after filtering.
        assertEquals("3 Items", text(screen, R.id.items_count));
        assertEquals("2", text(screen, R.id.txt_count));
        // Both choices are saved in preferences as 2, where a later visit can read them.
        assertEquals(2, PrefsUtil.getInt(screen, "pref_edv_49_filter_pizza_type", -1));
        assertEquals(2, PrefsUtil.getInt(screen, "pref_edv_49_filter_sorting_type", -1));
    }

    @Test
    public void aStoreWithoutTheDealShowsTheServersMessage() {
        // The store at this point has no deal: the server's message shows in an alert and the top
        // row is hidden.
        Edv49Activity screen = dealAt(22.326, 91.812);
        Device.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View message = dialog.findViewById(android.R.id.message);
        assertEquals("Everyday value deals are not offered at this store", ((TextView) message).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.top_row_layout).getVisibility());
    }

    @Test
    public void dealPricesFollowTheChosenCrustAndSize() {
        // Builds a pizza model by hand with one crust of regular and medium sizes, and chooses
        // medium.
        MenuItemModel pizza = new MenuItemModel();
        MenuItemModel.Crust crust = new MenuItemModel.Crust();
        crust.id = "C1";
        MenuItemModel.Size regular = new MenuItemModel.Size();
        regular.id = "R";
        regular.price = 149;
        regular.mrp = 199;
        MenuItemModel.Size medium = new MenuItemModel.Size();
        medium.id = "M";
        medium.price = 249;
        medium.mrp = 399;
        crust.sizes = new java.util.ArrayList<>(java.util.Arrays.asList(regular, medium));
        pizza.crust = new java.util.ArrayList<>(java.util.Collections.singletonList(crust));
        pizza.selectedCrustId = "C1";
        pizza.selectedSizeId = "M";
        // The deal price follows the chosen size: 249 for medium, and the old price is its mrp of
        // 399.
        assertEquals(249f, pizza.getTotalPriceIncludingSidesEDV49(pizza), 0.001);
        assertEquals("399.0", pizza.getOldPriceForCrust());
        com.Bralenor.models.ToppingModel onion = new com.Bralenor.models.ToppingModel();
        onion.price = 35;
        pizza.addToppings = new java.util.ArrayList<>(java.util.Collections.singletonList(onion));
        // getTotalPrice adds the topping: 249 + 35 = 284.
        assertEquals("284", pizza.getTotalPrice(pizza));
    }
}
