/*
 * Exercises the coupons screen under Robolectric against a stub server, reaching it either the way
 * a user does or directly with the extras the cart passes. The user's way goes from home to cart
 * to the cart's apply-coupon card. cart() builds a signed-in cart, and couponsFrom() captures the
 * intent that cart starts for a result, keeping it in couponsIntent so a test can hand the coupons
 * screen's result back to the same cart. couponsFor() skips the cart and picks a stub cart through
 * a preference. Each step that depends on a server answer is followed by a Device wait on the
 * visible outcome before anything is asserted.
 */
package com.Bralenor.nexgencoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.Bralenor.activity.cart.CartActivity;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.nexgencoupons.presentation.activity.NextGenOffersActivity;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.dominos.bd.R;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coupons screen the cart opens when the app config turns next-generation offers on, against the stub server's carts. */
@RunWith(RobolectricTestRunner.class)
public class NextGenOffersActivityTest {
    /**
     * Runs the stub server for each test; the carts, offers, totals and error messages asserted
     * below come from its responses.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Intent the cart started for the coupons screen, set by couponsFrom and needed later by
     * receiveResult to route the coupons screen's result back to that cart.
     */
    private Intent couponsIntent;

    @Before
    public void setUp() {
        // Empties the app's stored cart so items added by an earlier test do not show up in this
        // test's cart.
        com.Bralenor.database.CartORM.clearCart(RuntimeEnvironment.getApplication());
    }

    /** A signed-in user's cart (Margherita and garlic bread, Tk 680) opened from home, with next-generation offers on in the app config. */
    private CartActivity cart() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // These three preferences make the app treat the user as signed in and point it at stub
        // cart 1001.
        PrefsUtil.putBoolean(app, "is_login", true);
        PrefsUtil.putString(app, "user_id", "U1001");
        PrefsUtil.putString(app, "pref_cart_id", "1001");
        Device.takeStoreAt(23.7925, 90.4078);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.settle();
        // Set once home has settled and before the cart is opened; couponsFrom asserts that the
        // cart's apply-coupon card then leads to NextGenOffersActivity.
        Util.getAppConfig().isNxgOfferEnable = true;
        home.addMenuItemToCart("P1|C1|M");
        home.addMenuItemToCart("S4");
        home.findViewById(R.id.cart_btn).performClick();
        // The cart is built from the intent home actually started, so it receives whatever extras
        // a real tap on the cart button passes.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits for the Margherita line so the cart is loaded before grandTotal or the coupon card
        // is read.
        Device.settleUntil(() -> Device.texts(cart.findViewById(R.id.rv_cart_items)).contains("Margherita"), 10000);
        return cart;
    }

    /** The cart's apply-coupon card opens the coupons screen, as the cart opens it. */
    private NextGenOffersActivity couponsFrom(CartActivity cart) {
        cart.findViewById(R.id.cv_apply_offer).performClick();
        // The cart starts the coupons screen for a result, so the start is read with
        // getNextStartedActivityForResult and its intent kept for receiveResult.
        couponsIntent = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(NextGenOffersActivity.class.getName(), couponsIntent.getComponent().getClassName());
        return shown(Robolectric.buildActivity(NextGenOffersActivity.class, couponsIntent).setup().get());
    }

    /** The coupons screen opened with the extras the cart passes, for the stub server's cart cartId. */
    private NextGenOffersActivity couponsFor(String cartId) {
        // The intent carries no cart id, so this preference is what selects the stub server's cart
        // for the screen.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "pref_cart_id", cartId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextGenOffersActivity.class)
                .putExtra("is_from_cart", true).putExtra("ngc_source", "apply_offer_cart_widget");
        return shown(Robolectric.buildActivity(NextGenOffersActivity.class, intent).setup().get());
    }

    private static NextGenOffersActivity shown(NextGenOffersActivity coupons) {
        // Waits for either outcome: rows on success or the visible message on failure; a screen
        // showing an error has no rows, so waiting on rows alone would run to the limit.
        Device.settleUntil(() -> ((ViewGroup) coupons.findViewById(R.id.next_gen_offers_list)).getChildCount() > 0
                || message(coupons).getVisibility() == View.VISIBLE, 10000);
        return coupons;
    }

    private static TextView message(NextGenOffersActivity coupons) {
        return coupons.findViewById(R.id.next_gen_offers_message);
    }

    /** The row of the offer with this code. */
    private static View offer(NextGenOffersActivity coupons, String code) {
        ViewGroup list = coupons.findViewById(R.id.next_gen_offers_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The code must match exactly; the first matching row is returned.
            if (code.contentEquals(((TextView) row.findViewById(R.id.next_gen_offer_code)).getText())) return row;
        }
        // A missing code fails the test with every text in the list, showing what was offered
        // instead.
        throw new AssertionError("no offer " + code + " in " + Device.texts(list));
    }

    private static List<String> screen(android.app.Activity activity) {
        return Device.texts(activity.getWindow().getDecorView());
    }

    private static String grandTotal(CartActivity cart) {
        List<String> texts = screen(cart);
        // Reads the text that follows the label in screen order, so [..., "Grand Total", "Tk 680",
        // ...] gives "Tk 680"; if the label is missing, indexOf gives -1 and the first text is
        // returned instead.
        return texts.get(texts.indexOf("Grand Total") + 1);
    }

    @Test
    public void aCouponAppliedOnTheCouponsScreenIsAppliedToTheCart() {
        CartActivity cart = cart();
        String before = grandTotal(cart);
        NextGenOffersActivity coupons = couponsFrom(cart);
        assertTrue(screen(coupons).toString(), screen(coupons).contains("20% off"));

        offer(coupons, "SAVE20").findViewById(R.id.next_gen_offer_apply).performClick();
        Device.settleUntil(coupons::isFinishing, 10000);
        assertTrue(coupons.isFinishing());
        // The -1 default makes a result without the extra fail rather than pass by accident.
        assertEquals(13, shadowOf(coupons).getResultIntent().getIntExtra("request_code", -1));

        // Hands the coupons screen's result code and intent to the cart, as the system would when
        // it finishes.
        shadowOf(cart).receiveResult(couponsIntent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // Waits on both the code and a changed total, so the comparison below never reads the
        // total from before the cart reloaded.
        Device.settleUntil(() -> screen(cart).toString().contains("SAVE20") && !before.equals(grandTotal(cart)), 10000);
        assertTrue(screen(cart).toString(), screen(cart).toString().contains("SAVE20"));
        // For "Tk 680", substring(2) leaves " 680", which parseDouble accepts because it trims
        // surrounding whitespace; the new total must be strictly lower.
        assertTrue(before + " -> " + grandTotal(cart), Double.parseDouble(grandTotal(cart).substring(2)) < Double.parseDouble(before.substring(2)));
    }

    @Test
    public void aCouponTheCartHasNoItemForShowsTheItemsItNeeds() {
        CartActivity cart = cart();
        // without its Margherita the app's cart holds nothing FREEDRINK needs
        cart.findViewById(R.id.tv_edit).performClick();
        Device.settle();
        ViewGroup lines = cart.findViewById(R.id.rv_cart_items);
        for (int i = 0; i < lines.getChildCount(); i++) {
            View row = lines.getChildAt(i);
            // Only the Margherita row's remove control is clicked; the garlic bread stays in the
            // cart.
            if ("Margherita".contentEquals(((TextView) row.findViewById(R.id.tv_cart_item_name)).getText())) row.findViewById(R.id.tv_cart_item_remove).performClick();
        }
        // The coupons screen must not open until the removal has reached the list, or it would see
        // the old cart.
        Device.settleUntil(() -> !Device.texts(cart.findViewById(R.id.rv_cart_items)).contains("Margherita"), 10000);
        NextGenOffersActivity coupons = couponsFrom(cart);
        assertTrue(screen(coupons).toString(), screen(coupons).contains("With Pepper Barbecue Chicken or Margherita"));

        offer(coupons, "FREEDRINK").findViewById(R.id.next_gen_offer_apply).performClick();
        Device.settleUntil(() -> message(coupons).getVisibility() == View.VISIBLE, 10000);
        assertEquals("This coupon needs: Pepper Barbecue Chicken, Margherita", message(coupons).getText().toString());
        // A rejected coupon leaves the screen open with the message rather than returning a
        // result.
        assertFalse(coupons.isFinishing());
    }

    @Test
    public void aCouponNeedingAnItemTheCartHoldsApplies() {
        // the app's cart holds the menu's Margherita
        NextGenOffersActivity coupons = couponsFrom(cart());
        offer(coupons, "FREEDRINK").findViewById(R.id.next_gen_offer_apply).performClick();
        Device.settleUntil(coupons::isFinishing, 10000);
        assertTrue(coupons.isFinishing());
        // The empty default means the assertion fails if no code was stored at all.
        assertEquals("FREEDRINK", PrefsUtil.getString(coupons, "pref_selected_deal_id", ""));
    }

    @Test
    public void offersOfACartTheServerDoesNotHoldShowTheServersMessage() {
        NextGenOffersActivity coupons = couponsFor("no-such-cart");
        assertEquals("Your cart was not found", message(coupons).getText().toString());
        // A cart the server rejects lists no rows alongside its message.
        assertEquals(0, ((ViewGroup) coupons.findViewById(R.id.next_gen_offers_list)).getChildCount());
    }

    @Test
    public void anUnknownCodeShowsTheServersMessageAndTheScreenStays() {
        NextGenOffersActivity coupons = couponsFor("c1");
        // Goes through the view model directly, so the check covers the manual-code path without
        // typing into a field.
        coupons.getViewModel().validateManualCouponCode("NOPE");
        Device.settleUntil(() -> message(coupons).getVisibility() == View.VISIBLE, 10000);
        assertEquals("The code NOPE is not valid", message(coupons).getText().toString());
        assertFalse(coupons.isFinishing());
    }

    @Test
    public void offersForAnotherStoreAreNotListed() {
        // c2 is at the Dhanmondi store: the Gulshan-only coupon is not offered there
        NextGenOffersActivity coupons = couponsFor("c2");
        // Checking that SAVE20 is listed first shows the list did load, so the absence asserted
        // next means filtering and not an empty screen.
        assertTrue(screen(coupons).toString(), screen(coupons).contains("SAVE20"));
        assertFalse(screen(coupons).toString(), screen(coupons).contains("GULSHAN100"));
    }
}
