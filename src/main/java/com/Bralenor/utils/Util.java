package com.Bralenor.utils;

import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.StoreResponse;
import com.Bralenor.models.MyAddress;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.R;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.Link;
import com.Bralenor.models.MenuItemModel;
import com.Bralenor.models.cart.CartItemModel;
import com.Bralenor.database.CartORM;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import android.text.TextUtils;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.models.WidgetResponseData;
import com.Bralenor.models.orders.OrderItems;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide helpers: server addresses and headers, the cached app config, network state, dialogs
 * and toasts, images, deep links and small text builders.
 */
public final class Util {

    private static final String TAG = "Util";
    /** Where the last app config answer is kept between starts (raw JSON). */
    static final String PREF_APP_CONFIG = "pref_app_config";

    private static final Gson GSON = new Gson();
    private static BaseConfigResponse appConfig;
    /** The application the cached config belongs to (a new process or app instance reloads it). */
    private static MyApplication appConfigOwner;

    private Util() {
    }

    // ── Server ────────────────────────────────────────────────────────────────

    /** The backend's base URL: the app.baseUrl setting, by default the local stub server. */
    public static String getBaseUrl() {
        return System.getProperty("app.baseUrl", "http://localhost:8089");
    }

    /** The path under the base URL where the app's static content lives. */
    public static String getAppPath() {
        return "/mobile";
    }

    /** The base URL of the OLO content host; the same server here. */
    public static String getOloBaseUrl() {
        return getBaseUrl();
    }

    /** The configuration variant the app runs with. */
    public static String getConfigValue() {
        return "default";
    }

    /** A path becomes an absolute URL on the base URL; an absolute URL is returned as it is. */
    public static String buildApiUrl(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty()) {
            return getBaseUrl();
        }
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            return pathOrUrl;
        }
        return getBaseUrl() + (pathOrUrl.startsWith("/") ? pathOrUrl : "/" + pathOrUrl);
    }

    /**
     * The headers every API call sends: JSON content type, the app language and, when stored, the
     * user id; then the caller's extra headers. withAuth adds the stored bearer token, if any.
     */
    public static HashMap<String, String> getHeaders(Map<String, String> extra, boolean withAuth) {
        Context context = MyApplication.getInstance();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        headers.put("lang", PrefsUtil.getString(context, "selected_language_code", "en"));
        String userId = PrefsUtil.getString(context, "user_id", "");
        if (!userId.isEmpty()) {
            headers.put("userId", userId);
        }
        if (withAuth) {
            String token = PrefsUtil.getString(context, "pref_auth_token", "");
            if (!token.isEmpty()) {
                headers.put("Authorization", "Bearer " + token);
            }
        }
        if (extra != null) {
            headers.putAll(extra);
        }
        return headers;
    }

    public static Gson getGson() {
        return GSON;
    }

    // ── App config ────────────────────────────────────────────────────────────

    /**
     * The last app config the server sent (kept in memory and in preferences), or null before the
     * first one arrives.
     */
    public static synchronized BaseConfigResponse getAppConfig() {
        if (appConfigOwner != MyApplication.getInstance()) {
            appConfig = null;
            appConfigOwner = MyApplication.getInstance();
        }
        if (appConfig == null) {
            String json = PrefsUtil.getNullableString(MyApplication.getInstance(), PREF_APP_CONFIG, null);
            if (json != null) {
                try {
                    appConfig = GSON.fromJson(json, BaseConfigResponse.class);
                } catch (JsonSyntaxException e) {
                    DominosLog.log(TAG, e.getMessage());
                }
            }
        }
        return appConfig;
    }

    /** Keeps a newly fetched app config (raw JSON) as the current one. */
    public static synchronized void saveAppConfig(String json) {
        BaseConfigResponse config = GSON.fromJson(json, BaseConfigResponse.class);
        PrefsUtil.putString(MyApplication.getInstance(), PREF_APP_CONFIG, json);
        appConfig = config;
        appConfigOwner = MyApplication.getInstance();
    }

    public static BaseConfigResponse getBaseConfig(Context context) {
        return getAppConfig();
    }

    public static BaseConfigResponse getConfigResponse(Context context) {
        return getAppConfig();
    }

    // ── Device ────────────────────────────────────────────────────────────────

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** As isNetworkAvailable; when offline, a "no internet" snackbar is shown on anchor (if given). */
    public static boolean isNetworkAvailable(Context context, View anchor) {
        boolean available = isNetworkAvailable(context);
        if (!available && anchor != null) {
            Snackbar.make(anchor, context.getString(R.string.util_no_internet), Snackbar.LENGTH_LONG).show();
        }
        return available;
    }

    public static boolean isInternetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /** dp to whole pixels at the context's density. */
    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** The app's version name, or "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ── Messages ──────────────────────────────────────────────────────────────

    /** A resend countdown's label: "0:" and the whole seconds left in two digits ("0:44", "0:09"). */
    public static String countdownText(long millisUntilFinished) {
        return "0:" + (millisUntilFinished / 1000 < 10 ? "0" : "") + millisUntilFinished / 1000;
    }

    /** An error dialog; a missing message or header falls back to a generic one. */
    public static void showErrorDialog(Activity activity, String message, String header) {
        if (activity == null) {
            return;
        }
        DialogUtil.showAlertDialog(activity,
                StringUtils.isEmpty(header) ? activity.getString(R.string.util_error_title) : header,
                StringUtils.isEmpty(message) ? activity.getString(R.string.util_error_message) : message,
                activity.getString(R.string.util_ok), null);
    }

    /** A message dialog with an OK button; title may be null. */
    public static void showMessageDialog(Activity activity, String message, String title) {
        DialogUtil.showAlertDialog(activity, title, message, activity.getString(R.string.util_ok), null);
    }

    /** duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /** duration is a Snackbar length, e.g. Snackbar.LENGTH_INDEFINITE (-2). */
    public static Snackbar makeSnackbar(Activity activity, View anchor, String message, int duration) {
        return Snackbar.make(anchor != null ? anchor : activity.findViewById(android.R.id.content), message, duration);
    }

    /** A hint drawn a little smaller than the text typed into the field. */
    public static CharSequence getStyledHint(Context context, String hint) {
        SpannableString styled = new SpannableString(hint == null ? "" : hint);
        styled.setSpan(new RelativeSizeSpan(0.85f), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    /** The text in the current language file, or the text itself when the file has none. */
    public static String getLocalizedText(Context context, String text) {
        HashMap<String, String> texts = MyApplication.localizationText;
        if (text != null && texts != null) {
            String localized = texts.get(text);
            if (!StringUtils.isEmpty(localized)) {
                return localized;
            }
        }
        return text;
    }

    // ── Navigation and state ──────────────────────────────────────────────────

    public static String getStringExtra(Intent intent, String key, String defValue) {
        if (intent == null) {
            return defValue;
        }
        String value = intent.getStringExtra(key);
        return value == null ? defValue : value;
    }

    /** Opens the order list (the recent-orders screen). */
    public static Intent getMyOrdersIntent() {
        Context context = MyApplication.getAppContext();
        return new Intent().setClassName(context, "com.Bralenor.activity.trackorder.TrackOtherOrderActivity");
    }

    /** The URL of the first link placed on page (e.g. "hamburger_menu"), or null. */
    public static String findLink(List<Link> links, String page) {
        if (links == null) {
            return null;
        }
        for (Link link : links) {
            if (link != null && page != null && page.equals(link.page)) {
                return link.url;
            }
        }
        return null;
    }

    /**
     * Opens url: a web address in the browser, any other (an app deep link) inside this app, with
     * title as the "title" extra. Nothing happens for an empty url or when nothing can open it.
     */
    public static void openDeepLink(String url, Activity activity, String title) {
        if (StringUtils.isEmpty(url) || activity == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            intent.setPackage(activity.getPackageName());
        }
        intent.putExtra("title", title);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /** Records the screen being shown as the app's current screen. */
    public static void trackScreen(Context context, String screenName, Uri data, boolean isBack, boolean isFromNotification) {
        MyApplication.getInstance().currentScreen = screenName;
        DominosLog.log(TAG, "screen " + screenName + (data != null ? " from " + data : "")
                + (isBack ? " (back)" : "") + (isFromNotification ? " (notification)" : ""));
    }

    /** Logs the user's current properties (login state and ids) for the analytics trail. */
    public static void updateUserProperties(Context context) {
        DominosLog.log(TAG, "user properties: logged_in=" + PrefsUtil.getBoolean(context, "is_login", false)
                + ", user_id=" + PrefsUtil.getString(context, "user_id", "")
                + ", store_id=" + PrefsUtil.getString(context, "pref_store_id", "")
                + ", language=" + PrefsUtil.getString(context, "selected_language_code", "en"));
    }

    /** Clears the per-visit navigation state when the home screen comes back. */
    public static void resetState() {
        MyApplication.getInstance().sourceScreen = null;
    }

    // ── Content ───────────────────────────────────────────────────────────────

    /** An image path on the image host (absolute URLs unchanged); null for an empty path. */
    public static String getImageUrl(String path, Context context) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = Constants.imagesBaseUrl;
        return base.endsWith("/") && path.startsWith("/") ? base + path.substring(1)
                : (base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path);
    }

    public static Uri getImageUri(String path, Context context) {
        String url = getImageUrl(path, context);
        return url == null ? null : Uri.parse(url);
    }

    /** A home widget is shown when it has a type and is not switched off. */
    public static boolean isWidgetVisible(WidgetModel widget) {
        return widget != null && !StringUtils.isEmpty(widget.type) && !Boolean.FALSE.equals(widget.visible);
    }

    /** Menu items as widget entries: each keeps its item, titled with its name. */
    public static ArrayList<WidgetResponseData> convertMenuItems(List<?> items) {
        ArrayList<WidgetResponseData> data = new ArrayList<>();
        if (items == null) {
            return data;
        }
        for (Object o : items) {
            if (o instanceof MenuItemModel) {
                MenuItemModel item = (MenuItemModel) o;
                WidgetResponseData entry = new WidgetResponseData();
                entry.title = item.name;
                entry.menuItem = item;
                data.add(entry);
            }
        }
        return data;
    }

    /**
     * The cart key of an item: its id, then its size when one is chosen, then suffix when given,
     * joined by "_" (e.g. "P12_M" or "P12_M_extra").
     */
    public static String buildItemKey(MenuItemModel item, String suffix) {
        StringBuilder key = new StringBuilder(item.id == null ? "" : item.id);
        if (!StringUtils.isEmpty(item.selectedSizeId)) {
            key.append('_').append(item.selectedSizeId);
        }
        if (!StringUtils.isEmpty(suffix)) {
            key.append('_').append(suffix);
        }
        return key.toString();
    }

    /** "2 x Margherita, 1 x Garlic Bread" for an order's items; "" for none. */
    public static String getItemsSummary(Context context, List<OrderItems> items) {
        StringBuilder summary = new StringBuilder();
        if (items != null) {
            for (OrderItems item : items) {
                if (item == null) {
                    continue;
                }
                if (summary.length() > 0) {
                    summary.append(", ");
                }
                summary.append(item.quantity).append(" x ").append(item.name);
            }
        }
        return summary.toString();
    }

    // ── Location and addresses ────────────────────────────────────────────────

    /** A snackbar on anchor (or the screen's content) with message; duration is a Snackbar length. */
    public static void showSnackbar(Activity activity, View anchor, String message, int duration) {
        makeSnackbar(activity, anchor, message, duration).show();
    }

    /** Keeps the chosen store (its JSON, "pref_store_data") for the screens that show it. */
    public static void setStoreData(StoreResponse store) {
        Context context = MyApplication.getInstance();
        if (store == null) {
            PrefsUtil.remove(context, "pref_store_data");
        } else {
            PrefsUtil.putString(context, "pref_store_data", getGson().toJson(store));
        }
    }

    /** The name on a saved address: its recipient's name, "" when none. */
    public static String getAddressName(MyAddress address) {
        return address == null || address.recipient_name == null ? "" : address.recipient_name.trim();
    }

    /** Whether the user's name and mobile number are known (the contact an order is delivered to). */
    public static boolean hasContactDetails(Context context) {
        return !StringUtils.isEmpty(PrefsUtil.getString(context, "pref_first_name", ""))
                && !StringUtils.isEmpty(PrefsUtil.getString(context, "pref_user_mobile", ""));
    }

    /** Hides the keyboard of view (or of the activity's focus when view is null). */
    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        if (view == null) {
            hideKeyboard(activity);
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // tracking

    /** The tracking of an order asked by phone number and order id failed: the server's words, else a generic no-order message. */
    public static void showTrackOrderError(Activity activity, String message, String header) {
        if (activity == null) {
            return;
        }
        DialogUtil.showAlertDialog(activity,
                StringUtils.isEmpty(header) ? activity.getString(R.string.track_order_not_found_title) : header,
                StringUtils.isEmpty(message) ? activity.getString(R.string.track_order_not_found_message) : message,
                activity.getString(R.string.track_order_got_it), null);
    }

    /** The tracking of one of the recent orders (by its id) failed. */
    public static void showTrackOrderByIdError(Activity activity, String message, String header) {
        if (activity == null) {
            return;
        }
        DialogUtil.showAlertDialog(activity,
                StringUtils.isEmpty(header) ? activity.getString(R.string.track_order_not_found_title) : header,
                StringUtils.isEmpty(message) ? activity.getString(R.string.track_order_not_trackable_message) : message,
                activity.getString(R.string.util_ok), null);
    }

    /** An error from the server, shown as a dialog (a generic text when it carries none). */
    public static void showErrorMessage(Activity activity, String message, String header) {
        showErrorDialog(activity, message, header);
    }

    /** Records the screen shown as the current one (the analytics stand-ins report nothing). */
    public static void sendScreenView(Activity activity, String screenName, Uri deepLink, boolean fromNotification, boolean fromDeepLink) {
        MyApplication app = MyApplication.getInstance();
        if (app != null && screenName != null && !screenName.equals(app.currentScreenName)) {
            app.previousScreenName = app.currentScreenName;
            app.currentScreenName = screenName;
        }
    }

    // feedback

    /** An error dialog like showErrorDialog whose OK button then runs action (may be null). */
    public static void showErrorDialogWithAction(Activity activity, String message, String header, Runnable action) {
        if (activity == null) {
            return;
        }
        DialogUtil.showAlertDialog(activity,
                StringUtils.isEmpty(header) ? activity.getString(R.string.util_error_title) : header,
                StringUtils.isEmpty(message) ? activity.getString(R.string.util_error_message) : message,
                activity.getString(R.string.util_ok), (which, requestId) -> {
                    if (action != null) {
                        action.run();
                    }
                });
    }

    /** The epoch milliseconds seconds ago. */
    public static long getTimestampBefore(long seconds) {
        return System.currentTimeMillis() - seconds * 1000L;
    }

    /** Whether the device is online. */
    public static boolean isInternetConnected(Context context) {
        return isInternetAvailable(context);
    }

    /** Whether the device is online; when not, shows message. */
    public static boolean checkInternetConnection(Context context, String message) {
        if (isInternetAvailable(context)) {
            return true;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        return false;
    }

    /** A server display text for a chip: underscores as spaces, trimmed; null as "". */
    public static String formatDisplayText(String text) {
        return text == null ? "" : text.replace('_', ' ').trim();
    }

    /** Sets listener on each of views. */
    public static void setOnClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /** The analytics client id of this install (the per-install id). */
    public static String getGaClientId(Context context) {
        String id = PrefsUtil.getString(context, "ga_client_id", "");
        if (id.isEmpty()) {
            id = java.util.UUID.randomUUID().toString();
            PrefsUtil.putString(context, "ga_client_id", id);
        }
        return id;
    }

    // ── Analytics (analytics.UserPropertyBuilder) ─────────────────────────────

    /** "Yes" when the chosen store offers a loyalty program (pref_loyality_eligible_program), else "No". */
    public static String getLoyaltyEligibility() {
        ArrayList<String> programs = PrefsUtil.getStringList(MyApplication.getInstance(), "pref_loyality_eligible_program", null);
        return programs != null && !programs.isEmpty() ? "Yes" : "No";
    }

    /** "Yes" when the user is enrolled in the loyalty program (pref_user_enrollment), else "No". */
    public static String getLoyaltyUserStatus() {
        return PrefsUtil.getBoolean(MyApplication.getInstance(), "pref_user_enrollment", false) ? "Yes" : "No";
    }

    /** Reports a caught exception to crash reporting. */
    public static void recordException(Throwable e) {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
    }

    // location and addresses (AddressListCartActivity, FindStoreMapActivity)

    /** An error answer from the server shown as a dialog (its message and header, a generic text when none). */
    public static void handleErrorResponse(Activity activity, ErrorResponseModel error) {
        showErrorDialog(activity, error != null ? error.displayMsg : null, error != null ? error.header : null);
    }

    /** An error answer shown as a dialog: its message and header, a generic text when none (FindStoreMapActivity). */
    public static void showErrorDialog(Activity activity, ErrorResponseModel error) {
        handleErrorResponse(activity, error);
    }

    /** No location could be found for the screen: a dialog (default title and text when null) whose OK runs action. */
    public static void showLocationNotFoundDialog(Activity activity, String title, String message, Runnable action) {
        if (activity == null) {
            return;
        }
        showErrorDialogWithAction(activity,
                StringUtils.isEmpty(message) ? activity.getString(R.string.text_location_not_found_message) : message,
                StringUtils.isEmpty(title) ? activity.getString(R.string.text_location_not_found) : title, action);
    }

    /** A mobile number as the server keeps it: digits only, a +880/880 country code as the leading 0 ("+880 1712-345678" is "01712345678"). */
    public static String formatMobileNumber(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.startsWith("880") && digits.length() == 13) {
            digits = "0" + digits.substring(3);
        }
        return digits;
    }

    /**
     * Makes the pick-up store chosen for the user's point the current store: its id (also the
     * advance store id), pick-up mode, loyalty programs and online status, the point ("lat"/"long")
     * and, as the address shown, the store's name and address. pickUpStation (may be null) is the
     * station the store was chosen from; its distance is kept as the store's distance text.
     */
    public static void saveStoreDetails(Context context, StoreResponse store, com.Bralenor.models.PickUpStation pickUpStation,
                                        com.Bralenor.models.CurrentLocationResponseModel userLocation) {
        PrefsUtil.putString(context, "pref_store_id", store.id);
        PrefsUtil.putString(context, "pref_advance_store_id", store.id);
        PrefsUtil.putBoolean(context, "pref_is_delivery", false);
        PrefsUtil.putInt(context, "pref_store_online_status", store.online);
        PrefsUtil.putString(context, "pref_loyality_eligible_program",
                getGson().toJson(store.loyaltyProgramCodes != null ? store.loyaltyProgramCodes : new ArrayList<String>()));
        if (userLocation != null) {
            prefs.PrefStore.getInstance().putDouble("lat", userLocation.latitude);
            prefs.PrefStore.getInstance().putDouble("long", userLocation.longitude);
        }
        PrefsUtil.putString(context, "address", store.name + (StringUtils.isEmpty(store.address) ? "" : ", " + store.address));
        PrefsUtil.putString(context, "pref_store_time_distance",
                pickUpStation != null && pickUpStation.distance > 0 ? String.format(java.util.Locale.ENGLISH, "%.1f km", pickUpStation.distance) : "");
    }

    // menu

    /** An attribution event with its values (the analytics stand-ins record nothing). */
    public static void trackEvent(Context context, String event, Map<String, Object> values) {
        com.Bralenor.utils.event.AnalyticsEventBuilder builder = com.Bralenor.utils.event.AnalyticsEventBuilder.create(event);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            builder.attribute(entry.getKey(), entry.getValue());
        }
        builder.send();
    }

    /** The app config the app already holds (null before it is loaded). */
    public static BaseConfigResponse getCachedBaseConfig() {
        return getAppConfig();
    }

    /** The screen's size in pixels. */
    public static android.graphics.Point getScreenSize(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new android.graphics.Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The cart line key of a menu item: its id with its chosen crust, size and toppings, then suffix. */
    public static String getCartItemKey(com.Bralenor.models.MenuItemModel item, String suffix) {
        StringBuilder key = new StringBuilder(item.id == null ? "" : item.id);
        key.append('|').append(item.selectedCrustId == null ? "" : item.selectedCrustId);
        key.append('|').append(item.selectedSizeId == null ? "" : item.selectedSizeId);
        if (item.addToppings != null) {
            for (com.Bralenor.models.ToppingModel t : item.addToppings) key.append('|').append(t.id);
        }
        return key + (suffix == null ? "" : suffix);
    }

    /** Loads an image (a full URL, a drawable of the app or a path on the image server) into the view. */
    public static void loadImage(String url, android.widget.ImageView view) {
        if (url == null || url.isEmpty()) return;
        com.bumptech.glide.Glide.with(view.getContext()).load(getImageSource(url, view.getContext())).into(view);
    }

    public static void loadImageWithWidth(int width, String url, android.widget.ImageView view) {
        if (url == null || url.isEmpty()) return;
        com.bumptech.glide.Glide.with(view.getContext()).load(getImageUrl(url, view.getContext())).override(width, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).into(view);
    }

    public static void loadProductImage(String url, android.widget.ImageView view) {
        loadImage(url, view);
    }

    // next-gen cart
    /**
     * What Glide loads for a content image: a web address as it is, the name of a drawable of the
     * app (its resource id), else a path on the image server.
     */
    public static Object getImageSource(String image, Context context) {
        if (image == null || image.isEmpty()) return null;
        if (image.startsWith("http://") || image.startsWith("https://")) return image;
        int id = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        return id != 0 ? id : getImageUrl(image, context);
    }

    // ── Cart ──────────────────────────────────────────────────────────────────

    /**
     * The cart request of the local cart (CartORM): one entry per line with its item, size, crust
     * and quantity, plus the order time (seconds, "" for as soon as possible).
     */
    public static JsonObject getCartRequestJson(Context context, String advanceOrderTime) {
        JsonArray items = new JsonArray();
        for (CartItemModel line : CartORM.getCartItems(context)) {
            MenuItemModel menuItem = menuItemOf(line);
            JsonObject item = new JsonObject();
            item.addProperty("itemId", line.itemId);
            item.addProperty("dealId", line.dealId);
            item.addProperty("itemKey", line.itemKey);
            item.addProperty("quantity", String.valueOf(line.quantity));
            if (menuItem != null && !StringUtils.isEmpty(menuItem.selectedSizeId)) {
                item.addProperty("sizeId", menuItem.selectedSizeId);
            }
            if (menuItem != null && !StringUtils.isEmpty(menuItem.selectedCrustId)) {
                item.addProperty("crustId", menuItem.selectedCrustId);
            }
            JsonObject product = new JsonObject();
            product.addProperty("id", line.itemId);
            item.add("product", product);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("items", items);
        body.addProperty("orderDateTimeInSec", advanceOrderTime == null ? "" : advanceOrderTime);
        return body;
    }

    /** Adds what every cart request carries: the store, the delivery type ("D" or "P") and the loyalty card. */
    public static void addCommonRequestParams(Context context, JsonObject body) {
        if (!body.has("storeId")) {
            body.addProperty("storeId", PrefsUtil.getString(context, "pref_store_id", ""));
        }
        if (!body.has("deliveryType")) {
            body.addProperty("deliveryType", PrefsUtil.getBoolean(context, "pref_is_delivery", false) ? "D" : "P");
        }
        if (!body.has("loyaltyCardCode")) {
            body.addProperty("loyaltyCardCode", PrefsUtil.getString(context, "pref_loyality_card_code", ""));
        }
    }

    /** The same parameters for an order built from cart lines. */
    public static void addOrderParams(Context context, JsonObject body) {
        addCommonRequestParams(context, body);
    }

    private static MenuItemModel menuItemOf(CartItemModel line) {
        try {
            return line.menuItemJson == null ? null : getGson().fromJson(line.menuItemJson, MenuItemModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** The lines' item ids, comma separated. */
    public static String getProductIds(List<CartItemModel> lines) {
        ArrayList<String> ids = new ArrayList<>();
        for (CartItemModel line : lines) ids.add(line.itemId);
        return TextUtils.join(",", ids);
    }

    public static String getCartItemIds(List<CartItemModel> lines) {
        return getProductIds(lines);
    }

    /** The lines' quantities, comma separated, in the order of getProductIds. */
    public static String getQuantities(List<CartItemModel> lines) {
        ArrayList<String> quantities = new ArrayList<>();
        for (CartItemModel line : lines) quantities.add(String.valueOf(line.quantity));
        return TextUtils.join(",", quantities);
    }

    /** The lines' chosen size ids ("" for none), comma separated. */
    public static String getSizeIds(List<CartItemModel> lines) {
        ArrayList<String> ids = new ArrayList<>();
        for (CartItemModel line : lines) {
            MenuItemModel item = menuItemOf(line);
            ids.add(item == null || item.selectedSizeId == null ? "" : item.selectedSizeId);
        }
        return TextUtils.join(",", ids);
    }

    /** The lines' chosen crust ids ("" for none), comma separated. */
    public static String getCrustIds(List<CartItemModel> lines) {
        ArrayList<String> ids = new ArrayList<>();
        for (CartItemModel line : lines) {
            MenuItemModel item = menuItemOf(line);
            ids.add(item == null || item.selectedCrustId == null ? "" : item.selectedCrustId);
        }
        return TextUtils.join(",", ids);
    }

    /** The lines' item names, comma separated. */
    public static String getProductNames(List<CartItemModel> lines) {
        ArrayList<String> names = new ArrayList<>();
        for (CartItemModel line : lines) {
            MenuItemModel item = menuItemOf(line);
            names.add(item == null || item.name == null ? "" : item.name);
        }
        return TextUtils.join(",", names);
    }

    public static String getCartItemNames(List<CartItemModel> lines) {
        return getProductNames(lines);
    }

    /** Whether a line belongs to a deal (every-day-value offer). */
    public static boolean hasEdvItems(List<CartItemModel> lines) {
        for (CartItemModel line : lines) {
            if (!StringUtils.isEmpty(line.dealId)) return true;
        }
        return false;
    }

    public static boolean isLoggedIn(Context context) {
        return PrefsUtil.getBoolean(context, "is_login", false);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Reports a caught exception (as recordException). */
    public static void logException(Exception e) {
        recordException(e);
    }

    /** A payment option's label as shown after "via" ("" for none). */
    public static String formatLabel(String label) {
        return label == null ? "" : label.trim();
    }

    // ── Payment ───────────────────────────────────────────────────────────────

    /** A masked card number in groups of four ("XXXXXXXXXXXX1234" -> "XXXX XXXX XXXX 1234"). */
    public static String formatCardNumber(String cardNumber) {
        if (cardNumber == null) {
            return "";
        }
        String digits = cardNumber.replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        return formatted.toString();
    }

    /** The card scheme's name as the saved cards list shows it ("MasterCard", "AmEx", "Visa", "MAESTRO", "Rupay", "DINERS"). */
    public static String getCardSchemeName(String cardScheme) {
        String scheme = cardScheme == null ? "" : cardScheme.trim().toUpperCase(java.util.Locale.ROOT).replace(" ", "").replace("_", "");
        switch (scheme) {
            case "MASTER":
            case "MASTERCARD":
            case "MC":
                return "MasterCard";
            case "AMEX":
            case "AMERICANEXPRESS":
                return "AmEx";
            case "VISA":
                return "Visa";
            case "MAESTRO":
                return "MAESTRO";
            case "RUPAY":
                return "Rupay";
            case "DINERS":
            case "DINERSCLUB":
                return "DINERS";
            default:
                return cardScheme == null ? "" : cardScheme;
        }
    }

    /** The banks of a net banking option, in their sort order, each paying in the option's mode. */
    public static java.util.ArrayList<com.Bralenor.models.payment.PaymentOptions> getNetBankingOptions(com.Bralenor.models.payment.PaymentOptions payment) {
        java.util.ArrayList<com.Bralenor.models.payment.PaymentOptions> banks = new java.util.ArrayList<>();
        if (payment == null || payment.subOptions == null) {
            return banks;
        }
        for (com.Bralenor.models.payment.PaymentOptions bank : payment.subOptions) {
            if (StringUtils.isEmpty(bank.paymentMode)) {
                bank.paymentMode = payment.paymentMode;
            }
            banks.add(bank);
        }
        java.util.Collections.sort(banks, (a, b) -> Integer.compare(a.sortOrder, b.sortOrder));
        return banks;
    }

    /** The cash cards of a cash card option: its own sub-options, else the cash cards known to the app. */
    public static java.util.ArrayList<com.Bralenor.models.payment.PaymentOptions> getCashCardOptions(com.Bralenor.models.payment.PaymentOptions payment,
                                                                                                  java.util.List<com.Bralenor.models.payment.PaymentOptions> cashCards) {
        java.util.ArrayList<com.Bralenor.models.payment.PaymentOptions> options = new java.util.ArrayList<>();
        if (payment != null && payment.subOptions != null && !payment.subOptions.isEmpty()) {
            options.addAll(payment.subOptions);
        } else if (cashCards != null) {
            options.addAll(cashCards);
        }
        for (com.Bralenor.models.payment.PaymentOptions card : options) {
            if (payment != null && StringUtils.isEmpty(card.paymentMode)) {
                card.paymentMode = payment.paymentMode;
            }
        }
        return options;
    }

    /** A failed payment's dialog: the server's message and header, or the general payment failure texts. */
    public static void showPaymentErrorDialog(Activity activity, String message, String header) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showErrorDialog(activity,
                StringUtils.isEmpty(message) ? activity.getString(R.string.payment_failed_message) : message,
                StringUtils.isEmpty(header) ? activity.getString(R.string.payment_failed_header) : header);
    }

    /** next-gen cart: the icon of a payment mode (CASH, CARD …) on the app's server. */
    public static String getPaymentImageUrl(String paymentMode) {
        return getBaseUrl() + "/images/payment/" + (paymentMode == null ? "" : paymentMode.toLowerCase(java.util.Locale.ROOT)) + ".png";
    }

    // checkout (cart and payment join)

    /** The lines' quantities, comma separated. */
    public static String getCartItemQuantities(List<CartItemModel> lines) {
        return getQuantities(lines);
    }

    /** The lines' prices (the chosen size's price times the quantity), comma separated. */
    public static String getCartItemPrices(List<CartItemModel> lines) {
        ArrayList<String> prices = new ArrayList<>();
        for (CartItemModel line : lines) {
            MenuItemModel item = menuItemOf(line);
            double price = 0;
            if (item != null && item.crust != null) {
                for (MenuItemModel.Crust c : item.crust) {
                    if (c.sizes == null) continue;
                    for (MenuItemModel.Size size : c.sizes) {
                        if (size.id != null && size.id.equals(item.selectedSizeId)) price = size.price;
                    }
                }
            }
            prices.add(String.valueOf(price * line.quantity));
        }
        return TextUtils.join(",", prices);
    }

    /** Reports that the user left the payment without paying. */
    public static void trackPaymentCancelled(Activity activity, String screenName, String paymentId, boolean isWallet, boolean isUpi) {
        com.Bralenor.utils.event.AnalyticsEventBuilder.create("Payment Cancelled").setScreenName(screenName)
                .putProperty("Payment Id", paymentId == null ? "" : paymentId)
                .putProperty("Wallet", isWallet).putProperty("UPI", isUpi).send();
    }

    /** A guest's details, kept for the order (and the next checkout). */
    public static void saveGuestUserDetails(Context context, String firstName, String lastName, String email, String mobile) {
        PrefsUtil.putString(context, "pref_first_name", firstName);
        PrefsUtil.putString(context, "pref_last_name", lastName);
        PrefsUtil.putString(context, "pref_email", email);
        PrefsUtil.putString(context, "pref_user_mobile", mobile);
    }

    /** The device the order is placed from. */
    public static void addDeviceInfo(Context context, com.google.gson.JsonObject order) {
        order.addProperty("deviceModel", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        order.addProperty("osVersion", android.os.Build.VERSION.RELEASE);
        order.addProperty("platform", "android");
    }

    /** The store of a placed order was just written to the preferences: screens read it anew. */
    public static void refreshStoreDetails(Context context) {
        PrefsUtil.putBoolean(context, "pref_cart_change", true);
    }

    public static void showAlertDialog(Activity activity, String message, String header) {
        showErrorDialog(activity, message, header);
    }

    // cart screen (join): day labels, texts, toppings, lines, loyalty, dialogs

    /** A date (yyyy-MM-dd) as the cart shows it: "Today", "Tomorrow" or "EEE, dd MMM"; other text as it is. */
    public static String getDisplayDay(Context context, String date) {
        if (date == null) return "";
        try {
            java.text.SimpleDateFormat in = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
            java.util.Date d = in.parse(date);
            java.util.Calendar day = java.util.Calendar.getInstance();
            String today = in.format(day.getTime());
            day.add(java.util.Calendar.DAY_OF_YEAR, 1);
            if (date.equals(today)) return "Today";
            if (date.equals(in.format(day.getTime()))) return "Tomorrow";
            return new java.text.SimpleDateFormat("EEE, dd MMM", java.util.Locale.ENGLISH).format(d);
        } catch (java.text.ParseException e) {
            return date;
        }
    }

    public static String formatDayLabel(Context context, String day) {
        return getDisplayDay(context, day);
    }

    /** An image path of the server as a full URL (a full URL is kept). */
    public static String buildImageUrl(String path, Context context) {
        if (path == null || path.startsWith("http")) return path;
        return getBaseUrl() + (path.startsWith("/") ? "" : "/") + path;
    }

    /** A resource text with its escaped line breaks made real. */
    public static String parseDisplayText(String text) {
        return text == null ? "" : text.replace("\\n", "\n");
    }

    /** The template with {0}, {1} … (or each %s in turn) replaced by the values. */
    public static String formatText(String template, String... values) {
        if (template == null) return "";
        String out = template;
        for (int i = 0; i < values.length; i++) {
            String v = values[i] == null ? "" : values[i];
            if (out.contains("{" + i + "}")) out = out.replace("{" + i + "}", v);
            else out = out.replaceFirst("%s", java.util.regex.Matcher.quoteReplacement(v));
        }
        return out;
    }

    public static String formatHtml(String text) {
        return text == null ? "" : text.replace("\n", "<br/>");
    }

    public static String toHtmlText(String text) {
        return formatHtml(text);
    }

    public static void showOrderErrorDialog(Activity activity, String message, String header) {
        showErrorDialog(activity, message, header);
    }

    /** An order error: the details' title and description when given, else the message. */
    public static void showOrderErrorDetailsDialog(Activity activity, String message, String header,
                                                   com.Bralenor.models.ErrorMessage.OrderErrorResponse details) {
        if (details != null && details.description != null) {
            showErrorDialog(activity, details.description, details.title != null ? details.title : header);
        } else {
            showErrorDialog(activity, message, header);
        }
    }

    public static void showAlert(Activity activity, String message, String header) {
        showErrorDialog(activity, message, header);
    }

    public static void showErrorResponse(Activity activity, com.Bralenor.models.ErrorResponseModel error) {
        if (error != null) showErrorDialog(activity, error.displayMsg, error.header);
    }

    /** A line's limit per order was reached. */
    public static void showLimitExceededMessage(Activity activity, String message, int limit) {
        Toast.makeText(activity, message != null ? message : "You can order at most " + limit + " of this item", Toast.LENGTH_SHORT).show();
    }

    private static String joinToppings(com.Bralenor.models.cart.ServerCartItem.Product product, boolean nonVeg, boolean ids) {
        ArrayList<String> out = new ArrayList<>();
        if (product != null && product.addTopngs != null) {
            for (com.Bralenor.models.cart.ServerCartItem.Items t : product.addTopngs) {
                if (t.nonVeg == nonVeg) out.add(ids ? t.id : t.name);
            }
        }
        return TextUtils.join(",", out);
    }

    public static String getVegToppingIds(com.Bralenor.models.cart.ServerCartItem.Product product) {
        return joinToppings(product, false, true);
    }

    public static String getNonVegToppingIds(com.Bralenor.models.cart.ServerCartItem.Product product) {
        return joinToppings(product, true, true);
    }

    public static String getVegToppings(com.Bralenor.models.cart.ServerCartItem.Product product) {
        return joinToppings(product, false, false);
    }

    public static String getNonVegToppings(com.Bralenor.models.cart.ServerCartItem.Product product) {
        return joinToppings(product, true, false);
    }

    public static String getVegToppingNames(com.Bralenor.models.cart.ServerCartItem.Product product) {
        return getVegToppings(product);
    }

    public static String getNonVegToppingNames(com.Bralenor.models.cart.ServerCartItem.Product product) {
        return getNonVegToppings(product);
    }

    /** A field of each line's menu item (as its JSON holds it), comma separated. */
    private static String menuField(List<CartItemModel> lines, String field) {
        ArrayList<String> out = new ArrayList<>();
        for (CartItemModel line : lines) {
            String value = "";
            try {
                JsonObject item = getGson().fromJson(line.menuItemJson, JsonObject.class);
                if (item != null && item.has(field) && !item.get(field).isJsonNull()) value = item.get(field).getAsString();
            } catch (Exception e) {
                value = "";
            }
            out.add(value);
        }
        return TextUtils.join(",", out);
    }

    public static String getProductTypes(List<CartItemModel> lines) {
        return menuField(lines, "productType");
    }

    public static String getProductCategories(List<CartItemModel> lines) {
        return menuField(lines, "category");
    }

    public static String getCartItemCategories(List<CartItemModel> lines) {
        return getProductCategories(lines);
    }

    public static String getCartItemBrands(List<CartItemModel> lines) {
        return menuField(lines, "brand");
    }

    /** The names of the lines whose menu item is of productType type. */
    private static String linesOfType(List<CartItemModel> lines, String type) {
        ArrayList<String> out = new ArrayList<>();
        for (CartItemModel line : lines) {
            List<CartItemModel> one = java.util.Collections.singletonList(line);
            if (type.equalsIgnoreCase(menuField(one, "productType"))) out.add(getProductNames(one));
        }
        return TextUtils.join(",", out);
    }

    public static String getEnergiserItems(List<CartItemModel> lines) {
        return linesOfType(lines, "Energiser");
    }

    public static String getSauceItems(List<CartItemModel> lines) {
        return linesOfType(lines, "Sauce");
    }

    public static String getNotCollectItems(List<CartItemModel> lines) {
        return linesOfType(lines, "NotCollect");
    }

    public static String getAdditionalItems(List<CartItemModel> lines) {
        return linesOfType(lines, "Additional");
    }

    /** Whether the user has a loyalty card (code) the store's program knows. */
    public static boolean isLoyaltyCardValid(Context context, String cardCode) {
        return !StringUtils.isEmpty(cardCode) && PrefsUtil.getBoolean(context, "is_login", false);
    }

    public static boolean isValidLoyaltyCard(Context context, String cardCode) {
        return isLoyaltyCardValid(context, cardCode);
    }

    /** Whether the loyalty program of the card has eligible items (the programs the server listed). */
    public static boolean hasLoyaltyEligibleItem(Context context, String cardCode) {
        ArrayList<String> programs = PrefsUtil.getStringList(context, "pref_loyality_eligible_program", null);
        return programs != null && !StringUtils.isEmpty(cardCode) && programs.contains(cardCode);
    }

    /** The user's loyalty balances as the analytics events carry them. */
    public static com.Bralenor.models.WalletDataModelV3.MoengageLoyaltyDetails getLoyaltyDetails(Context context) {
        com.Bralenor.models.WalletDataModelV3.MoengageLoyaltyDetails details = new com.Bralenor.models.WalletDataModelV3.MoengageLoyaltyDetails();
        details.points = PrefsUtil.getString(context, "pref_loyalty_points", "");
        details.cashBackPoints = PrefsUtil.getString(context, "pref_loyalty_cashback", "");
        details.freeSlices = PrefsUtil.getString(context, "pref_loyalty_free_slices", "");
        details.freeItems = PrefsUtil.getString(context, "pref_loyalty_free_items", "");
        return details;
    }

    /** The cart can go to checkout: a store is chosen and the device is online. */
    public static boolean canProceedToCheckout(Context context) {
        return !StringUtils.isEmpty(PrefsUtil.getString(context, "pref_store_id", "")) && isNetworkAvailable(context);
    }

    /** Whether the cart's extra features (upsell, banners) are on in the app's configuration. */
    public static boolean isCartFeatureEnabled(Context context) {
        BaseConfigResponse config = getBaseConfig(context);
        return config != null && config.isCouponDiscountEnable;
    }

    public static BaseConfigResponse getBaseConfigResponse(Context context) {
        return getBaseConfig(context);
    }

    /** The A/B variant the cart's upsell list is shown under. */
    public static String getUpsellVariant(Context context) {
        return PrefsUtil.getString(context, "pref_upsell_variant", "control");
    }

    public static String getVariant(Context context) {
        return PrefsUtil.getString(context, "pref_tip_variant", "control");
    }

    /** Keeps the user's choice of an optional charge (by its code) for the next cart request. */
    public static void setChargeSelected(Context context, String chargeTypeCode, boolean selected) {
        PrefsUtil.putBoolean(context, "pref_charge_" + chargeTypeCode, selected);
    }

    /** The icon of a payment mode (under the server's payment images). */
    public static String getPaymentModeImageUrl(String paymentMode) {
        return paymentMode == null ? null : getBaseUrl() + "/images/payment/" + paymentMode.toLowerCase(java.util.Locale.ENGLISH) + ".png";
    }

    /** The last digits of a card number behind a mask: "XXXX 1234". */
    public static String maskCardNumber(String digits) {
        if (digits == null) return "";
        String last = digits.length() > 4 ? digits.substring(digits.length() - 4) : digits;
        return "XXXX " + last;
    }

    /** A card scheme code as the cart names it ("VISA" -> "Visa", "MASTER" -> "MasterCard" …). */
    public static String getCardScheme(String scheme) {
        if (scheme == null) return "";
        switch (scheme.toUpperCase(java.util.Locale.ENGLISH)) {
            case "VISA": return "Visa";
            case "MASTER": case "MASTERCARD": case "MAST": return "MasterCard";
            case "AMEX": return "Amex";
            case "RUPAY": return "RuPay";
            case "DINR": case "DINERS": return "Diners";
            default: return scheme;
        }
    }

    /** A screen's launch (with the link that opened it). */
    public static void trackScreenLaunch(Context context, String screenName, Uri data, boolean isPush, boolean isFirstLaunch) {
        com.Bralenor.utils.event.AnalyticsEventBuilder.create("Screen Launch").setScreenName(screenName)
                .putProperty("Link", data == null ? "" : data.toString()).send();
    }

    public static void trackScreenView(String screenName, boolean isNewScreen, boolean isBack) {
        com.Bralenor.utils.event.AnalyticsEventBuilder.create("Screen View").setScreenName(screenName).send();
    }

    /** Opens the named screen (the cart for "Cart Screen", else home); a screen already open stays as it is. */
    public static void openScreen(Activity activity, String screenName, String page, boolean clearTop, boolean finish) {
        Class<?> screen = "Cart Screen".equals(screenName) ? com.Bralenor.activity.cart.CartActivity.class : com.Bralenor.activity.home.HomeActivity.class;
        if (screen.isInstance(activity)) return;
        Intent intent = new Intent(activity, screen);
        if (clearTop) intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        if (finish) activity.finish();
    }

    /** Opens a call-to-action's first link (a web link in the browser). */
    public static void handleCtaLinks(ArrayList<Link> links, Activity activity, String label) {
        if (links == null || links.isEmpty()) return;
        Link link = links.get(0);
        String url = link.url != null ? link.url : link.href;
        if (url == null) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            DominosLog.log("Util", e.getMessage());
        }
    }

    /** A cart line as an analytics product. */
    public static HashMap<String, Object> buildProductEventData(com.Bralenor.models.cart.ServerCartItem.Product item, String toppings) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("item_id", item.itemId);
        data.put("item_name", item.product != null ? item.product.name : "");
        data.put("quantity", item.quantity);
        data.put("price", item.totalPriceAfterDiscount);
        data.put("toppings", toppings);
        return data;
    }

    public static HashMap<String, Object> getProductEventParams(com.Bralenor.models.cart.ServerCartItem.Product item, String toppings) {
        return buildProductEventData(item, toppings);
    }

    public static void logProductEvent(Context context, String eventName, HashMap<String, Object> data) {
        logEvent(context, eventName, data);
    }

    public static void logEvent(Context context, String eventName, HashMap<String, Object> data) {
        com.Bralenor.utils.event.AnalyticsEventBuilder builder = com.Bralenor.utils.event.AnalyticsEventBuilder.create(eventName);
        for (Map.Entry<String, Object> e : data.entrySet()) builder.putProperty(e.getKey(), e.getValue());
        builder.send();
    }

    public static String resolveImageUrl(String path, Context context) {
        return buildImageUrl(path, context);
    }

    // next-gen order submission

    /** The EDV mix-and-match deal the cart was built under (its items as JSON); null without one. */
    public static String getEdvMixMatchData() {
        return PrefsUtil.getString(MyApplication.getInstance(), "pref_edv_mix_match_data", null);
    }

    /** The EDV mix-and-match deal's price; null without one. */
    public static String getEdvMixMatchPrice() {
        return PrefsUtil.getString(MyApplication.getInstance(), "pref_edv_mix_match_price", null);
    }

    /** The fields every order payload carries: the store and the order type. */
    public static void addCommonPayloadParams(Context context, com.google.gson.JsonObject payload) {
        payload.addProperty("storeId", PrefsUtil.getString(context, "pref_store_id", ""));
        payload.addProperty("orderType", PrefsUtil.getString(context, "order_type", "D"));
    }

    /** The headers every call sends (getHeaders) added to headers, keeping the caller's own. */
    public static void addCommonHeaders(Map<String, String> headers, boolean withAuth) {
        for (Map.Entry<String, String> e : getHeaders(null, withAuth).entrySet()) {
            headers.putIfAbsent(e.getKey(), e.getValue());
        }
    }

    /** The location chosen for the order (temp_city, temp_locality) becomes the app's current one. */
    public static void refreshLocationPreferences(Context context) {
        String city = PrefsUtil.getString(context, "temp_city", "");
        if (city != null && !city.isEmpty()) {
            PrefsUtil.putString(context, "city", city);
            PrefsUtil.putString(context, "locality", PrefsUtil.getString(context, "temp_locality", ""));
        }
    }
}
