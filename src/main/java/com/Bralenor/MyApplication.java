package com.Bralenor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.MyAddress;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.location.LocationFetchStatus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The application: session state shared by the screens (navigation trail, login, location and
 * popup flags, cart live data) and the app config refresh.
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    private static MyApplication instance;

    // ── Per-process flags ────────────────────────────────────────────────────

    /** Set once the home screen starts the one location fetch of this process. */
    public static boolean isLocationFetchStarted;
    /** A popup is waiting to be dismissed when the home screen stops. */
    public static boolean isPopupPending;

    // ── Current language file ─────────────────────────────────────────────────

    public static HashMap<String, String> localizationText;
    public static HashMap<String, String> localizeImages;
    public static HashMap<String, String> localizeUrls;

    // ── Navigation trail (screen names for analytics) ─────────────────────────

    public String currentScreen;
    /** The screen a screen was opened from, set by the opener just before it starts it. */
    public String page;
    public String previousScreen;
    /** The store's toppings, as last loaded (EDV deal screen). */
    public com.Bralenor.models.BaseToppingMapResponse toppingMapResponse;
    // menu (collections, product cards)
    /** The screen the user is on, as the next-gen screens name it. */
    public String screenName;
    public String lastCategoryName;
    /** Items offered with the product just added. */
    public java.util.List<com.Bralenor.models.MenuItemModel> crossSellData;
    /** Items customised on another screen, by their row's uuid. */
    public HashMap<String, com.Bralenor.models.MenuItemModel> customizedMap = new HashMap<>();

    /** The cart's total quantity, as the cart counts it (CartORM). */
    public int getCartItemCount() {
        return com.Bralenor.database.CartORM.getCartCount(this);
    }

    /** Each item id in the cart with its quantity. */
    public HashMap<String, Integer> getCartItemQuantities() {
        return com.Bralenor.database.CartORM.getItemQuantities(this);
    }
    public String previousScreenName;
    public String sourceScreen;
    /** The kind of store flow the user is in ("delivery", "takeaway" …), for the store map's events. */
    public String storeFlowType;
    /** Set when the location flow was started by the home screen's own location request. */
    public boolean isLocationRequestedFromHome;
    /** The screen the location screens were opened from, and the previous screen some events report. */
    public String lastScreenName;
    public String analyticsParams;
    /** A link the app was opened with that a screen still has to open. */
    public android.net.Uri deepLinkUri;
    /** True during the first session after install. */
    public boolean isFirstSession;
    /** Set when the language was changed from the login screen this session. */
    public boolean isLanguageChanged;
    /** The screen shown now and the one before it, as Util.sendScreenView records them. */
    public String currentScreenName;
    /** The train delivery's passenger details, sent with a train order (cash on delivery sheet). */
    public com.Bralenor.models.CustomerIrctcDetails customerIrctcDetails = new com.Bralenor.models.CustomerIrctcDetails();
    /** This install's id as analytics calls carry it. */
    public String assetId;

    // ── Session ──────────────────────────────────────────────────────────────

    public boolean isLoggedIn;
    public CopyOnWriteArrayList<MyAddress> savedAddresses = new CopyOnWriteArrayList<>();
    /** The experiments this user is in, as one text for analytics. */
    public String abExperiments = "";
    /** The path (on the base URL) of the welcome-offer API; xxx is the cart id. */
    public String welcomeOfferUrl = "/agg/cart-service/ve1/cart/xxx/welcome-offer";
    /**
     * The JSON of the offer widget the home screen shows outside the widget list; the app's default
     * (R.string.default_offer_widget) until another is set.
     */
    public String offerWidgetJson;
    public double loyaltyDiscount;
    private double loyaltyBalance;
    /** Number of home screens opened since the home screen was last fully set up. */
    public int homeCounter;
    /** When the left menu was last loaded (System.currentTimeMillis()). */
    public long leftNavLoadTime;
    public boolean isEdvMixMatchEnabled;

    // ── Location and update flags ─────────────────────────────────────────────

    /** Set when the location wait timed out; the home screen consumes it once. */
    public boolean locationTimeoutMs;
    /** Set once the home screen handled the IP-based location answer. */
    public boolean ipLocationHandled;
    /** Set when an app update check is due on the next home resume. */
    public boolean pendingUpdateCheck;
    // ── Cart ──────────────────────────────────────────────────────────────────

    /** The screen the user entered the current flow from, and the sources analytics report. */
    public String entryPage;
    public String analyticsSource;
    public String eventSource;
    /** Cart state the cart screen shares with the screens it opens and returns from. */
    public boolean autoApplyOffer;
    public boolean canShowReorderTimer;
    public boolean isOfferSelected;
    public boolean isOfferFromPayment;
    public boolean isEdvEnabled;
    public boolean isDiscoveryFlow;
    public boolean pendingCartUpdate;
    public boolean pendingCartReset;
    public int potpCount;
    public long cartRefreshTime;
    public long storeRefreshTime;
    public long storeSyncTime;
    /** When the store went offline (0: online); an order confirmed by an online store clears it. */
    public long storeOfflineTime;
    /** Contact-less delivery: offered, chosen by the user, toggled on this cart. */
    public boolean isContactlessDelivery;
    public boolean isZeroContactDelivery;
    public boolean isContactLessSelected;
    public boolean isContactLessUserChoice;
    public boolean contactlessSelected;
    public boolean contactlessToggled;
    /** The delivery instructions the user ticked, sent with the order. */
    public ArrayList<String> selectedDeliveryInstructions = new ArrayList<>();
    /** Messages of the restricted areas the delivery address lies in. */
    public ArrayList<String> restrictedAreaMessages = new ArrayList<>();
    /** Experiments beyond the A/B ones, name to variant, sent with the cart. */
    public HashMap<String, String> extraExperiments = new HashMap<>();
    /** The addresses the cart offers: the ones near the store first, then the others. */
    public CopyOnWriteArrayList<MyAddress> primaryAddressList = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<MyAddress> secondaryAddressList = new CopyOnWriteArrayList<>();
    /** The last order submission's answer. */
    public com.Bralenor.models.SubmitOrderModel submitOrderResponse;
    /** Something to do on the cart once it next loads (null for nothing). */
    private Runnable pendingCartAction;

    public void setPendingCartAction(Runnable action) {
        pendingCartAction = action;
    }

    public Runnable getPendingCartAction() {
        return pendingCartAction;
    }

    /** Milliseconds before the location tooltip shows; -1 while none is scheduled. */
    private int locationTooltipDelay = -1;

    private final MutableLiveData<LocationFetchStatus> locationFetchStatus = new MutableLiveData<>();
    private final MutableLiveData<LocationFetchStatus> ipLocationStatus = new MutableLiveData<>();
    private final MutableLiveData<Integer> cartCountLiveData = new MutableLiveData<>(0);
    private final MutableLiveData<Double> orderTotalLiveData = new MutableLiveData<>(0d);

    private WeakReference<Activity> homeActivity = new WeakReference<>(null);
    private final PopupManager popupManager = new PopupManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private OkHttpClient httpClient;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        offerWidgetJson = getString(com.dominos.bd.R.string.default_offer_widget);
        isLoggedIn = PrefsUtil.getBoolean(this, "is_login", false);
        // The app config is fetched at start; the home screen fetches it again on each resume.
        refreshConfig();
    }

    // ── Live data ────────────────────────────────────────────────────────────

    /** Statuses of the device location fetch, posted by the location code. */
    public MutableLiveData<LocationFetchStatus> getLocationFetchStatus() {
        return locationFetchStatus;
    }

    /** Statuses of the location lookup by IP address, posted by the location code. */
    public MutableLiveData<LocationFetchStatus> getIpLocationStatus() {
        return ipLocationStatus;
    }

    /** Number of items in the cart. */
    public MutableLiveData<Integer> getCartCountLiveData() {
        return cartCountLiveData;
    }

    /** The cart's order total. */
    public MutableLiveData<Double> getOrderTotalLiveData() {
        return orderTotalLiveData;
    }

    // ── Experiments from the app config ──────────────────────────────────────

    /**
     * The home offer display mode: the app config's abConfig entry "offerDisplayMode", key
     * "variant" (an OfferDisplayMode name); SHOW_GENERIC_OFFER_ONLY when absent or unknown.
     */
    public FirebaseState.OfferDisplayMode getOfferDisplayMode() {
        String variant = abVariant("offerDisplayMode");
        if (variant != null) {
            try {
                return FirebaseState.OfferDisplayMode.valueOf(variant);
            } catch (IllegalArgumentException ignored) {
                // unknown name: default below
            }
        }
        return FirebaseState.OfferDisplayMode.SHOW_GENERIC_OFFER_ONLY;
    }

    /**
     * The floating offer variant: abConfig entry "floatingOfferVariant", key "variant" (a
     * FloatingOfferVariant name); null (no floating offer) when absent or unknown.
     */
    public FirebaseState.FloatingOfferVariant getFloatingOfferVariant() {
        String variant = abVariant("floatingOfferVariant");
        if (variant != null) {
            try {
                return FirebaseState.FloatingOfferVariant.valueOf(variant);
            } catch (IllegalArgumentException ignored) {
                // unknown name: none
            }
        }
        return null;
    }

    private static String abVariant(String experiment) {
        BaseConfigResponse config = Util.getAppConfig();
        if (config == null || config.abConfig == null) {
            return null;
        }
        Map<String, ?> entry = config.abConfig.get(experiment);
        Object variant = entry == null ? null : entry.get("variant");
        return variant == null ? null : variant.toString();
    }

    // ── Session ──────────────────────────────────────────────────────────────

    /** The home screen currently running, kept weakly. */
    public void setHomeActivity(Activity activity) {
        homeActivity = new WeakReference<>(activity);
    }

    public void setLoyaltyBalance(double balance) {
        loyaltyBalance = balance;
    }

    /**
     * Signs the user out of this device: the login flag, user details and loyalty data are
     * removed, the saved addresses and loyalty amounts cleared.
     */
    public void clearSession() {
        PrefsUtil.putBoolean(this, "is_login", false);
        for (String key : new String[]{"user_id", "pref_first_name", "pref_last_name", "pref_user_mobile",
                "pref_email", "pref_auth_token", "pref_loyality_card_code", "pref_loyality_eligible_program",
                "pref_user_enrollment", "address_id", "customer_address_name"}) {
            PrefsUtil.remove(this, key);
        }
        isLoggedIn = false;
        savedAddresses.clear();
        loyaltyDiscount = 0d;
        loyaltyBalance = 0d;
    }

    /** The location tooltip is due while no store is chosen and none is scheduled yet. */
    public boolean shouldShowLocationTooltip() {
        return locationTooltipDelay < 0 && PrefsUtil.getString(this, "pref_store_id", "").isEmpty();
    }

    public void setLocationTooltipDelay(int delayMillis) {
        locationTooltipDelay = delayMillis;
    }

    public PopupManager getPopupManager() {
        return popupManager;
    }

    /**
     * Fetches the app config again in the background and keeps it (Util.getAppConfig) when the
     * server answers with a config. A failure leaves the current config as it is.
     */
    public void refreshConfig() {
        final String url = Constants.appConfigUrl;
        final Map<String, String> headers = Util.getHeaders(null, false);
        executor.execute(() -> {
            Request request = new Request.Builder().url(url).headers(Headers.of(headers)).get().build();
            try (Response response = client().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    Util.saveAppConfig(body.string());
                } else {
                    DominosLog.log(TAG, "app config: HTTP " + response.code());
                }
            } catch (IOException | RuntimeException e) {
                DominosLog.log(TAG, "app config: " + e.getMessage());
            }
        });
    }

    private synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * Holds the one popup dialog shown over the home screen (an offer or alert popup) so it can
     * be dismissed when the screen stops.
     */
    public static class PopupManager {
        private Dialog dialog;

        /** Shows dialog as the current popup, closing the previous one. */
        public void show(Dialog popup) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = popup;
            popup.show();
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        /** Closes the popup unless activity is already finishing (its windows go with it). */
        public void dismiss(Activity activity) {
            if (dialog != null && activity != null && !activity.isFinishing() && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /** The same instance as getInstance() (callers use both names). */
    public static MyApplication getAppInstance() {
        return instance;
    }

    /** The application context. */
    public static Context appContext() {
        return instance.getApplicationContext();
    }

    // next-gen cart: the last paid order's payment option was asked for; the discount allocation sheet was shown
    public boolean lastPaymentDataFetched;
    public boolean discountAllocationShown;
}
