package com.Bralenor.activity.home;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import prefs.PrefStore;
import prefs.PreferenceHelper;

import butterknife.BindView;
import com.Bralenor.FirebaseState;
import com.Bralenor.MyApplication;
import com.Bralenor.ab.VwoImplementation;
import com.Bralenor.activity.BaseDrawerActivity;
import com.Bralenor.activity.MenuActivity;
import com.Bralenor.activity.feedback.CustomerFeedbackActivity;
import com.Bralenor.activity.location.ManualLocationSearchActivity;
import com.Bralenor.activity.location.PickUpLocationActivity;
import com.Bralenor.activity.widgets.OrderWidget;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.database.CartORM;
import com.Bralenor.database.MenuORM;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.models.BaseWidgetResponse;
import com.Bralenor.models.MenuItemModel;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.location.LocationFetchStatus;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.newrelic.agent.android.instrumentation.Instrumented;

import homewidgets.CardWidget;
import homewidgets.DeliveryWidget;
import homewidgets.InfoWidget;
import homewidgets.MenuWidget;

import java.util.ArrayList;
import java.util.Iterator;

import locationservices.FusedLocationHelper;

import locationsettings.LocationResolvableException;

import storecallbacks.StoreIdCallback;

import tracking.AnalyticsEventBuilder;

/**
 * Home screen. It builds the widget list from a widget response, handles home deep links and
 * drives the location permission, IP location and store lookup flows.
 */
@Instrumented
public class HomeActivity extends BaseDrawerActivity implements DeliveryWidget.HomeListener {

    public boolean stateFlag;
    @BindView
    public LinearLayout addressLL;
    @BindView
    FrameLayout blockingHeader;
    @BindView
    FrameLayout blockingHomeContent;
    @BindView
    LinearLayout llTrackOrder;
    @BindView
    Toolbar mToolbar;
    public LocationCallback locationCallback;
    public Handler locationHandler;
    public Dialog deepLinkDialog;
    /**
     * Impression items collected while widgets are built. populateWidgets sends and clears them
     * after each pass.
     */
    public ArrayList<String> pendingItems = new ArrayList<>();
    public ImageView imageView;
    public LocationResolvableException locationException;

    /**
     * This acts only for the new-location-flow variants and only until an IP status has been
     * handled once. If a status is already posted it is handled directly. Otherwise the observer
     * is tied to this activity's lifecycle.
     */
    public void addLocationFetchViaIpObserver() {
        DominosLog.log("xxx", "addLocationFetchViaIpObserver");
        if (!MyApplication.getInstance().ipLocationHandled) {
            switch (VwoImplementation.getInstance().getLocationFlowVariant()) {
                case NEW_HOME_NEW_LOCATION_FLOW:
                case NEW_LOCATION_FLOW_NEW_ON_BOARDING:
                case NEW_LOCATION_FLOW:
                    DominosLog.log("xxx", "inside new address flow");
                    if (MyApplication.getInstance().getIpLocationStatus().getValue() != null) {
                        DominosLog.log("xxx", "IP response ready");
                        handleIpLocationStatus((LocationFetchStatus) MyApplication.getInstance().getIpLocationStatus().getValue());
                        break;
                    }
                    DominosLog.log("xxx", "Waiting for IP response");
                    MyApplication.getInstance().getIpLocationStatus().observe(this, status -> onIpLocationStatus(status));
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * An entry with "|" must split into exactly three parts, for example "12|3|4" gives item 12
     * with crust 3 and size 4. "12|3" adds nothing. String.split drops trailing empties, so
     * "12|3|" also adds nothing. Items are added with quantity "1". Exceptions are swallowed so
     * one bad entry does not stop the rest of a deep-link list.
     */
    public final void addMenuItemToCart(String str) {
        try {
            final MenuItemModel menuItemModel;
            // An entry may be "itemId|crustId|sizeId" or just "itemId"
            if (str.contains("|")) {
                String[] split = str.split("\\|");
                if (split.length == 3) {
                    menuItemModel = MenuORM.getMenuItem(this, split[0]);
                    if (menuItemModel != null) {
                        menuItemModel.selectedCrustId = split[1];
                        menuItemModel.selectedSizeId = split[2];
                    }
                } else {
                    menuItemModel = null;
                }
            } else {
                menuItemModel = MenuORM.getMenuItem(this, str);
            }
            // An unknown id, or a model without an id, is skipped silently.
            if (menuItemModel != null && !com.Bralenor.utils.StringUtils.isEmpty(menuItemModel.id)) {
                CartORM.addItem(this, null, Util.getGson().toJson(menuItemModel), menuItemModel.id, Util.buildItemKey(menuItemModel, ""), "1", "", "", menuItemModel.qtyModifiable, false);
                JFlEvents.getInstance().actionEvent().label("Order Now").itemName(menuItemModel.name).send();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * z true shows the placeholder header and content and hides the toolbar and bottom navigation.
     * z false does the reverse. The placeholder background is set on every call.
     */
    public final void showBlockingContent(boolean z) {
        this.blockingHomeContent.setBackground(getResources().getDrawable(com.dominos.bd.R.drawable.ic_body_holder_new));
        this.blockingHeader.setVisibility(z ? View.VISIBLE : View.GONE);
        this.blockingHomeContent.setVisibility(z ? View.VISIBLE : View.GONE);
        this.mToolbar.setVisibility(z ? View.GONE : View.VISIBLE);
        setBottomNavVisible(!z);
    }
    
    /**
     * The store lookup runs only when a last location exists. Pending handler callbacks and
     * location updates are removed in every case, so the first result ends the location request.
     */
    public void handleLocationResult(LocationResult locationResult) {
        try {
            if (!(locationResult == null || locationResult.getLastLocation() == null)) {
                fetchStoreId(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude(), new StoreIdCallback() {
                    @Override
                    public void onSuccess() {
                        switch (VwoImplementation.getInstance().getLocationFlowVariant()) {
                            case NEW_LOCATION_FLOW:
                            case NEW_LOCATION_FLOW_NEW_ON_BOARDING:
                            case NEW_HOME_NEW_LOCATION_FLOW:
                                // The IP flag is cleared before the map opens, so the map opens
                                // once per IP-based fix. onFailure clears it too.
                                if (PrefStore.getInstance().getBoolean("location_from_ip", false)) {
                                    PrefStore.getInstance().putBoolean("location_from_ip", false);
                                    HomeActivity.this.openFindStoreMapActivity(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude(), null);
                                    return;
                                }
                                // Home state is refreshed only when no store is saved yet. The
                                // update check runs either way.
                                if (com.Bralenor.utils.StringUtils.isEmpty(PreferenceHelper.getString(HomeActivity.this, "pref_store_id", ""))) {
                                    HomeActivity.refreshHomeState(HomeActivity.this);
                                }
                                HomeActivity.triggerAppUpdate(HomeActivity.this);
                                return;
                            default:
                                return;
                        }
                    }

                    @Override
                    public void onFailure() {
                        PrefStore.getInstance().putBoolean("location_from_ip", false);
                    }
                });
            }
            Handler handler = this.locationHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages((Object) null);
            }
            FusedLocationHelper.getClient(this).removeLocationUpdates(this.locationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * str is the raw link text, and substrings are checked in it before query parameters are read.
     * Any exception ends handling silently, and the dialog is then not dismissed. An unrecognised
     * action also leaves the dialog open.
     */
    public void handleDeepLink(String str, Uri uri) {
        try {
            if (str.contains("action")) {
                String queryParameter = uri.getQueryParameter("action");
                if (queryParameter.equals("addtocart")) {
                    if (str.contains("items")) {
                        // Items are comma-separated and each is passed to addMenuItemToCart. For
                        // example "12|3|4,56" adds two items.
                        String[] split = uri.getQueryParameter("items").split(",");
                        int i = 0;
                        if (split.length > 0) {
                            while (i < split.length) {
                                addMenuItemToCart(split[i]);
                                i++;
                            }
                        }
                    }
                    this.deepLinkDialog.dismiss();
                } else if (queryParameter.equals("gotomenu")) {
                    if (str.contains("page")) {
                        Intent intent = new Intent(this, MenuActivity.class);
                        intent.putExtra("home", true);
                        String queryParameter2 = uri.getQueryParameter("page");
                        if (!com.Bralenor.utils.StringUtils.isEmpty(queryParameter2)) {
                            // "pizza/77" gives categoryId "pizza" and productId "77". A value
                            // without "/" sets only categoryId.
                            if (queryParameter2.contains("/")) {
                                String[] split2 = queryParameter2.split("/");
                                intent.putExtra("categoryId", split2[0]);
                                intent.putExtra("productId", split2[1]);
                                JFlEvents.getInstance().actionEvent().label(split2[1]).send();
                            } else {
                                intent.putExtra("categoryId", queryParameter2);
                            }
                        }
                        // sourceScreen is set before the menu starts on both branches.
                        MyApplication.getInstance().sourceScreen = "Home Screen";
                        startActivity(intent);
                    } else {
                        MyApplication.getInstance().sourceScreen = "Home Screen";
                        startActivity(new Intent(this, MenuActivity.class).putExtra("home", true));
                    }
                    this.deepLinkDialog.dismiss();
                } else if (queryParameter.equals("dismiss")) {
                    this.deepLinkDialog.dismiss();
                    JFlEvents.getInstance().actionEvent().label("Close").send();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * z is the permission result. On denial, the new-location variants record the deny in the
     * experiment and then pick a path by deny variant. NEW_HOME_NEW_LOCATION_FLOW is not among
     * them and takes the default path.
     */
    public final void handleLocationPermissionResult(boolean z) {
        if (!z) {
            switch (VwoImplementation.getInstance().getLocationFlowVariant()) {
                case NEW_LOCATION_FLOW_NEW_ON_BOARDING:
                case NEW_LOCATION_FLOW:
                    VwoImplementation.getInstance().setCustomVariable("DENYCLICKED", "TRUE");
                    trackAbExperiments();
                    switch (VwoImplementation.getInstance().getLocationDenyVariant()) {
                        case TYPE_LOCATION:
                            // With TYPE_LOCATION and a saved store, the home flow carries on.
                            // Without a saved store, manual search opens, the same as any other
                            // deny variant.
                            if (com.Bralenor.utils.StringUtils.isEmpty(PreferenceHelper.getString(this, "pref_store_id", ""))) {
                                startActivity(new Intent(this, ManualLocationSearchActivity.class).putExtra("from", "home").putExtra("key_location_requested_from_home_inside_location_flow", true));
                                break;
                            } else {
                                showMyCurrentLocationTooltipPopUp(this.addressLL);
                                onhandleIntent(this.mDeepLinkIntent);
                                checkForAppUpdate();
                                break;
                            }
                        default:
                            startActivity(new Intent(this, ManualLocationSearchActivity.class).putExtra("from", "home").putExtra("key_location_requested_from_home_inside_location_flow", true));
                            break;
                    }
                    break;
                default:
                    showMyCurrentLocationTooltipPopUp(this.addressLL);
                    onhandleIntent(this.mDeepLinkIntent);
                    checkForAppUpdate();
            }
        } else {
            // When granted, the location view resets only if no store is saved. The tooltip and
            // pending deep link are handled only for CONTROL and NA. The update check runs for
            // every variant.
            switch (VwoImplementation.getInstance().getLocationFlowVariant()) {
                case NEW_LOCATION_FLOW:
                case NEW_LOCATION_FLOW_NEW_ON_BOARDING:
                case NEW_HOME_NEW_LOCATION_FLOW:
                    if (com.Bralenor.utils.StringUtils.isEmpty(PreferenceHelper.getString(this, "pref_store_id", ""))) {
                        resetLocationView();
                        break;
                    }
                    break;
                case CONTROL:
                case NA:
                    showMyCurrentLocationTooltipPopUp(this.addressLL);
                    onhandleIntent(this.mDeepLinkIntent);
                    break;
            }
            checkForAppUpdate();
        }
    }

    public final void openPickUpLocation() {
        startActivity(new Intent(this, PickUpLocationActivity.class).setFlags(67141632).putExtra("from", "home"));
        MyApplication.getInstance().sourceScreen = "Home Screen";
    }

    public BaseWidgetResponse widgetResponse;

    // z: only refresh the existing widgets instead of rebuilding the whole home content
    public final void populateWidgets(BaseWidgetResponse baseWidgetResponse, boolean z) {
        // The field is updated even for a null response, but a null response builds nothing and
        // leaves the current views in place.
        this.widgetResponse = baseWidgetResponse;
        if (baseWidgetResponse != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HomeActivity.showWidgetResponse(HomeActivity.this, baseWidgetResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A refresh keeps the current views and only updates track-order content. Only
                    // the first matching widget is loaded. A "trackorder" entry counts only when a
                    // last order id is saved, while "trackorder_reorder" needs only a login.
                    if (z) {
                        if (!(HomeActivity.getContentContainer(HomeActivity.this) == null || HomeActivity.getContentContainer(HomeActivity.this).findViewWithTag("favourite_local") == null)) {
                            HomeActivity.refreshTrackOrderViews(HomeActivity.this);
                        }
                        if (PreferenceHelper.getBoolean(HomeActivity.this, "is_login", false)) {
                            Iterator<WidgetModel> it = baseWidgetResponse.data.widgets.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                WidgetModel next = it.next();
                                if (next.type.equals("trackorder_reorder")) {
                                    HomeActivity.this.loadTrackOrder(next);
                                    break;
                                } else if (next.type.equals("trackorder") && !com.Bralenor.utils.StringUtils.isEmpty(PreferenceHelper.getString(HomeActivity.this, "pref_last_order_id", ""))) {
                                    HomeActivity.this.loadTrackOrder(next);
                                    break;
                                }
                            }
                        }
                        // Impressions are sent and the list cleared on both the refresh and
                        // rebuild paths, so each collected batch is reported once.
                        JFlEvents.getInstance().actionEvent().sendImpressions(HomeActivity.this.pendingItems);
                        HomeActivity.this.pendingItems.clear();
                        return;
                    }
                    // A full rebuild clears the container first, so widgets from an earlier
                    // response are not duplicated.
                    HomeActivity.getContentContainer(HomeActivity.this).removeAllViews();
                    // The offer widget is inserted into baseWidgetResponse.data.widgets itself,
                    // the same list widgetResponse points to. Passing the same response again for
                    // a full rebuild therefore inserts a second offer widget.
                    if (MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_GENERIC_OFFER_ONLY || MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_BOTTOM || MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE || MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_GENERIC_OFFER_ONLY || MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_BOTTOM || MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE) {
                        WidgetModel widgetModel = (WidgetModel) Util.getGson().fromJson(MyApplication.getInstance().offerWidgetJson, WidgetModel.class);
                        // The offer widget goes right before the "menu" widget, or at the end
                        int i = 0;
                        // For example, with [banner, product, menu] i stops at 2 and the offer
                        // lands between product and menu. With no "menu" entry, i ends at size()
                        // and add() appends it.
                        while (true) {
                            if (i >= baseWidgetResponse.data.widgets.size()) {
                                break;
                            } else if (baseWidgetResponse.data.widgets.get(i).type.equals("menu")) {
                                break;
                            } else {
                                i++;
                            }
                        }
                        baseWidgetResponse.data.widgets.add(i, widgetModel);
                    }
                    // This is a 1-based position that counts every visible widget, including
                    // login-gated ones that end up not attached. Invisible widgets do not advance
                    // it.
                    int i10 = 1;
                    Iterator<WidgetModel> it2 = baseWidgetResponse.data.widgets.iterator();
                    while (it2.hasNext()) {
                        WidgetModel next2 = it2.next();
                        if (Util.isWidgetVisible(next2)) {
                            String str = next2.type;
                            switch (str) {
                                case "banner":
                                case "pizzapals_banner_new":
                                    new CardWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "banner");
                                    break;
                                case "product1":
                                    new CardWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "product1");
                                    break;
                                case "deliverypickup":
                                    new DeliveryWidget(HomeActivity.this, next2, HomeActivity.this).attach(HomeActivity.getContentContainer(HomeActivity.this), null, "deliverypickup");
                                    break;
                                case "trackorder_reorder":
                                    // Login-gated widgets are skipped when logged out but still
                                    // advance the position counter.
                                    if (PreferenceHelper.getBoolean(HomeActivity.this, "is_login", false)) {
                                        new OrderWidget(HomeActivity.this, next2).attach(HomeActivity.getContentContainer(HomeActivity.this), "trackorder_reorder");
                                    }
                                    break;
                                case "user_banner":
                                    if (PreferenceHelper.getBoolean(HomeActivity.this, "is_login", false)) {
                                        new CardWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "banner");
                                    }
                                    break;
                                case "info_plain":
                                    new InfoWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "plain_banner");
                                    break;
                                case "favourite_local":
                                    new CardWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "favourite_local");
                                    break;
                                case "delpictrain":
                                    new DeliveryWidget(HomeActivity.this, next2, HomeActivity.this).attach(HomeActivity.getContentContainer(HomeActivity.this), null, "deliverytrain");
                                    break;
                                case "product":
                                    new CardWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "product");
                                    break;
                                case "item_widget":
                                    new CardWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "items");
                                    break;
                                case "generic_offer":
                                    new CardWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "generic_banner");
                                    break;
                                case "favourites":
                                    new CardWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "fav");
                                    break;
                                case "reorder":
                                    if (PreferenceHelper.getBoolean(HomeActivity.this, "is_login", false)) {
                                        new OrderWidget(HomeActivity.this, next2).attach(HomeActivity.getContentContainer(HomeActivity.this), "reorder");
                                    }
                                    break;
                                case "trackorder":
                                    if (PreferenceHelper.getBoolean(HomeActivity.this, "is_login", false) && !com.Bralenor.utils.StringUtils.isEmpty(PreferenceHelper.getString(HomeActivity.this, "pref_last_order_id", ""))) {
                                        new OrderWidget(HomeActivity.this, next2).attach(HomeActivity.getContentContainer(HomeActivity.this), "trackorder");
                                    }
                                    break;
                                case "advance_banner":
                                    new CardWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "advance_banner");
                                    break;
                                case "banner_old_edv49":
                                    // This widget is shown only for the
                                    // EXISTING_CORE_PLUS_SEPARATE_49_EDV variant.
                                    switch (VwoImplementation.getInstance().getEdvVariant()) {
                                        case EXISTING_CORE_PLUS_SEPARATE_49_EDV:
                                            new CardWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "banner");
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case "six_widget_menu":
                                    new MenuWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "menu");
                                    break;
                                case "info_banner":
                                    new CardWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "banner");
                                    break;
                                case "info_curved":
                                    new InfoWidget(HomeActivity.this, next2, i10).attach(HomeActivity.getContentContainer(HomeActivity.this), "curved_banner");
                                    break;
                                default:
                                    break;
                            }
                            i10++;
                        } else {
                            new StringBuilder().append("Widget Not visible: ").append(next2.type).append(", ").append(next2.label);
                        }
                    }
                    // Bottom spacer so the last widget is not hidden behind the track-order bar
                    View view = new View(HomeActivity.this);
                    // The spacer is 156dp while the track-order bar is showing and 80dp otherwise.
                    if (HomeActivity.this.llTrackOrder.getVisibility() == View.VISIBLE) {
                        view.setMinimumHeight(Util.dpToPx(156.0f, HomeActivity.this));
                    } else {
                        view.setMinimumHeight(Util.dpToPx(80.0f, HomeActivity.this));
                    }
                    HomeActivity.getContentContainer(HomeActivity.this).addView(view);
                    JFlEvents.getInstance().actionEvent().sendImpressions(HomeActivity.this.pendingItems);
                    HomeActivity.this.pendingItems.clear();
                }
            });
        }
    }

    /**
     * Feedback is offered only when the extra equals 8888 exactly. The language-change flag takes
     * precedence over arriving from the thank-you screen.
     */
    public final void checkCustomerFeedbackIntent() {
        if (getIntent().getIntExtra("CHECK_FOR_CUSTOMER_FEEDBACK", 0) == 8888) {
            if (getIntent().getBooleanExtra("language changed on home screen", false)) {
                CustomerFeedbackActivity.start(this, "language changed on home screen", "Home Screen");
            } else if (Util.getStringExtra(getIntent(), "PREVIOUS_SCREEN_NAME", "").equals("THANK_YOU_ACTIVITY")) {
                CustomerFeedbackActivity.start(this, "home from thankyou", "Home Screen");
            }
        }
    }

    /**
     * Every status, including ones not listed here, sets ipLocationHandled, so
     * addLocationFetchViaIpObserver does nothing on later calls in this process. Only API failure
     * falls back to checking device location, and only an IP success saves a store.
     */
    public final void handleIpLocationStatus(LocationFetchStatus locationFetchStatus) {
        switch (locationFetchStatus.getStatus()) {
            case LOCATION_FETCH_API_FAILURE:
                DominosLog.log("Location IP", "IP LOCATION_FETCH_API_FAILURE");
                checkLocationEnabled();
                break;
            case LOCATION_FETCH_SUCCESS_VIA_IP:
                AnalyticsEventBuilder.create("Home_Screen_Event").screenName("Home Screen").action("Background-IP Location").build().send();
                JFlEvents.getInstance().screenEvent().screen("Home Screen").action("Background-IP Location").send("Home_Screen_Event");
                DominosLog.log("Location IP", "IP LOCATION_FETCH_SUCCESS_VIA_IP");
                saveStoreDetail((BaseStoreResponse) locationFetchStatus.getData(), locationFetchStatus.getLocation().getLatitude(), locationFetchStatus.getLocation().getLongitude(), true);
                break;
        }
        MyApplication.getInstance().ipLocationHandled = true;
    }

}
