/*
 * Robolectric tests for the store map screen as home opens it, and for the pick-up list, pick-up
 * map and address search screens it leads to. Each test builds HomeActivity, calls its
 * openFindStoreMapActivity, and builds FindStoreMapActivity from the intent home started. It then
 * waits until an address and one of three outcomes (an enabled confirm button, the takeaway card
 * or the service hint) have appeared. Assertions read views, values saved through PrefsUtil, and
 * result intents that are handed back by hand with receiveResult. The static homeScreen lets a
 * test return to the home it started from, and one test stops and restarts the stub server
 * mid-test.
 */
package com.Bralenor.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.activity.location.presentation.activities.FindStoreMapActivity;
import com.Bralenor.activity.location.presentation.activities.PickUpLocationListActivity;
import com.Bralenor.activity.location.presentation.activities.PickUpLocationMapActivity;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FindStoreMapActivityTest {
    /**
     * JUnit makes a new test-class instance, and so a new rule, for each test method; only
     * viewAllStoresShowsTheRetryTextAndChoosesACurbsideStation stops and starts it.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The home screen the store map was last opened from. */
    private static ActivityController<HomeActivity> homeScreen;

    /** Opens the store map on the point as the home screen does (HomeActivity.openFindStoreMapActivity). */
    private static FindStoreMapActivity openFromHomeAt(double lat, double lng) {
        // Each call overwrites the static homeScreen, so it always refers to the home built by the
        // current test's latest openFromHomeAt.
        homeScreen = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        HomeActivity home = homeScreen.get();
        Device.settle();
        shadowOf(home).getNextStartedActivity();
        home.openFindStoreMapActivity(lat, lng, null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(FindStoreMapActivity.class.getName(), started.getComponent().getClassName());
        FindStoreMapActivity screen = Robolectric.buildActivity(FindStoreMapActivity.class, started).setup().get();
        // until the point's address and its store (or the takeaway offer, or the no-service hint) have arrived
        Device.settleUntil(() -> !text(screen, R.id.location_text).isEmpty() && (screen.findViewById(R.id.tv_confirm_btn).isEnabled()
                || screen.findViewById(R.id.take_away_card_layout).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.tv_service_hint).getVisibility() == View.VISIBLE), 10000);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A point no store delivers to: the nearest takeaway store is offered; proceeding makes it the pick-up store. */
    @Test
    public void offersTheNearestTakeawayStoreAndChoosesIt() {
        FindStoreMapActivity screen = openFromHomeAt(23.8759, 90.3795);
        assertFalse(screen.findViewById(R.id.tv_confirm_btn).isEnabled());
        View card = screen.findViewById(R.id.take_away_card_layout);
        assertEquals(View.VISIBLE, card.getVisibility());
        List<String> texts = Device.texts(card);
        assertTrue(texts.toString(), texts.containsAll(List.of("Gulshan", "House 12, Road 11, Gulshan 1, Dhaka", "9.7 km away")));

        screen.findViewById(R.id.tv_takeaway_proceed).performClick();
        Device.settleUntil(screen::isFinishing, 10000);
        assertEquals("S101", PrefsUtil.getString(screen, "pref_store_id", ""));
        assertEquals("P", PrefsUtil.getString(screen, "order_type", ""));
        assertFalse(PrefsUtil.getBoolean(screen, "pref_is_delivery", true));
        assertTrue(screen.isFinishing());
        assertEquals(8, shadowOf(screen).getResultIntent().getIntExtra("request_code", -1));
    }

    /** A point a store delivers to: its address shows and confirming makes that store the delivery store. */
    @Test
    public void confirmsThePointAndTheStoreDeliveringThere() {
        FindStoreMapActivity screen = openFromHomeAt(23.7806, 90.4167);
        assertEquals("Gulshan 1", text(screen, R.id.location_text));
        // An empty text list means the takeaway card shows nothing for a served point, whatever
        // its visibility.
        assertTrue(Device.texts(screen.findViewById(R.id.take_away_card_layout)).isEmpty());
        assertTrue(screen.findViewById(R.id.tv_confirm_btn).isEnabled());

        screen.findViewById(R.id.tv_confirm_btn).performClick();
        Device.settle();
        assertEquals("S101", PrefsUtil.getString(screen, "pref_store_id", ""));
        assertTrue(PrefsUtil.getBoolean(screen, "pref_is_delivery", false));
        assertEquals("Gulshan 1, Gulshan, Dhaka", PrefsUtil.getString(screen, "address", ""));
        assertEquals(8, shadowOf(screen).getResultIntent().getIntExtra("request_code", -1));
    }

    /** Far from every store: nothing can be confirmed and no takeaway store is offered. */
    @Test
    public void aPointFarFromEveryStoreOffersNothing() {
        FindStoreMapActivity screen = openFromHomeAt(24.8949, 91.8687);
        assertFalse(screen.findViewById(R.id.tv_confirm_btn).isEnabled());
        // Unlike the takeaway case, the button is checked to stay visible while disabled, next to
        // the service hint.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_confirm_btn).getVisibility());
        assertTrue(Device.texts(screen.findViewById(R.id.take_away_card_layout)).isEmpty());
        assertEquals(screen.getString(R.string.try_changing_the_location_or_select_a_takeaway), text(screen, R.id.tv_service_hint));
        // With nothing to choose, the screen must stay open rather than return a result.
        assertFalse(screen.isFinishing());
    }

    /** Moving the map to a point with a store switches from the takeaway offer to that store. */
    @Test
    public void movingTheMapToAServedPointFindsItsStore() {
        FindStoreMapActivity screen = openFromHomeAt(23.8759, 90.3795);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.take_away_card_layout).getVisibility());
        // The fragment is looked up by its container id; the camera is moved inside getMapAsync so
        // it happens once the map is ready, and the later settle lets the screen react to the new
        // centre.
        com.google.android.gms.maps.SupportMapFragment map = (com.google.android.gms.maps.SupportMapFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.map_fragment_container);
        map.getMapAsync(googleMap -> googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                new com.google.android.gms.maps.model.LatLng(23.7461, 90.3742), 18)));
        Device.settle();
        assertEquals("Dhanmondi", text(screen, R.id.location_text));
        assertTrue(screen.findViewById(R.id.tv_confirm_btn).isEnabled());
        screen.findViewById(R.id.tv_confirm_btn).performClick();
        Device.settle();
        assertEquals("S102", PrefsUtil.getString(screen, "pref_store_id", ""));
    }

    /** The texts of a pick-up screen's list. */
    private static List<String> items(Activity screen, int list) {
        ListView view = screen.findViewById(list);
        List<String> out = new java.util.ArrayList<>();
        // String.valueOf uses each adapter item's toString, so a store item reads as name,
        // newline, address, as the expected lists show.
        for (int i = 0; i < view.getAdapter().getCount(); i++) out.add(String.valueOf(view.getAdapter().getItem(i)));
        return out;
    }

    private static void tapItem(Activity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        // A null view and the position reused as the row id are enough to reach the list's
        // item-click listener.
        view.performItemClick(null, position, position);
        Device.settle();
    }

    /**
     * "View all stores" with one takeaway store near: the list shows it (and its curbside station) and the cities; a
     * city's stores are listed and one is chosen for takeaway: home and a cart opened then show it.
     */
    @Test
    public void viewAllStoresListsTheStoresNearAndACitysStores() {
        // Starts from an empty cart so the cart opened at the end holds only what this test adds.
        com.Bralenor.database.CartORM.clearCart(RuntimeEnvironment.getApplication());
        FindStoreMapActivity screen = openFromHomeAt(22.40, 91.85);
        screen.findViewById(R.id.tv_view_all_stores).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        PickUpLocationListActivity list = Robolectric.buildActivity(PickUpLocationListActivity.class, started).setup().get();
        Device.settle();
        assertEquals(List.of("Agrabad\nPlot 5, Agrabad C/A, Chattogram", "Drive n Pick: Car park bay 1"), items(list, R.id.lv_stores));
        assertEquals(List.of("Chattogram", "Dhaka"), items(list, R.id.lv_cities));

        tapItem(list, R.id.lv_cities, 1);
        // Only the name part before the newline is compared, so this check ignores the addresses.
        assertEquals(List.of("Gulshan", "Dhanmondi"), items(list, R.id.lv_stores).stream().map(t -> t.split("\n")[0]).collect(java.util.stream.Collectors.toList()));
        // Position 1 of ["Gulshan", "Dhanmondi"] is Dhanmondi, whose store id S102 is then saved.
        tapItem(list, R.id.lv_stores, 1);
        assertEquals("S102", PrefsUtil.getString(list, "pref_store_id", ""));
        assertFalse(PrefsUtil.getBoolean(list, "pref_is_delivery", true));
        // The list screen's result is passed to the store map by hand; only then does the store
        // map set its own result with 8.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(8, shadowOf(screen).getResultIntent().getIntExtra("request_code", -1));

        // Runs home's onPause and onResume so it re-reads the choice saved meanwhile and shows the
        // takeaway order type.
        homeScreen.pause().resume();
        Device.settle();
        assertEquals("Takeaway from", text(homeScreen.get(), R.id.tvOrderType));
        assertTrue(com.Bralenor.support.CartFixture.screen(com.Bralenor.support.CartFixture.cartFrom(homeScreen.get(), "P1|C1|M")).contains("Takeaway now"));
    }

    /** "View all stores" with several takeaway stores near: the map screen shows the ones found, and one is chosen. */
    @Test
    public void viewAllStoresShowsTheNearStoresOnTheMapScreen() {
        FindStoreMapActivity screen = openFromHomeAt(23.8759, 90.3795);
        screen.findViewById(R.id.tv_view_all_stores).performClick();
        PickUpLocationMapActivity map = Robolectric.buildActivity(PickUpLocationMapActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(List.of("Gulshan\nHouse 12, Road 11, Gulshan 1, Dhaka", "Dhanmondi\nHouse 40, Road 7, Dhanmondi, Dhaka"), items(map, R.id.lv_stores));
        tapItem(map, R.id.lv_stores, 0);
        assertEquals("S101", PrefsUtil.getString(map, "pref_store_id", ""));
        assertEquals(4, shadowOf(map).getResultIntent().getIntExtra("request_code", -1));
    }

    /** "View all stores" near a curbside store: with the server down the list shows its retry text; a station chosen keeps its store. */
    @Test
    public void viewAllStoresShowsTheRetryTextAndChoosesACurbsideStation() {
        FindStoreMapActivity screen = openFromHomeAt(22.40, 91.85);
        screen.findViewById(R.id.tv_view_all_stores).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Stopped after the tap but before the list screen is built, so only the list's own server
        // fetch meets a stopped server.
        server.stop();
        PickUpLocationListActivity down = Robolectric.buildActivity(PickUpLocationListActivity.class, started).setup().get();
        Device.settle();
        assertEquals(down.getString(R.string.text_please_retry), text(down, R.id.tv_error));
        // Restarted so a second list screen, built from the same intent, can load normally.
        server.start();

        PickUpLocationListActivity list = Robolectric.buildActivity(PickUpLocationListActivity.class, started).setup().get();
        Device.settle();
        tapItem(list, R.id.lv_stores, 1);
        assertEquals("S201", PrefsUtil.getString(list, "pref_store_id", ""));
        assertEquals("P", PrefsUtil.getString(list, "order_type", ""));
        assertEquals(4, shadowOf(list).getResultIntent().getIntExtra("request_code", -1));
    }

    /** Taps view on the store map, lets the user act on the address search it opens, and hands its result back. */
    private static void searchFrom(FindStoreMapActivity screen, int view, java.util.function.Consumer<ManualLocationSearchActivity> user) {
        screen.findViewById(view).performClick();
        // The form must already be invisible right after the tap, before the search screen exists.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.form).getVisibility());
        Intent started = shadowOf(screen).getNextStartedActivity();
        ManualLocationSearchActivity search = Robolectric.buildActivity(ManualLocationSearchActivity.class, started).setup().get();
        user.accept(search);
        assertTrue(search.isFinishing());
        // The search's own result code and intent are handed back, so a back press returns
        // whatever code that screen set.
        shadowOf(screen).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Device.settle();
    }

    /** A new address (the cart's address list, none saved): the search card finds a place and the map moves there; back from the form's Change brings the form back. */
    @Test
    public void theSearchCardMovesTheMapToAPlaceAndBackRestoresTheForm() {
        // Signing in through the saved flags makes the address list screen behave as for a
        // logged-in user with no saved addresses.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_login", true);
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "user_id", "u7");
        com.Bralenor.activity.address.AddressListCartActivity addresses = Robolectric.buildActivity(com.Bralenor.activity.address.AddressListCartActivity.class).setup().get();
        Device.settle();
        addresses.findViewById(R.id.tv_add_address).performClick();
        // The add-address button of the cart's address list opens this store map, not home's
        // openFindStoreMapActivity.
        FindStoreMapActivity screen = Robolectric.buildActivity(FindStoreMapActivity.class, shadowOf(addresses).getNextStartedActivity()).setup().get();
        Device.settle();

        searchFrom(screen, R.id.searchCard, search -> {
            // Passing the search screen to DeliveryLocationActivityTest.type compiles only because
            // ManualLocationSearchActivity is a DeliveryLocationActivity, so the same typing
            // helper and autocomplete_list apply.
            DeliveryLocationActivityTest.type(search, "dhan");
            ListView places = search.findViewById(R.id.autocomplete_list);
            places.getAdapter().getView(0, null, places).performClick();
            Device.settle();
        });
        assertEquals("Dhanmondi", text(screen, R.id.location_text));
        screen.findViewById(R.id.tv_confirm_btn).performClick();
        Device.settle();
        // Confirming a point in this add-address path shows the form instead of finishing the
        // screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.form).getVisibility());

        // Backing out of the search opened from the form's Change button must leave the form
        // shown, as it was before.
        searchFrom(screen, R.id.tv_change_address_location_btn, search -> search.onBackPressed());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.form).getVisibility());
    }
}
