/*
 * Opens the collection landing screen under Robolectric against the stub server, with the store
 * fixed at a Dhaka point, and checks paging, cart updates, the veg filter, the empty state, and
 * two bottom sheets that survive rotation. openToRotate builds the screen and waits until product
 * cards are bound. cards, names and card read the product holders from the RecyclerView children's
 * tags. The cart flow hands the intent started by the cart button to a second Robolectric
 * activity, so the two screens share the app's cart through CartORM. A test that expects no cards
 * cannot use openToRotate, because that helper waits for cards.
 */
package com.Bralenor.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.activity.fragment.next_gen_home.modules.product.ProductViewHolder;
import com.Bralenor.activity.fragment.next_gen_home.offers.MilestoneOfferBottomSheet;
import com.Bralenor.database.CartORM;
import com.Bralenor.nextGenCart.NextGenCartActivity;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.dominos.bd.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CollectionsLandingActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The collection opened as its callers open it (createIntent's extras), for the store at Dhaka. */
    private CollectionsLandingActivity open(String nodeId, String collectionName) {
        // Returns the activity itself for tests that never rotate.
        return openToRotate(nodeId, collectionName).get();
    }

    /** The same, in its controller, so that a test can rotate it. */
    private ActivityController<CollectionsLandingActivity> openToRotate(String nodeId, String collectionName) {
        // Fixes the store location before the intent is built, so the collection loads for that
        // store.
        Device.takeStoreAt(23.7925, 90.4078);
        // createIntent fills the extras onto the given explicit intent; the last argument is what
        // the empty-state test reads as the toolbar title.
        Intent intent = CollectionsLandingActivity.Companion.createIntent(
                new Intent(RuntimeEnvironment.getApplication(), CollectionsLandingActivity.class),
                "home", nodeId, collectionName, "Home");
        ActivityController<CollectionsLandingActivity> host = Robolectric.buildActivity(CollectionsLandingActivity.class, intent).setup();
        // Polls until at least one product card is bound, with a limit of 10000, so callers can
        // read the first page at once.
        Device.settleUntil(() -> !cards(host.get()).isEmpty(), 10000);
        return host;
    }

    private static RecyclerView list(CollectionsLandingActivity screen) {
        return screen.findViewById(R.id.rvCollectionsData);
    }

    private static List<ProductViewHolder> cards(CollectionsLandingActivity screen) {
        List<ProductViewHolder> out = new ArrayList<>();
        RecyclerView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A product row carries its ProductViewHolder as the view tag; other rows are skipped
            // by the instanceof check, and rows that are not attached are never seen.
            Object holder = list.getChildAt(i).getTag();
            if (holder instanceof ProductViewHolder) out.add((ProductViewHolder) holder);
        }
        return out;
    }

    private static List<String> names(CollectionsLandingActivity screen) {
        List<String> out = new ArrayList<>();
        for (ProductViewHolder card : cards(screen)) out.add(card.product.name);
        return out;
    }

    private static ProductViewHolder card(CollectionsLandingActivity screen, String name) {
        for (ProductViewHolder card : cards(screen)) if (name.equals(card.product.name)) return card;
        // The failure message lists the names present, so a missing product shows what was loaded
        // instead.
        throw new AssertionError(name + " not in " + names(screen));
    }

    @Test
    public void aCollectionShowsItsProductsPageByPageAndAddsToTheCart() {
        CollectionsLandingActivity screen = open("party-picks", "Party picks");
        // The first page is exactly these four products, in this order.
        assertEquals(Arrays.asList("Margherita", "Farmhouse", "Chicken Dominator", "Garlic Breadsticks"), names(screen));
        // the menu's prices, which the carts charge
        assertEquals("Tk 129", card(screen, "Garlic Breadsticks").getBinding().layoutPrice.tvPrice.getText().toString());
        // Prices come from the menu, so the cart later charges the same amounts the cards show.
        assertEquals("Tk 259", card(screen, "Farmhouse").getBinding().layoutPrice.tvPrice.getText().toString());

        screen.findViewById(R.id.collection_show_more).performClick();
        // Waits for the second page; the exact count is asserted on the next line.
        Device.settleUntil(() -> cards(screen).size() > 4, 10000);
        // Four from each of two pages makes eight.
        assertEquals(8, cards(screen).size());
        assertTrue(names(screen).contains("Cola 500ml"));
        // After the last page the show-more view is removed, not just hidden, so findViewById
        // returns null.
        assertTrue(screen.findViewById(R.id.collection_show_more) == null);

        // An empty badge counts as zero, so the check holds whatever the cart held before this
        // test.
        int before = screen.getBinding().cartCountText.getText().length() == 0 ? 0
                : Integer.parseInt(screen.getBinding().cartCountText.getText().toString());
        // B1 is the item id whose quantity the local cart holds for the cola; it is read before
        // the add so the card check can compare with it plus one.
        int colas = CartORM.getItemQuantity(screen, "B1");
        // The card price is captured now, for the comparison with the cart line later.
        String colaPrice = card(screen, "Cola 500ml").getBinding().layoutPrice.tvPrice.getText().toString();
        card(screen, "Cola 500ml").getBinding().layoutPrice.btnAdd.performClick();
        Device.settle();
        // The badge rises by exactly one for a single Add.
        assertEquals(String.valueOf(before + 1), screen.getBinding().cartCountText.getText().toString());
        assertEquals(View.VISIBLE, screen.getBinding().cartBtnOuter.getVisibility());
        // the card now shows the quantity instead of Add
        assertEquals(String.valueOf(colas + 1), card(screen, "Cola 500ml").getBinding().layoutPrice.tvQty.getText().toString());

        screen.getBinding().cartBtnOuter.performClick();
        // Robolectric records the start but does not launch it, so the test builds the cart screen
        // from the recorded intent itself.
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals(NextGenCartActivity.class.getName(), cart.getComponent().getClassName());
        NextGenCartActivity cartScreen = Robolectric.buildActivity(NextGenCartActivity.class, cart).setup().get();
        // the cart's lines are the app's cart priced by the server: the cola at its menu price, the card's
        Device.settleUntil(() -> Device.texts(cartScreen.getWindow().getDecorView()).contains("Cola 500ml"), 10000);
        List<String> lines = Device.texts(cartScreen.getWindow().getDecorView());
        assertTrue(lines.toString(), lines.contains("Tk 60"));
        assertEquals("Tk 60", colaPrice);
        TextView count = cartScreen.findViewById(R.id.next_gen_cart_count);
        // The count text uses the badge total from the collection screen, so both screens read the
        // same cart.
        assertEquals((before + 1) + " items in your cart", count.getText().toString());
        // + changes the server's line and the app's cart together
        cartScreen.findViewById(R.id.btn_plus).performClick();
        // Two colas at Tk 60 give Tk 120; waiting for that text shows that + changed the server's
        // line.
        Device.settleUntil(() -> Device.texts(cartScreen.getWindow().getDecorView()).contains("Tk 120"), 10000);
        // One more settle lets the count text catch up after the price line has changed.
        Device.settle();
        assertEquals((before + 2) + " items in your cart", count.getText().toString());
    }

    /** A side's sheet open when the screen rotates comes back with the side, and Add still adds it. */
    @Test
    public void aSidesSheetKeepsItsItemOverARotation() {
        // Keeps the controller so that recreate() can rebuild the activity later in the test.
        ActivityController<CollectionsLandingActivity> host = openToRotate("party-picks", "Party picks");
        // S1 is the quantity the add is expected to raise; it is read first so the result holds
        // whatever the cart held before.
        int sticks = CartORM.getItemQuantity(host.get(), "S1");
        // Tapping the card body, not Add, opens the item sheet.
        card(host.get(), "Garlic Breadsticks").getBinding().clProduct.performClick();
        Device.settle();
        // recreate() destroys and rebuilds the activity as a configuration change does, so the
        // sheet only exists afterwards if the fragment manager restored it.
        host.recreate();
        Device.settle();

        // Looked up by the tag under which the screen adds this sheet.
        Fragment sheet = host.get().getSupportFragmentManager().findFragmentByTag("NonCustomizableItemBottomSheetFragment");
        List<String> texts = Device.texts(sheet.getView());
        assertTrue(texts.toString(), texts.contains("Garlic Breadsticks"));
        ((ViewGroup) sheet.getView()).getChildAt(2).performClick();
        Device.settle();
        // One more S1 in the cart shows that the restored sheet still adds its item.
        assertEquals(sticks + 1, CartORM.getItemQuantity(host.get(), "S1"));
    }

    /** The applied-offer sheet open when the screen rotates still shows its code, and Remove still hides the code bar. */
    @Test
    public void theOfferSheetKeepsItsCouponAndRemoveOverARotation() {
        // Seeds an applied coupon and deal before open, so the code-applied bar is shown and can
        // be tapped.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "pref_selected_offer", "{\"couponCode\":\"PARTY50\"}");
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "pref_selected_deal_id", "D1");
        ActivityController<CollectionsLandingActivity> host = openToRotate("party-picks", "Party picks");
        host.get().getBinding().codeAppliedLayout.performClick();
        Device.settle();
        host.recreate();
        Device.settle();

        // The offer sheet is found by type, because no tag is used to look it up.
        Fragment sheet = host.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MilestoneOfferBottomSheet).findFirst().get();
        assertTrue(Device.texts(sheet.getView()).contains("PARTY50"));
        ((ViewGroup) sheet.getView()).getChildAt(2).performClick();
        Device.settle();
        // After Remove the code bar is GONE even on the recreated activity.
        assertEquals(View.GONE, host.get().getBinding().codeAppliedLayout.getVisibility());
    }

    @Test
    public void theVegFilterReloadsTheCollectionWithoutNonVegItems() {
        CollectionsLandingActivity screen = open("party-picks", "Party picks");
        // The filter asks the server again, so the wait is for the non-veg item to leave the list.
        screen.getBinding().vegFilterButton.performClick();
        Device.settleUntil(() -> !names(screen).contains("Chicken Dominator"), 10000);
        // The list also gains Potato Wedges, so the filtered list is reloaded from the server, not
        // just the first page with items hidden.
        assertEquals(Arrays.asList("Margherita", "Farmhouse", "Garlic Breadsticks", "Potato Wedges"), names(screen));
    }

    @Test
    public void anUnknownCollectionShowsTheEmptyState() {
        // Builds the screen directly, because openToRotate would wait for cards that never arrive.
        Device.takeStoreAt(23.7925, 90.4078);
        Intent intent = CollectionsLandingActivity.Companion.createIntent(
                new Intent(RuntimeEnvironment.getApplication(), CollectionsLandingActivity.class),
                "home", "no-such-node", "Gone", "Home");
        CollectionsLandingActivity screen = Robolectric.buildActivity(CollectionsLandingActivity.class, intent).setup().get();
        Device.settleUntil(() -> screen.getBinding().layoutEmptyCollections.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, screen.getBinding().layoutEmptyCollections.getVisibility());
        // The title is "Home", the last createIntent argument, not the collection name "Gone".
        assertEquals("Home", screen.getBinding().toolbarLayout.tvTitle.getText().toString());
        // Fails only if the cart button is visible while product cards are listed.
        assertFalse(screen.getBinding().cartBtnOuter.getVisibility() == View.VISIBLE && cards(screen).size() > 0);
    }
}
