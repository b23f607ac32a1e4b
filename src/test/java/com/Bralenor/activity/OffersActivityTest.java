/*
 * Robolectric tests that reach the offers screen the way the home screen opens it, by tapping the
 * bottom navigation's "Offers" item, with StubServerRule answering the network calls. offersAt
 * places the device at a location that selects a store, builds home, follows the intent it starts
 * and waits for offers to be listed. The tests check that each store lists its own offers, and
 * that availing an offer stores its code and moves on to ordering. They also check that a payment
 * offer with no option list stores its own payment.
 */
package com.Bralenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.activity.home.HomeActivity;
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

@RunWith(RobolectricTestRunner.class)
public class OffersActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Home at the device's location, then its Offers tab: the offers screen as home starts it. */
    public static OffersActivity offersAt(double lat, double lng) {
        Device.takeStoreAt(lat, lng);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.settle();
        clickText(home.findViewById(R.id.customBottomNav), "Offers");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(OffersActivity.class.getName(), started.getComponent().getClassName());
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class, started).setup().get();
        Device.settleUntil(() -> ((RecyclerView) offers.findViewById(R.id.rv_all_offers)).getChildCount() > 0, 10000);
        return offers;
    }

    /**
     * Depth-first search for a TextView whose text equals text. From it, the search walks up the
     * parents to the first view with a click listener and returns that view's performClick result.
     * If no ancestor is clickable, the search goes on through the remaining views and finally
     * returns false.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void homesOffersTabListsTheStoresOffersFromTheStubServer() {
        // This location's store is expected to list both the shared code and the store's own code.
        OffersActivity offers = offersAt(23.7925, 90.4078);

        List<String> texts = Device.texts(offers.findViewById(R.id.rv_all_offers));
        assertTrue(texts.toString(), texts.contains("SAVE20"));
        assertTrue(texts.toString(), texts.contains("GULSHAN100"));
    }

    @Test
    public void anotherStoreDoesNotListOffersOfOtherStores() {
        // Here the store resolved is S102, which lists the shared code but not the other store's
        // code.
        OffersActivity offers = offersAt(23.7461, 90.3742);

        assertEquals("S102", PrefsUtil.getString(offers, "pref_store_id", ""));
        List<String> texts = Device.texts(offers.findViewById(R.id.rv_all_offers));
        assertTrue(texts.toString(), texts.contains("SAVE20"));
        assertFalse(texts.toString(), texts.contains("GULSHAN100"));
    }

    @Test
    public void availingAnOfferKeepsItsCodeForTheCartAndGoesOnToOrder() {
        OffersActivity offers = offersAt(23.7925, 90.4078);
        RecyclerView list = offers.findViewById(R.id.rv_all_offers);

        // Taps the apply control on the first offer row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_offer_apply).performClick();
        Device.settle();

        String code = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_offer_code)).getText().toString();
        // The stored deal id is the row's displayed code, upper-cased and trimmed.
        assertEquals(code.toUpperCase().trim(), PrefsUtil.getString(offers, "pref_selected_deal_id", ""));
        assertTrue(PrefsUtil.getBoolean(offers, "pref_cart_change", false));
        Intent next = shadowOf(offers).getNextStartedActivity();
        // Either of the two ordering screens is accepted as the next step.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("NextGenHomeActivity")
                || next.getComponent().getClassName().endsWith("NextGenMenuActivity"));
    }

    @Test
    public void aPaymentOfferWithAnEmptyOptionListKeepsItsOwnPaymentAndGoesOnToOrder() {
        OffersActivity offers = offersAt(23.7925, 90.4078);
        // The payment offer is built by hand with an empty, non-null option list and passed
        // straight to the screen's handler, bypassing the list.
        com.Bralenor.models.OffersResponseData card = new com.Bralenor.models.OffersResponseData();
        card.title = "10% off with cards";
        card.paymentId = "CC";
        card.paymentMode = "CARD";
        card.paymentOptions = new java.util.ArrayList<>();

        offers.onPaymentOfferSelected(card, 0);

        // The stored payment option is JSON that must carry the offer's own paymentId.
        assertTrue(PrefsUtil.getString(offers, "pref_selected_payment_option", "").contains("\"paymentId\":\"CC\""));
        assertTrue(shadowOf(offers).getNextStartedActivity() != null);
    }
}
