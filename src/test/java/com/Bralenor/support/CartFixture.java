package com.Bralenor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.Bralenor.activity.cart.CartActivity;
import com.Bralenor.activity.home.HomeActivity;
import com.dominos.bd.R;
import java.util.List;
import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The cart as the app opens it (items added from home), a signed-in pick-up user, and the payment options sheet. */
public final class CartFixture {
    /** The home screen the last cart was opened from. */
    public static HomeActivity home;

    private CartFixture() {
    }

    /** Home at the Gulshan store; the items of the menu it loaded are added to the cart through home's add-to-cart; its cart button opens the cart. */
    public static CartActivity cartWith(String... items) {
        Device.takeStoreAt(23.7925, 90.4078);
        return cartFrom(Robolectric.buildActivity(HomeActivity.class).setup().get(), items);
    }

    /** The items of the menu home loaded added to the cart through home's add-to-cart; its cart button opens the cart. */
    public static CartActivity cartFrom(HomeActivity homeScreen, String... items) {
        home = homeScreen;
        Device.settle();
        for (String item : items) home.addMenuItemToCart(item);
        home.findViewById(R.id.cart_btn).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), started.getComponent().getClassName());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, started).setup().get();
        Device.settleUntil(() -> Device.texts(cart.findViewById(R.id.rv_cart_items)).contains("Margherita"), 10000);
        return cart;
    }

    /** A delivery cart (home took the store at the device's point) with an address added from the cart (map, form, Save): the cart keeps it and stays. */
    public static CartActivity deliveryCartWithANewAddress() {
        CartActivity cart = cartWith("P1|C1|M");
        cart.findViewById(R.id.set_location_add_address_btn).performClick();
        addAddressOnTheMap(cart, "House 7");
        assertNull(shadowOf(cart).peekNextStartedActivity());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_new_address_view).getVisibility());
        assertEquals("Gulshan, Dhaka", ((TextView) cart.findViewById(R.id.tv_new_address)).getText().toString());
        return cart;
    }

    /** The store map the cart opened: its point confirmed, the form filled, Save; its result handed back to the cart. */
    public static void addAddressOnTheMap(CartActivity cart, String building) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
        shadowOf(cart).getNextStartedActivity();
        com.Bralenor.activity.location.presentation.activities.FindStoreMapActivity map = Robolectric.buildActivity(
                com.Bralenor.activity.location.presentation.activities.FindStoreMapActivity.class, started.intent).setup().get();
        Device.settleUntil(() -> map.findViewById(R.id.tv_confirm_btn).isEnabled(), 10000);
        map.findViewById(R.id.tv_confirm_btn).performClick();
        Device.settle();
        ((TextView) map.findViewById(R.id.et_building)).setText(building);
        ((TextView) map.findViewById(R.id.et_location)).setText("Road 11");
        ((TextView) map.findViewById(R.id.et_name)).setText("Rafi");
        ((TextView) map.findViewById(R.id.et_contact)).setText("01711000000");
        map.findViewById(R.id.tv_save_address_btn).performClick();
        Device.settleUntil(map::isFinishing, 10000);
        assertTrue(Device.texts(map.getWindow().getDecorView()).toString(), map.isFinishing());
        shadowOf(cart).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        Device.settle();
    }

    public static List<String> screen(CartActivity cart) {
        return Device.texts(cart.getWindow().getDecorView());
    }

    /** A signed-in user who picks up the order at the store. */
    public static void signedInForPickUp() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        com.Bralenor.utils.PrefsUtil.putBoolean(app, "is_login", true);
        com.Bralenor.utils.PrefsUtil.putString(app, "user_id", "U1001");
        com.Bralenor.utils.PrefsUtil.putString(app, "pref_cart_id", "1001"); // the user's cart
        com.Bralenor.utils.PrefsUtil.putString(app, "pref_first_name", "Rafi");
        com.Bralenor.utils.PrefsUtil.putString(app, "pref_user_mobile", "01711000000");
    }

    /** The last SMS the stub server sent the number (as that phone would show it). */
    public static String lastSms(String mobile) {
        return get("/stub/payment-sms/" + mobile);
    }

    /** The stub server's answer to a GET of path, asked as the signed-in user (signedInForPickUp's). */
    public static String get(String path) {
        try {
            java.net.URLConnection c = new java.net.URL("http://localhost:" + Device.port() + path).openConnection();
            c.setRequestProperty("userId", "U1001");
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment among fragments (and their children) of class type, else null. */
    public static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f;
            Fragment c = find(f.getChildFragmentManager().getFragments(), type);
            if (c != null) return c;
        }
        return null;
    }

    /**
     * The payment options sheet opened from the cart's payment row; the signed-in user first
     * confirms the number by the OTP the SMS brings (saved cards are then shown); the option
     * labelled label tapped.
     */
    public static void choosePayment(CartActivity cart, String label) {
        choosePayment(cart, label, View::performClick);
    }

    /** As choosePayment(cart, label), the option's row picked by pick (a saved card in the saved cards row …). */
    public static void choosePayment(CartActivity cart, String label, Consumer<View> pick) {
        cart.findViewById(R.id.rl_new_payment).performClick();
        // the list is not scrolled while the saved cards' OTP step may still come (scrolling keeps it away)
        Device.settleUntil(() -> optionRow(cart.getSupportFragmentManager().getFragments(), label, false) != null
                || find(cart.getSupportFragmentManager().getFragments(), com.Bralenor.activity.fragment.PaytmSavedCardFrgament.class) != null, 10000);
        Fragment otp = find(cart.getSupportFragmentManager().getFragments(), com.Bralenor.activity.fragment.PaytmSavedCardFrgament.class);
        if (otp != null) {
            java.util.regex.Matcher code = java.util.regex.Pattern.compile("(\\d{4,6}) is your").matcher(lastSms("01711000000"));
            assertTrue(code.find());
            ((TextView) otp.getView().findViewById(R.id.et_otp)).setText(code.group(1));
            otp.getView().findViewById(R.id.tv_otp_submit).performClick();
            // the list comes back with the saved cards (at its top: not scrolled yet)
            Device.settleUntil(() -> optionRow(cart.getSupportFragmentManager().getFragments(), label, false) != null, 5000);
        }
        Device.settleUntil(() -> optionRow(cart, label) != null, 10000);
        View row = optionRow(cart, label);
        if (row == null) {
            StringBuilder sb = new StringBuilder();
            for (Fragment f : cart.getSupportFragmentManager().getFragments()) {
                sb.append(f.getClass().getSimpleName()).append(f.getView() == null ? "(no view)" : Device.texts(f.getView()).toString());
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    sb.append(" > ").append(c.getClass().getSimpleName()).append(c.getView() == null ? "(no view)" : Device.texts(c.getView()).toString());
            }
            throw new AssertionError("no option " + label + ": " + sb);
        }
        pick.accept(row);
        Device.settle();
        Fragment list = find(cart.getSupportFragmentManager().getFragments(), com.Bralenor.activity.fragment.PaymentOptionFragment.class);
        if (list != null && list.getView() != null) {
            list.getView().findViewById(R.id.tv_bottom_submit).performClick();
            Device.settle();
        }
    }

    public static View optionRow(CartActivity cart, String label) {
        return optionRow(cart.getSupportFragmentManager().getFragments(), label, true);
    }

    /** The option row labelled label in the fragments' lists (the sheet holds the list's fragment). */
    private static View optionRow(List<Fragment> fragments, String label, boolean scroll) {
        for (Fragment f : fragments) {
            View list = f.getView() == null ? null : f.getView().findViewById(R.id.rv_payment_options);
            if (list instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                    View r = ((ViewGroup) list).getChildAt(i);
                    TextView t = r.findViewById(R.id.tv_option_label);
                    if (t != null && label.contentEquals(t.getText())) return r;
                }
                // rows further down (or up) are made as the list scrolls to them: it goes to one end, then the other
                androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) list;
                if (scroll && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0) {
                    boolean atTop = rv.getChildCount() == 0 || rv.getChildAdapterPosition(rv.getChildAt(0)) <= 0;
                    rv.scrollToPosition(atTop ? rv.getAdapter().getItemCount() - 1 : 0);
                }
            }
            View inChild = optionRow(f.getChildFragmentManager().getFragments(), label, scroll);
            if (inChild != null) return inChild;
        }
        return null;
    }
}
