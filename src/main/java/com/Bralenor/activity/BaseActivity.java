package com.Bralenor.activity;

import com.Bralenor.MyApplication;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import android.app.Dialog;
import android.os.Handler;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Bralenor.Controllers.LocationController;
import com.Bralenor.Controllers.StoreController;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;

/**
 * The base of the app's plain (drawer-less) screens.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Extra carrying the message that an offer was applied, shown once by showOfferAppliedDialog. */
    private static final String EXTRA_OFFER_APPLIED_MESSAGE = "offer_applied_message";

    /** Location helpers (reverse geocoding) for the screen. */
    public LocationController mLocationController = new LocationController();
    /** Store lookups for the screen. */
    public StoreController mStoreController = new StoreController();

    /** Makes toolbar the action bar, with the up (back) arrow. */
    protected void setUpToolBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * When the screen was opened with an offer-applied message, shows it once (the extra is
     * removed, so a recreated screen does not show it again).
     */
    protected void showOfferAppliedDialog() {
        Intent intent = getIntent();
        String message = intent == null ? null : intent.getStringExtra(EXTRA_OFFER_APPLIED_MESSAGE);
        if (!StringUtils.isEmpty(message)) {
            intent.removeExtra(EXTRA_OFFER_APPLIED_MESSAGE);
            DialogUtil.showMessage(message, this);
        }
    }

    /**
     * Opens the support chat in the browser, with the order context a guest passes (store order id,
     * order id, order time) and the screen it was opened from.
     */
    protected void openChatBot(String source, String storeOrderId, String orderId, String orderTime,
                               String screenName, String message) {
        Uri.Builder uri = Uri.parse(Util.getBaseUrl() + "/chat").buildUpon()
                .appendQueryParameter("source", source)
                .appendQueryParameter("screen", screenName);
        if (storeOrderId != null) uri.appendQueryParameter("storeOrderId", storeOrderId);
        if (orderId != null) uri.appendQueryParameter("orderId", orderId);
        if (orderTime != null) uri.appendQueryParameter("orderTime", orderTime);
        if (message != null) uri.appendQueryParameter("message", message);
        startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }

    // location and addresses

    /** The screen's progress dialog while its location is fetched, and the handler of its delayed searches. */
    protected Dialog progressDialog;
    protected Handler uiHandler;
    /** Whether the screen picks a point for a map screen (its result goes back to the map). */
    protected boolean mapMode;

    protected void setMapMode(boolean mapMode) {
        this.mapMode = mapMode;
    }

    /** Whether the screen is part of the first start (opened from the splash). */
    protected boolean splashMode;

    protected void setSplashMode(boolean splashMode) {
        this.splashMode = splashMode;
    }

    /** Keeps the location the user confirms on the screen, and the device location client it asks. */
    protected com.Bralenor.store.StoreManager storeLocationManager = new com.Bralenor.store.StoreManager(this);
    protected com.google.android.gms.location.FusedLocationProviderClient locationClient;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationClient = location.FusedLocationHelper.getClient(this);
    }

    /** Names the screen now showing, for the events that report it. */
    public static void setCurrentScreenName(String screenName) {
        MyApplication.getInstance().currentScreen = screenName;
    }

    /** Names the screen now showing and sends its screen view. */
    public static void trackScreen(String screenName) {
        setCurrentScreenName(screenName);
        AnalyticsEventBuilder.create("screen_view").setScreenName(screenName).send();
    }
}
