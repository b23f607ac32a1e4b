/*
 * Robolectric tests that drive the cart through choosing a non-cash payment option, tapping Place
 * order, and finishing the option's own sheet or screen, against a stub server whose gateway,
 * wallet and e-voucher state the tests set with plain HTTP posts. Most tests run the flow unpaid
 * first, check the failure alert and that no next screen was started, then set the stub state and
 * repeat to reach the confirmation or thank-you screen. Helpers wait on the main loop with
 * Device.settleUntil, find fragments by class, read the OTP from the stub's last SMS, and read the
 * transaction id the app keeps in preferences. That id is then matched against the stub endpoints
 * and the started intents.
 */
package com.Bralenor.activity.cart;

import static com.Bralenor.support.CartFixture.cartWith;
import static com.Bralenor.support.CartFixture.choosePayment;
import static com.Bralenor.support.CartFixture.deliveryCartWithANewAddress;
import static com.Bralenor.support.CartFixture.find;
import static com.Bralenor.support.CartFixture.get;
import static com.Bralenor.support.CartFixture.lastSms;
import static com.Bralenor.support.CartFixture.screen;
import static com.Bralenor.support.CartFixture.signedInForPickUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.Bralenor.activity.fragment.EvoucherBottomSheet;
import com.Bralenor.activity.fragment.PaytmWalletBottomSheet;
import com.Bralenor.activity.fragment.SavedCardBottomSheetFragment;
import com.Bralenor.activity.payment.UPIPaymentActivity;
import com.Bralenor.paymentnexgen.dialog.unified.NexGenUnifiedOtpDialogFragment;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.dominos.bd.R;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Paying a pick-up order (a delivery one by saved card) with each option other than cash: the option chosen in the payment
 * options sheet, Place order, then the option's own sheet or screen as the app opens it. Nothing
 * is paid unless the test says so at the stub gateway (paid, a wallet or e-voucher balance).
 */
@RunWith(RobolectricTestRunner.class)
public class CartPaymentOptionsTest {
    /**
     * The signed-in user's number: the OTP is read from the last SMS sent to it, and the wallet
     * stub is keyed by it.
     */
    private static final String MOBILE = "01711000000";
    /**
     * The stub server the app talks to, one per test; post reaches it on localhost at
     * Device.port().
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * The cart screen under test, set by cartPayingWith or by a test itself, and read by every
     * helper that looks at preferences, fragments or started activities.
     */
    private CartActivity cart;

    @Before
    public void setUp() {
        // the app's database helper outlives a test: each test starts with an empty local cart
        com.Bralenor.database.CartORM.clearCart(RuntimeEnvironment.getApplication());
        // The user is signed in before each test builds its cart.
        signedInForPickUp();
    }

    /** The signed-in user's cart of one Margherita, to pick up, with the option labelled label chosen. */
    private void cartPayingWith(String label, java.util.function.Consumer<View> pick) {
        cart = cartWith("P1|C1|M");
        // These two preferences mark the order as pick-up in the app's stored state before the
        // payment option is chosen.
        PrefsUtil.putBoolean(cart, "pref_is_delivery", false);
        PrefsUtil.putString(cart, "order_type", "P");
        // With no callback the option row is chosen by its label alone; a callback lets the test
        // click inside the row, as the saved-card row needs.
        if (pick == null) choosePayment(cart, label);
        else choosePayment(cart, label, pick);
        // The 'via label' text is only checked for a plain choice, because a pick inside the row
        // shows other text, such as a masked card number.
        if (pick == null) assertTrue(screen(cart).toString(), screen(cart).contains("via " + label));
    }

    /**
     * Lets the main loop run after the tap, so the option's sheet or screen starts opening.
     */
    private void placeOrder() {
        cart.findViewById(R.id.tv_new_place_order).performClick();
        Device.settle();
    }

    /**
     * Waits up to 10 seconds for a fragment of the class and returns it; on timeout the error
     * lists every fragment shown, the top alert's texts, the next started activity and the
     * screen's texts.
     */
    private Fragment sheet(Class<?> type) {
        Device.settleUntil(() -> find(cart.getSupportFragmentManager().getFragments(), type) != null, 10000);
        Fragment f = find(cart.getSupportFragmentManager().getFragments(), type);
        if (f == null) {
            StringBuilder sb = new StringBuilder();
            for (Fragment g : cart.getSupportFragmentManager().getFragments()) sb.append(g.getClass().getSimpleName()).append(' ');
            throw new AssertionError(type.getSimpleName() + " not shown; fragments " + sb + "alert " + dialogTexts() + " next " + next(cart) + " screen " + screen(cart));
        }
        return f;
    }

    private static String code(String mobile) {
        // Takes the first run of six digits followed by ' is your' in the number's last SMS; for
        // example '482913 is your code' gives '482913'.
        Matcher m = Pattern.compile("(\\d{6}) is your").matcher(lastSms(mobile));
        // Fails the test when no such code was sent.
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Posts a JSON body to the stub server and returns the response body as UTF-8 text.
     */
    private static String post(String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://localhost:" + Device.port() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // For status 400 and above the error stream is read, so a failed call still returns
            // its body.
            try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            // Any I/O failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** The user's cart as the stub server holds it (the cart id the app keeps). */
    private String serverCart() {
        // Reads the server's copy of the cart; an unset cart id leaves an empty id in the path.
        return get("/agg/cart-service/ve1/cart/" + PrefsUtil.getString(cart, "pref_cart_id", ""));
    }

    /** The order's transaction as the app keeps it after Place order. */
    private String transaction() {
        return PrefsUtil.getString(cart, "ordertransactionid", "");
    }

    /** The alert on top (the app's message dialogs), else null. */
    private static Dialog alert() {
        // Walks the shown dialogs from newest to oldest and returns the first AppCompat alert that
        // is still showing; dismissed alerts and other dialog types are skipped.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof androidx.appcompat.app.AlertDialog && shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private static String dialogs() {
        StringBuilder sb = new StringBuilder();
        // Each shown dialog is listed with '+' if it is still showing or '-' if not, then its
        // texts; this serves as the failure message when an expected alert text is missing.
        for (Dialog d : ShadowDialog.getShownDialogs()) sb.append(d.getClass().getSimpleName()).append(d.isShowing() ? "+" : "-").append(Device.texts(d.getWindow().getDecorView())).append(' ');
        return sb.toString();
    }

    private static List<String> dialogTexts() {
        Dialog d = alert();
        // An empty list means no alert is showing, which the waits treat as 'no outcome yet'.
        return d == null ? java.util.Collections.emptyList() : Device.texts(d.getWindow().getDecorView());
    }

    private static String next(Activity from) {
        // Peeks without consuming, so a later getNextStartedActivity still returns the same
        // intent; gives null when nothing was started or the intent names no component.
        Intent i = shadowOf(from).peekNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void aSavedCardAsksItsCvvAndTheBanksOtpAndIsConfirmedOnlyWhenTheGatewayHasItPaid() {
        // a delivery order, to the address added in the cart
        cart = deliveryCartWithANewAddress();
        // The callback taps the first card in the saved-cards list, so the cart then shows the
        // card's masked number instead of the option label.
        choosePayment(cart, "Saved cards", row -> {
            ViewGroup cards = row.findViewById(R.id.rv_saved_cards);
            cards.getChildAt(0).performClick();
        });
        assertTrue(screen(cart).toString(), screen(cart).contains("via XXXX 1111"));

        // unpaid: the bank's OTP goes through but the gateway answers the payment failed
        placeOrder();
        // The saved-card sheet asks for the CVV, and only its pay button brings up the OTP sheet.
        Fragment cvv = sheet(SavedCardBottomSheetFragment.class);
        ((TextView) cvv.getView().findViewById(R.id.et_pay_card_cvv)).setText("123");
        cvv.getView().findViewById(R.id.btn_pay_option).performClick();
        Fragment otp = sheet(NexGenUnifiedOtpDialogFragment.class);
        ((TextView) otp.getView().findViewById(R.id.et_unified_otp)).setText(code(MOBILE));
        otp.getView().findViewById(R.id.tv_unified_submit).performClick();
        // The OTP sheet closes once the gateway answers; with the transaction not marked paid, no
        // confirmation screen is started.
        Device.settleUntil(() -> !otp.isAdded(), 10000);
        assertTrue(!otp.isAdded());
        assertNull(next(cart));

        // paid: the order is confirmed
        placeOrder();
        Fragment cvv2 = sheet(SavedCardBottomSheetFragment.class);
        ((TextView) cvv2.getView().findViewById(R.id.et_pay_card_cvv)).setText("123");
        cvv2.getView().findViewById(R.id.btn_pay_option).performClick();
        // Waits for a new OTP sheet instance, not the one closed in the unpaid run, so that the
        // lookup that follows gets the second sheet.
        Device.settleUntil(() -> find(cart.getSupportFragmentManager().getFragments(), NexGenUnifiedOtpDialogFragment.class) != otp
                && find(cart.getSupportFragmentManager().getFragments(), NexGenUnifiedOtpDialogFragment.class) != null, 10000);
        Fragment otp2 = sheet(NexGenUnifiedOtpDialogFragment.class);
        // The server cart still holds the item before payment; it is checked again after
        // confirmation.
        assertTrue(serverCart(), serverCart().contains("Margherita"));
        // The transaction is marked paid at the stub gateway before the OTP is submitted, so the
        // submission finds it paid.
        post("/stub/gateway/" + transaction() + "/paid", "{}");
        ((TextView) otp2.getView().findViewById(R.id.et_unified_otp)).setText(code(MOBILE));
        otp2.getView().findViewById(R.id.tv_unified_submit).performClick();
        Device.settleUntil(() -> next(cart) != null, 10000);
        Intent confirmation = shadowOf(cart).getNextStartedActivity();
        assertEquals("com.Bralenor.activity.payment.OrderConfirmationActivity", confirmation.getComponent().getClassName());
        // The confirmation carries the same transaction id the app stored at Place order.
        assertEquals(transaction(), confirmation.getStringExtra("ordertransactionid"));
        assertTrue(serverCart(), !serverCart().contains("Margherita"));
    }

    /** The wallet sheet's payment confirmed (the sheet confirms by itself when its countdown ends). */
    private void confirmWallet() {
        // Stops waiting as soon as any of three outcomes appears: an alert, a started activity, or
        // the wallet sheet.
        Device.settleUntil(() -> !dialogTexts().isEmpty() || next(cart) != null
                || find(cart.getSupportFragmentManager().getFragments(), PaytmWalletBottomSheet.class) != null, 10000);
        Fragment wallet = find(cart.getSupportFragmentManager().getFragments(), PaytmWalletBottomSheet.class);
        // Taps confirm only while the sheet is still attached and has a view; if its countdown has
        // already confirmed, nothing is tapped.
        if (wallet != null && wallet.isAdded() && wallet.getView() != null) {
            // The sheet must show the wallet as linked, which the number's OTP did while the
            // options were chosen.
            assertEquals("Linked", ((TextView) wallet.getView().findViewById(R.id.tv_link_status)).getText().toString());
            wallet.getView().findViewById(R.id.tv_confirm_order).performClick();
        }
        // Then waits for the payment's outcome, either the failure alert or the next screen.
        Device.settleUntil(() -> !dialogTexts().isEmpty() || next(cart) != null, 10000);
    }

    @Test
    public void theWalletLinkedByTheNumbersOtpPaysOnlyOnceItHoldsTheMoney() {
        // choosing the options confirmed the user's number by OTP, which links the number's wallet
        cartPayingWith("Paytm Wallet", null);

        // unpaid: the wallet holds nothing, the payment fails with the gateway's message
        placeOrder();
        confirmWallet();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Your wallet balance is not enough for this order. No money was taken."));
        assertNull(next(cart));
        assertTrue(serverCart(), serverCart().contains("Margherita"));
        // Dismissing the alert stops alert() from finding it again in the paid run.
        alert().dismiss();

        // paid: with money in the wallet the next order is paid from it
        post("/stub/wallet/" + MOBILE + "/balance", "{\"balance\": 2000}");
        placeOrder();
        confirmWallet();
        Intent thanks = shadowOf(cart).getNextStartedActivity();
        // If no activity was started, the failure message shows the alert's texts.
        assertNotNull(dialogTexts().toString(), thanks);
        assertEquals("com.Bralenor.activity.payment.ThankyouActivity", thanks.getComponent().getClassName());
        assertEquals(transaction(), thanks.getStringExtra("ordertransactionid"));
        assertTrue(serverCart(), !serverCart().contains("Margherita"));
    }

    /** The UPI screen the cart opens for the order, the UPI app it opens in turn, and the user back from it. */
    private ActivityController<UPIPaymentActivity> upiScreen() {
        // Places the order, builds the started UPI screen from its own intent through setup, then
        // takes the intent that screen fires at the UPI app.
        placeOrder();
        Device.settleUntil(() -> next(cart) != null, 10000);
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(UPIPaymentActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<UPIPaymentActivity> upi = Robolectric.buildActivity(UPIPaymentActivity.class, intent).setup();
        Device.settleUntil(() -> shadowOf(upi.get()).peekNextStartedActivity() != null, 10000);
        Intent app = shadowOf(upi.get()).getNextStartedActivity();
        // The app intent is a upi: URI whose data must carry tr= followed by the app's stored
        // transaction id.
        assertEquals("upi", app.getData().getScheme());
        assertTrue(app.getDataString(), app.getDataString().contains("tr=" + transaction()));
        return upi;
    }

    @Test
    public void upiOpensTheUpiAppAndTheOrderIsThankedOnlyWhenTheGatewayHasItPaid() {
        cartPayingWith("UPI", null);

        // unpaid: back from the UPI app the payment is reported failed
        ActivityController<UPIPaymentActivity> upi = upiScreen();
        // Pausing and resuming the UPI screen is the user coming back from the UPI app; the screen
        // then asks for the payment's status.
        upi.pause().resume();
        Device.settleUntil(() -> !dialogTexts().isEmpty(), 10000);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Your UPI payment was not completed. No money was taken."));
        // The UPI screen starts nothing when the payment failed.
        assertNull(next(upi.get()));
        alert().dismiss();

        // paid
        ActivityController<UPIPaymentActivity> upi2 = upiScreen();
        // The gateway is marked paid before the return, so the status asked after resume is paid.
        post("/stub/gateway/" + transaction() + "/paid", "{}");
        upi2.pause().resume();
        Device.settleUntil(() -> next(upi2.get()) != null, 10000);
        Intent thanks = shadowOf(upi2.get()).getNextStartedActivity();
        assertEquals("com.Bralenor.activity.payment.ThankyouActivity", thanks.getComponent().getClassName());
        assertEquals(transaction(), thanks.getStringExtra("ordertransactionid"));
    }

    @Test
    public void aRecreatedUpiScreenAsksTheStatusInsteadOfOpeningTheUpiAppAgain() {
        cartPayingWith("UPI", null);
        ActivityController<UPIPaymentActivity> upi = upiScreen();
        // Recreating the screen, as a configuration change would, must not fire the UPI app intent
        // again; the status check reports the unpaid payment instead.
        upi.recreate();
        Device.settleUntil(() -> !dialogTexts().isEmpty(), 10000);
        assertNull(next(upi.get()));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Your UPI payment was not completed. No money was taken."));
    }

    @Test
    public void anEvoucherWithoutBalanceIsRefusedAndOneWithBalancePaysWithItsPin() {
        cartPayingWith("E-voucher / gift card", null);

        // unpaid: the voucher holds nothing
        placeOrder();
        Fragment voucher = sheet(EvoucherBottomSheet.class);
        ((TextView) voucher.getView().findViewById(R.id.et_evoucher_number)).setText("GV1000200030004000");
        // Submitting the number before any stub balance is set brings the no-balance alert.
        voucher.getView().findViewById(R.id.tv_bottom_submit).performClick();
        Device.settleUntil(() -> !dialogTexts().isEmpty(), 10000);
        assertTrue(dialogs(), dialogTexts().contains("This e-voucher has no balance left"));
        assertNull(next(cart));
        alert().dismiss();

        // paid: its balance is shown, then its PIN pays the order
        post("/stub/evoucher/GV1000200030004000/balance", "{\"balance\": 2000}");
        voucher.getView().findViewById(R.id.tv_bottom_submit).performClick();
        // The confirm button only appears once the balance is shown, so the test waits for it.
        Device.settleUntil(() -> voucher.getView().findViewById(R.id.tv_confirm_order).isShown(), 10000);
        assertTrue(Device.texts(voucher.getView()).toString(), Device.texts(voucher.getView()).toString().contains("2000"));
        voucher.getView().findViewById(R.id.tv_confirm_order).performClick();
        // Lets the sheet move to its PIN step before the et_otp field is filled and submitted.
        Device.settle();
        ((TextView) voucher.getView().findViewById(R.id.et_otp)).setText("123456");
        voucher.getView().findViewById(R.id.tv_bottom_submit).performClick();
        Device.settleUntil(() -> next(cart) != null, 10000);
        Intent thanks = shadowOf(cart).getNextStartedActivity();
        assertEquals("com.Bralenor.activity.payment.ThankyouActivity", thanks.getComponent().getClassName());
        assertEquals(transaction(), thanks.getStringExtra("ordertransactionid"));
    }

    @Test
    public void anUnknownEvoucherNumberIsRefusedWithTheServersMessage() {
        cartPayingWith("E-voucher / gift card", null);

        placeOrder();
        Fragment voucher = sheet(EvoucherBottomSheet.class);
        ((TextView) voucher.getView().findViewById(R.id.et_evoucher_number)).setText("GV0000000000000000");
        // A number the stub doesn't know brings the server's not-valid message as an alert, and no
        // screen is started.
        voucher.getView().findViewById(R.id.tv_bottom_submit).performClick();
        Device.settleUntil(() -> !dialogTexts().isEmpty(), 10000);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("This e-voucher number is not valid"));
        assertNull(next(cart));
    }

    @Test
    public void theCartOffersTheOptionTheLastOrderUsed() {
        cartPayingWith("UPI", null);
        // The order placed through UPI is what the next cart is expected to offer.
        upiScreen();

        // the same user on another phone: nothing chosen there yet
        PrefsUtil.remove(cart, "pref_selected_payment_option");
        CartActivity again = cartWith("S4");
        // Waits up to 10 seconds for the 'via UPI' text before asserting on it.
        Device.settleUntil(() -> screen(again).contains("via UPI"), 10000);
        assertTrue(screen(again).toString(), screen(again).contains("via UPI"));
    }
}
