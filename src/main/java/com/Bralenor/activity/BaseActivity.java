package com.Bralenor.activity;

import com.Bralenor.MyApplication;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import android.app.Dialog;
import android.os.Handler;
import android.content.Intent;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;

import com.Bralenor.Controllers.LocationController;
import com.Bralenor.MyApplication;
import com.Bralenor.Controllers.StoreController;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.event.AnalyticsEventBuilder;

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

    /** Starts screens for a result, each launch with its own callback (menu: collections). */
    protected final ResultLauncher activityLauncher = new ResultLauncher(this);

    /** One registration for results; the callback given with the latest launch hears the result. */
    public static final class ResultLauncher {
        public interface OnResult {
            void onActivityResult(androidx.activity.result.ActivityResult result);
        }

        private final androidx.activity.result.ActivityResultLauncher<Intent> launcher;
        private OnResult pending;

        ResultLauncher(androidx.activity.ComponentActivity activity) {
            launcher = activity.registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> {
                        OnResult callback = pending;
                        pending = null;
                        if (callback != null) callback.onActivityResult(result);
                    });
        }

        public void launch(Intent intent, OnResult onResult) {
            pending = onResult;
            launcher.launch(intent);
        }
    }

    /** Opens the cart, telling it which screen opened it (extra "is_from"). */
    protected void showCart(String from) {
        startActivity(new android.content.Intent().setClassName(this, navigation.CartNavigator.CART_ACTIVITY)
                .putExtra("is_from", from));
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
        locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);
    }

    /** Names the screen now showing, for the events that report it. */
    public static void setCurrentScreenName(String screenName) {
        MyApplication.getInstance().currentScreen = screenName;
    }

    /** Names the screen now showing and sends its screen view. */
    public static void trackScreen(String screenName) {
        setCurrentScreenName(screenName);
        setCurrentScreen(screenName);
        AnalyticsEventBuilder.create("screen_view").setScreenName(screenName).send();
    }

    // login screens

    /** Records the screen now shown, for the analytics events that name it. */
    public static void setCurrentScreen(String screenName) {
        MyApplication.getInstance().currentScreen = screenName;
    }

    public static void setScreenName(String screenName) {
        setCurrentScreen(screenName);
    }

    public static void trackScreenName(String screenName) {
        setCurrentScreen(screenName);
    }

    /** Set when the screen was opened from the first start with the current location to fetch. */
    protected boolean mTrackLocationEnabled;

    protected void setMTrackLocationEnabled() {
        mTrackLocationEnabled = true;
    }

    /** The action bar, where the theme has one, with or without the back arrow. */
    protected void setupToolbar(boolean showBack) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    /** Light (dark icons) or dark status bar. */
    protected void setStatusBarMode(boolean light) {
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(light);
    }

    /** The screen's main view: a tap on it (outside a field) closes the keyboard. */
    protected void setView(View view) {
        if (view != null) {
            view.setOnClickListener(v -> hideKeyboard(this));
        }
    }

    /** The keyboard stays closed until the user taps a field. */
    protected void initBaseComponents() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The login-success event, from the screen the login finished on. */
    protected void trackLoginSuccess(String screenName) {
        AnalyticsEventBuilder.create("loginSuccess").screen(screenName).withUserProperties().send();
    }

    protected void onLoginSuccess(String screenName) {
        trackLoginSuccess(screenName);
    }

    protected void trackLogin(String screenName) {
        trackLoginSuccess(screenName);
    }

    /** Tells analytics that screenName is shown (Util.trackScreen). */
    public static void sendScreenViewEvent(String screenName) {
        Util.trackScreen(MyApplication.getInstance(), screenName, null, false, false);
    }

    /** A payment's result (paid or not) for the payment id, on the screen it ended on. */
    public static void sendPaymentEvent(String paymentId, boolean success, String screenName) {
        AnalyticsEventBuilder.create(success ? "paymentSuccess" : "paymentFailure")
                .setCategory("Payment")
                .setAction(paymentId)
                .setLabel(success ? "Success" : "Failure")
                .setScreenName(screenName)
                .send();
    }


    // location and addresses (FindStoreMapActivity)

    /**
     * Whether the point (latitude, longitude as text) is not where the saved address lies: true
     * when the address has no readable point or it is more than about 11 m (1e-4 degrees) away.
     */
    public static boolean checkIfNewLocationNotMatchesSavedAddress(String latitude, String longitude, com.Bralenor.models.MyAddress address) {
        try {
            return Math.abs(Double.parseDouble(latitude) - Double.parseDouble(address.latitude)) > 1e-4
                    || Math.abs(Double.parseDouble(longitude) - Double.parseDouble(address.longitude)) > 1e-4;
        } catch (RuntimeException e) {
            return true;
        }
    }
}
