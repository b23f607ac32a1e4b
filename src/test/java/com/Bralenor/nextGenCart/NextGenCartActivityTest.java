/*
 * Drives the next-generation cart screen under Robolectric against a stub server holding carts
 * such as c1 and c2, checking items, totals, coupons, cross-sell, wallet and rewards modules. It
 * also covers the e-voucher OTP dialog and the order-submission helpers. open() clears the local
 * cart, picks the stub cart and user through preferences, builds the activity and waits for either
 * the totals or the message view. Assertions read visible texts through texts(), which splits
 * multi-line texts so each totals line can be matched exactly. Rows inside nested lists are
 * located by find(). Voucher tests talk to the stub's HTTP endpoints directly: one seeds a balance
 * and another reads the one-time code the stub sent.
 */
package com.Bralenor.nextGenCart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.nextGenCart.presentation.CartAction;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.dominos.bd.R;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The next-generation cart as the collections screen's cart bar opens it, against the stub server's held carts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class NextGenCartActivityTest {
    /**
     * Runs the stub server per test; every cart id, price and server message used below comes from
     * its responses.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The cart screen for the app's cart cartId (and the logged-in user userId, or a guest). */
    private NextGenCartActivity open(String cartId, String userId) {
        // the app's database helper outlives a test: the cart is built from an empty local cart
        com.Bralenor.database.CartORM.clearCart(RuntimeEnvironment.getApplication());
        // The empty string used by aNewUsersCartIsMadeFromTheAppsEmptyCart also goes through here,
        // so the screen starts with no cart id at all.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "pref_cart_id", cartId);
        // A null userId writes nothing, so no user_id is set for a guest by this call.
        if (userId != null) PrefsUtil.putString(RuntimeEnvironment.getApplication(), "user_id", userId);
        NextGenCartActivity screen = Robolectric.buildActivity(NextGenCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NextGenCartActivity.class)).setup().get();
        // Waits for a "Total payable" line or the message, covering both a loaded cart and one
        // that shows an error or "Your cart is empty".
        Device.settleUntil(() -> texts(screen).stream().anyMatch(t -> t.startsWith("Total payable"))
                || message(screen).getVisibility() == View.VISIBLE, 10000);
        return screen;
    }

    /** The visible texts, a text of several lines (the totals) as one text per line. */
    private static List<String> texts(NextGenCartActivity screen) {
        List<String> out = new java.util.ArrayList<>();
        // Splits each text on newlines, so a totals block of "Subtotal: Tk 600\nTotal payable: Tk
        // 670" becomes two entries that contains() can match whole.
        for (String text : Device.texts(screen.getWindow().getDecorView())) out.addAll(java.util.Arrays.asList(text.split("\n")));
        return out;
    }

    private static TextView message(NextGenCartActivity screen) {
        return screen.findViewById(R.id.next_gen_cart_message);
    }

    /** The row of the cart line named name (its − / + buttons). */
    private static View line(NextGenCartActivity screen, String name) {
        // The search starts at the modules list, so only rows of lists nested inside it are
        // candidates.
        View found = find(screen.findViewById(R.id.next_gen_cart_modules), name);
        // A missing line fails the test with the screen's texts, which shows what the cart holds
        // instead.
        if (found == null) throw new AssertionError(name + " not in " + texts(screen));
        return found;
    }

    private static View find(View view, String name) {
        // The outer modules list is skipped as a row source, because one of its children is a
        // whole module card that would also contain the name; only rows of nested lists are
        // returned.
        if (view instanceof RecyclerView && view.getId() != R.id.next_gen_cart_modules) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // The first row whose texts include the name wins, so a name that appears in two
                // nested lists resolves to the earlier one in depth-first order.
                if (Device.texts(row).contains(name)) return row;
            }
        }
        // Recurses depth-first through every child, including into a nested list whose own rows
        // did not match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        // Null reaches line(), which turns it into a failure.
        return null;
    }

    private static void tap(NextGenCartActivity screen, String item, int button, String until) {
        // Clicks the given button within the named item's row, then waits for the expected text,
        // usually a new total.
        line(screen, item).findViewById(button).performClick();
        // The expected text is matched exactly, so it must be a whole line such as "Total payable:
        // Tk 670".
        Device.settleUntil(() -> texts(screen).contains(until), 10000);
    }

    @Test
    public void theCartShowsItsItemsTotalsOffersWalletAndLoyalty() {
        NextGenCartActivity screen = open("c1", "u1");
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains("Margherita"));
        assertTrue(texts.contains("Tk 450"));
        assertTrue(texts.contains("Garlic bread"));
        assertTrue(texts.contains("Save more with coupons"));
        // 600 + 5% taxes + 40 delivery
        assertTrue(texts.contains("Subtotal: Tk 600"));
        assertTrue(texts.contains("Total payable: Tk 670"));
        assertTrue(texts.contains("Balance 200"));
        assertTrue(texts.contains("Rewards"));
    }

    /** Before any store is chosen, the pick-up stations are those of the store nearest the location given. */
    @Test
    public void pickUpStationsWithoutAStoreAreTheNearestStores() {
        // Without a stored store, the use case has no store to fall back on and must search by the
        // coordinates passed in.
        PrefsUtil.remove(RuntimeEnvironment.getApplication(), "pref_store_id");
        List<com.Bralenor.models.PickUpStation> stations = new com.Bralenor.nextGenCart.domain.AppliedPromoUseCase(
                new com.Bralenor.nextGenCart.repository.CartRepository()).fetchPickUpStations(23.7925, 90.4078, false);
        // The nearest result comes first, and the coordinates yield exactly two stations.
        assertEquals("S101-C1", stations.get(0).id);
        assertEquals(2, stations.size());
    }

    @Test
    public void aGuestSeesNoWalletModule() {
        NextGenCartActivity screen = open("c1", null);
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains("Margherita"));
        // The same cart with no user shows no wallet balance.
        assertFalse(texts.contains("Balance 200"));
    }

    @Test
    public void increaseDecreaseAndRemoveRecomputeTheTotals() {
        NextGenCartActivity screen = open("c1", "u1");
        // one more Margherita: 1050 + 53 taxes + 40
        tap(screen, "Margherita", R.id.btn_plus, "Total payable: Tk 1143");
        assertTrue(texts(screen).contains("Subtotal: Tk 1050"));
        // Tk 900 is the Margherita line at two pieces of Tk 450.
        assertTrue(texts(screen).contains("Tk 900"));
        // one less of it again
        tap(screen, "Margherita", R.id.btn_minus, "Total payable: Tk 670");
        // the garlic bread's last one takes its line out (another line stays: no question asked)
        tap(screen, "Garlic bread", R.id.btn_minus, "Total payable: Tk 512");
        assertFalse(texts(screen).contains("Garlic bread"));
        assertTrue(texts(screen).contains("Subtotal: Tk 450"));
        // No dialog may be open, since removing a line while another line stays asks nothing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLastItemAsksBeforeItIsRemoved() {
        NextGenCartActivity screen = open("c2", "u1");
        assertTrue(texts(screen).toString(), texts(screen).contains("Pepper Barbecue Chicken"));
        line(screen, "Pepper Barbecue Chicken").findViewById(R.id.btn_minus).performClick();
        // Removing the cart's only line asks first instead of acting at once.
        Device.settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());

        // kept: nothing changes
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle();
        assertTrue(texts(screen).contains("Pepper Barbecue Chicken"));
        assertTrue(texts(screen).contains("Total payable: Tk 564"));

        line(screen, "Pepper Barbecue Chicken").findViewById(R.id.btn_minus).performClick();
        // The latest dialog is still the dismissed one until a new dialog appears, so the wait
        // compares against ask to be sure the second prompt is showing.
        Device.settleUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing(), 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settleUntil(() -> message(screen).getVisibility() == View.VISIBLE, 10000);
        assertEquals("Your cart is empty", message(screen).getText().toString());
        assertFalse(texts(screen).contains("Pepper Barbecue Chicken"));
        // An emptied cart still shows its totals, all at zero.
        assertTrue(texts(screen).contains("Total payable: Tk 0"));
    }

    @Test
    public void aNewUsersCartIsMadeFromTheAppsEmptyCart() {
        NextGenCartActivity screen = open("", null);
        assertEquals("Your cart is empty", message(screen).getText().toString());
        assertTrue(texts(screen).contains("Total payable: Tk 0"));
    }

    @Test
    public void aCouponAppliesWhileTheCartHoldsAMenuItemItNeeds() {
        NextGenCartActivity screen = open("c1", "u1");
        // B1 is added through the view model; the wait below confirms 660 + 33 taxes + 40 = 733
        // before the coupon is tried.
        screen.getViewModel().addCrossSellItem("B1");
        Device.settleUntil(() -> texts(screen).contains("Total payable: Tk 733"), 10000);
        // The coupon is applied through the view model's action rather than through the coupons
        // screen.
        screen.getViewModel().handleCartAction(new CartAction.ApplyCoupon("FREEDRINK"));
        Device.settleUntil(() -> message(screen).getVisibility() == View.VISIBLE, 10000);
        assertEquals("FREEDRINK applied", message(screen).getText().toString());
        // the Cola 500ml it gives is free: 660 less 60 + 33 taxes + 40
        Device.settleUntil(() -> texts(screen).contains("Total payable: Tk 673"), 10000);
        assertTrue(texts(screen).toString(), texts(screen).contains("Discount: Tk 60"));
        // without the Margherita the cart holds nothing FREEDRINK needs (210 + 11 + 40): the dry run names the menu's items
        tap(screen, "Margherita", R.id.btn_minus, "Total payable: Tk 261");
        screen.getViewModel().handleCartAction(new CartAction.ApplyCoupon("FREEDRINK"));
        Device.settleUntil(() -> message(screen).getVisibility() == View.VISIBLE, 10000);
        assertEquals("This coupon needs: Pepper Barbecue Chicken, Margherita", message(screen).getText().toString());
    }

    @Test
    public void aCouponAppliedFromTheBannersCouponsScreenLowersTheTotal() {
        NextGenCartActivity screen = open("c1", "u1");
        // The banner opens the coupons screen for a result; the intent is kept so the result can
        // be routed back with receiveResult.
        screen.findViewById(R.id.cl_banner_content).performClick();
        Device.settle();
        Intent started = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        com.Bralenor.nexgencoupons.presentation.activity.NextGenOffersActivity coupons =
                Robolectric.buildActivity(com.Bralenor.nexgencoupons.presentation.activity.NextGenOffersActivity.class, started).setup().get();
        Device.settleUntil(() -> Device.texts(coupons.findViewById(R.id.next_gen_offers_list)).contains("SAVE20"), 10000);
        ViewGroup offers = coupons.findViewById(R.id.next_gen_offers_list);
        for (int i = 0; i < offers.getChildCount(); i++) {
            View row = offers.getChildAt(i);
            // Every row whose code is SAVE20 has its apply control clicked.
            if ("SAVE20".contentEquals(((TextView) row.findViewById(R.id.next_gen_offer_code)).getText())) row.findViewById(R.id.next_gen_offer_apply).performClick();
        }
        Device.settleUntil(coupons::isFinishing, 10000);
        // Hands the coupons screen's result code and intent back to the cart, as the system would
        // when that screen finishes.
        org.robolectric.Shadows.shadowOf(screen).receiveResult(started,
                org.robolectric.Shadows.shadowOf(coupons).getResultCode(), org.robolectric.Shadows.shadowOf(coupons).getResultIntent());
        // 600 less SAVE20's 20% (120, as the classic cart reckons it) + 30 taxes + 40
        Device.settleUntil(() -> texts(screen).contains("Total payable: Tk 550"), 10000);
        assertTrue(texts(screen).toString(), texts(screen).contains("Discount: Tk 120"));
    }

    @Test
    public void anUnknownCouponShowsTheServersMessage() {
        NextGenCartActivity screen = open("c1", "u1");
        screen.getViewModel().handleCartAction(new CartAction.ApplyCoupon("NOPE"));
        Device.settleUntil(() -> message(screen).getVisibility() == View.VISIBLE, 10000);
        assertEquals("The code NOPE is not valid", message(screen).getText().toString());
    }

    @Test
    public void theBannerAddMoreItemsAndEnrolOpenTheCouponsTheMenuAndJoinRewards() {
        // Loads the app config first and waits until it exists, because the rewards module here
        // depends on the stub config having the programme on.
        com.Bralenor.MyApplication.getInstance().refreshConfig(); // the app config (the stub's has the rewards programme on)
        Device.settleUntil(() -> com.Bralenor.utils.Util.getAppConfig() != null, 10000);
        NextGenCartActivity screen = open("c1", "u1");
        org.robolectric.shadows.ShadowActivity shown = org.robolectric.Shadows.shadowOf(screen);
        screen.findViewById(R.id.cl_banner_content).performClick();
        Device.settle();
        // getNextStartedActivity takes each started intent in turn, so the two checks read the
        // banner's start and then the add-more-items start separately.
        assertEquals(com.Bralenor.nexgencoupons.presentation.activity.NextGenOffersActivity.class.getName(),
                shown.getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.tv_add_more_items).performClick();
        assertEquals(com.Bralenor.activity.homenextgen.menu.NextGenMenuActivity.class.getName(),
                shown.getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btn_enroll).performClick();
        // Enrolling is confirmed once the points line appears in the rewards card.
        Device.settleUntil(() -> texts(screen).contains("Your points: 6"), 10000);
        assertTrue(texts(screen).toString(), texts(screen).contains("Your points: 6"));
    }

    @Test
    public void theRewardsCardOfAModuleWithoutTheEnrolledCountSwitchShowsTheCount() {
        NextGenCartActivity screen = open("c1", null);
        com.Bralenor.nextGenCart.data.models.cmsModels.CartLoyaltyModule rewards = new com.Bralenor.nextGenCart.data.models.cmsModels.CartLoyaltyModule();
        // The module's props are set but left at their defaults; the test checks the count is
        // still shown with no switch set in them.
        rewards.setModuleProps(new com.Bralenor.nextGenCart.data.models.cmsModels.ModuleProps());
        rewards.setEnrolledUsers("25,000 members");
        com.Bralenor.databinding.CartLoyaltyBinding card = com.Bralenor.databinding.CartLoyaltyBinding.inflate(screen.getLayoutInflater());
        // A Kotlin function type called from Java must return kotlin.Unit, hence the lambda
        // returning Unit.INSTANCE; the action is ignored here.
        new com.Bralenor.nextGenCart.presentation.widgets.CartLoyaltyViewHolder(card, action -> kotlin.Unit.INSTANCE).bind(rewards);
        assertEquals(View.VISIBLE, card.tvPoints.getVisibility());
        assertEquals("25,000 members", card.tvPoints.getText().toString());
    }

    @Test
    public void aWalletRowCollapsedForANilBalanceShowsOnceTheWalletCanPay() {
        NextGenCartActivity screen = open("c1", "u1");
        // Inflating with the modules list as parent but not attached gives the row layout params,
        // which the holder changes and the assertions read; without a parent getLayoutParams()
        // would be null.
        com.Bralenor.databinding.CartWalletBinding row = com.Bralenor.databinding.CartWalletBinding.inflate(
                screen.getLayoutInflater(), screen.findViewById(R.id.next_gen_cart_modules), false);
        com.Bralenor.nextGenCart.presentation.widgets.CartWalletViewHolder holder =
                new com.Bralenor.nextGenCart.presentation.widgets.CartWalletViewHolder(row, action -> kotlin.Unit.INSTANCE);
        com.Bralenor.nextGenCart.data.models.cmsModels.CartWalletModule wallet = new com.Bralenor.nextGenCart.data.models.cmsModels.CartWalletModule();
        // A wallet detail with zero balance; 0.0 is the balance field that setBalance changes
        // below.
        wallet.setWalletDetail(new com.Bralenor.nextGenCart.data.models.cartItemsResponse.WalletDetails("SUCCESS", 0.0, 0.0, null, false));
        holder.bind(wallet);
        // A nil balance collapses the row to height 0.
        assertEquals(0, holder.itemView.getLayoutParams().height);
        wallet.getWalletDetail().setBalance(150.0);
        // Rebinding the same holder after the balance becomes 150 must restore WRAP_CONTENT, so a
        // recycled collapsed row can show again.
        holder.bind(wallet);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, holder.itemView.getLayoutParams().height);
    }

    // Cross-sell, a line's customisation

    @Test
    public void crossSellItemsAreOfferedAndCanBeAdded() {
        NextGenCartActivity screen = open("c1", "u1");
        // Cross-sell items may appear after the cart itself, so the wait targets one of them.
        Device.settleUntil(() -> texts(screen).contains("Potato Wedges"), 10000);
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains("Complete your meal"));
        assertTrue(texts.contains("Tk 109"));
        assertTrue(texts.contains("Cola 500ml"));
        // the garlic bread is in the cart already: it is not offered
        assertEquals(1, texts.stream().filter("Garlic bread"::equals).count());

        line(screen, "Potato Wedges").findViewById(R.id.edv_item_add).performClick();
        // 709 + 35 taxes + 40
        Device.settleUntil(() -> texts(screen).contains("Total payable: Tk 784"), 10000);
        assertTrue(texts(screen).toString(), texts(screen).contains("Subtotal: Tk 709"));
        // now a line of the cart (its + button), no longer offered
        assertEquals(1, texts(screen).stream().filter("Potato Wedges"::equals).count());
        // The wedges now have a + button, which only cart lines have.
        assertTrue(line(screen, "Potato Wedges").findViewById(R.id.btn_plus) != null);
        assertTrue(texts(screen).contains("Cola 500ml"));
    }

    @Test
    public void aCustomisedLineIsRepeatedOrChanged() {
        NextGenCartActivity screen = open("c1", "u1");
        line(screen, "Margherita").findViewById(R.id.cl_customization).performClick();
        Device.settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping a customised line asks a question that names the item.
        assertTrue(Device.texts(ask.getWindow().getDecorView()).contains("Margherita"));

        // repeat: one more of it as it is
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settleUntil(() -> texts(screen).contains("Total payable: Tk 1143"), 10000);
        assertTrue(texts(screen).contains("Tk 900"));

        // change: the pizza's sheet opens, and from it the customisation screen
        line(screen, "Margherita").findViewById(R.id.cl_customization).performClick();
        // The first dialog is closed, so the wait for a different latest dialog ensures the second
        // question is the one being answered.
        Device.settleUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing(), 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle();
        // The bottom sheet is looked up by its tag, "customisation", and must already have a view.
        androidx.fragment.app.Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("customisation");
        assertTrue(sheet != null && sheet.getView() != null);
        assertTrue(Device.texts(sheet.getView()).contains("Margherita"));
        String customize = screen.getString(R.string.text_customize);
        // Clicks any touchable text equal to the app's customise label, so the test is not tied to
        // a view id in the sheet.
        for (View v : sheet.getView().getTouchables()) if (v instanceof TextView && customize.contentEquals(((TextView) v).getText())) v.performClick();
        Device.settle();
        Intent started = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(com.Bralenor.activity.customization.NextGenCustomizationActivity.class.getName(), started.getComponent().getClassName());
        // The customisation screen receives the line's menu item as a serializable extra named
        // MENU_ITEM.
        assertEquals("Margherita", ((com.Bralenor.models.MenuItemModel) started.getSerializableExtra("MENU_ITEM")).name);
    }

    @Test
    public void aSideHasNoCustomisation() {
        NextGenCartActivity screen = open("c1", "u1");
        assertTrue(line(screen, "Garlic bread").findViewById(R.id.cl_customization).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, line(screen, "Margherita").findViewById(R.id.cl_customization).getVisibility());
    }

    @Test
    public void aCrossSellItemTheServerDoesNotOfferShowsItsMessage() {
        NextGenCartActivity screen = open("c1", "u1");
        // A code the stub does not offer.
        screen.getViewModel().addCrossSellItem("SKU-NONE");
        Device.settleUntil(() -> message(screen).getVisibility() == View.VISIBLE, 10000);
        assertEquals("This item is not available", message(screen).getText().toString());
        // The total is unchanged at 670 after the failed add.
        assertTrue(texts(screen).contains("Total payable: Tk 670"));
    }

    // The next-gen e-voucher OTP and order submission (nothing in the next-gen cart leads there yet:
    // the dialog is shown over the cart as its caller would show it)

    private static final String VOUCHER = "GV1000200030004000";

    /**
     * Posts JSON to a stub endpoint on the port Device reports and requires HTTP 200; an
     * IOException becomes an AssertionError so callers need no throws clause.
     */
    private static void postJson(String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://localhost:" + Device.port() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String lastVoucherCode() {
        // Reads the stub's record of messages sent to this number and takes the first six digits
        // that are followed by " is your".
        try (java.io.InputStream in = new java.net.URL("http://localhost:" + Device.port() + "/stub/payment-sms/1711000001").openStream()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{6}) is your").matcher(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            // The test fails if no such code was sent.
            assertTrue(m.find());
            return m.group(1);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The OTP dialog for the order T-7D over the cart; the order id it hands its caller goes into placed. */
    private static com.Bralenor.paymentnexgen.dialog.evoucher.NextGenEVoucherOTPDialogFragment voucherOtp(NextGenCartActivity screen, String[] placed) {
        // The amount "670" matches c1's total payable; the payment parameters are mostly empty or
        // false, apart from the source "Cart Screen" and an address object.
        com.Bralenor.paymentnexgen.dialog.evoucher.NextGenEVoucherOTPDialogFragment dialog =
                com.Bralenor.paymentnexgen.dialog.evoucher.NextGenEVoucherOTPDialogFragment.newInstance(
                        new com.Bralenor.paymentnexgen.paymentmanager.EVoucherParams("T-7D", "EVOUCHER", "EVOUCHER", VOUCHER, "670"),
                        new com.Bralenor.paymentnexgen.data.NexGenPaymentParam("Cart Screen", null, false, null, 0.0, 0.0,
                                new com.Bralenor.models.MyAddress(), null, null, null, false, true, false, null));
        // The callback only records the order id; a one-element array is used because the
        // anonymous class can write into it but cannot assign a local variable.
        dialog.setCallback(new com.Bralenor.paymentnexgen.dialog.evoucher.NextGenEVoucherOTPDialogFragment.Callback() {
            @Override public void onUserDismiss() { }
            @Override public void navigateToThankYouPage(String orderId) { placed[0] = orderId; }
            @Override public void showEVoucherConfirmationFlow(com.Bralenor.paymentnexgen.paymentmanager.EVoucherParams p,
                    com.Bralenor.paymentnexgen.data.NexGenPaymentParam q) { }
        });
        // Shown under the tag "evoucher", which anEVoucherPaysTheOrderWithTheCodeSentForIt looks
        // up to confirm the dialog is gone.
        dialog.show(screen.getSupportFragmentManager(), "evoucher");
        Device.settle();
        return dialog;
    }

    private static void typeCode(View dialogView, String code) {
        ViewGroup boxes = dialogView.findViewById(R.id.otp_edittext);
        // Puts one character in each box in order, so the code must be at least as long as the
        // number of boxes or charAt throws.
        for (int i = 0; i < boxes.getChildCount(); i++) ((TextView) boxes.getChildAt(i)).setText(String.valueOf(code.charAt(i)));
    }

    @Test
    public void anEVoucherPaysTheOrderWithTheCodeSentForIt() {
        NextGenCartActivity screen = open("c1", "u1");
        // Gives the voucher a balance of 1000 on the stub, enough for the 670 order.
        postJson("/stub/evoucher/" + VOUCHER + "/balance", "{\"balance\": 1000}");
        String[] placed = new String[1];
        View view = voucherOtp(screen, placed).requireView();
        // With no code typed, submitting is disabled.
        assertFalse(view.findViewById(R.id.button_submit).isEnabled());
        // a new code can be asked for once the timer has run out
        org.robolectric.shadows.ShadowLooper.idleMainLooper(46, java.util.concurrent.TimeUnit.SECONDS);
        view.findViewById(R.id.resend_otp).performClick();
        // Waits for the progress overlay to hide, meaning the resend request finished and the stub
        // holds the new code.
        Device.settleUntil(() -> !view.findViewById(R.id.ngp_progress_layout).findViewById(R.id.parent).isShown(), 5000);
        typeCode(view, lastVoucherCode());
        // Once all the boxes are filled, submitting becomes enabled.
        assertTrue(view.findViewById(R.id.button_submit).isEnabled());
        view.findViewById(R.id.button_submit).performClick();
        Device.settleUntil(() -> placed[0] != null, 10000);
        assertEquals(Device.texts(view).toString(), "T-7D", placed[0]);
        // A successful payment removes the dialog from the fragment manager.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("evoucher") == null);
    }

    @Test
    public void aVoucherWithoutBalanceShowsTheServersError() {
        NextGenCartActivity screen = open("c1", "u1");
        String[] placed = new String[1];
        View view = voucherOtp(screen, placed).requireView();
        // Any six digits are enough here, since the server's balance error is what the test
        // expects.
        typeCode(view, "123456");
        view.findViewById(R.id.button_submit).performClick();
        Device.settleUntil(() -> view.findViewById(R.id.error_view).getVisibility() == View.VISIBLE, 10000);
        assertEquals("This e-voucher has no balance left", ((TextView) view.findViewById(R.id.error_view)).getText().toString());
        // placed[0] stays null, so the order never reached the thank-you step.
        assertEquals(null, placed[0]);
    }

    @Test
    public void aWrongCodeLetsTheUserAskForANewOneAtOnce() {
        View view = voucherOtp(open("c1", "u1"), new String[1]).requireView();
        typeCode(view, "000000");
        view.findViewById(R.id.button_submit).performClick();
        Device.settleUntil(() -> view.findViewById(R.id.error_view).getVisibility() == View.VISIBLE, 10000);
        // After a wrong code, resending is enabled at once rather than waiting for the timer.
        assertTrue(view.findViewById(R.id.resend_otp).isEnabled());
    }

    @Test
    public void orderSubmissionMarksTheNextGenCartAndItsPayments() {
        com.Bralenor.paymentnexgen.paymentmanager.NexGenSubmitOrderUtil util = new com.Bralenor.paymentnexgen.paymentmanager.NexGenSubmitOrderUtil();
        // Unlike the dialog's parameters, this one carries a scheduled time, which is what makes
        // the order an advance order.
        com.Bralenor.paymentnexgen.data.NexGenPaymentParam advance = new com.Bralenor.paymentnexgen.data.NexGenPaymentParam("Cart Screen", null,
                false, null, 0.0, 0.0, new com.Bralenor.models.MyAddress(), null, "2026-12-16 20:00", null, false, false, false, null);
        // The headers are built with no location passed and a new MyAddress, and the assertions
        // below read them as sent with the order.
        java.util.Map<String, String> headers = util.getSubmitHeaders(RuntimeEnvironment.getApplication(), null, "ga", advance);
        assertEquals("true", headers.get("isNxgCart"));
        assertEquals("advance", headers.get("order_feature"));
        // a delivery address without coordinates (and no position of the user's) was typed in
        assertEquals("manual", headers.get("discovery_source"));
        assertEquals("false", headers.get("gps_enabled"));
        // cash: the OTP only when there is one; e-voucher: its code and PIN, the rest in cash
        assertFalse(util.getCodPayload("CASH", null, false, null).has("instrumentDetails"));
        assertEquals("1234", util.getCodPayload("CASH", "1234", false, null).getAsJsonObject("instrumentDetails").get("codOTP").getAsString());
        // An e-voucher payload carries the voucher code and PIN; the assertions below check that
        // cash is its secondary payment.
        com.google.gson.JsonObject voucher = util.getEVoucherPayload("EVOUCHER", VOUCHER, "123456");
        assertEquals("CASH", voucher.get("secondaryPaymentId").getAsString());
        assertEquals("123456", voucher.getAsJsonObject("instrumentDetails").get("evoucherPin").getAsString());
    }
}
