/*
 * Robolectric tests for the home screen. Device.takeStoreAt sets the location that picks a store,
 * then the screen is launched through the app's launcher intent and the test waits until widgets
 * fill the scroll content. The tests check the store id saved in preferences, the widget titles
 * and links from the stub server, the permission prompt, the cart badge fed by the application's
 * LiveData, the drawer menu, the tracked-order bar and the rewards block. Some tests call
 * handleTrackOrder or populateWidgets directly a second time to check what a repeat call does to
 * the layout.
 */
package com.Bralenor.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.OffersActivity;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.dominos.bd.R;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The app's own location request picks the store, then the launcher opens home for it. */
    private HomeActivity homeAt(double lat, double lng) {
        // The location is set before the activity is built because the store lookup runs during
        // setup.
        Device.takeStoreAt(lat, lng);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Polls until at least one widget has been added to the scroll content, giving up after
        // 10000.
        Device.settleUntil(() -> ((android.view.ViewGroup) home.findViewById(R.id.scroll_content)).getChildCount() > 0, 10000);
        return home;
    }

    @Test
    public void launcherShowsTheStoresWidgetsFromTheStubServer() {
        // On the stub server, these coordinates resolve to store S101.
        HomeActivity home = homeAt(23.7925, 90.4078);

        assertEquals("S101", PrefsUtil.getString(home, "pref_store_id", ""));
        List<String> texts = Device.texts(home.getWindow().getDecorView());
        // "Dhaka specials" is limited to Dhaka stores by the server's widget data
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Deals of the day", "Dhaka specials", "Explore the menu", "Offers for you")));
        assertEquals(View.GONE, home.findViewById(R.id.blockingHomeContent).getVisibility());
        // a banner opens the screen its link names
        tappable(home.getWindow().getDecorView(), "Two medium pizzas").performClick();
        // The banner's tap starts an intent whose data string is the banner's link.
        assertEquals("bralenor://menu", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** The innermost view under v that reacts to a tap and shows text. */
    private static View tappable(View v, String text) {
        // Children are searched first, so the deepest clickable view showing the text wins over
        // any parent that also contains it.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = tappable(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return v.hasOnClickListeners() && Device.texts(v).contains(text) ? v : null;
    }

    @Test
    public void withoutLocationPermissionTheHomeWaitsAndAsksForIt() {
        // The extra asks for a fresh location, and no location permission is granted in this test.
        Intent locate = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("requestLocationChanged", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, locate).setup().get();
        Device.settle();

        // No store is chosen, so the home stays behind its blocking view.
        assertEquals("", PrefsUtil.getString(home, "pref_store_id", ""));
        assertEquals(View.VISIBLE, home.findViewById(R.id.blockingHomeContent).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nsvHome).getVisibility());
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void aLocationNoStoreDeliversToGetsNoStore() {
        // These coordinates get no store from the stub, so nothing is stored and no store widgets
        // load.
        HomeActivity home = homeAt(51.5074, -0.1278);

        assertEquals("", PrefsUtil.getString(home, "pref_store_id", ""));
        assertFalse(Device.texts(home.getWindow().getDecorView()).contains("Deals of the day"));
    }

    @Test
    public void cartBadgeFollowsTheCartCount() {
        HomeActivity home = homeAt(23.7925, 90.4078);

        // The badge observes this LiveData; settling lets the observer run and redraw the count.
        MyApplication.getInstance().getCartCountLiveData().setValue(3);
        Device.settle();

        assertTrue(Device.texts(home.findViewById(R.id.customBottomNav)).contains("3"));
    }

    @Test
    public void drawerListsTheLeftMenuAndItsItemsOpenTheChooserAndTheOffers() {
        HomeActivity home = homeAt(23.7925, 90.4078);
        DrawerLayout drawer = home.findViewById(R.id.base_drawer_layout);

        drawer.openDrawer(GravityCompat.START);
        Device.settle();
        RecyclerView menu = home.findViewById(R.id.base_drawer_menu_list);
        List<String> items = Device.texts(menu);
        // "My Orders" is for signed-in users only
        assertEquals(Arrays.asList("Offers", "Menu", "Languages", "Contact us"), items);

        // Position 2 is Languages in the list checked above, and tapping it opens the language
        // chooser sheet.
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        Device.settle();
        assertTrue(home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass().getSimpleName().equals("NextGenChooseLanguageBottomSheet")));

        while (shadowOf(home).getNextStartedActivity() != null) ;
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent offers = shadowOf(home).getNextStartedActivity();
        // Resolving through the package manager finds the target activity whether the intent names
        // it directly or not.
        assertEquals(OffersActivity.class.getName(), home.getPackageManager().resolveActivity(offers, 0).activityInfo.name);
    }

    /** The bar of a tracked order leaves room under the last widget; a dispatched order's ETA shows once it is known. */
    @Test
    public void aTrackedOrderLeavesRoomForItsBarAndShowsTheEtaOnceKnown() {
        HomeActivity home = homeAt(23.7925, 90.4078);
        TrackOrderResponse dispatched = Util.getGson().fromJson("{\"tracker\":{\"stage\":\"4\"},"
                + "\"orderSummary\":{\"orderId\":\"O1\",\"deliveryType\":\"D\",\"store\":{\"id\":\"S101\",\"orderId\":\"O1\"}}}", TrackOrderResponse.class);

        home.handleTrackOrder(dispatched);
        android.view.ViewGroup content = home.findViewById(R.id.scroll_content);
        // The last widget gets a minimum height of 156dp, converted to pixels for this screen, as
        // room for the order bar.
        assertEquals(Util.dpToPx(156f, home), content.getChildAt(content.getChildCount() - 1).getMinimumHeight());
        // No ETA is stored yet, so the order details line stays hidden.
        assertEquals(View.GONE, home.orderDetails.getVisibility());

        PrefsUtil.putString(home, "eta_delivery", "07:45 PM");
        // The second call reads the stored eta_delivery, so the details now show and end with that
        // time.
        home.handleTrackOrder(dispatched);
        assertEquals(View.VISIBLE, home.orderDetails.getVisibility());
        assertTrue(home.orderDetails.getText().toString(), home.orderDetails.getText().toString().endsWith("07:45 PM"));
    }

    /** A signed-in member enrolled in the store's rewards programme sees the points block, and the enrollment is kept. */
    @Test
    public void anEnrolledRewardsMemberSeesThePointsBlock() {
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_login", true);
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "user_id", "u1");
        HomeActivity home = homeAt(23.7925, 90.4078);
        // Enrollment is stored by a separate request that can finish after the widgets, so the
        // test waits on the flag itself.
        Device.settleUntil(() -> PrefsUtil.getBoolean(home, "pref_user_enrollment", false), 10000);

        assertTrue(PrefsUtil.getBoolean(home, "pref_user_enrollment", false));
        assertEquals(View.VISIBLE, home.rlPOTPPoints.getVisibility());
    }

    /** Rebuilding the home from the response it already shows keeps one offers card. */
    @Test
    public void aRebuildFromTheShownWidgetsKeepsOneOffersCard() {
        HomeActivity home = homeAt(23.7925, 90.4078);
        // A repeat build from the same response must not add a second offers card, so the count of
        // that title stays at exactly one.
        home.populateWidgets(home.widgetResponse, false);
        Device.settle();

        List<String> texts = Device.texts(home.findViewById(R.id.scroll_content));
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "Deals on every order"));
    }
}
