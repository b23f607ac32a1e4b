/*
 * Checks that UserPropertyBuilder, for each property, uses the value it is given or falls back to
 * stored prefs when given null, and that flush() pushes the result into the AnalyticsClient
 * singleton. The @Before writes a signed-in takeaway profile into PrefsUtil, and every test starts
 * from that profile. Each test chains calls on a builder from Companion.create(), calls flush(),
 * then reads the properties back from AnalyticsClient.getInstance(), the same instance across the
 * tests in a run.
 */
package com.Bralenor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import com.Bralenor.analytics.client.AnalyticsClient;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPropertyBuilderTest {
    /**
     * The Robolectric application, needed as the context for each PrefsUtil write.
     */
    private Application app;

    @Before
    public void signedInTakeawayUser() {
        app = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(app, "pref_store_id", "S101");
        PrefsUtil.putBoolean(app, "is_login", true);
        PrefsUtil.putString(app, "user_id", "u-1");
        PrefsUtil.putString(app, "pref_login_method", "otp");
        PrefsUtil.putString(app, "selected_language_code", "bn");
        PrefsUtil.putBoolean(app, "pref_is_delivery", false);
        // Order type "P" together with pref_is_delivery false is the stored state that the first
        // test expects to read as Takeaway.
        PrefsUtil.putString(app, "order_type", "P");
        // A JSON array holding one eligible program; this stored value is what gives
        // Loyalty_eligibility "Yes" in the first test.
        PrefsUtil.putString(app, "pref_loyality_eligible_program", "[\"POTP2\"]");
    }

    @Test
    public void theUsersPropertiesAreBuiltFromTheStoredStateAndGivenValues() throws Exception {
        // Null arguments make the builder read the stored prefs, while withStoreStatus("open")
        // shows that a given value is used as is.
        UserPropertyBuilder.Companion.create().withStoreId(null).withOrderType(null).withUserType(null).withLoginMedium(null)
                .withLanguageStatus(null).withGpsStatus(null).withStoreStartTime(null).withAdvanceOrdInd(null)
                .withLoyaltyEligibility().withLoyaltyUser().withStoreStatus("open").withAmplitudeUserId(null).flush();

        JSONObject user = AnalyticsClient.getInstance().getUserProperties();
        assertEquals("S101", user.get("Store ID"));
        assertEquals("Takeaway", user.get("Order_Type"));
        assertEquals("loggedIn", user.get("User Type"));
        assertEquals("otp", user.get("Loginpage_login_medium"));
        assertEquals("Hindi", user.get("Language_status"));
        assertEquals("OFF", user.get("GPS_status"));
        assertEquals("", user.get("store_start_time"));   // null given: sent as ""
        assertFalse(user.has("Advance_ord_ind"));          // null given: left out
        assertEquals("Yes", user.get("Loyalty_eligibility"));
        assertEquals("No", user.get("Loyalty_user"));
        assertEquals("open", user.get("Store_status"));
        // The user id comes from the stored user_id "u-1", because the id call was given null.
        assertEquals("u-1", AnalyticsClient.getInstance().getUserId());
    }

    @Test
    public void anUnknownStoredOrderTypeCountsAsDelivery() throws Exception {
        // "TRAIN" is not a known code, so even with pref_is_delivery false the fallback gives
        // Delivery.
        PrefsUtil.putString(app, "order_type", "TRAIN");

        UserPropertyBuilder.Companion.create().withOrderType(null).flush();

        assertEquals("Delivery", AnalyticsClient.getInstance().getUserProperties().get("Order_Type"));
    }

    @Test
    public void theUsersExperimentsComeFromTheAppConfig() throws Exception {
        // The saved config holds only global_experiment with variant "B", so the other experiment
        // has no value to send.
        Util.saveAppConfig("{\"abConfig\":{\"global_experiment\":{\"variant\":\"B\"}}}");

        UserPropertyBuilder.Companion.create().withXLabsGlobalExperiment().withXLabsAndroidGlobal().flush();

        JSONObject user = AnalyticsClient.getInstance().getUserProperties();
        assertEquals("B", user.get("global_experiment"));
        assertFalse(user.has("android_global"));   // not in this experiment
    }

    @Test
    public void aBuilderWithoutPropertiesSendsNothing() {
        // A string snapshot of the properties before the call, so any added or changed key would
        // make the later comparison fail.
        String before = AnalyticsClient.getInstance().getUserProperties().toString();

        UserPropertyBuilder.Companion.create().withStoreStatus(null).withModule("", "visible").flush();   // null value, empty key: both left out

        // Equal strings show that flush() sent nothing for a null value or an empty key.
        assertEquals(before, AnalyticsClient.getInstance().getUserProperties().toString());
    }
}
