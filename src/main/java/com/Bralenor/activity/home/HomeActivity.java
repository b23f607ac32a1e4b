package com.Bralenor.activity.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import helpers.EventTagger;
import com.Bralenor.utils.PrefsUtil;

import butterknife.BindView;
import com.Bralenor.MyApplication;
import com.Bralenor.ab.VwoImplementation;
import com.Bralenor.activity.BaseDrawerActivity;
import com.Bralenor.activity.fragment.language.ChooseLanguageBottomSheetFragment;
import com.Bralenor.activity.widgets.StoreNotFoundView;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.coachmarks.CoachMarkController;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.customviews.navigation.CustomBottomNav;
import com.Bralenor.customviews.navigation.CustomBottomNavData;
import com.Bralenor.customviews.stripedprogressbar.DimenUtils;
import com.Bralenor.inappupdate.InAppUpdateManager;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.BaseLanguageFileModel;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.models.BaseWidgetResponse;
import com.Bralenor.models.WelcomeOfferModel;
import com.Bralenor.models.alerts.BaseAlertsResponse;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.models.reward.PotpEnrollResponse;
import com.Bralenor.receivers.InternetConnectionReceiver;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.MoengageUtils;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.location.LocationFetchStatus;
import com.Bralenor.viewModel.HomeViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.dominos.bd.R;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

import adapters.HomeAdapter;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.google.firebase.iid.InstanceIdResult;
import listeners.LanguageSelectionListener;

import org.greenrobot.eventbus.EventBus;

import push.PushTokenRegistrar;


import tracking.IdentifierTracker;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.http.SslError;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import com.Bralenor.FirebaseState;
import com.Bralenor.activity.MenuActivity;
import com.Bralenor.activity.MenuDetailActivity;
import com.Bralenor.activity.OffersActivity;
import com.Bralenor.activity.location.DeliveryLocationActivity;
import com.Bralenor.models.MenuItemModel;
import androidx.lifecycle.Observer;
import pricing.MenuItemPriceModel;
import android.text.SpannableString;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import prefs.PrefStore;
import com.Bralenor.Controllers.GenericApiController;
import com.Bralenor.adapters.HomeProductListingAdapter;
import com.Bralenor.database.FavItemORM;
import com.Bralenor.database.MenuORM;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.models.alerts.AlertResponseData;
import com.Bralenor.models.orders.OrderResponse;
import com.Bralenor.models.orders.StoreAddress;
import com.Bralenor.models.orders.Tracker;
import com.Bralenor.utils.EmptyAnimationListener;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import listeners.HomeCallbacks;
import java.util.List;
import java.util.ListIterator;
import android.graphics.Typeface;
import com.Bralenor.activity.order.OrderStatusActivity;
import com.Bralenor.activity.trackorder.TrackOrderActivity;
import com.Bralenor.utils.DateUtil;
import com.Bralenor.activity.feedback.CustomerFeedbackActivity;
import com.Bralenor.activity.location.SelectPickUpLocationActivity;
import com.Bralenor.activity.widgets.OrderWidget;
import com.Bralenor.database.CartORM;
import com.google.android.gms.location.LocationResult;
import homewidgets.CardWidget;
import homewidgets.DeliveryWidget;
import homewidgets.InfoWidget;
import homewidgets.MenuWidget;
import java.util.Iterator;
import locationsettings.LocationResolvableException;
import storecallbacks.StoreIdCallback;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import androidx.core.content.ContextCompat;
import com.Bralenor.enums.LoyaltyProgramType;
import com.Bralenor.models.MyAddress;
import com.Bralenor.utils.LocationUtil;
import com.Bralenor.utils.ManthanEvents;
import homefeed.HomeFeedAdapter;
import navigation.ScreenRouter;
import java.util.concurrent.CopyOnWriteArrayList;
import android.os.Bundle;
import android.view.MenuItem;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.lifecycle.ViewModelProviders;
import butterknife.ButterKnife;
import com.Bralenor.models.CoachmarkEvent;
import com.Bralenor.models.CurbsideEvent;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import appupdate.UpdateMode;
import com.google.android.gms.location.SettingsClient;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import butterknife.OnClick;
import butterknife.Optional;
import com.Bralenor.ab.VwoState;
import com.Bralenor.activity.pizzapal.PizzaPalDetailActivity;
import com.Bralenor.activity.reward.EnrollNowRewardActivity;
import com.Bralenor.activity.reward.PotpPointsActivity;
import com.Bralenor.models.Anim;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.utils.SnowflakeAnimationUtil.SnowflakeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import listeners.HomeWidgetHandler;
import navigation.CartNavigator;
import android.text.format.DateUtils;
import android.view.animation.AccelerateInterpolator;
import com.Bralenor.Constants;
import com.Bralenor.models.orders.OrderItems;
import com.google.firebase.iid.FirebaseInstanceId;
import v8.ParticleEmitter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.Menu;
import android.view.ViewGroup;
import com.Bralenor.models.IpLocationModel;
import com.Bralenor.models.TrackOrderMapResponse;
import com.Bralenor.utils.EmptyLocationUtilsListener;
import bottomnav.BottomNavAdapter;
import navigation.BottomNavItems;
import listeners.LocationStatusListener;
import com.Bralenor.Controllers.StoreController;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.StoreResponse;

@Instrumented
public class HomeActivity extends BaseDrawerActivity implements HomeAdapter.HomeListener, BottomNavAdapter.OnNavItemClickListener {
    public static final String TAG = "HomeActivity";

    /**
     * The two points blocks are exclusive: updateEnrollmentStatus shows rlPOTPPoints and hides
     * rlPizzaPalPoints. hidePotpViews hides both, together with the three reward-state views below
     * and mPotpPizzaCount.
     */
    @BindView(R.id.rlPizzaPalPoints)
    RelativeLayout rlPizzaPalPoints;
    @BindView(R.id.rlPointsPOTP)
    RelativeLayout rlPOTPPoints;

    /**
     * These three views make up the reward card's states. showNotEnrolledState shows the animation
     * and the text. showEmptyRewardsState shows the text and the empty image. handlePotpEnrollment
     * hides all three for a null answer.
     */
    @BindView(R.id.lottie_pizza_rwd_anim)
    LottieAnimationView lottiePizzaRwddAnim;
    @BindView(R.id.pizzacheeserwdtxtview)
    TextView pizzaCheeseRwdTextView;
    /**
     * Hidden by hidePotpViews, and also by updatePotpEnrollment when an eligible answer reports
     * OPTED_OUT.
     */
    @BindView(R.id.mPotpPizzaCount)
    CustomTextView mPotpPizzaCount;
    @BindView(R.id.pizza_empty_image)
    ImageView mPizzaImageEmpty;
    /**
     * Every place in this file that writes this view sets it back to the text_pizza_pal string.
     */
    @BindView(R.id.mPizzaPalCount)
    CustomTextView mPizzaPalCount;

    @BindView(R.id.mainView)
    public RelativeLayout mMainView;

    /**
     * Header address line. It is set from the "address" pref in onResume and selectSavedAddress,
     * from the looked-up point in saveStoreDetail, and from the no-store display address in
     * resetLocationView. updateLocationState and checkLocationSettings also use it as the anchor
     * for the tooltip.
     */
    @BindView(R.id.address)
    TextView address;
    /**
     * Header block that holds the address. It is hidden when there is no address to show, and it
     * is the anchor for the delivery-location tooltip after most location outcomes.
     */
    @BindView(R.id.addressLL)
    public LinearLayout addressLL;
    /**
     * Language menu row. This file sets it INVISIBLE in onCreate and onResume and GONE in
     * resetLocationView; the language_menu_item click opens the chooser.
     */
    @BindView(R.id.rlLanguage)
    RelativeLayout rlLanguageMenu;
    @BindView(R.id.imgLanguage)
    ImageView imgLanguageMenu;
    /**
     * Label before the address: the saved address name, "restaurant" or "curbside". Whether it is
     * visible also decides whether showMyCurrentLocationTooltipPopUp puts it, upper-cased and
     * bold, in front of the tooltip's address line.
     */
    @BindView(R.id.addressTag)
    TextView addressTag;
    /**
     * Side images that playAnimation sends across the screen in its three-image case and hides
     * when its burst timer ends. They are nullable, so a layout without them leaves both null.
     */
    @Nullable
    @BindView(R.id.left)
    public ImageView left;
    @Nullable
    @BindView(R.id.right)
    public ImageView right;
    /**
     * Hidden while the blocking content shows (showBlockingContent). It is also the anchor for the
     * home alert in loadAlerts and for the offline snackbar.
     */
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.change_ll)
    LinearLayout change_ll;

    /**
     * Re-enabled, together with hiding the overlay, when onNewIntent or an OK result for request
     * 107 closes a tooltip.
     */
    @Nullable
    @BindView(R.id.cartbtn)
    public FrameLayout cartbtn;

    /**
     * Action of the in-progress track bar. For a cancelled order (stage 5) it turns INVISIBLE
     * rather than GONE, so the bar keeps its layout.
     */
    @BindView(R.id.right_arrow)
    TextView trackOrderButton;

    /**
     * Shadow and border above the bottom navigation. setBottomNavVisible always gives these two
     * views opposite states: border visible with shadow invisible, or border gone with shadow
     * visible.
     */
    @BindView(R.id.cardViewOfferAtCarousle)
    View bottomNavShadow;
    @BindView(R.id.view12)
    View bottomNavBorder;
    /**
     * The whole bottom navigation. onResume hides it while no store is chosen and shows it once
     * one is.
     */
    @BindView(R.id.bottomNavHolder)
    LinearLayout bottomNavHolder;

    /**
     * Holds the navigation items. The "Cart" item's count follows the app's cart-count LiveData
     * through updateCartBadge, and any change of the order total refreshes the whole bar.
     */
    @BindView(R.id.customBottomNav)
    CustomBottomNav customBottomNav;

    /**
     * Second line of the in-progress bar: the order number with its date, the ETA for a dispatched
     * delivery, or nothing for a cancelled order.
     */
    @BindView(R.id.orderDeliveredText)
    CustomTextView orderDetails;
    @BindView(R.id.delivereredText)
    TextView delivereredText;

    /**
     * The two answers of the delivered bar. updateDeliveredLayout sets their text by delivery
     * type, and onViewClicked reports "not_delivered" or "delivered" for the tracked order when
     * they are clicked.
     */
    @BindView(R.id.notDeliveredBtn)
    TextView notDeliveredBtn;

    @BindView(R.id.ok_btn)
    TextView ok_btn;

    /**
     * Placeholder body shown instead of the home content while a location fetch runs or no store
     * is chosen. showBlockingContent shows and hides it together with blockingHeader.
     */
    @BindView(R.id.blockingHomeContent)
    FrameLayout blockingHomeContent;

    @BindView(R.id.blockingHeader)
    FrameLayout blockingHeader;

    /**
     * Track-order bar container. While it, or either of the two bottom layouts below, is visible,
     * setBottomNavVisible(false) leaves the navigation border and shadow as they are.
     */
    @BindView(R.id.llTrackOrder)
    LinearLayout llTrackOrder;

    /**
     * In-progress and delivered variants of the bar. updateTrackOrderView shows the first and
     * hides the second, and updateDeliveredLayout does the opposite.
     */
    @BindView(R.id.layoutBottomTrack)
    View layoutBottomTrack;

    @BindView(R.id.layoutBottomDelivered)
    View layoutBottomDelivered;

    @BindView(R.id.deliveryText)
    TextView deliveryText;

    @BindView(R.id.deliverySubText)
    TextView deliverySubText;

    @BindView(R.id.deliveryIcon)
    ImageView deliveryIcon;

    /**
     * Holds the favourite snack card from showFavSnackItem. It is filled first, shown 200 ms
     * later, and emptied and hidden 2 s after the call.
     */
    @BindView(R.id.llAddCart)
    LinearLayout llAddCart;

    /**
     * The verb before the address: "deliver to", "takeaway from" or "dine-in at". It is set from
     * "pref_is_delivery" and "order_type" by onResume, updateOrderType and selectSavedAddress.
     */
    @BindView(R.id.tvOrderType)
    TextView tvOrderType;

    @BindView(R.id.tvCallRestaurant)
    TextView tvCallRestaurant;

    /**
     * Top and bottom containers for the welcome-offer banner. The offer display mode picks which
     * one loadWelcomeOffer fills. refreshFloatingBanners hides both, and clears them for a
     * logged-in user, before reloading.
     */
    @BindView(R.id.llFloatingBannerLayoutBottom)
    LinearLayout llFloatingBannerLayoutBottom;

    @BindView(R.id.llFloatingBannerLayoutTop)
    LinearLayout llFloatingBannerLayoutTop;

    /**
     * The last track-order answer that had no error model in loadTrackOrder(BaseConfigResponse).
     * The bar's track, ok and not-delivered clicks in onViewClicked read it.
     */
    public TrackOrderResponse trackOrderResponse;
    /**
     * Found by id in onCreate rather than bound. resetLocationView refreshes it with update(), and
     * onResume and updateStoreDependentViews hide it once a store is set.
     */
    public StoreNotFoundView storeNotFoundView;
    /**
     * tooltipText, bottomView and the other tooltip view fields are repointed by initTooltipViews
     * at a freshly inflated layout each time the long showLocationTooltip runs. Between two calls
     * they belong to the latest tooltip.
     */
    public CustomTextView tooltipText;
    public View bottomView;
    public CustomTextView pointsText;
    /**
     * Text views of the floating welcome-offer banner. loadWelcomeOffer looks them up again each
     * time it inflates a banner.
     */
    public CustomTextView percentageText;
    public CustomTextView couponCodeText;
    public CustomTextView discountText;
    public CustomTextView offText;
    public final int LOCATION_TIMEOUT_MS = 3000;
    public ImageView locationIcon;
    /**
     * The last widget response passed to populateWidgets, stored even when null. When the
     * favourites list has no adapter yet, refreshFavouriteItems rebuilds every widget from it.
     */
    public BaseWidgetResponse widgetResponse;
    /**
     * Set by loadAlerts for each non-null answer; showHomeOverlayIfNeeded reads its
     * homeOverlayUrl.
     */
    public BaseAlertsResponse alertsResponse;
    /**
     * Request code for the settings resolution started from the tooltip. onActivityResult compares
     * it as the literal 3001: an OK result clears the session 1 s later, and a cancelled one shows
     * the delivery-location tooltip.
     */
    public final int LOCATION_SETTINGS_REQUEST_CODE = 3001;
    /**
     * Loading placeholder. It is shown in onCreate, hidden when any widget answer arrives (even a
     * null one), and hidden in onResume while no store is chosen.
     */
    @BindView(R.id.dummy_layout)
    LinearLayout dummy_layout;
    public ImageView imageView;
    public ImageView arrowImage;
    public ImageView bannerImage;
    public CustomTextView countdownText;
    public boolean hasPendingWork;
    public boolean isRefreshPending;
    /**
     * Ids sent as impressions at the end of each populateWidgets run, refresh or rebuild, and
     * cleared right after, so each id is reported once.
     */
    public ArrayList<String> pendingItems = new ArrayList<>();
    /**
     * Bitmaps loaded by Glide for the theme animations. bannerBitmap comes from the first image,
     * iconBitmap from the second and backgroundBitmap from the third, and each Glide callback sets
     * only its own field.
     */
    public Bitmap backgroundBitmap;
    public Bitmap bannerBitmap;
    public Bitmap iconBitmap;
    /**
     * When set, the next onNewIntent clears it and sends the "eventHomePage" event through
     * trackHomePageEvent.
     */
    public boolean addressPopupClicked = false;
    public RelativeLayout potpLayout;
    /**
     * Auto-collapse timer of the floating offer banner. It is non-null only while a countdown
     * runs: toggleCountDownTimer nulls it when it cancels, and the timer's onFinish nulls it when
     * it ends.
     */
    public CountDownTimer countDownTimer;
    public CustomTextView messageText;
    public LinearLayout offerLayout;
    public LinearLayout headerLayout;
    public LinearLayout infoLayout;
    public LinearLayout bannerContainer;
    public AnimationDrawable loadingAnimation;

    /**
     * Overlay frame. It is hidden when a tooltip is closed from onNewIntent or request 107, and on
     * each onResume with a store. Tapping it closes a DialogUtil dialog if one is showing.
     */
    @Nullable
    @BindView(R.id.fl_overlay)
    public FrameLayout flOverLay;

    public WelcomeOfferModel welcomeOffer;

    @BindView(R.id.mQtyText)
    TextView mQtyText;
    public ImageView headerImage;
    /**
     * Offline snackbar. It is created the first time the connection is lost and reused after that.
     * onNetworkConnectionChanged treats a connected state as a reconnection, and reloads, only
     * while this field is non-null.
     */
    public Snackbar snackbar = null;
    /**
     * Update helper in flexible mode, built in onCreate. checkForAppUpdate starts it, onResume
     * resumes it, and onActivityResult passes every result to it.
     */
    public InAppUpdateManager inAppUpdateManager;
    public EventBus eventBus = EventBus.getDefault();
    public ImageView cartIcon;
    public View floatingBannerView;
    /**
     * The location tooltip currently built or on screen. dismissPopup dismisses it and sets it to
     * null only when it is showing. showLocationTooltip(View, boolean) does nothing when this is
     * null.
     */
    public PopupWindow popupWindow;
    /**
     * The curbside info popup. Its OK button closes it through getTooltipPopup.
     */
    public PopupWindow curbsidePopup;
    /**
     * Built in onCreate. Fused location updates requested by requestLocationUpdates come here;
     * each result first ends the pending blocking content and then goes to handleLocationResult.
     */
    public LocationCallback locationCallback;
    /**
     * While true, the back press closes the coach mark and acknowledges it instead of starting the
     * exit sequence.
     */
    public boolean coachmarkShowing = false;
    /**
     * Holds the 30-second give-up that requestLocationUpdates posts. handleLocationResult and
     * onLocationFlowComplete clear everything posted to it.
     */
    public Handler locationHandler;
    public Handler uiHandler;
    /**
     * Gate for applyPendingBottomNav. startLocationFlow sets it and any
     * applyPendingBottomNav(false) clears it. While it is set, onResume and
     * updateStoreDependentViews leave the blocking content up.
     */
    public boolean isLocationPopupShown = false;
    public CoachMarkController coachMarkHelper;
    /**
     * Resolution kept from the last GPS fetch failure. The tooltip's action button starts it once
     * and then clears it.
     */
    public LocationResolvableException resolvableException;
    public String searchAction = "com.google.android.gms.actions.SEARCH_ACTION";


    @Nullable
    @BindView(R.id.coordinator)
    CoordinatorLayout containerLayout;
    /**
     * Its bottom edge sets the vertical position of the location tooltip in
     * showLocationTooltip(View, boolean).
     */
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    /**
     * Home scroll view. It is hidden while no store is chosen, and it carries the theme background
     * until the first scroll.
     */
    @BindView(R.id.nsvHome)
    NestedScrollView nsvHome;

    /**
     * Source of the screen's network LiveData: widgets, alerts, orders, welcome offer, language
     * files and POTP. It is created in onCreate through ViewModelProviders, so it outlives
     * configuration changes.
     */
    public HomeViewModel homeViewModel;
    /**
     * Connectivity-change filter. onResume registers the receiver with it only when a store is
     * chosen, and onPause unregisters the receiver.
     */
    public IntentFilter intentFilter;

    public InternetConnectionReceiver internetConnectionReceiver;

    /**
     * Dialog that holds the overlay WebView. handleDeepLink closes it after acting on a link, and
     * its close button closes it through getProgressDialog.
     */
    public Dialog deepLinkDialog;

    /**
     * Timer for the tooltip's auto-dismiss. It is replaced on each auto-dismissing show, and
     * dismissPopup cancels its pending close.
     */
    public Handler tooltipHandler = null;

    /**
     * Outcomes of the device location fetch. updateLocationState turns each into a tooltip: a
     * blinking one while fetching, the delivery-location one when out of service, and a
     * location-problem one with an action button for the permission and GPS cases. FETCH_SUCCESS
     * shows none.
     */
    public enum HomeLocationState {
        PERMISSION_NOT_GRANTED,
        FETCHING,
        FETCH_SUCCESS,
        OUT_OF_SERVICE,
        GPS_ISSUE
    }

    /**
     * Receives each cart-count value. It does nothing when the navigation has no "Cart" item, or
     * when the LiveData holds null, so the old badge count stays.
     */
    private void updateCartBadge(Integer qty) {
        CustomBottomNavData item = customBottomNav.getItem("Cart");

        if (item != null && qty != null) {
            item.setCount(qty);
            customBottomNav.updateItem("Cart", item);
        }
    }

    /**
     * Turns each device location status into screen state. The blocking content is lifted first,
     * so only the loading status keeps it on. Each outcome other than loading sends the home
     * screen event (the saved store, or the new one on success) and sets a tooltip state.
     */
    private void handleLocationStatus(LocationFetchStatus status) {
        showBlockingContent(false);

        switch (status.getState()) {
            case LOCATION_FETCH_LOADING:
                showBlockingContent(true);
                updateLocationState(HomeLocationState.FETCHING);
                break;
            case LOCATION_PERMISSION_NOT_GRANTED:
                sendPreviousNormalEvent();
                DominosLog.log("Location", "permission not granted");
                updateLocationState(HomeLocationState.PERMISSION_NOT_GRANTED);
                // locationTimeoutMs acts as a once-only flag on the application object: the first
                // outcome that finds it set clears it and starts the update check, and later
                // outcomes skip the check.
                if (MyApplication.getInstance().locationTimeoutMs) {
                    MyApplication.getInstance().locationTimeoutMs = false;
                    checkForAppUpdate();
                }
                break;

            case LOCATION_FETCH_FAILURE:
                sendPreviousNormalEvent();
                DominosLog.log("Location", "gps issue fetch failure");
                // Kept so the tooltip's action button can start the system dialog later. A failure
                // without a resolution leaves an earlier one in place.
                if (status.getResolvableException() != null) {
                    resolvableException = status.getResolvableException();
                }
                updateLocationState(HomeLocationState.GPS_ISSUE);
                // Without a saved store, the three new location flows call checkLocationEnabled
                // (fetch, or ask for location) instead of running the update check, and leave
                // locationTimeoutMs untouched. Other variants, and any case with a saved store,
                // run the flag check.
                if (StringUtils.isEmpty(PrefsUtil.getString(this, "pref_store_id", ""))) {
                    switch (VwoImplementation.getInstance().getLocationFlowVariant()) {
                        case NEW_HOME_NEW_LOCATION_FLOW:
                        case NEW_LOCATION_FLOW_NEW_ON_BOARDING:
                        case NEW_LOCATION_FLOW:
                            checkLocationEnabled();
                            break;
                        default:
                            if (MyApplication.getInstance().locationTimeoutMs) {
                                MyApplication.getInstance().locationTimeoutMs = false;
                                checkForAppUpdate();
                            }
                    }
                } else {
                    if (MyApplication.getInstance().locationTimeoutMs) {
                        MyApplication.getInstance().locationTimeoutMs = false;
                        checkForAppUpdate();
                    }
                }

                break;

            case LOCATION_FETCH_API_FAILURE:
            case LOCATION_FETCH_TIMEOUT:
                sendPreviousNormalEvent();
                updateLocationState(HomeLocationState.OUT_OF_SERVICE);
                // Without a saved store, the new flows switch to the no-store location view. The
                // flag check below runs for every variant.
                if (StringUtils.isEmpty(PrefsUtil.getString(this, "pref_store_id", ""))) {
                    switch (VwoImplementation.getInstance().getLocationFlowVariant()) {
                        case NEW_HOME_NEW_LOCATION_FLOW:
                        case NEW_LOCATION_FLOW_NEW_ON_BOARDING:
                        case NEW_LOCATION_FLOW:
                            resetLocationView();
                            break;
                        default:
                            break;
                    }
                }
                if (MyApplication.getInstance().locationTimeoutMs) {
                    MyApplication.getInstance().locationTimeoutMs = false;
                    checkForAppUpdate();
                }

                break;

            case LOCATION_FETCH_SUCCESS:
                // A wrong data type or a status without a location throws, and the catch shows the
                // out-of-service tooltip instead. A response without a store does not throw:
                // saveStoreDetail keeps it as the no-store point.
                try {
                    updateLocationState(HomeLocationState.FETCH_SUCCESS);
                    BaseStoreResponse storeResponse = (BaseStoreResponse) status.getData();
                    sendHomeNormalEvent(storeResponse);
                    saveStoreDetail(storeResponse, status.getLocation().getLatitude(), status.getLocation().getLongitude(), false);
                } catch (Exception e) {
                    updateLocationState(HomeLocationState.OUT_OF_SERVICE);
                }
                // Success clears the flag but does not start the update check.
                if (MyApplication.getInstance().locationTimeoutMs) {
                    MyApplication.getInstance().locationTimeoutMs = false;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Opens the language bottom sheet, tagged "Homepage". A non-English code goes through
     * fetchLanguageFile, "en" is applied at once, and an empty code changes nothing. The chosen
     * code, even an empty one, is still reported to the engagement tracker.
     */
    private void showLanguageChooser() {
        ChooseLanguageBottomSheetFragment fragment =
                ChooseLanguageBottomSheetFragment.newInstance("Homepage");

        fragment.setListener(new LanguageSelectionListener() {
            @Override
            public void onLanguageSelected(String languageCode) {

                if (!StringUtils.isEmpty(languageCode)) {
                    if (!languageCode.equals("en")) {
                        fetchLanguageFile(languageCode);
                    } else {
                        applyLanguage("en", true);
                    }
                }

                MoengageUtils.trackLanguageChange(languageCode, HomeActivity.this);
            }
        });

        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    private void observeLocationStatus(LocationFetchStatus event) {
        DominosLog.log("xxx", "observe call");
        onLocationStatusChanged(event);
    }

    /**
     * Starts fused location updates for the request on the calling thread's looper; every result
     * goes to locationCallback. A new handler then posts onLocationFlowComplete 30000 ms later.
     * handleLocationResult clears it when a fix arrives, so the give-up runs only if none comes
     * within 30 s.
     */
    private void requestLocationUpdates(
            LocationRequest request,
            LocationSettingsResponse settingsResponse
    ) {
        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(
                request,
                locationCallback,
                Looper.myLooper()
        );

        locationHandler = new Handler();

        // Give up waiting for a location fix after 30 seconds
        locationHandler.postDelayed(
                this::onLocationFlowComplete, 30000
        );
    }

    /**
     * Handles a failed location-settings check. A resolvable failure is reported as the GPS popup
     * and the system dialog is started under request 131, whose answer comes to onActivityResult.
     * If the dialog cannot be sent, or the failure cannot be resolved, the flow ends at once:
     * pending blocking content is lifted and the update check runs.
     */
    private void handleLocationSettingsFailure(Exception exception) {
        if (exception instanceof LocationResolvableException) {
            try {
                AnalyticsEventBuilder.create("Location_Permission_On_Home").category("Location Permission On Home Screen")
                        .action("Allow-GPS Off-Next popup").label("Appeared")
                        .screen("Home Screen")
                        .build()
                        .send();
                JFlEvents.getInstance().newEvent().category("Location Permission On Home Screen").action("Allow-GPS Off-Next popup")
                        .label("Appeared")
                        .screen("Home Screen")
                        .send("Location_Permission_On_Home");
                ((LocationResolvableException) exception).startResolution(this, 131);
            } catch (IntentSender.SendIntentException sendEx) {
                applyPendingBottomNav(false);
                checkForAppUpdate();
            }
        } else {
            applyPendingBottomNav(false);
            checkForAppUpdate();
        }
    }

    /**
     * The give-up posted by requestLocationUpdates, reached when no fix came in 30 s. It clears
     * anything else posted to locationHandler, shows the delivery-location tooltip, opens any deep
     * link kept in mDeepLinkIntent, ends the pending blocking content and starts the update check.
     */
    private void onLocationFlowComplete() {

        locationHandler.removeCallbacksAndMessages(null);
        showMyCurrentLocationTooltipPopUp(addressLL);
        onhandleIntent(mDeepLinkIntent);
        applyPendingBottomNav(false);
        checkForAppUpdate();
    }

    /**
     * On success, the instance id becomes the tracker identifier and is registered for push with
     * the application context. A failed task does nothing further. Anything thrown while reading
     * the result is printed and does not reach the caller.
     */
    private void handleInstanceId(Task<InstanceIdResult> task) {
        try {
            if (task.isSuccessful()) {
                InstanceIdResult info = task.getResult();
                String id = info.getId();
                IdentifierTracker.setIdentifier(id);
                PushTokenRegistrar.register(
                        id,
                        getApplicationContext()
                );
            } else {
                task.getException();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when a language file answer arrives. It closes the progress dialog that loadOffer
     * opened, then saves the response. loadOffer passes its url as the languageCode argument.
     */
    private void applyLanguageFile(String languageCode, BaseLanguageFileModel response) {
        DialogUtil.dismissProgressDialog();
        saveLanguageFile(response, languageCode);
    }

    /**
     * Applies the POTP status answer. With no card code, the stored code is cleared and, if the
     * eligible programs include "POTP2", enrollment into it is requested. With a card code, the
     * logged-in home is completed and the reward views updated. A null answer hides the three
     * reward-state views. Anything thrown is printed.
     */
    private void handlePotpEnrollment(PotpEnrollResponse response) {
        try {
            if (response != null) {
                if (StringUtils.isEmpty(response.loyaltyCardCode)) {

                    PrefsUtil.putString(this, "pref_loyality_card_code", "");

                    // Not enrolled yet: enroll into POTP2 when the user is eligible for it
                    if (PrefsUtil.getNullableString(this, "pref_loyality_eligible_program", null).contains("POTP2")) {
                        JsonObject object = new JsonObject();
                        object.addProperty("loyaltyCardCode", "POTP2");
                        enrollPotp(object, false);
                        // Stored before the enroll answer arrives. refreshPotpRewards later writes
                        // the answer's own code over it if that code is non-empty.
                        PrefsUtil.putString(this, "pref_loyality_card_code", "POTP2");

                        // Reported as the "TagInProgram" event with the program name.
                        HashMap<String, Object> dataMap = new HashMap<>();
                        dataMap.put("program_name", "POTP2");
                        EventTagger.trackEvent(this, dataMap, "TagInProgram");
                    }

                } else {
                    onHomeLoaded();
                    updatePotpEnrollment(response);
                    customBottomNav.refreshRewards(this);
                }

            } else {
                lottiePizzaRwddAnim.setVisibility(View.GONE);
                pizzaCheeseRwdTextView.setVisibility(View.GONE);
                mPizzaImageEmpty.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Handles the answer of enrollPotp: the reward views are updated from it and the navigation's
     * rewards refreshed. Anything thrown is printed.
     */
    private void refreshPotpRewards(PotpEnrollResponse response) {
        try {
            updatePotpEnrollment(response);
            customBottomNav.refreshRewards(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reveals the favourite snack card that showFavSnackItem has just filled, and shows the
     * navigation border.
     */
    private void showAddCart() {
        llAddCart.setVisibility(View.VISIBLE);
        setBottomNavVisible(true);
    }

    /**
     * Removes the card's views as well as hiding it, so the next showFavSnackItem starts from an
     * empty container.
     */
    private void hideAddCart() {
        setBottomNavVisible(false);
        llAddCart.removeAllViews();
        llAddCart.setVisibility(View.GONE);
    }

    /**
     * Positive button of the permission dialog. It opens this app's system settings page under
     * request 132, kept out of history and recents. onActivityResult handles a cancelled result
     * for 132 by checking the permission again.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(intent, 132);
        dialog.dismiss();
    }

    /**
     * Negative button of the permission dialog: it closes the dialog and falls back to the
     * delivery-location tooltip.
     */
    private void onLocationRationaleDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
        showMyCurrentLocationTooltipPopUp(addressLL);
    }

    /**
     * Action button of the location-problem tooltip. With the permission and a kept resolution,
     * the system dialog opens under LOCATION_SETTINGS_REQUEST_CODE. The resolution is then dropped
     * even if sending failed, so a later tap goes through checkLocationSettings. Without either,
     * checkLocationSettings runs at once. The click is tracked in every case.
     */
    private void onLocationButtonClicked(View view) {
        dismissPopup();
        if (hasFineLocationPermission() && resolvableException != null) {
            try {
                resolvableException.startResolution(this, LOCATION_SETTINGS_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                showMyCurrentLocationTooltipPopUp(addressLL);
            }
            resolvableException = null;
        } else {
            checkLocationSettings();
        }
        trackUseLocationClick();
    }

    /**
     * Close image of the tooltip: closes it and reports the cross click.
     */
    private void onBannerDismissed(View view) {
        dismissPopup();
        trackCrossClicked();
    }

    /**
     * Places the tooltip that the long showLocationTooltip built. Its top sits 15 px above the app
     * bar's bottom edge, or at offsets (10, 185) when the bar's rect is unknown. With
     * shouldAutoDismiss it closes after the config's locationPopUpTimeInSec, or after 4000 ms when
     * there is no config or the value is not positive; e.g. 6 gives 6000 ms.
     */
    private void showLocationTooltip(View mainItemLayout, boolean shouldAutoDismiss) {
        try {
            // The popup may already be gone, because this runs from a post and dismissPopup nulls
            // the field.
            if (popupWindow == null) {
                return;
            }

            Rect appBarRect = DimenUtils.getViewRect(appBarLayout);

            if (appBarRect != null) {
                popupWindow.showAtLocation(mainItemLayout, Gravity.TOP, 0, appBarRect.bottom - 15);
            } else {
                popupWindow.showAtLocation(mainItemLayout, Gravity.TOP, 10, 185);
            }

            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);

            // Any earlier auto-dismiss is cancelled first, so only the latest show sets when the
            // tooltip closes.
            if (popupWindow.isShowing() && shouldAutoDismiss) {

                BaseConfigResponse baseConfigResponse = Util.getConfigResponse(this);
                if (tooltipHandler != null) {
                    tooltipHandler.removeCallbacksAndMessages(null);
                }
                tooltipHandler = new Handler();

                tooltipHandler.postDelayed(() -> dismissPopup(), baseConfigResponse != null && baseConfigResponse.locationPopUpTimeInSec > 0 ? baseConfigResponse.locationPopUpTimeInSec * 1000 : 4000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback of the address lookup in resetLocationView. A non-empty title is stored as the
     * no-store display address and shown, so the next reset shows it without a new lookup. An
     * empty title hides the address block.
     */
    private void updateAddressDisplay(String title, String tag) {
        boolean hasAddress = !StringUtils.isEmpty(title);

        if (hasAddress) {
            PrefStore.getInstance().putString("pref_no_store_temp_display_address", title);
            addressLL.setVisibility(View.VISIBLE);
            address.setText(title);
        } else {
            addressLL.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the curbside info popup below baseLayout, with a transparent background; a touch
     * outside closes it, and so does its OK button through getTooltipPopup. Nothing is shown once
     * the activity is finishing, and anything thrown is printed.
     */
    public final void showCurbsideInfoPopup(View baseLayout) {
        try {
            if (!isFinishing()) {
                try {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View customView = inflater.inflate(R.layout.layout_show_curbside_selected, null);
                    curbsidePopup = new PopupWindow(this);

                    customView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getTooltipPopup(HomeActivity.this).dismiss();
                        }
                    });
                    curbsidePopup.setContentView(customView);
                    curbsidePopup.setOutsideTouchable(true);
                    curbsidePopup.setFocusable(true);
                    curbsidePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    curbsidePopup.showAsDropDown(baseLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Parts of the floating offer banner. homeContainer holds the offer details, arrowLayout
     * collapses or expands it, and arrowWhiteBgLayout and arrowImage show the collapsed or the
     * expanded arrow.
     */
    public LinearLayout arrowLayout;
    public LinearLayout homeContainer;
    public LinearLayout arrowWhiteBgLayout;
    public CustomTextView rupeesText;
    public StoreNotFoundView theme4StoreNotFound;
    public HomeViewModel viewModel;
    /**
     * Main-thread handler created in onCreate. It runs the favourite card's hide, is cleared at
     * the start of each showFavSnackItem, and is cleared again in onStop.
     */
    public Handler handler;
    /**
     * Scroll content that holds the home widgets. populateWidgets rebuilds it, other methods find
     * widgets in it by tag ("trackorder", "favourite_local"), and its last child is the bottom
     * spacer.
     */
    public LinearLayout contentLayout;
    public AlertDialog alertDialog;

    /**
     * Asks for the welcome offer of this cart and user: the url's "xxx" becomes the cart id, and
     * "?userId=" the user id. A usable offer needs data, a promo title and a coupon code. The
     * banner is then built into the container picked by the display mode, shown expanded, and the
     * 4 s collapse timer is toggled.
     */
    public final void loadWelcomeOffer() {
        String url = Util.buildApiUrl(MyApplication.getInstance().welcomeOfferUrl).replace("xxx", PrefsUtil.getString(this, "pref_cart_id", "")) + "?userId=" + PrefsUtil.getString(this, "user_id", "");
        homeViewModel.getWelcomeOffer(url).observe(this, new Observer<WelcomeOfferModel>() {
            @Override
            public void onChanged(WelcomeOfferModel welcomeOfferModel) {
                if (welcomeOfferModel != null) {
                    try {
                        setWelcomeOfferModel(HomeActivity.this, welcomeOfferModel);
                        if ((getWelcomeOfferModel(HomeActivity.this).data != null && (getWelcomeOfferModel(HomeActivity.this).data.couponDetail.promoTitle != null && getWelcomeOfferModel(HomeActivity.this).data.couponCode != null))) {
                            // Top modes inflate into the top container and bottom modes into the
                            // bottom one, without attaching. The view is added below, after its
                            // listeners are set.
                            if (MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE ||
                                    MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE) {
                                floatingBannerView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.floating_banner_layout, llFloatingBannerLayoutTop, false);
                            } else if (MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_BOTTOM ||
                                    MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_BOTTOM) {
                                floatingBannerView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.floating_banner_layout, llFloatingBannerLayoutBottom, false);
                            }

                            couponCodeText = (CustomTextView) floatingBannerView.findViewById(R.id.tv_coupon_code);
                            couponCodeText.setFormattedText(getString(R.string.text_use_code), new String[]{getWelcomeOfferModel(HomeActivity.this).data.couponCode});

                            discountText = (CustomTextView) floatingBannerView.findViewById(R.id.tv_discount);
                            rupeesText = (CustomTextView) floatingBannerView.findViewById(R.id.tv_rupees);
                            percentageText = (CustomTextView) floatingBannerView.findViewById(R.id.tv_percentage);
                            offText = (CustomTextView) floatingBannerView.findViewById(R.id.tv_off);
                            // The template decides how the discount reads. "fixDiscount" shows the
                            // rupees view, the amount and "off". "percentDiscount" shows the
                            // amount with the percentage view and "off". Any other template leaves
                            // the views as inflated.
                            if (!StringUtils.isEmpty(getWelcomeOfferModel(HomeActivity.this).data.couponDetail.templatePrefix)) {
                                if (getWelcomeOfferModel(HomeActivity.this).data.couponDetail.templatePrefix.equalsIgnoreCase("fixDiscount")) {
                                    rupeesText.setVisibility(View.VISIBLE);
                                    discountText.setVisibility(View.VISIBLE);
                                    percentageText.setVisibility(View.GONE);
                                    offText.setVisibility(View.VISIBLE);
                                    discountText.setText("" + getWelcomeOfferModel(HomeActivity.this).data.couponDetail.discountAmount);
                                } else if (getWelcomeOfferModel(HomeActivity.this).data.couponDetail.templatePrefix.equalsIgnoreCase("percentDiscount")) {
                                    rupeesText.setVisibility(View.GONE);
                                    discountText.setVisibility(View.VISIBLE);
                                    percentageText.setVisibility(View.VISIBLE);
                                    offText.setVisibility(View.VISIBLE);
                                    discountText.setText("" + getWelcomeOfferModel(HomeActivity.this).data.couponDetail.discountPercentage);
                                }
                            }

                            homeContainer = (LinearLayout) floatingBannerView.findViewById(R.id.ll_offer_detail);
                            arrowWhiteBgLayout = (LinearLayout) floatingBannerView.findViewById(R.id.ll_offer_arrow_white_bg);
                            arrowImage = (ImageView) floatingBannerView.findViewById(R.id.iv_side_arrow);

                            arrowLayout = (LinearLayout) floatingBannerView.findViewById(R.id.ll_offer_arrow);
                            // The arrow toggles the banner. Collapsing shows the white arrow
                            // background and calls updateHomeState with 0, which can only cancel a
                            // running timer. Expanding calls it with 4000, which starts a 4 s
                            // collapse timer when none runs, or cancels the one that does.
                            arrowLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (homeContainer.getVisibility() == View.VISIBLE) {
                                        homeContainer.setVisibility(View.GONE);
                                        arrowWhiteBgLayout.setVisibility(View.VISIBLE);
                                        arrowImage.setVisibility(View.GONE);

                                        arrowLayout.setBackground(getResources().getDrawable(R.drawable.white_bg_with_right_rounded_corner));

                                        updateHomeState(HomeActivity.this, 0);
                                    } else {
                                        arrowLayout.setBackground(getResources().getDrawable(R.drawable.blue_bg_with_right_rounded_corner));

                                        homeContainer.setVisibility(View.VISIBLE);
                                        arrowImage.setVisibility(View.VISIBLE);
                                        arrowWhiteBgLayout.setVisibility(View.GONE);

                                        updateHomeState(HomeActivity.this, 4000);
                                    }
                                }
                            });


                            // Tapping the offer: the top-with-milestone mode opens the offers
                            // screen. Every other mode copies the coupon code to the clipboard,
                            // shows a long toast and opens the menu as from home. The source
                            // screen is set and the click reported in both cases.
                            homeContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent;
                                    if (MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE) {
                                        intent = new Intent(HomeActivity.this, OffersActivity.class);
                                    } else {
                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("coupon code", getWelcomeOfferModel(HomeActivity.this).data.couponCode);
                                        clipboard.setPrimaryClip(clip);

                                        String msg = Util.getLocalizedText(HomeActivity.this, getString(R.string.code_copied));
                                        Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG).show();
                                        intent = new Intent(HomeActivity.this, MenuActivity.class);
                                        intent.putExtra("home", true);
                                    }
                                    MyApplication.getInstance().sourceScreen = "Home Screen";
                                    startActivity(intent);

                                    JFlEvents.getInstance().events().trackWelcomeOfferClick();
                                }
                            });

                            // The container is cleared before the view is added, so a reload
                            // replaces the old banner instead of stacking a second one.
                            if (MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE ||
                                    MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE) {
                                llFloatingBannerLayoutTop.setVisibility(View.VISIBLE);
                                llFloatingBannerLayoutTop.removeAllViews();
                                llFloatingBannerLayoutTop.addView(floatingBannerView);
                                JFlEvents.getInstance().events().trackWelcomeOfferShown();
                            } else if (MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_BOTTOM ||
                                    MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_BOTTOM) {
                                llFloatingBannerLayoutBottom.setVisibility(View.VISIBLE);
                                llFloatingBannerLayoutBottom.removeAllViews();
                                llFloatingBannerLayoutBottom.addView(floatingBannerView);
                                JFlEvents.getInstance().events().trackWelcomeOfferShown();
                            }

                            // The banner starts expanded, and the timer is toggled as the arrow
                            // does: started for 4 s if none runs.
                            updateHomeState(HomeActivity.this, 4000);


                            homeContainer.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows a short card for a menu item: size and crust (the chosen ones, or the defaults when no
     * size is chosen), the price, and a customize link to the item's detail screen. Items without
     * crust, or not customizable, hide the link. Pending hides are cancelled first, so only this
     * card's 2 s hide stays queued.
     */
    public void showFavSnackItem(final MenuItemModel menuItemModel, MenuItemPriceModel priceModel, String price) {
        try {
            llAddCart.removeAllViews();
            llAddCart.setVisibility(View.GONE);
            handler.removeCallbacksAndMessages(null);
            LayoutInflater inflater = getLayoutInflater();
            View favoriteView = inflater.inflate(R.layout.fav_snack_item, null);
            TextView size = (TextView) favoriteView.findViewById(R.id.size);
            TextView crust = (TextView) favoriteView.findViewById(R.id.crust);
            TextView pr = (TextView) favoriteView.findViewById(R.id.price);
            LinearLayout llSizeCrust = (LinearLayout) favoriteView.findViewById(R.id.size_layout);

            if (menuItemModel.crust != null) {
                if (!StringUtils.isEmpty(menuItemModel.selectedSizeId)) {
                    size.setText(menuItemModel.getSelectedSizeName(menuItemModel.selectedSizeId));
                    crust.setText(menuItemModel.getSelectedCrutName(menuItemModel.selectedCrustId));
                } else {
                    size.setText(menuItemModel.getSelectedSizeName(menuItemModel.defaultselectedSizeId));
                    crust.setText(menuItemModel.getSelectedCrutName(menuItemModel.defaultselectedCrustId));
                }
                llSizeCrust.setVisibility(View.VISIBLE);
                if (!menuItemModel.isCustomizable) {
                    favoriteView.findViewById(R.id.customize).setVisibility(View.GONE);
                }

            } else {
                llSizeCrust.setVisibility(View.GONE);
                favoriteView.findViewById(R.id.customize).setVisibility(View.GONE);
            }
            pr.setText(price);

            favoriteView.findViewById(R.id.customize).setOnClickListener(v -> {
                MyApplication.getInstance().sourceScreen = "Home Screen";
                Intent intent1 = new Intent(HomeActivity.this, MenuDetailActivity.class);
                intent1.putExtra("extra_data", menuItemModel);
                intent1.putExtra("is_from_home", true);
                startActivity(intent1);
            });

            llAddCart.addView(favoriteView);
            // The show runs 200 ms later on a separate handler, so clearing `handler` does not
            // cancel it. The hide runs 2000 ms after this call.
            new Handler().postDelayed(HomeActivity.this::showAddCart, 200);
            handler.postDelayed(HomeActivity.this::hideAddCart, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable dialog for a permission that was denied for good. It offers the app's
     * settings (request 132) or a cancel that falls back to the delivery-location tooltip.
     */
    public final void showLocationPermissionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.location_permission_is_needed));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.please_turn_on_permission));
        builder.setPositiveButton(getString(R.string.open_setting), HomeActivity.this::openAppSettings);
        builder.setNegativeButton(getString(R.string.cancel), HomeActivity.this::onLocationRationaleDismissed);
        alertDialog = builder.create();
        alertDialog.show();
    }

    // Hiding the border is skipped while a track-order bar is on screen.
    public final void setBottomNavVisible(boolean visible) {
        // Because && binds tighter than ||, a true visible is always applied. A false visible is applied
        // only when none of llTrackOrder, layoutBottomTrack or layoutBottomDelivered is VISIBLE.
        // The shadow always takes the opposite state to the border.
        if (visible || llTrackOrder.getVisibility() != View.VISIBLE
                && layoutBottomTrack.getVisibility() != View.VISIBLE
                && layoutBottomDelivered.getVisibility() != View.VISIBLE) {
            bottomNavBorder.setVisibility(visible ? View.VISIBLE : View.GONE);
            bottomNavShadow.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * startLocationFlow is the one caller here that passes true. The flow's outcomes (a location
     * result, the 30 s give-up, a denial, a failed settings check, a declined GPS dialog) pass
     * false.
     */
    public final void applyPendingBottomNav(boolean show) {
        // The content is toggled only while the location popup flag is set. A false show then clears
        // the flag, so later calls do nothing until it is set again.
        if (this.isLocationPopupShown) {
            showBlockingContent(show);
        }
        if (!show) {
            this.isLocationPopupShown = false;
        }
    }

    /**
     * Opens the delivery location search under request 1. An OK result then runs
     * checkStoreOpenStatus.
     */
    @Override
    public void openManualLocationSearch() {
        MyApplication.getInstance().sourceScreen = "Home Screen";
        startActivityForResult(new Intent(HomeActivity.this, DeliveryLocationActivity.class).putExtra("from", "home"), 1);
    }

    /**
     * Loads a language file from url, with a progress dialog, only when the network is up;
     * applyLanguageFile closes the dialog when the answer comes.
     */
    @Override
    public void loadOffer(String url) {
        try {
            if (Util.isNetworkAvailable(HomeActivity.this, null)) {
                DialogUtil.showProgressDialog(HomeActivity.this, false);
                homeViewModel.getLanguageFile(url, false).observe(HomeActivity.this, responseModel -> applyLanguageFile(url, responseModel));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the track bar and asks setBottomNavVisible(false), which only takes effect if neither
     * bottom layout is still visible. It then shrinks the bottom spacer, the last child of
     * contentLayout, to 80 dp, the height populateWidgets gives it without the bar. onPause and
     * onStop call this too, so the bar is rebuilt by the next load.
     */
    public final void hideTrackOrder() {
        llTrackOrder.setVisibility(View.GONE);
        setBottomNavVisible(false);
        try {
            View lastChild = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
            if (lastChild != null)
                lastChild.setMinimumHeight(Util.dpToPx(80.0F, HomeActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows mUrl in a full-width, non-cancelable dialog. The WebView has JavaScript on and its
     * cache cleared. Link loads go through handleDeepLink before the default handling, and the
     * close button closes the dialog through getProgressDialog and reports "Close".
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void showOverlayPopup(String mUrl) {
        deepLinkDialog = new Dialog(this);
        deepLinkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deepLinkDialog.setContentView(R.layout.layout_home_overlay_popup);
        deepLinkDialog.setCancelable(false);

        WebView deepLinkWebView = (WebView) deepLinkDialog.findViewById(R.id.wv_overlay);

        deepLinkWebView.setScrollbarFadingEnabled(false);
        deepLinkWebView.setHorizontalScrollBarEnabled(false);
        deepLinkWebView.getSettings().setJavaScriptEnabled(true);
        deepLinkWebView.clearCache(true);
        deepLinkWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                handleDeepLink(url, uri);
                // The default shouldOverrideUrlLoading returns false, so the WebView still loads
                // the url itself after handleDeepLink has acted on it.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        deepLinkWebView.loadUrl(mUrl);

        deepLinkDialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            getProgressDialog(HomeActivity.this).dismiss();
            JFlEvents.getInstance().events().setClickText("Close").setLabel(null).trackOverlayPopupClick();
        });

        // The width and height are copied into the window's attributes right after show, giving a
        // full-width dialog that wraps its content vertically.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(deepLinkDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        deepLinkDialog.show();
        deepLinkDialog.getWindow().setAttributes(layoutParams);
    }
    public CustomTextView countdownLabel;
    /**
     * Set by refreshStoreStatus just before updateStoreDependentViews, which does nothing while it
     * is false.
     */
    public boolean storeStatusChecked;
    /**
     * Frame animation behind the tooltip's cart image. It runs in the header-image mode of
     * showLocationTooltip; otherwise it is stopped and reset to frame 0.
     */
    public AnimationDrawable pizzaAnimation;
    public ImageView rightIcon;
    public LinearLayout homeWidgetContainer;

    /**
     * How the tooltip's location block enters: still, blinking (an endless 1000 ms fade), or
     * sliding up once over 800 ms.
     */
    public enum AnimationType {
        NO_ANIMATION,
        BLINKING_ANIMATION,
        SWIPE_UP_ANIMATION
    }

    /**
     * Loads alerts when the network is up. A home alert shows while "pref_is_home_alert_message"
     * is false, replacing any DialogUtil dialog on screen. Payment and thank-you alerts are saved
     * as JSON only when no copy is stored, so the first one received stays. A non-null answer then
     * tries the home overlay; a null one closes the current dialog.
     */
    public void loadAlerts() {
        if (Util.isNetworkAvailable(this)) {
            homeViewModel.getAlerts().observe(this, new Observer<BaseAlertsResponse>() {
                @Override
                public void onChanged(BaseAlertsResponse response) {
                    try {
                        if (response != null) {
                            setAlertsResponse(HomeActivity.this, response);
                            if (getAlertsResponse(HomeActivity.this).Home != null
                                    && !StringUtils.isNullOrEmpty(getAlertsResponse(HomeActivity.this).Home.alertMessage)
                                    && !PrefsUtil.getBoolean(HomeActivity.this, "pref_is_home_alert_message", false)) {
                                if (DialogUtil.isDialogShowing()) {
                                    DialogUtil.dismissDialog();
                                }
                                DialogUtil.showHomeAlert(HomeActivity.this, mToolbar, response.Home);
                            }
                            // Payment and thank-you alerts are stored for the screens that show them
                            if (!PrefsUtil.contains(HomeActivity.this, "pref_is_payment_alert_message")
                                    && getAlertsResponse(HomeActivity.this).Payment != null
                                    && !StringUtils.isNullOrEmpty(getAlertsResponse(HomeActivity.this).Payment.alertMessage)) {
                                Gson gson = Util.getGson();
                                AlertResponseData data = getAlertsResponse(HomeActivity.this).Payment;
                                PrefsUtil.putString(HomeActivity.this, "pref_is_payment_alert_message",
                                        !(gson instanceof Gson) ? gson.toJson(data) : GsonInstrumentation.toJson(gson, data));
                            }
                            if (!PrefsUtil.contains(HomeActivity.this, "pref_is_thank_you_alert_message")
                                    && getAlertsResponse(HomeActivity.this).ThankYou != null
                                    && !StringUtils.isNullOrEmpty(getAlertsResponse(HomeActivity.this).ThankYou.alertMessage)) {
                                Gson gson = Util.getGson();
                                AlertResponseData data = getAlertsResponse(HomeActivity.this).ThankYou;
                                PrefsUtil.putString(HomeActivity.this, "pref_is_thank_you_alert_message",
                                        !(gson instanceof Gson) ? gson.toJson(data) : GsonInstrumentation.toJson(gson, data));
                            }
                            // Reached only for a non-null answer; the overlay still waits for
                            // checkAlertResponse, which the coach mark's dismissal sets.
                            runLocationSetup(HomeActivity.this);
                            return;
                        }
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Displays a tooltip with customized title, subtitle, and alert based on the current location-related state.
     *
     * @param locationState - The current location status in the app which can affect the tooltip's message and action.
     */
    public final void updateLocationState(HomeLocationState locationState) {

        switch (locationState) {
            case FETCHING:
                // This state shows a tooltip indicating that the app is fetching the user's location.
                SpannableString settingDeliveryLocation = new SpannableString(getResources().getString(R.string.text_setting_delivery_location));
                // Fetching: a blinking block with animated header images, no title and no action
                // button. The last flag is false, so it stays until another tooltip replaces it or
                // it is closed.
                showLocationTooltip(address, null, settingDeliveryLocation, AnimationType.BLINKING_ANIMATION, false, true, false,
                        getResources().getColor(R.color.dom_tooltip_title_grey_text), getResources().getColor(R.color.dom_black));
                break;

            case OUT_OF_SERVICE:
                // Out of service still shows the usual delivery-location tooltip with the saved
                // address, and that one closes by itself.
                showMyCurrentLocationTooltipPopUp(address);
                break;

            case PERMISSION_NOT_GRANTED:
            case GPS_ISSUE:
                // This case handles when location permissions are missing or GPS is unavailable.
                SpannableString title = new SpannableString(getResources().getString(R.string.text_current_location_not_found));
                SpannableString subTitle = new SpannableString(getResources().getString(R.string.text_enable_your_device_location_for_a_hassle_free_experience));
                // Shows the alert image and the action button, whose tap tries to turn location on
                // (onLocationButtonClicked). This tooltip does not close by itself.
                showLocationTooltip(address, title, subTitle, AnimationType.NO_ANIMATION, true, false, false,
                        getResources().getColor(R.color.dom_tooltip_title_grey_text), getResources().getColor(R.color.dom_black));
                break;

            default:
                break;
        }
    }

    /**
     * Asks for the POTP enrollment status when the network is up; handlePotpEnrollment applies the
     * answer. onResume calls it for a logged-in user with eligible programs.
     */
    public void observeLocation() {
        if (Util.isNetworkAvailable(this)) {
            homeViewModel.getPotpStatus().observe(this, response -> handlePotpEnrollment(response));
        }
    }

    /**
     * Builds the location tooltip and shows it through a post on targetView. showHeaderImage
     * switches between animated location images (with the close image hidden) and a still header
     * with a visible close image. showActionButton shows the alert image and the action. A null
     * title or subtitle hides its line. arrowPointsDown becomes the auto-dismiss flag. The
     * subtitle text, or "NA", is reported as a label event.
     */
    public void showLocationTooltip(View targetView,
                                    SpannableString title,
                                    SpannableString subtitle,
                                    AnimationType animationType,
                                    boolean showActionButton,
                                    boolean showHeaderImage,
                                    boolean arrowPointsDown,
                                    int subtitleColor,
                                    int titleColor) {

        // A finishing activity gets no popup, so nothing is built.
        if (this.isFinishing()) return;

        try {
            // Any tooltip on screen goes first; the fresh layout below then owns every tooltip
            // view field.
            dismissPopup();
            initTooltipViews();
            popupWindow = new PopupWindow(this);
            Animation animation;
            switch (animationType) {
                case NO_ANIMATION:
                    potpLayout.clearAnimation();
                    break;
                case BLINKING_ANIMATION:
                    animation = AnimationUtils.loadAnimation(MyApplication.getInstance(), android.R.anim.fade_out);
                    animation.setDuration(1000L);
                    animation.setRepeatCount(Animation.INFINITE);
                    potpLayout.startAnimation(animation);
                    break;
                case SWIPE_UP_ANIMATION:
                    animation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.slide_in_up);
                    animation.setDuration(800L);
                    potpLayout.startAnimation(animation);
                    break;
                default:
                    break;
            }

            imageView.setVisibility(showActionButton ? View.VISIBLE : View.GONE);
            if (showActionButton) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setOnClickListener(this::onLocationButtonClicked);
            } else {
                messageText.setVisibility(View.GONE);
            }

            if (showHeaderImage) {
                headerImage.setVisibility(View.INVISIBLE);
                Animation bounce = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.anim_bouncing);
                bounce.setDuration(1500L);
                // Restart on end so the animation loops
                bounce.setAnimationListener(new EmptyAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation endedAnimation) {
                        // Restarted on the icon field as it is when the animation ends; a later
                        // call has repointed that field to the newest tooltip.
                        HomeActivity.getLocationIcon(HomeActivity.this).startAnimation(bounce);
                    }
                });

                Animation scale = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.scale_y_axis);
                scale.setDuration(1000L);
                scale.setAnimationListener(new EmptyAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation endedAnimation) {
                        HomeActivity.getTrackOrderIcon(HomeActivity.this).startAnimation(scale);
                    }
                });

                locationIcon.startAnimation(bounce);
                pizzaAnimation.start();
                rightIcon.startAnimation(scale);
            } else {
                headerImage.setVisibility(View.VISIBLE);
                rightIcon.clearAnimation();
                locationIcon.clearAnimation();
                pizzaAnimation.stop();
                // Stopping leaves the frame where it was, so the first frame is selected again for
                // the still state.
                pizzaAnimation.selectDrawable(0);
            }

            if (subtitle != null) {
                countdownText.setText(subtitle);
                countdownText.setTextColor(subtitleColor);
                countdownText.setVisibility(View.VISIBLE);
            } else {
                countdownText.setVisibility(View.GONE);
            }

            if (title != null) {
                tooltipText.setText(title, TextView.BufferType.SPANNABLE);
                tooltipText.setTextColor(titleColor);
                tooltipText.setVisibility(View.VISIBLE);
            } else {
                tooltipText.setVisibility(View.GONE);
            }

            headerImage.setOnClickListener(this::onBannerDismissed);

            PopupWindow popup = this.popupWindow;
            if (popup == null) return;

            popup.setContentView(bottomView);
            // Posted so that the window is shown only after the queued layout work of targetView.
            // By then another call may have replaced popupWindow or cleared it, and
            // showLocationTooltip(View, boolean) checks for that.
            targetView.post(() -> updateAddressDisplay(targetView, arrowPointsDown));

            this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            trackLabeledClick(subtitle != null ? subtitle.toString() : "NA");

        } catch (Exception e) {
            e.printStackTrace();
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Sends the enrollment request when the network is up; its body carries "loyaltyCardCode".
     * isAppLifeCycle goes to the view model unchanged, and the answer goes to refreshPotpRewards.
     */
    public void enrollPotp(JsonObject object, boolean isAppLifeCycle) {
        if (Util.isNetworkAvailable(this)) {
            homeViewModel.enrollPotp(object, isAppLifeCycle).observe(this, response -> refreshPotpRewards(response));
        }
    }

    /**
     * Helper method to reset location-related UI components and settings
     */
    public final void resetLocationView() {
        showBlockingContent(false);
        // Records that the no-location view was shown, so the next onResume in a new location flow
        // shows it again instead of the blocking content.
        PrefsUtil.putBoolean(this, "show_no_location_popup_new", true);
        dummy_layout.setVisibility(View.GONE);
        storeNotFoundView.update();
        rlLanguageMenu.setVisibility(View.GONE);

        // The address shown is the stored no-store address when there is one. Otherwise the stored
        // no-store point is looked up, where a 0.0 coordinate counts as missing. With neither, the
        // address block is hidden.
        if (StringUtils.isNullOrEmpty(PrefStore.getInstance().getString("pref_no_store_temp_display_address", ""))) {
            if (PrefStore.getInstance().getDouble("pref_no_store_temp_lat", 0.0) != 0.0
                    && PrefStore.getInstance().getDouble("pref_no_store_temp_long", 0.0) != 0.0) {
                // Resolve the stored coordinates to an address
                mLocationController.getAddressFromLatLng(PrefStore.getInstance().getDouble("pref_no_store_temp_lat", 0.0),
                        PrefStore.getInstance().getDouble("pref_no_store_temp_long", 0.0),
                        (title, subtitle) -> updateAddressDisplay(title, subtitle));
            } else {
                addressLL.setVisibility(View.GONE);
            }
        } else {
            addressLL.setVisibility(View.VISIBLE);
            address.setText(PrefStore.getInstance().getString("pref_no_store_temp_display_address", ""));
        }
    }

    /**
     * Inflates a new tooltip layout and repoints every tooltip field at it. The cart image's
     * background must be an AnimationDrawable, or the cast throws.
     */
    public final void initTooltipViews() {
        bottomView = getLayoutInflater().inflate(R.layout.layout_location_dialog_new, null);
        locationIcon = bottomView.findViewById(R.id.locationTooltipImage);
        cartIcon = bottomView.findViewById(R.id.locationToolTipBackgroundImage);
        pizzaAnimation = (AnimationDrawable) cartIcon.getBackground();
        rightIcon = bottomView.findViewById(R.id.locationToolTipDashImage);
        tooltipText = bottomView.findViewById(R.id.tv_title);
        countdownText = bottomView.findViewById(R.id.tv_tooltip_address);
        imageView = bottomView.findViewById(R.id.locationTooltipAlertImage);
        messageText = bottomView.findViewById(R.id.locationPopUpprimaryActionBtn);
        headerImage = bottomView.findViewById(R.id.tooltip_close);
        potpLayout = bottomView.findViewById(R.id.rl_location);
    }

    /**
     * Checks the store's online status, marks the check as done, then shows and loads the home for
     * the saved store. updateStoreDependentViews needs the flag set first.
     */
    public final void refreshStoreStatus() {
        checkStoreOpenStatus();
        storeStatusChecked = true;
        updateStoreDependentViews();
    }

    /**
     * Picks the bar for a track answer. A finishing activity or a null answer hides it. Stage 9
     * shows the delivered bar and forgets "pref_track_order_id", so the order is not tracked
     * again. Other stages go to updateTrackOrderView, which returns false for stages it does not
     * show (e.g. 3), and the bar is hidden. A non-numeric stage throws to the caller.
     */
    public void handleTrackOrder(TrackOrderResponse response) {
        if (isFinishing() || response == null) {
            hideTrackOrder();
            return;
        }
        int stage = Integer.valueOf(response.tracker.stage);
        // Stage 9 means the order has been delivered
        if (stage == 9) {
            OrderResponse orderResponse = response.orderSummary;
            StoreAddress storeAddress = orderResponse.store;
            updateDeliveredLayout(storeAddress.id, orderResponse.orderId, storeAddress.phoneNumber, orderResponse.deliveryType);
            PrefsUtil.remove(this, "pref_track_order_id");
        } else if (!updateTrackOrderView(stage, response)) {
            hideTrackOrder();
        }
    }

    /**
     * Tracks the order saved in "pref_track_order_id" when the config's showTrackView is on. With
     * no id the bar is hidden; offline nothing happens. An answer whose error model has errors
     * forgets the id and reports "No Order Found"; an error model without errors only stops.
     * Otherwise the answer is kept and the bar updated, and for a map-tracked order the delivery
     * ETA is requested.
     */
    public void loadTrackOrder(BaseConfigResponse baseConfigResponse) {
        if (baseConfigResponse != null && baseConfigResponse.showTrackView) {
            if (StringUtils.isNullOrEmpty(PrefsUtil.getString(this, "pref_track_order_id", ""))) {
                hideTrackOrder();
                return;
            }
            if (!Util.isNetworkAvailable(this)) {
                return;
            }
            homeViewModel.trackOrder(PrefsUtil.getString(this, "pref_track_order_id", "")).observe(this, new Observer<TrackOrderResponse>() {
                @Override
                public void onChanged(TrackOrderResponse trackOrderResponse) {
                    // A null answer leaves the bar as it is.
                    if (trackOrderResponse == null) {
                        return;
                    }
                    try {
                        ErrorResponseModel errorResponseModel = trackOrderResponse.errorResponseModel;
                        if (errorResponseModel != null) {
                            if (errorResponseModel.errors != null) {
                                PrefsUtil.remove(HomeActivity.this, "pref_track_order_id");
                                JFlEvents.getInstance().alertEvent().setAlertTitle("No Order Found").setAlertAction("Dismiss").sendAlertEvent();
                            }
                            return;
                        }
                        HomeActivity.setTrackOrderResponse(HomeActivity.this, trackOrderResponse);
                        HomeActivity.this.handleTrackOrder(trackOrderResponse);
                        OrderResponse orderResponse = trackOrderResponse.orderSummary;
                        if (orderResponse != null && !orderResponse.irctcOrder) {
                            Tracker tracker = trackOrderResponse.tracker;
                            if (tracker.trackOnMap) {
                                StoreAddress storeAddress = orderResponse.store;
                                HomeActivity.requestDeliveryEta(HomeActivity.this, storeAddress.orderId, storeAddress.id, tracker.orderTime);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DominosLog.log(HomeActivity.class.getSimpleName(), e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Marks the location popup as shown and puts the blocking content up until an
     * applyPendingBottomNav(false) ends the flow.
     */
    public final void startLocationFlow() {
        this.isLocationPopupShown = true;
        applyPendingBottomNav(true);
    }

    /**
     * When the application says a tooltip delay is due, it sets the delay from the config's
     * locationTimeToolTipInSec in seconds, where 0 is allowed; e.g. 3 gives 3000 ms. A missing
     * config or a negative value gives 5000 ms.
     */
    public final void scheduleLocationTooltipTimer() {
        if (MyApplication.getInstance().shouldShowLocationTooltip()) {
            BaseConfigResponse response = Util.getConfigResponse(this);
            int delayMillis;
            if (response != null && response.locationTimeToolTipInSec >= 0) {
                delayMillis = response.locationTimeToolTipInSec * 1000;
            } else {
                delayMillis = 5000;
            }
            MyApplication.getInstance().setLocationTooltipDelay(delayMillis);
        }
    }

    /**
     * Reports the permission prompt to both trackers and asks for fine location. The answer comes
     * to onRequestPermissionsResult under requestCode, which handles 34 and 3000.
     */
    public final void requestLocationPermission(int requestCode) {
        AnalyticsEventBuilder.create("Location_Permission_On_Home").category("Location Permission On Home Screen").action("Appeared")
                .screen("Home Screen").build().send();
        JFlEvents.getInstance().permissionEvent().setCategory("Location Permission On Home Screen").setAction("Appeared")
                .setScreenName("Home Screen").sendEvent("Location_Permission_On_Home");
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, requestCode);
    }

    /**
     * Starts the countdown when none is running and a positive duration is given; otherwise cancels the running one.
     */
    public final void toggleCountDownTimer(int subValidInMillis) {
        try {
            CountDownTimer timer = this.countDownTimer;
            if (timer == null && subValidInMillis > 0) {
                // onTick is empty; only the end matters. onFinish collapses the banner the way the
                // arrow does, without cancelling anything, and clears the field so the next toggle
                // can start a new timer.
                this.countDownTimer = new CountDownTimer(subValidInMillis, 1000L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        homeContainer.setVisibility(View.GONE);
                        arrowWhiteBgLayout.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.GONE);
                        arrowLayout.setBackground(getResources().getDrawable(R.drawable.white_bg_with_right_rounded_corner));
                        setCountDownTimer(HomeActivity.this, null);
                    }
                }.start();
            } else if (timer != null) {
                timer.cancel();
                this.countDownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the favourites widget from the stored favourites and the favourite ids known to the API controller.
     */
    public final void refreshFavouriteItems() {
        View view = contentLayout.findViewWithTag("favourite_local");
        if (view != null) {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.homeInnerRecycler);
            if (recyclerView != null) {
                HomeProductListingAdapter adapter = (HomeProductListingAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    WidgetModel model = adapter.getWidgetModel();
                    if (model == null) {
                        model = new WidgetModel();
                    }
                    // Stored favourites come first. Ids the API knows that are not stored are
                    // looked up in the menu and appended. E.g. stored {A, B} with API ids {B, C}:
                    // C is looked up and the list becomes A, B, C.
                    List list = FavItemORM.getFavItems(this);
                    if (!GenericApiController.favouriteItemIds.isEmpty()) {
                        ArrayList<String> ids = new ArrayList<>();
                        ids.addAll(GenericApiController.favouriteItemIds);
                        if (list != null && !list.isEmpty()) {
                            // Drop ids already present in the stored favourites
                            ListIterator iterator = list.listIterator();
                            while (iterator.hasNext()) {
                                MenuItemModel item = (MenuItemModel) iterator.next();
                                if (ids.contains(item.id)) {
                                    ids.remove(item.id);
                                }
                            }
                            List menuItems = MenuORM.getMenuItemsByIds(this, ids);
                            if (menuItems != null && !menuItems.isEmpty()) {
                                list.addAll(menuItems);
                            }
                        } else {
                            // With nothing stored, the menu items for the API ids make up the
                            // whole list.
                            list = MenuORM.getMenuItemsByIds(this, ids);
                        }
                    }
                    if (list != null && !list.isEmpty()) {
                        model.data = Util.convertMenuItems(list);
                        adapter.setWidgetModel(model);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        // An empty result hides the whole favourites widget instead of showing an
                        // empty list.
                        view.setVisibility(View.GONE);
                    }
                } else {
                    // The favourites view has no adapter yet, so every widget is rebuilt from the
                    // last response, which builds the favourites list and refills it.
                    populateWidgets(widgetResponse, false);
                }
            }
        }
    }
    public CustomTextView secondaryText;

    /**
     * Fills the widget tagged "trackorder" in contentLayout and does nothing when there is none.
     * orderType 1 shows the order's progress steps. Any other value shows the last order with its
     * reorder and view-all actions.
     */
    public final void updateTrackOrderCard(final int orderType, final TrackOrderResponse response) {
        final View trackOrderView = contentLayout.findViewWithTag("trackorder");
        if (trackOrderView != null) {

            ImageView confirmedImg = trackOrderView.findViewById(R.id.iv_confirmed);
            ImageView bakingImg = trackOrderView.findViewById(R.id.iv_baked);
            ImageView dispatchedImg = trackOrderView.findViewById(R.id.iv_dispatched);
            ImageView deliveredImg = trackOrderView.findViewById(R.id.iv_delivered);

            TextView confirmedText = trackOrderView.findViewById(R.id.tv_confirmed);
            TextView bakingText = trackOrderView.findViewById(R.id.tv_baked);
            TextView dispatchedText = trackOrderView.findViewById(R.id.tv_dispatched);
            TextView deliveredText = trackOrderView.findViewById(R.id.tv_delivered);

            RelativeLayout deliveredRl = trackOrderView.findViewById(R.id.rl_delivered);

            LinearLayout trackOrderLayout = trackOrderView.findViewById(R.id.ll_trackorder);
            CustomTextView trackOrderId = trackOrderView.findViewById(R.id.tv_trackorder_id);
            TextView trackOrderItems = trackOrderView.findViewById(R.id.tv_trackorder_items);

            View confirmedView = trackOrderView.findViewById(R.id.v_confirmed);
            View bakingView = trackOrderView.findViewById(R.id.v_baked);
            View dispatchedView = trackOrderView.findViewById(R.id.v_dispatched);
            View deliveredLeftView = trackOrderView.findViewById(R.id.v_delivered_left);
            View bakingLeftView = trackOrderView.findViewById(R.id.v_baked_left);
            View dispatchedLeftView = trackOrderView.findViewById(R.id.v_dispatched_left);
            View trackOrderBGView = trackOrderView.findViewById(R.id.track_view_items);

            RelativeLayout widgetInfoLayout = trackOrderView.findViewById(R.id.widgetInfoLayout);
            LinearLayout easyOrderLayout = trackOrderView.findViewById(R.id.ll_easy_order);
            TextView widgetTitle = trackOrderView.findViewById(R.id.widgetTitle);
            TextView txtViewMore = trackOrderView.findViewById(R.id.txtViewMore);
            CustomTextView orderId = trackOrderView.findViewById(R.id.tv_order_id);
            TextView failureText = trackOrderView.findViewById(R.id.tv_order_failure);
            TextView setAsFav = trackOrderView.findViewById(R.id.tv_set_as_fav);
            TextView fav = trackOrderView.findViewById(R.id.tv_fav);
            CustomTextView itemCount = trackOrderView.findViewById(R.id.tv_items_count);
            TextView items = trackOrderView.findViewById(R.id.tv_items);
            CustomTextView orderDate = trackOrderView.findViewById(R.id.tv_order_date);
            CustomTextView orderPrice = trackOrderView.findViewById(R.id.tv_amount);
            TextView reorder = trackOrderView.findViewById(R.id.tv_reorder);
            TextView reorder_favorite = trackOrderView.findViewById(R.id.tv_reorder_fav);
            TextView reorderTxt = trackOrderView.findViewById(R.id.tv_txt);
            View infoLine = trackOrderView.findViewById(R.id.view_items);

            if (orderType == 1) {
                // track order
                txtViewMore.setText("Track Order");
                widgetTitle.setText("Order Status");
                trackOrderLayout.setVisibility(View.VISIBLE);
                easyOrderLayout.setVisibility(View.GONE);
                trackOrderId.setFormattedText(getResources().getString(R.string.order_no),
                        new String[]{ response.orderSummary.store.orderId});
                trackOrderItems.setText(Util.getItemsSummary(this,response.orderSummary.items));

                // Stage "5" (cancelled) removes the card and forgets "pref_last_order_id", so
                // populateWidgets does not add a trackorder widget again until a new order is
                // stored.
                if (response.tracker.stage.equalsIgnoreCase("5")) { // order cancel

                    contentLayout.removeView(trackOrderView);
                    PrefsUtil.putString(this, "pref_last_order_id", "");

                    MoengageUtils.trackOrderStatus(response.orderSummary.orderId, "Cancelled");
                    return;

                } else {

                    // The delivery type decides the third step's label and whether the delivered
                    // step shows. D and the other delivery code show both with "dispatched". P,
                    // DINEIN and CURB hide the delivered step and label step three "ready for
                    // pickup". Other types keep the inflated layout.
                    if (response.orderSummary.deliveryType.equals("D")
                                || response.orderSummary.deliveryType.equals("IRCTC")) { // DELIVERY / IRCTC
                        deliveredRl.setVisibility(View.VISIBLE);
                        dispatchedView.setVisibility(View.VISIBLE);
                        dispatchedText.setText(getResources().getString(R.string.text_dispatched));
                    } else if (response.orderSummary.deliveryType.equals("P")
                               || response.orderSummary.deliveryType.equals("DINEIN")
                                || response.orderSummary.deliveryType.equals("CURB")) { // PICKUP
                        deliveredRl.setVisibility(View.GONE);
                        dispatchedView.setVisibility(View.GONE);
                        dispatchedText.setText(getResources().getString(R.string.text_ready_for_pickup));
                    }

                    // Each stage colours the steps up to and including it with the primary colour,
                    // leaves the rest green, and reports the status by name to the engagement
                    // tracker. Stage 3 and unknown stages leave the colours as inflated.
                    switch (response.tracker.stage) {
                        case "1":
                            confirmedImg.setImageResource(R.drawable.confirmed_active);
                            confirmedView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                            bakingLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_green));
                            bakingView.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_green));
                            dispatchedLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_green));
                            dispatchedView.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_green));
                            deliveredLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_green));
                            bakingImg.setImageResource(R.drawable.being_baked);
                            dispatchedImg.setImageResource(R.drawable.dispatched);
                            deliveredImg.setImageResource(R.drawable.delivered);
                            confirmedText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));
                            bakingText.setTextColor(ContextCompat.getColor(this, R.color.dom_green));
                            dispatchedText.setTextColor(ContextCompat.getColor(this, R.color.dom_green));
                            deliveredText.setTextColor(ContextCompat.getColor(this, R.color.dom_green));

                            MoengageUtils.trackOrderStatus(response.orderSummary.orderId, "Confirmation");
                            break;
                        case "2":
                            confirmedImg.setImageResource(R.drawable.confirmed_active);
                            confirmedView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                            bakingImg.setImageResource(R.drawable.being_baked_active);
                            bakingView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                            bakingLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                            dispatchedLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_green));
                            dispatchedView.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_green));
                            deliveredLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_green));
                            dispatchedImg.setImageResource(R.drawable.dispatched);
                            deliveredImg.setImageResource(R.drawable.delivered);
                            confirmedText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));
                            bakingText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));
                            dispatchedText.setTextColor(ContextCompat.getColor(this, R.color.dom_green));
                            deliveredText.setTextColor(ContextCompat.getColor(this, R.color.dom_green));

                            MoengageUtils.trackOrderStatus(response.orderSummary.orderId, "in oven");
                            break;
                        case "4":
                            confirmedImg.setImageResource(R.drawable.confirmed_active);
                            confirmedView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                            bakingImg.setImageResource(R.drawable.being_baked_active);
                            bakingView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                            bakingLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                            dispatchedImg.setImageResource(R.drawable.dispatched_active);
                            dispatchedView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                            dispatchedLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                            deliveredLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_green));
                            deliveredImg.setImageResource(R.drawable.delivered);
                            confirmedText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));
                            bakingText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));
                            dispatchedText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));
                            deliveredText.setTextColor(ContextCompat.getColor(this, R.color.dom_green));

                            MoengageUtils.trackOrderStatus(response.orderSummary.orderId, "Dispatched");
                            break;
                        // Stage 9 for a pickup or dine-in order leaves the delivered step
                        // inactive. CURB orders get no styling at this stage.
                        case "9": // delivered
                            if (response.orderSummary.deliveryType.equals("D")
                                    || response.orderSummary.deliveryType.equals("IRCTC")) { // DELIVERY / IRCTC
                                confirmedImg.setImageResource(R.drawable.confirmed_active);
                                confirmedView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                                bakingImg.setImageResource(R.drawable.being_baked_active);
                                bakingView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                                bakingLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                                dispatchedImg.setImageResource(R.drawable.dispatched_active);
                                dispatchedView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                                dispatchedLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                                deliveredImg.setImageResource(R.drawable.delivered_active);
                                deliveredLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

                                confirmedText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));
                                bakingText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));
                                dispatchedText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));
                                deliveredText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));

                                MoengageUtils.trackOrderStatus(response.orderSummary.orderId, "Delivered");
                            } else if (response.orderSummary.deliveryType.equals("P")
                                    || response.orderSummary.deliveryType.equals("DINEIN")) { // PICKUP
                                confirmedImg.setImageResource(R.drawable.confirmed_active);
                                confirmedView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                                bakingImg.setImageResource(R.drawable.being_baked_active);
                                bakingView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                                bakingLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                                dispatchedImg.setImageResource(R.drawable.dispatched_active);
                                dispatchedView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                                dispatchedLeftView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                                deliveredImg.setImageResource(R.drawable.delivered);
                                confirmedText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));
                                bakingText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));
                                dispatchedText.setTextColor(ContextCompat.getColor(this, R.color.dom_color_blue));
                                deliveredText.setTextColor(ContextCompat.getColor(this, R.color.dom_green));

                                MoengageUtils.trackOrderStatus(response.orderSummary.orderId, "Order Pickup up");
                            }
                            break;
                    }
                }
            } else {
                // last order
                txtViewMore.setText("View All Orders");
                widgetTitle.setText("Easy Order");
                trackOrderLayout.setVisibility(View.GONE);
                easyOrderLayout.setVisibility(View.VISIBLE);


                if (response.orderSummary != null) {

                    final OrderResponse order = response.orderSummary;

                    // A last order whose orderStatus is false has its card removed.
                    if (order.orderStatus) {
                        orderId.setFormattedText(getResources().getString(R.string.order_no),
                                new String[]{order.store.orderId});
                        orderDate.setFormattedText(getResources().getString(R.string.for_this_order),
                                new String[]{DateUtil.formatOrderDate(order.orderTimeStamp)});
                        orderPrice.setFormattedText(getResources().getString(R.string.you_paid),
                                new String[]{getResources().getString(R.string.rupees), "" + order.netPrice});
                        setAsFav.setVisibility(View.GONE);
                        failureText.setVisibility(View.GONE);
                        orderId.setVisibility(View.VISIBLE);
                    } else {
                        contentLayout.removeView(trackOrderView);
                    }

                    final BaseConfigResponse config = Util.getBaseConfig(HomeActivity.this);

                    reorder.setVisibility(View.GONE);
                    reorder_favorite.setVisibility(View.VISIBLE);
                    reorderTxt.setVisibility(View.VISIBLE);

                    // With the one-click timer on, the reorder button gets the one-click icon (one
                    // drawable for "en", another for other languages) and bold text. Without it,
                    // the icon is removed and the text points to the cart.
                    if (null != config && config.showOneClickReorderTimer) {
                            String lang = PrefsUtil.getString(this, "selected_language_code", "en");

                            if (lang.equals("en")) {
                                reorder_favorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.oneclick, 0, 0, 0);
                            } else {
                                reorder_favorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.oneclick_hindi, 0, 0,0);
                            }
                            reorderTxt.setText(getResources().getString(R.string.reorder_below_text));
                            reorder_favorite.setTypeface(null, Typeface.BOLD);

                    } else {
                               reorder_favorite.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                               reorderTxt.setText(getResources().getString(R.string.view_cart_on_next_step));
                    }

                    // Stored as "reorderId" as soon as the card is filled, before any tap.
                    PrefsUtil.putString(HomeActivity.this, "reorderId", order.id);

                    final TextView itemsFinal = items;
                    // Reorder opens the cart for this order. The timer is used only when the
                    // config enables it, and a missing config means no timer. The items text and
                    // the order's store are reported.
                    reorder_favorite.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                        if (config!=null) {
                            showCartForReorder(order.id, config.showOneClickReorderTimer);

                        }
                        else {
                            showCartForReorder(order.id, false);
                        }

                                JFlEvents.getInstance().newEvent().setLabel(itemsFinal.getText().toString()).setAction("Reorder").send();
                                MoengageUtils.trackReorder(order.orderId, order.store.id, order.store.city, order.store.city_region, order.store.name, "Home Screen");
                    }
                    });

                    // Quantities are summed over the items, so lines of 2 and 1 give "3 items". A
                    // total of exactly 1, or of 0, takes the singular string.
                    if (getTotalQuantity(order.items) > 1) {
                        itemCount.setFormattedText(getResources().getString(R.string.items),
                                new String[]{"" + getTotalQuantity(order.items)});
                    } else {
                        itemCount.setFormattedText(getResources().getString(R.string.item),
                                new String[]{"" + getTotalQuantity(order.items)});
                    }
                    items.setText(Util.getItemsSummary(this,order.items));
                } else {
                    contentLayout.removeView(trackOrderView);
                }
            }

            final TextView itemsFinal = items;
            // View more: for a tracked order, D orders open the order status screen and other
            // types the track screen. For the last order it reports the click and opens the orders
            // list from home.
            txtViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderType == 1) {
                        MyApplication.getInstance().previousScreenName = "Home Screen";
                        if (response.orderSummary.deliveryType.equals("D"))
                            startActivity(new Intent(HomeActivity.this, OrderStatusActivity.class).
                                    putExtra("order_status_response", response));
                        else {
                            startActivity(new Intent(HomeActivity.this, TrackOrderActivity.class).
                                    putExtra("track_order_response", response));
                        }
                    } else {
                        JFlEvents.getInstance().newEvent().setLabel(itemsFinal.getText().toString()).setAction("View All Orders").send();

                        MyApplication.getInstance().previousScreenName = "Home Screen";
                        startActivity(Util.getMyOrdersIntent().putExtra("open_from_home", true));
                    }
                }
            });
        }
    }

    /**
     * Starts the device location fetch only when the previous screen was splash or one of the
     * login screens, matched case-insensitively, and only in delivery mode. The IP location, cart
     * count and order total observers are then hooked up on every call.
     */
    public final void refreshOnResume() {

        if (MyApplication.getInstance().previousScreenName != null && (MyApplication.getInstance().previousScreenName.equalsIgnoreCase("Splash" +
                " Screen") || MyApplication.getInstance()
                .previousScreenName.equalsIgnoreCase("Enter OTP Screen") || MyApplication.getInstance().previousScreenName.equalsIgnoreCase
                ("Login Screen") || MyApplication.getInstance().previousScreenName.equalsIgnoreCase("Social Login Screen") ||
                MyApplication.getInstance().previousScreenName.equalsIgnoreCase("Login With Password Screen"))) {
            if (PrefsUtil.getBoolean(HomeActivity.this, "pref_is_delivery", false)) {
                startLocationFetch();
            }
        }

        observeIpLocationFetch();
        observeCartCount();
        observeOrderTotal();
    }

    /**
     * Applies the tooltip delay, then observes the app's location status. The static flag is set
     * before observing, so a second call in the same process returns at once.
     */
    public void startLocationFetch() {

        // location is fetched only once per app session
        if (MyApplication.isLocationFetchStarted) {
            return;
        }
        applyLocationTooltipTimeout();
        MyApplication.isLocationFetchStarted = true;

        MyApplication.getInstance().getLocationFetchStatus().observe(HomeActivity.this, status -> handleLocationStatus(status));
    }

    public boolean stateFlag;
    public LocationResolvableException locationException;

    /**
     * Handles the IP-based location once per session (ipLocationHandled, set by
     * handleIpLocationStatus), and only in the three new flows. An answer that is already there is
     * handled at once; otherwise the LiveData is observed until one arrives. Other variants ignore
     * it.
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
                        handleIpLocationStatus(MyApplication.getInstance().getIpLocationStatus().getValue());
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
    
    public final void addMenuItemToCart(String str) {
        try {
            final MenuItemModel menuItemModel;
            // An entry may be "itemId|crustId|sizeId" or just "itemId"
            if (str.contains("|")) {
                String[] split = str.split("\\|");
                // Only a three-part entry is used; e.g. "12|3|5" loads item 12 with crust 3 and
                // size 5. A two-part entry adds nothing.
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
            if (menuItemModel != null && !com.Bralenor.utils.StringUtils.isEmpty(menuItemModel.id)) {
                // Added as quantity "1" under the key built for the item, with the item's own
                // quantity rule; an unknown id is skipped.
                CartORM.addItem(this, null, Util.getGson().toJson(menuItemModel), menuItemModel.id, Util.buildItemKey(menuItemModel, ""), "1", "", "", menuItemModel.qtyModifiable, false);
                JFlEvents.getInstance().actionEvent().label("Order Now").itemName(menuItemModel.name).send();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * true puts up the placeholder header and body, hides the toolbar and hides the navigation
     * border. false reverses all of it. The body's background drawable is set again on every call.
     */
    public final void showBlockingContent(boolean z) {
        this.blockingHomeContent.setBackground(getResources().getDrawable(com.dominos.bd.R.drawable.ic_body_holder_new));
        this.blockingHeader.setVisibility(z ? View.VISIBLE : View.GONE);
        this.blockingHomeContent.setVisibility(z ? View.VISIBLE : View.GONE);
        this.mToolbar.setVisibility(z ? View.GONE : View.VISIBLE);
        setBottomNavVisible(!z);
    }
    
    /**
     * Takes a fused location result. The last location is looked up with fetchStoreId, then the
     * give-up timer is cleared and location updates are removed, so one result ends the request. A
     * null result, or one without a location, only does the clearing.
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
                                // A store saved from the IP lookup sets this flag. The GPS point
                                // is then opened on the map for the user to confirm, the flag is
                                // cleared, and the update check is skipped.
                                if (PrefStore.getInstance().getBoolean("location_from_ip", false)) {
                                    PrefStore.getInstance().putBoolean("location_from_ip", false);
                                    HomeActivity.this.openFindStoreMapActivity(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude(), null);
                                    return;
                                }
                                // If no store id is saved even after this success, the no-store
                                // location view is shown.
                                if (com.Bralenor.utils.StringUtils.isEmpty(PrefsUtil.getString(HomeActivity.this, "pref_store_id", ""))) {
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
                        // No store for the GPS point: the IP flag is dropped, so a later fix does
                        // not open the map.
                        PrefStore.getInstance().putBoolean("location_from_ip", false);
                    }
                });
            }
            Handler handler = this.locationHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages((Object) null);
            }
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(this.locationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on a link from the overlay page by its "action" query. "addtocart" adds each
     * comma-separated entry of "items". "gotomenu" opens the menu, optionally at "page". "dismiss"
     * closes the dialog. The first two also close the dialog, and any other action does nothing. A
     * url that contains "action" but has no such query throws, and the catch prints it.
     */
    public void handleDeepLink(String str, Uri uri) {
        try {
            if (str.contains("action")) {
                String queryParameter = uri.getQueryParameter("action");
                if (queryParameter.equals("addtocart")) {
                    if (str.contains("items")) {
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
                            if (queryParameter2.contains("/")) {
                                // A "page" such as "pizza/123" sets categoryId "pizza" and
                                // productId "123" and reports the product. Parts after a second
                                // slash are ignored, and a page without a slash is only a
                                // category.
                                String[] split2 = queryParameter2.split("/");
                                intent.putExtra("categoryId", split2[0]);
                                intent.putExtra("productId", split2[1]);
                                JFlEvents.getInstance().actionEvent().label(split2[1]).send();
                            } else {
                                intent.putExtra("categoryId", queryParameter2);
                            }
                        }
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
     * Runs after a denied permission under code 34. z false is a first denial: the two new flows
     * mark the deny in the experiment and, by the deny variant, open the location search, or show
     * the tooltip with a saved store; other variants show the tooltip and run the update check. z
     * true means a denial was already recorded: the new flows reset the location view when there
     * is no store, then the update check runs.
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
                            if (com.Bralenor.utils.StringUtils.isEmpty(PrefsUtil.getString(this, "pref_store_id", ""))) {
                                startActivity(new Intent(this, DeliveryLocationActivity.class).putExtra("from", "home").putExtra("key_location_requested_from_home_inside_location_flow", true));
                                break;
                            } else {
                                showMyCurrentLocationTooltipPopUp(this.addressLL);
                                onhandleIntent(this.mDeepLinkIntent);
                                checkForAppUpdate();
                                break;
                            }
                        default:
                            startActivity(new Intent(this, DeliveryLocationActivity.class).putExtra("from", "home").putExtra("key_location_requested_from_home_inside_location_flow", true));
                            break;
                    }
                    break;
                default:
                    showMyCurrentLocationTooltipPopUp(this.addressLL);
                    onhandleIntent(this.mDeepLinkIntent);
                    checkForAppUpdate();
            }
        } else {
            switch (VwoImplementation.getInstance().getLocationFlowVariant()) {
                case NEW_LOCATION_FLOW:
                case NEW_LOCATION_FLOW_NEW_ON_BOARDING:
                case NEW_HOME_NEW_LOCATION_FLOW:
                    if (com.Bralenor.utils.StringUtils.isEmpty(PrefsUtil.getString(this, "pref_store_id", ""))) {
                        resetLocationView();
                        break;
                    }
                    break;
                // The control and NA variants show the tooltip and open any kept deep link before
                // the update check below.
                case CONTROL:
                case NA:
                    showMyCurrentLocationTooltipPopUp(this.addressLL);
                    onhandleIntent(this.mDeepLinkIntent);
                    break;
            }
            checkForAppUpdate();
        }
    }

    /**
     * Opens the pickup store chooser with clear-top and clear-task flags, marked as coming from
     * home.
     */
    public final void openPickUpLocation() {
        startActivity(new Intent(this, SelectPickUpLocationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("from", "home"));
        MyApplication.getInstance().sourceScreen = "Home Screen";
    }

    // z: only refresh the existing widgets instead of rebuilding the whole home content
    public final void populateWidgets(BaseWidgetResponse baseWidgetResponse, boolean z) {
        // Stored first, even when null. The work is then run on the main thread, and only for a
        // non-null response.
        this.widgetResponse = baseWidgetResponse;
        if (baseWidgetResponse != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The theme (background and animation) is applied on every call, refresh
                        // or not.
                        HomeActivity.showWidgetResponse(HomeActivity.this, baseWidgetResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Refresh path: favourites are refilled if that widget exists, and for a
                    // logged-in user the order card is reloaded from the first trackorder_reorder
                    // widget, or from a trackorder widget when a last order is stored. Impressions
                    // are sent and the existing views stay.
                    if (z) {
                        if (!(HomeActivity.getContentContainer(HomeActivity.this) == null || HomeActivity.getContentContainer(HomeActivity.this).findViewWithTag("favourite_local") == null)) {
                            HomeActivity.refreshTrackOrderViews(HomeActivity.this);
                        }
                        if (PrefsUtil.getBoolean(HomeActivity.this, "is_login", false)) {
                            Iterator<WidgetModel> it = baseWidgetResponse.data.widgets.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                WidgetModel next = it.next();
                                if (next.type.equals("trackorder_reorder")) {
                                    HomeActivity.this.loadTrackOrder(next);
                                    break;
                                } else if (next.type.equals("trackorder") && !com.Bralenor.utils.StringUtils.isEmpty(PrefsUtil.getString(HomeActivity.this, "pref_last_order_id", ""))) {
                                    HomeActivity.this.loadTrackOrder(next);
                                    break;
                                }
                            }
                        }
                        JFlEvents.getInstance().actionEvent().sendImpressions(HomeActivity.this.pendingItems);
                        HomeActivity.this.pendingItems.clear();
                        return;
                    }
                    // Rebuild path: every widget view, including the old bottom spacer, is removed
                    // first.
                    HomeActivity.getContentContainer(HomeActivity.this).removeAllViews();
                    // The offer widget is inserted into a copy of the response's list, so a
                    // later full rebuild from the same response (widgetResponse) adds it only once.
                    ArrayList<WidgetModel> widgets = new ArrayList<>(baseWidgetResponse.data.widgets);
                    if (MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_GENERIC_OFFER_ONLY || MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_BOTTOM || MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE || MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_GENERIC_OFFER_ONLY || MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_BOTTOM || MyApplication.getInstance().getOfferDisplayMode() == FirebaseState.OfferDisplayMode.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE) {
                        // The offer widget is parsed from the app's offerWidgetJson. E.g. types
                        // [banner, menu, product] give index 1, so the list becomes banner, offer,
                        // menu, product. Without "menu" the index reaches the size and the offer
                        // is appended.
                        WidgetModel widgetModel = Util.getGson().fromJson(MyApplication.getInstance().offerWidgetJson, WidgetModel.class);
                        // The offer widget goes right before the "menu" widget, or at the end
                        int i = 0;
                        while (true) {
                            if (i >= baseWidgetResponse.data.widgets.size()) {
                                break;
                            } else if (baseWidgetResponse.data.widgets.get(i).type.equals("menu")) {
                                break;
                            } else {
                                i++;
                            }
                        }
                        widgets.add(i, widgetModel);
                    }
                    // position counts the visible widgets from 1 and is passed to the card
                    // widgets. A hidden widget does not advance it, but a visible one of an
                    // unknown type does.
                    int position = 1;
                    Iterator<WidgetModel> widgetIterator = widgets.iterator();
                    while (widgetIterator.hasNext()) {
                        WidgetModel widget = widgetIterator.next();
                        if (Util.isWidgetVisible(widget)) {
                            String str = widget.type;
                            switch (str) {
                                case "banner":
                                case "pizzapals_banner_new":
                                    new CardWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "banner");
                                    break;
                                case "product1":
                                    new CardWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "product1");
                                    break;
                                case "deliverypickup":
                                    new DeliveryWidget(HomeActivity.this, widget, HomeActivity.this).attach(HomeActivity.getContentContainer(HomeActivity.this), null, "deliverypickup");
                                    break;
                                case "trackorder_reorder":
                                    // Order and user widgets need a logged-in user ("is_login");
                                    // trackorder also needs a stored last order id.
                                    if (PrefsUtil.getBoolean(HomeActivity.this, "is_login", false)) {
                                        new OrderWidget(HomeActivity.this, widget).attach(HomeActivity.getContentContainer(HomeActivity.this), "trackorder_reorder");
                                    }
                                    break;
                                case "user_banner":
                                    if (PrefsUtil.getBoolean(HomeActivity.this, "is_login", false)) {
                                        new CardWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "banner");
                                    }
                                    break;
                                case "info_plain":
                                    new InfoWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "plain_banner");
                                    break;
                                case "favourite_local":
                                    new CardWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "favourite_local");
                                    // Favourites are filled right after the list view is attached,
                                    // from stored and API favourites.
                                    HomeActivity.this.refreshFavouriteItems();
                                    break;
                                case "delpictrain":
                                    new DeliveryWidget(HomeActivity.this, widget, HomeActivity.this).attach(HomeActivity.getContentContainer(HomeActivity.this), null, "deliverytrain");
                                    break;
                                case "product":
                                    new CardWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "product");
                                    break;
                                case "item_widget":
                                    new CardWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "items");
                                    break;
                                case "generic_offer":
                                    new CardWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "generic_banner");
                                    break;
                                case "favourites":
                                    new CardWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "fav");
                                    break;
                                case "reorder":
                                    if (PrefsUtil.getBoolean(HomeActivity.this, "is_login", false)) {
                                        new OrderWidget(HomeActivity.this, widget).attach(HomeActivity.getContentContainer(HomeActivity.this), "reorder");
                                    }
                                    break;
                                case "trackorder":
                                    if (PrefsUtil.getBoolean(HomeActivity.this, "is_login", false) && !com.Bralenor.utils.StringUtils.isEmpty(PrefsUtil.getString(HomeActivity.this, "pref_last_order_id", ""))) {
                                        new OrderWidget(HomeActivity.this, widget).attach(HomeActivity.getContentContainer(HomeActivity.this), "trackorder");
                                    }
                                    break;
                                case "advance_banner":
                                    new CardWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "advance_banner");
                                    break;
                                case "banner_old_edv49":
                                    // This banner shows only in the one EDV variant named here;
                                    // every other variant skips it.
                                    switch (VwoImplementation.getInstance().getEdvVariant()) {
                                        case EXISTING_CORE_PLUS_SEPARATE_49_EDV:
                                            new CardWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "banner");
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case "six_widget_menu":
                                    new MenuWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "menu");
                                    break;
                                case "info_banner":
                                    new CardWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "banner");
                                    break;
                                case "info_curved":
                                    new InfoWidget(HomeActivity.this, widget, position).attach(HomeActivity.getContentContainer(HomeActivity.this), "curved_banner");
                                    break;
                                default:
                                    break;
                            }
                            position++;
                        } else {
                            new StringBuilder().append("Widget Not visible: ").append(widget.type).append(", ").append(widget.label);
                        }
                    }
                    // Bottom spacer so the last widget is not hidden behind the track-order bar
                    View view = new View(HomeActivity.this);
                    // 156 dp when the bar shows, 80 dp otherwise. showTrackOrderView and
                    // hideTrackOrder later resize this same last child when the bar appears or
                    // goes.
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
     * Opens the feedback screen only for an intent carrying 8888 under
     * "CHECK_FOR_CUSTOMER_FEEDBACK": after a language change on the home screen, or when
     * "PREVIOUS_SCREEN_NAME" is "THANK_YOU_ACTIVITY".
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
     * A failed IP lookup falls back to the device location check. A success reports the background
     * IP location and saves its store as IP-based, which makes the next GPS store ask for map
     * confirmation. Any status, including other ones, marks the IP answer handled for the session.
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

    public boolean isCoachMarkShowing = false;
    /**
     * Set once a coach mark is dismissed; until then showHomeOverlayIfNeeded does nothing.
     */
    public boolean checkAlertResponse;


    /**
     * Shows the home overlay once, if the alerts response carries one.
     */
    public final void showHomeOverlayIfNeeded() {
        if (checkAlertResponse) {
            BaseAlertsResponse response = alertsResponse;
            if (response != null) {
                AlertResponseData homeOverlayUrl = response.homeOverlayUrl;
                // Needs the "pref_is_home_overlay" key to be present and removes it after showing,
                // so the overlay appears once until that key is set again.
                if (homeOverlayUrl != null && !StringUtils.isNullOrEmpty(homeOverlayUrl.alertMessage)
                        && PrefsUtil.contains(this, "pref_is_home_overlay")) {
                    showHomeOverlay(alertsResponse.homeOverlayUrl.alertMessage);
                    PrefsUtil.remove(this, "pref_is_home_overlay");
                }
            }
        }
    }


    /**
     * Hides every reward view except mPizzaPalCount.
     */
    public final void hidePotpViews()
    {
        lottiePizzaRwddAnim.setVisibility(View.GONE);
        pizzaCheeseRwdTextView.setVisibility(View.GONE);
        mPizzaImageEmpty.setVisibility(View.GONE);
        rlPOTPPoints.setVisibility(View.GONE);
        rlPizzaPalPoints.setVisibility(View.GONE);
        mPotpPizzaCount.setVisibility(View.GONE);
    }

    /**
     * Clears and reloads the floating offer banners for logged-in users when a floating variant is active.
     */
    public final void refreshFloatingBanners() {
        if (MyApplication.getInstance().getFloatingOfferVariant() == FirebaseState.FloatingOfferVariant.SHOW_BOTH_OFFERS_FLOATING_ON_BOTTOM
                || MyApplication.getInstance().getFloatingOfferVariant() == FirebaseState.FloatingOfferVariant.SHOW_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE
                || MyApplication.getInstance().getFloatingOfferVariant() == FirebaseState.FloatingOfferVariant.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_BOTTOM
                || MyApplication.getInstance().getFloatingOfferVariant() == FirebaseState.FloatingOfferVariant.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE) {
            // Both containers are hidden first, even for guests. Only a logged-in user gets them
            // cleared and the welcome offer loaded again.
            llFloatingBannerLayoutBottom.setVisibility(View.GONE);
            llFloatingBannerLayoutTop.setVisibility(View.GONE);
            if (PrefsUtil.getBoolean(this, "is_login", false)) {
                if (llFloatingBannerLayoutBottom != null) {
                    llFloatingBannerLayoutBottom.removeAllViews();
                }
                if (llFloatingBannerLayoutTop != null) {
                    llFloatingBannerLayoutTop.removeAllViews();
                }
                loadFloatingBanners();
            }
        }
    }

    /**
     * Posts to the main looper even when already on it, so the runnable runs later and never
     * inside this call.
     */
    public final void postToMainThread(Runnable runnable) {
        try {
            new Handler(Looper.getMainLooper()).post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads location extras of a launch or new intent. "whenLocationChanged" ends the location
     * flow with the tooltip and any kept deep link. "requestLocationChanged" builds a fresh
     * request and fetches, or asks for, location.
     */
    public void handleLocationIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("whenLocationChanged", false)) {
            showMyCurrentLocationTooltipPopUp(addressLL);
            onhandleIntent(mDeepLinkIntent);
            onLocationUpdated();
        } else if (intent != null && intent.getBooleanExtra("requestLocationChanged", false)) {
            prepareLocationRequest();
            checkLocationAndFetch();
        }
    }

    /**
     * Location on: fetch now (fetchCurrentLocation asks for the permission first if it is
     * missing). Location off: request enabling under code 34.
     */
    public final void checkLocationAndFetch() {
        if (LocationUtil.isLocationEnabled(this)) {
            fetchCurrentLocation();
        } else {
            requestLocationEnable(34);
        }
    }

    /**
     * Clears the coach-mark flag, lets the home overlay show, and reports the OK click.
     */
    public final void onCoachMarkOkClicked() {
        isCoachMarkShowing = false;
        handleCoachMarkDismissed();
        JFlEvents.getInstance().eventBuilder().setClickText("OK").sendPopupClickEvent();
    }

    /**
     * 0 from checkSelfPermission is PERMISSION_GRANTED; any other value means not granted.
     */
    public final boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Marks the saved address that matches the GPS location or the stored address id as selected.
     */
    public final boolean selectSavedAddress() {
        CopyOnWriteArrayList<MyAddress> addresses = MyApplication.getInstance().savedAddresses;
        String discoverySource = PrefsUtil.getString(this, "discovery_source_value", "");
        int selectedIndex = -1;
        // A GPS-discovered location with no stored address id picks the first saved address with
        // coordinates that lies within SAME_LOCATION_METERS of the saved point. Otherwise the
        // address whose id equals the stored id, ignoring case, is chosen.
        if (discoverySource != null && discoverySource.contains("gps") && StringUtils.isNullOrEmpty(PrefsUtil.getString(this, "address_id", null))) {
            if (addresses != null && addresses.size() > 0) {
                for (int i = 0; i < addresses.size(); i++) {
                    if (!StringUtils.isNullOrEmpty(addresses.get(i).latitude) && !StringUtils.isNullOrEmpty(addresses.get(i).longitude)
                            && !checkLocationChange(addresses.get(i))) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else if (addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                if (!StringUtils.isNullOrEmpty(PrefsUtil.getString(this, "address_id", null))
                        && addresses.get(i).address_id.equalsIgnoreCase(PrefsUtil.getString(this, "address_id", null))) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // Every address is unselected first, so at most one ends up selected.
        if (addresses != null) {
            for (MyAddress savedAddress : addresses) {
                savedAddress.isSelected = false;
            }
        }
        // A match is stored as the current address id and name and shown in the header with
        // "deliver to". No match leaves the prefs as they were and returns false.
        if (selectedIndex > -1) {
            PrefsUtil.putString(this, "address_id", addresses.get(selectedIndex).address_id);
            PrefsUtil.putString(this, "customer_address_name", addresses.get(selectedIndex).customer_address_name);
            JFlEvents.getInstance().userPropertyBuilder().setSelectedAddress(null).update();
            addresses.get(selectedIndex).isSelected = true;
            if (addresses.get(selectedIndex).customer_address_name != null) {
                addressTag.setVisibility(View.VISIBLE);
                addressTag.setText(addresses.get(selectedIndex).customer_address_name);
            } else {
                addressTag.setVisibility(View.GONE);
            }
            address.setText(PrefsUtil.getString(this, "address", ""));
            tvOrderType.setText(getResources().getString(com.dominos.bd.R.string.text_deliver_to));
            return true;
        }
        return false;
    }

    public final void trackHomePageEvent() {
        try {
            new ManthanEvents().sendEvent(this, "eventHomePage", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the POTP views only when the answer's card code is in the store's eligible programs
     * (an exact match), equals POTP2 ignoring case, and the config enables loyalty. Every other
     * case, including a missing config, hides them. An eligible OPTED_OUT answer also hides the
     * pizza count. A non-empty code is saved whatever follows.
     */
    public final void updatePotpEnrollment(PotpEnrollResponse response) {
        ArrayList<String> loyalty_programs;
        loyalty_programs = PrefsUtil.getStringList(HomeActivity.this, "pref_loyality_eligible_program", null);
        BaseConfigResponse baseConfigResponse = Util.getBaseConfig(HomeActivity.this);
        if (response != null)
            if (!StringUtils.isNullOrEmpty(response.loyaltyCardCode))
                PrefsUtil.putString(HomeActivity.this, "pref_loyality_card_code", response.loyaltyCardCode);
        if (response != null) {
            if (loyalty_programs != null && loyalty_programs.contains(response.loyaltyCardCode)) {
                if (response.enrollmentStatus.equalsIgnoreCase("OPTED_OUT")) {
                    mPotpPizzaCount.setVisibility(View.GONE);
                }
                if (LoyaltyProgramType.LoyaltyProgramKind.POTP2.name().equalsIgnoreCase(response.loyaltyCardCode)) {
                    if (baseConfigResponse != null && !baseConfigResponse.isLoyaltyEnable)
                        hidePotpViews();
                    else if (baseConfigResponse != null && baseConfigResponse.isLoyaltyEnable) {
                        updateEnrollmentStatus(response.enrollmentStatus);
                        PrefsUtil.putString(HomeActivity.this, "pref_loyality_card_code", response.loyaltyCardCode);
                    } else {
                        hidePotpViews();
                    }

                } else {
                    hidePotpViews();
                }
            } else {
                hidePotpViews();
            }
        } else {
            hidePotpViews();
        }
    }


    /**
     * Fills the in-progress bar for a stage and returns whether it applies. The bar is shown first
     * (which grows the bottom spacer) and the lines reset. Stages 1, 2, 4 and 5 fill it; any other
     * returns false so handleTrackOrder hides it again. Stage 4's text depends on the delivery
     * type, and an unknown type keeps the previous text.
     */
    public final boolean updateTrackOrderView(int status, TrackOrderResponse response) {
        int orderStatus;
        showTrackOrderBar();
        setBottomNavVisible(true);
        layoutBottomTrack.setVisibility(View.VISIBLE);
        layoutBottomDelivered.setVisibility(View.GONE);
        orderDetails.setVisibility(View.VISIBLE);
        trackOrderButton.setVisibility(View.VISIBLE);
        switch (status) {
            case 1:
                deliveryIcon.setImageDrawable(getResources().getDrawable(com.dominos.bd.R.drawable.pizza_green));
                deliveryText.setText(getString(com.dominos.bd.R.string.Your_order_is_Confirmed));
                orderDetails.setFormattedText(getResources().getString(com.dominos.bd.R.string.order_no_with_date), new String[]{response.orderSummary.store.orderId, DateUtil.formatOrderDate(response.orderSummary.orderTimeStamp)});
                break;
            case 2:
                deliveryIcon.setImageDrawable(getResources().getDrawable(com.dominos.bd.R.drawable.oven_green));
                deliveryText.setText(getString(com.dominos.bd.R.string.Your_order_is_being_Prepared));
                orderDetails.setFormattedText(getResources().getString(com.dominos.bd.R.string.order_no_with_date), new String[]{response.orderSummary.store.orderId, DateUtil.formatOrderDate(response.orderSummary.orderTimeStamp)});
                break;
            case 4:
                if (response.orderSummary.deliveryType.equalsIgnoreCase("D") || response.orderSummary.deliveryType.equalsIgnoreCase("IRCTC")) {
                    deliveryIcon.setImageDrawable(getResources().getDrawable(com.dominos.bd.R.drawable.dispatched_green));
                    deliveryText.setText(getString(com.dominos.bd.R.string.Your_order_is_dispatched));
                    // The ETA comes from the "eta_delivery" pref. When it is empty, the order
                    // details are hidden until a later update finds it.
                    if (!StringUtils.isNullOrEmpty(PrefsUtil.getString(this, "eta_delivery", ""))) {

                        orderDetails.setFormattedText(getString(com.dominos.bd.R.string.arriving_by), new String[]{" " + PrefsUtil.getString(this, "eta_delivery", "")});
                    } else {
                        orderDetails.setVisibility(View.GONE);

                    }

                } else if (response.orderSummary.deliveryType.equals("P")) {
                    deliveryIcon.setImageDrawable(getResources().getDrawable(com.dominos.bd.R.drawable.delivered));
                    deliveryText.setText(getString(com.dominos.bd.R.string.text_your_order_is_ready_to_be_picked_up));
                    orderDetails.setFormattedText(getResources().getString(com.dominos.bd.R.string.order_no_with_date), new String[]{response.orderSummary.store.orderId, DateUtil.formatOrderDate(response.orderSummary.orderTimeStamp)});
                } else if (response.orderSummary.deliveryType.equals("DINEIN")) {

                    deliveryIcon.setImageDrawable(getResources().getDrawable(com.dominos.bd.R.drawable.delivered));
                    deliveryText.setText(getString(com.dominos.bd.R.string.text_order_is_ready));
                    orderDetails.setFormattedText(getResources().getString(com.dominos.bd.R.string.order_no_with_date), new String[]{response.orderSummary.store.orderId, DateUtil.formatOrderDate(response.orderSummary.orderTimeStamp)});
                } else if (response.orderSummary.deliveryType.equals("CURB")) {
                    deliveryIcon.setImageDrawable(getResources().getDrawable(com.dominos.bd.R.drawable.delivered));
                    deliveryText.setText(getString(com.dominos.bd.R.string.text_your_order_is_ready_for_drivenpick));
                    orderDetails.setFormattedText(getResources().getString(com.dominos.bd.R.string.order_no_with_date), new String[]{response.orderSummary.store.orderId, DateUtil.formatOrderDate(response.orderSummary.orderTimeStamp)});
                }

                break;
            // Cancelled: the details line and the track button go, and the tracked id is
            // forgotten, so the next load hides the bar.
            case 5:
                deliveryIcon.setImageDrawable(getResources().getDrawable(com.dominos.bd.R.drawable.react_assets_images_cancel_thnakyou));
                orderStatus = com.dominos.bd.R.string.Your_order_is_cancelled;
                deliveryText.setText(getString(orderStatus));
                orderDetails.setVisibility(View.GONE);
                trackOrderButton.setVisibility(View.INVISIBLE);
                PrefsUtil.remove(HomeActivity.this, "pref_track_order_id");
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Shows the delivered bar instead of the in-progress one. P and CURB say the order was picked
     * up and DINEIN that it was served, each with "not received", "received" and call-restaurant
     * texts. D and other types keep the layout's texts.
     */
    public final void updateDeliveredLayout(String orderId, String storeId, String trackingId, String deliveryType) {
        showTrackOrderBar();
        layoutBottomDelivered.setVisibility(View.VISIBLE);
        layoutBottomTrack.setVisibility(View.GONE);
        setBottomNavVisible(true);

        if (deliveryType.equals("P")) {
            delivereredText.setText(getString(com.dominos.bd.R.string.order_picked_up));
            deliverySubText.setText(getString(com.dominos.bd.R.string.your_order_has_been_picked_up));
            notDeliveredBtn.setText(getString(com.dominos.bd.R.string.not_received));
            tvCallRestaurant.setText(com.dominos.bd.R.string.text_call_restaurant);
            ok_btn.setText(getString(com.dominos.bd.R.string.received));

        } else if (deliveryType.equals("DINEIN")) {
            delivereredText.setText(getString(com.dominos.bd.R.string.order_picked_up));
            deliverySubText.setText(getString(com.dominos.bd.R.string.your_order_has_been_served));
            notDeliveredBtn.setText(getString(com.dominos.bd.R.string.not_received));
            tvCallRestaurant.setText(com.dominos.bd.R.string.text_call_restaurant);
            ok_btn.setText(getString(com.dominos.bd.R.string.received));

        } else if (deliveryType.equals("CURB")) {
            delivereredText.setText(getString(com.dominos.bd.R.string.order_picked_up));
            deliverySubText.setText(getString(com.dominos.bd.R.string.your_order_has_been_picked_up));
            notDeliveredBtn.setText(getString(com.dominos.bd.R.string.not_received));
            tvCallRestaurant.setText(com.dominos.bd.R.string.text_call_restaurant);
            ok_btn.setText(getString(com.dominos.bd.R.string.received));
        }
    }

    /**
     * Replaces the launcher's dynamic shortcuts with a reorder shortcut for logged-in users.
     */
    public final void updateAppShortcuts() {
        try {
            if (PrefsUtil.getBoolean(this, "is_login", false)) {
                // Dynamic shortcuts exist from API level 25, so older devices get none.
                if (Build.VERSION.SDK_INT >= 25) {
                    ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                    shortcutManager.removeAllDynamicShortcuts();
                    ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
                    BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
                    // Both branches use the id "id2", so the launcher holds one reorder shortcut.
                    // The config picks the "1-Click Reorder" label with showTimer true, or
                    // "Reorder" with false. Either one opens the cart screen as a reorder.
                    if (baseConfigResponse != null && baseConfigResponse.showOneClickReorderTimer) {
                        shortcuts.add(new ShortcutInfo.Builder(this, "id2").setShortLabel("1-Click Reorder")
                                .setIcon(Icon.createWithResource(this, com.dominos.bd.R.drawable.reorder_icon))
                                .setIntent(new Intent(this, ScreenRouter.INSTANCE.getCartScreenClass()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .setAction("com.dominos.action.cart").putExtra("isReorder", true)
                                        .putExtra("showTimer", true).putExtra("fromOneClick", true)).build());
                    } else {
                        shortcuts.add(new ShortcutInfo.Builder(this, "id2").setShortLabel("Reorder")
                                .setIcon(Icon.createWithResource(this, com.dominos.bd.R.drawable.reorder_icon))
                                .setIntent(new Intent(this, ScreenRouter.INSTANCE.getCartScreenClass()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .setAction("com.dominos.action.cart").putExtra("isReorder", true)
                                        .putExtra("showTimer", false).putExtra("fromOneClick", true)).build());
                    }
                    shortcutManager.setDynamicShortcuts(shortcuts);
                }
            } else if (Build.VERSION.SDK_INT >= 25) {
                getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports the current experiment string as both action and label, with user and device data,
     * and copies it to the user properties.
     */
    public final void trackAbExperiments() {

        AnalyticsEventBuilder.create("abexpr").setCategory("AB Experiments").setAction(MyApplication.getInstance().abExperiments).setLabel(MyApplication.getInstance().abExperiments).addUserData().addDeviceData().setScreenName("").send();

        JFlEvents.getInstance().userPropertyBuilder().setAbExperiments().update();
    }

    public void trackLabeledClick(String name) {
        JFlEvents.getInstance().eventBuilder().setEventName(name).sendLabelEvent();
    }

    public final void trackClickWithValue(String actionName, String type) {
        JFlEvents.getInstance().eventBuilder().setAction(actionName).setLabel(type).sendActionEvent();
    }

    public void trackUseLocationClick() {
        JFlEvents.getInstance().eventBuilder().setClickText("Use location").sendClickEvent();
    }

    public void trackCrossClicked() {
        JFlEvents.getInstance().eventBuilder().setAction("ClickCross").sendClickEvent();

    }
    public CustomTextView subtitleText;
    public boolean exitConfirmPending;
    public SettingsClient locationClient;

    /**
     * Routes activity results; each one also goes to the update manager at the end. Non-OK results
     * matter only when cancelled: 131 ends the GPS flow like a denial, 3001 shows the tooltip, and
     * 132 checks the permission again. OK results: 107 closes the tooltip and unlocks the drawer,
     * 131 checks settings again after 1 s, 3001 clears the session after 1 s, and 1 checks the
     * store's status.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            if (resultCode == RESULT_CANCELED) {
                if (requestCode == 131) {
                    AnalyticsEventBuilder.create("Location_Permission_On_Home").setCategory("Location Permission On Home Screen").setAction("Allow-GPS Off-Next popup").setLabel("No Thanks").setScreenName("Home Screen").build().send();
                    JFlEvents.getInstance().eventBuilder().setCategory("Location Permission On Home Screen").setAction("Allow-GPS Off-Next popup").setLabel("No Thanks").setScreenName("Home Screen").sendEvent("Location_Permission_On_Home");
                    applyPendingBottomNav(false);
                    // Branches like handleLocationPermissionResult(false), but also covers
                    // NEW_HOME_NEW_LOCATION_FLOW and picks the second step by the location entry
                    // type rather than the deny variant.
                    switch (VwoImplementation.getInstance().getLocationFlowVariant()) {
                        case NEW_HOME_NEW_LOCATION_FLOW:
                        case NEW_LOCATION_FLOW_NEW_ON_BOARDING:
                        case NEW_LOCATION_FLOW:
                            VwoImplementation.getInstance().setCustomVariable("DENYCLICKED", "TRUE");
                            trackAbExperiments();
                            switch (VwoImplementation.getInstance().getLocationEntryType()) {
                                case TYPE_LOCATION:
                                    if (StringUtils.isEmpty(PrefsUtil.getString(this, "pref_store_id", ""))) {
                                        startActivity(new Intent(this, DeliveryLocationActivity.class).putExtra("from", "home").putExtra("key_location_requested_from_home_inside_location_flow", true));
                                        break;
                                    } else {
                                        showMyCurrentLocationTooltipPopUp(this.addressLL);
                                        onhandleIntent(this.mDeepLinkIntent);
                                        checkForAppUpdate();
                                        break;
                                    }
                                default:
                                    startActivity(new Intent(this, DeliveryLocationActivity.class).putExtra("from", "home").putExtra("key_location_requested_from_home_inside_location_flow", true));
                                    break;
                            }
                            break;
                        default:
                            showMyCurrentLocationTooltipPopUp(this.addressLL);
                            onhandleIntent(this.mDeepLinkIntent);
                            checkForAppUpdate();
                            break;
                    }
                } else if (requestCode == 3001) {
                    showMyCurrentLocationTooltipPopUp(this.addressLL);
                } else if (requestCode == 132) {
                    // Back from app settings: with the permission now granted, the observers are
                    // hooked up again and settings checked. Without it, the delivery tooltip
                    // shows.
                    if (hasFineLocationPermission()) {
                        refreshOnResume();
                        checkLocationSettings();
                    } else {
                        showMyCurrentLocationTooltipPopUp(this.addressLL);
                    }
                }
            }
        } else if (requestCode == 107) {
            if (this.popupWindow != null) {
                dismissPopup();
                // 0 is DrawerLayout.LOCK_MODE_UNLOCKED.
                drawerLayout.setDrawerLockMode(0);
                this.cartbtn.setEnabled(true);
                this.flOverLay.setVisibility(View.GONE);
            }
        } else if (requestCode == 131) {
            AnalyticsEventBuilder.create("Location_Permission_On_Home").setCategory("Location Permission On Home Screen").setAction("Allow-GPS Off-Next popup").setLabel("Ok").setScreenName("Home Screen").build().send();
            JFlEvents.getInstance().eventBuilder().setCategory("Location Permission On Home Screen").setAction("Allow-GPS Off-Next popup").setLabel("Ok").setScreenName("Home Screen").sendEvent("Location_Permission_On_Home");
            // requestLocationSettings then either starts updates or fails into the resolution
            // dialog again.
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    HomeActivity.this.requestLocationSettings();
                }

            }, 1000);
        } else if (requestCode == 3001) {
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    HomeActivity.this.clearSessionAndRefresh();
                }

            }, 1000);
        } else if (requestCode == 1) {
            checkStoreOpenStatus();
        }
        this.inAppUpdateManager.onActivityResult(requestCode, resultCode);
    }

    /**
     * A showing coach mark takes the back press. Otherwise the first press may offer feedback,
     * shows "back again to exit" and opens a 2 s window. A second press inside that window
     * finishes the whole task's activities.
     */
    @Override
    public void onBackPressed() {
        JFlEvents.getInstance().screenTracker().setBackPressed(true);
        MyApplication.getInstance().currentScreen = "Home Screen";
        if (this.coachmarkShowing) {
            CoachMarkController coachMarkController = this.coachMarkHelper;
            if (coachMarkController != null) {
                coachMarkController.dismiss();
            }
            onOkClicked();
            return;
        }
        if (this.exitConfirmPending) {
            try {
                finishAffinity();
            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }
            super.onBackPressed();
        } else {
            CustomerFeedbackActivity.launchIfEligible(this, "mobile back on home screen", "Home Screen");
            this.exitConfirmPending = true;
            Util.showToast(this, getString(R.string.text_back_again_exit), 0);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    HomeActivity.this.exitConfirmPending = false;
                }
            }, 2000);
        }
    }

    /**
     * Sets the screen up in this order: views are bound, the update manager and location callback
     * built, the navigation refreshed, refreshOnResume and the push token started, and the login
     * state recorded. Then come the handler and view model, the drawer toggle and the connectivity
     * receiver. Dynamic links are logged as campaign events, and the location extras, the EventBus
     * and the GPS status come last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        this.inAppUpdateManager = new InAppUpdateManager().withActivity(this).setUpdateMode(UpdateMode.FLEXIBLE).setScreenName("Home Screen");
        updateAppLaunchOldFlow(false);
        this.locationClient = LocationServices.getSettingsClient(this);
        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                HomeActivity.updateVisibility(HomeActivity.this, false);
                HomeActivity.this.handleLocationResult(locationResult);
            }
        };
        VwoImplementation.getInstance().trackGoal("HomePageLoaded");
        setupBottomNav();
        setBottomNavVisible(true);
        refreshOnResume();
        fetchFirebaseToken();
        // The login state comes from "is_login" and is mirrored in the application object and in
        // the "is_personalized_eligible" pref.
        if (!PrefsUtil.getBoolean(this, "is_login", false)) {
            MyApplication.getInstance().isLoggedIn = false;
            PrefsUtil.putString(this, "is_personalized_eligible", "Not Eligible");
        } else {
            MyApplication.getInstance().isLoggedIn = true;
            Util.updateUserProperties(this);
            PrefsUtil.putString(this, "is_personalized_eligible", "Eligible");
        }
        handleSingularDeferredDeeplink(getIntent());
        this.rlLanguageMenu.setVisibility(View.INVISIBLE);
        try {
            if (PrefsUtil.getBoolean(this, "is_login", false)) {
                ManthanEvents.trackUserLogin(this);
                String fisrtName = PrefsUtil.getString(this, "pref_first_name", "");
                String lastName = PrefsUtil.getString(this, "pref_last_name", "");
                String phoneNumber = PrefsUtil.getString(this, "pref_user_mobile", "");
                String email = PrefsUtil.getString(this, "pref_email", "");
                MoengageUtils.setUniqueId(this, phoneNumber);
                MoengageUtils.setUserAttributes(this, fisrtName, lastName, phoneNumber, email, false);
            }
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId(PrefsUtil.getString(this, "user_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler = new Handler();
        this.homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        this.contentLayout = (LinearLayout) findViewById(R.id.scroll_content);
        this.storeNotFoundView = (StoreNotFoundView) findViewById(R.id.ll_no_store_view);
        setSupportActionBar(this.mToolbar);
        this.snackbar = null;
        PrefsUtil.putBoolean(this, "pref_is_home_load", true);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, this.mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                JFlEvents.getInstance().screenTracker().trackMenuOpened();
                MyApplication.getInstance().currentScreen = "Home Screen";
                JFlEvents.getInstance().screenTracker().setMenuAction("Open").send();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                MyApplication.getInstance().currentScreen = "Left Menu Screen";
                JFlEvents.getInstance().screenTracker().setMenuAction("Close").send();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Any slide of the drawer closes the location tooltip.
                HomeActivity.runDeferredSetup(HomeActivity.this);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        this.dummy_layout.setVisibility(View.VISIBLE);
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.internetConnectionReceiver = new InternetConnectionReceiver();
        // Checked once now, so a start without network shows the snackbar at once.
        onNetworkConnectionChanged();
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                if (pendingDynamicLinkData != null) {
                    Uri deepLink = pendingDynamicLinkData.getLink();
                    // Each utm value is the string form of the list of values, e.g. "[email]", or
                    // "[]" when the parameter is absent.
                    String utmSource = String.valueOf(deepLink.getQueryParameters("utm_source"));
                    String utmCampaign = String.valueOf(deepLink.getQueryParameters("utm_campaign"));
                    String utmMedium = String.valueOf(deepLink.getQueryParameters("utm_medium"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(HomeActivity.this.getApplicationContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("source", utmSource);
                    bundle.putString(FirebaseAnalytics.Param.MEDIUM, utmMedium);
                    bundle.putString(FirebaseAnalytics.Param.CAMPAIGN, utmCampaign);
                    mFirebaseAnalytics.logEvent("campaign_details", bundle);
                    mFirebaseAnalytics.logEvent("app_open", bundle);
                }
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
        handleLocationIntent(getIntent());
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!this.eventBus.isRegistered(this)) {
            this.eventBus.register(this);
        }
        registerGpsListener();
        if (getIntent() != null && getIntent().getBooleanExtra("key_track_after_login_home_viewed", false)) {
            VwoImplementation.getInstance().trackGoal("HomeViewLoggedInLocationAddressRevamp_Mar_Live");
        }
    }

    @Override
    public void onDestroy() {
        this.eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * A language coach-mark event acknowledges the coach mark and shows the delivery tooltip; if
     * that throws, the tooltip is still shown. Other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCoachMark(CoachmarkEvent coachmarkEvent) {
        if (coachmarkEvent != null) {
            try {
                switch (coachmarkEvent.type) {
                    case language:
                        onOkClicked();
                        showMyCurrentLocationTooltipPopUp(this.addressLL);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                showMyCurrentLocationTooltipPopUp(this.addressLL);
                e.printStackTrace();
            }
        }
    }

    /**
     * After curbside is chosen, the curbside popup drops from the address label 1 s later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurbsideEvent curbsideEvent) {
        if (curbsideEvent != null && curbsideEvent.isCurbsideSelected) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    HomeActivity.handleViewClick(HomeActivity.this, HomeActivity.this.addressTag);
                }
            }, 1000);
        }
    }

    /**
     * Offline: the snackbar is shown with duration -2, which is Snackbar.LENGTH_INDEFINITE, and it
     * is created on the first loss. Online, if a snackbar exists from an earlier loss: the
     * widgets, alerts and tracking reload and the snackbar is dismissed.
     */
    @Override
    public void onNetworkConnectionChanged() {
        if (!Util.isNetworkAvailable(this)) {
            Snackbar snackbar2 = this.snackbar;
            if (snackbar2 == null) {
                Toolbar toolbar = this.mToolbar;
                if (toolbar != null) {
                    this.snackbar = Util.makeSnackbar(this, toolbar, getResources().getString(R.string.text_internet_connection_lost), -2);
                    this.snackbar.show();
                }
            } else {
                snackbar2.show();
            }
        } else if (this.snackbar != null) {
            loadHomeWidgets(false, false);
            onInternetReconnected();
            this.snackbar.dismiss();
        }
    }

    /**
     * Takes the new intent as the current one and keeps its deep link. Any tooltip is closed and
     * the drawer unlocked, the home page event is sent if flagged, the store's status is checked,
     * location extras are handled, and the kept deep link is opened.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleSingularDeferredDeeplink(intent);
        if (this.popupWindow != null) {
            dismissPopup();
            drawerLayout.setDrawerLockMode(0);
            this.cartbtn.setEnabled(true);
            this.flOverLay.setVisibility(View.GONE);
        }
        if (this.addressPopupClicked) {
            this.addressPopupClicked = false;
            trackHomePageEvent();
        }
        this.hasPendingWork = true;
        checkStoreOpenStatus();
        handleLocationIntent(intent);
        onhandleIntent(this.mDeepLinkIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the tooltip, the track bar and all DialogUtil dialogs, and unregisters the
     * connectivity receiver; anything thrown is printed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            dismissPopup();
            hideTrackOrder();
            DialogUtil.dismissAllDialogs();
            if (this.internetConnectionReceiver != null) {
                unregisterReceiver(this.internetConnectionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 34 (the location flow): a denial ends the pending blocking content and is reported,
     * then handleLocationPermissionResult gets true if a permanent denial was already recorded. A
     * grant is reported, the store controller told in the new flows, the record cleared, and
     * settings checked. Code 3000: a denial shows the settings dialog if denied for good, else the
     * tooltip; a grant checks settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strs, int[] results) {
        super.onRequestPermissionsResult(requestCode, strs, results);
        if (requestCode == 34) {
            // An empty results array, as for an interrupted prompt, counts as a denial, as does
            // any value other than 0 (PERMISSION_GRANTED).
            if (results.length <= 0 || results[0] != 0) {
                applyPendingBottomNav(false);
                AnalyticsEventBuilder.create("Location_Permission_On_Home").setCategory("Location Permission On Home Screen").setAction("Deny").setLabel("Click").setScreenName("Home Screen").build().send();
                JFlEvents.getInstance().eventBuilder().setCategory("Location Permission On Home Screen").setAction("Deny").setLabel("Click").setScreenName("Home Screen").sendEvent("Location_Permission_On_Home");
                if (PrefsUtil.getBoolean(this, "is_location_permission_deny", false)) {
                    handleLocationPermissionResult(true);
                } else {
                    // After the user chose not to be asked again, no rationale is offered, so this
                    // denial is recorded as permanent for the next one.
                    if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                        PrefsUtil.putBoolean(this, "is_location_permission_deny", true);
                    }
                    handleLocationPermissionResult(false);
                }
            } else {
                AnalyticsEventBuilder.create("Location_Permission_On_Home").setCategory("Location Permission On Home Screen").setAction("Allow").setLabel("Click").setScreenName("Home Screen").build().send();
                JFlEvents.getInstance().eventBuilder().setCategory("Location Permission On Home Screen").setAction("Allow").setLabel("Click").setScreenName("Home Screen").sendEvent("Location_Permission_On_Home");
                switch (VwoImplementation.getInstance().getLocationFlowVariant()) {
                    case NEW_HOME_NEW_LOCATION_FLOW:
                    case NEW_LOCATION_FLOW_NEW_ON_BOARDING:
                    case NEW_LOCATION_FLOW:
                        this.mStoreController.onLocationPermissionGranted();
                        break;
                }
                PrefsUtil.putBoolean(this, "is_location_permission_deny", false);
                requestLocationSettings();
            }
        } else if (requestCode != 3000) {
        } else {
            if (results.length <= 0 || results[0] != 0) {
                if (PrefsUtil.getBoolean(this, "is_location_permission_deny", false)) {
                    showLocationPermissionDialog();
                } else {
                    showMyCurrentLocationTooltipPopUp(this.addressLL);
                }
                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                    PrefsUtil.putBoolean(this, "is_location_permission_deny", true);
                    return;
                }
                return;
            }
            checkLocationSettings();
        }
    }
    public CustomTextView priceText;

    /**
     * No store: the new flows show the no-location view if it was shown before and the blocking
     * content otherwise, and the control flows show the blocking content; the list and the
     * navigation are hidden. With a store: the home shows, rewards load or hide, the header is
     * restored, and the widgets, alerts, shortcuts and tracking load. The update check runs for a
     * pending request or the control variant.
     */
    @Override
    public void onResume() {
        VwoImplementation.getInstance().trackCampaign("HomeViewLocationAddressRevamp_Mar_Live");
        resetApiController();

        JFlEvents.getInstance().events().trackScreen(this);
        mPizzaPalCount.setText(getString(R.string.text_pizza_pal));
        JFlEvents.getInstance().attributes().setSourceScreen(null).setSourceSection(null).clearCategory().clearProduct().push();
        if (StringUtils.isNullOrEmpty(PrefsUtil.getString(this, "pref_store_id", ""))) {
            switch (VwoImplementation.getInstance().getVariant()) {
                case NEW_LOCATION_FLOW_NEW_ON_BOARDING:
                case NEW_HOME_NEW_LOCATION_FLOW:
                case NEW_LOCATION_FLOW:
                    if (PrefsUtil.getBoolean(this, "show_no_location_popup_new", false)) {
                        showBlockingContent(false);
                        resetLocationView();
                    } else {
                        showBlockingContent(true);
                        storeNotFoundView.setVisibility(View.GONE);
                    }
                    break;
                case CONTROL:
                case NA:
                    rlLanguageMenu.setVisibility(View.INVISIBLE);
                    showBlockingContent(true);
                    storeNotFoundView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            dummy_layout.setVisibility(View.GONE);
            nsvHome.setVisibility(View.GONE);
            bottomNavHolder.setVisibility(View.GONE);
        } else {
            // Left up while the location popup flow is running, so a resume does not uncover the
            // home too early.
            if (!isLocationPopupShown) {
                showBlockingContent(false);
            }
            rlLanguageMenu.setVisibility(View.INVISIBLE);
            nsvHome.setVisibility(View.VISIBLE);
            bottomNavHolder.setVisibility(View.VISIBLE);

            storeNotFoundView.setVisibility(View.GONE);
            mPizzaPalCount.setText(getString(R.string.text_pizza_pal));

            if (PrefsUtil.getBoolean(this, "is_login", false)) {

                // A logged-in user with eligible programs gets the POTP status. Without programs,
                // the logged-in navigation and drawer are built and the reward views hidden.
                ArrayList<String> programsSupported = PrefsUtil.getStringList(this, "pref_loyality_eligible_program", null);

                if (programsSupported != null && programsSupported.size() > 0) {

                    observeLocation();
                } else {
                    onHomeLoaded();
                    hidePotpViews();
                }

            } else {
                // Guests get a zero loyalty balance and discount and the guest navigation.
                MyApplication.getInstance().setLoyaltyBalance(0d);
                MyApplication.getInstance().loyaltyDiscount = 0d;
                hidePotpViews();
                setupBottomNav();
                refreshDrawer();
            }

            // A matching saved address fills the header. Otherwise the order mode decides it.
            if (!restoreSelectedAddress()) {
                String servicesSelect, orderSubType;
                if (!PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                    // valueOf throws for an empty or unknown "order_type", so this path needs a
                    // valid stored type whenever delivery is off.
                    switch (DeliveryType.valueOf(PrefsUtil.getString(this, "order_type", ""))) {
                        case P:
                            tvOrderType.setText(getResources().getString(R.string.text_takeaway_from));
                            addressTag.setVisibility(View.VISIBLE);
                            addressTag.setText(getString(R.string.restaurant));
                            servicesSelect = "Takeaway";
                            orderSubType = "Restaurant";
                            break;
                        case CURBSIDE:
                            tvOrderType.setText(getResources().getString(R.string.text_takeaway_from));
                            addressTag.setVisibility(View.VISIBLE);
                            addressTag.setText(getString(R.string.curbside));
                            servicesSelect = "Takeaway";
                            orderSubType = "Drive n Pick";
                            break;
                        case DINEIN:
                            tvOrderType.setText(getResources().getString(R.string.text_dinein_at));
                            addressTag.setVisibility(View.GONE);
                            servicesSelect = "Dinein";
                            orderSubType = "";
                            break;
                        default:
                            servicesSelect = "";
                            orderSubType = "";
                            break;
                    }
                } else {
                    tvOrderType.setText(getResources().getString(R.string.text_deliver_to));
                    // Delivery mode also copies the address into "pickup_user_address".
                    PrefsUtil.putString(this, "pickup_user_address", PrefsUtil.getString(this, "address", ""));
                    addressTag.setVisibility(View.GONE);
                    servicesSelect = "Delivery";
                    orderSubType = "";
                }
                JFlEvents.getInstance().events().setServiceType(servicesSelect).setOrderSubType(orderSubType).sendServiceTypeEvent();
                address.setVisibility(View.VISIBLE);
                address.setText(PrefsUtil.getString(this, "address", ""));
            }

            // Registered here only with a store, and paired with the unregister in onPause.
            registerReceiver(internetConnectionReceiver, intentFilter);
            MyApplication.getInstance().setHomeActivity(HomeActivity.this);

            loadHomeWidgets(false, false);
            loadAlerts();

            if (PrefsUtil.getBoolean(this, "pref_force_logout", false)) {
                Util.showMessageDialog(this, getResources().getString(R.string.text_relogin), null);
                PrefsUtil.putBoolean(this, "pref_force_logout", false);
            }
            Util.resetState();
            PrefsUtil.putBoolean(this, "PrefisFromOneClickReOrder", false);
            JFlEvents.getInstance().attributes().setReorderSource(null).push();
            try {
                MyApplication.getInstance().refreshConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setupDynamicShortcuts();
            loadTrackOrder(Util.getBaseConfig(this));
            flOverLay.setVisibility(View.GONE);
            checkCustomerFeedbackIntent();
            MyApplication.getInstance().homeCounter = 0;
        }

        if (MyApplication.getInstance().pendingUpdateCheck) {
            MyApplication.getInstance().pendingUpdateCheck = false;
            checkForAppUpdate();
        }

        if (VwoImplementation.getInstance().getVariant() == VwoState.Variant.CONTROL) {
            checkForAppUpdate();
        }
        inAppUpdateManager.resumeUpdateCheck();
        super.onResume();
    }

    /**
     * A showing popup from the app's popup manager is dismissed, with the blocking content lifted
     * and the pending flag cleared. The track bar is hidden, and the snack card and its queued
     * hide are cleared.
     */
    @Override
    public void onStop() {
        if (MyApplication.isPopupPending) {
            if (MyApplication.getInstance().getPopupManager() != null && MyApplication.getInstance().getPopupManager().isShowing()) {
                showBlockingContent(false);
                MyApplication.getInstance().getPopupManager().dismiss(this);
                MyApplication.isPopupPending = false;
            }
        }
        hideTrackOrder();
        try {
            if (handler != null) {
                llAddCart.setVisibility(View.GONE);
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        super.onStop();
    }

    /**
     * Single click handler for the header, bars and reward blocks. Any tooltip is closed first.
     */
    @Optional
    @OnClick({R.id.ok_btn, R.id.fl_overlay, R.id.address_ll, R.id.cart_btn, R.id.language_menu_item, R.id.btn_not_delivered, R.id.track_order_button, R.id.rl_pazza_pals_point, R.id.rl_potp_point})
    public void onViewClicked(View view) {
        dismissPopup();
        switch (view.getId()) {
            case R.id.address_ll:
                try {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        addressPopupClicked = true;
                    }

                    // Pickup modes open the store chooser; delivery opens the location search.
                    // Each reports which one.
                    if (!PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                        JFlEvents.getInstance().events().setLabel("Pickup From").sendAddressClickEvent();
                        openPickUpLocation();
                    } else {
                        JFlEvents.getInstance().events().setLabel("Locality").sendAddressClickEvent();
                        openManualLocationSearch();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.cart_btn:
                if (Util.isNetworkAvailable(this)) {
                    JFlEvents.getInstance().events().sendCartClickEvent();
                    MyApplication.getInstance().sourceScreen = "Home Screen";
                    startActivity(new Intent(this, CartNavigator.INSTANCE.getCartActivityClass()));
                } else {
                    Util.showToast(this, "Please Check Your Internet Connectivity.", 0);
                }
                break;

            case R.id.language_menu_item:

                JFlEvents.getInstance().events().sendLanguageClickEvent();
                MyApplication.getInstance().sourceScreen = "Home Screen";

                showLanguageChooser();
                break;

            // Not delivered: the status is reported for the tracked order, then pickup, dine-in
            // and curbside orders dial the store. Delivery orders open the chat bot, with the
            // order's details for a guest. The bar is hidden afterwards.
            case R.id.btn_not_delivered:
                TrackOrderResponse trackOrderResponse2 = trackOrderResponse;
                if (trackOrderResponse2 != null) {
                    HomeViewModel homeViewModel2 = homeViewModel;
                    if (homeViewModel2 != null) {
                        OrderResponse orderSummary2 = trackOrderResponse2.orderSummary;
                        homeViewModel2.updateDeliveryStatus(orderSummary2.store.id, orderSummary2.orderId, "not_delivered");
                    }
                    try {
                        if (trackOrderResponse.orderSummary.deliveryType.equals("P") || trackOrderResponse.orderSummary.deliveryType.equals("DINEIN") || trackOrderResponse.orderSummary.deliveryType.equals("CURB")) {
                            Uri call = Uri.parse("tel:" + trackOrderResponse.orderSummary.store.phoneNumber);
                            Intent surf = new Intent(Intent.ACTION_DIAL, call);
                            startActivity(surf);
                        } else {
                            if (PrefsUtil.getBoolean(HomeActivity.this, "is_login", false)) {
                                openChatBot("", null, null, null, "Home Screen", null);
                            } else {
                                OrderResponse orderSummary = trackOrderResponse.orderSummary;
                                openChatBot("thank-you-page", orderSummary.store.orderId, orderSummary.orderId, "" + trackOrderResponse.orderSummary.orderTimeStamp, "Home Screen", null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hideTrackOrder();
                break;
            case R.id.ok_btn:
                if (homeViewModel != null && trackOrderResponse != null) {
                    OrderResponse orderSummary = trackOrderResponse.orderSummary;
                    homeViewModel.updateDeliveryStatus(orderSummary.store.id, orderSummary.orderId, "delivered");
                }
                hideTrackOrder();
                break;
            case R.id.track_order_button:
                // D orders open the order status screen, other types the track screen.
                if (trackOrderResponse.orderSummary.deliveryType.equals("D")) {
                    startActivity(new Intent(this, OrderStatusActivity.class)
                            .putExtra("order_status_response", trackOrderResponse));
                } else {
                    startActivity(new Intent(this, TrackOrderActivity.class)
                            .putExtra("track_order_response", trackOrderResponse));
                }
                JFlEvents.getInstance().events().setLabel("Home Screen").setAction("Track Order").sendTrackOrderEvent();
                MyApplication.getInstance().sourceScreen = "Home Screen";
                break;

            case R.id.rl_pazza_pals_point:
                JFlEvents.getInstance().events().sendPizzaPalClickEvent();
                startActivity(new Intent(this, PizzaPalDetailActivity.class));
                break;

            case R.id.fl_overlay:
                if (DialogUtil.isDialogShowing()) {
                    flOverLay.setVisibility(View.GONE);
                    DialogUtil.dismissDialog();
                }
                break;

            case R.id.rl_potp_point:
                JFlEvents.getInstance().events().sendRewardPointsClickEvent();
                // Enrolled users go to their points, others to the enroll screen.
                if (PrefsUtil.getBoolean(this, "pref_user_enrollment", false)) {
                    startActivity(new Intent(this, PotpPointsActivity.class));
                } else {
                    startActivity(new Intent(this, EnrollNowRewardActivity.class));
                }
                JFlEvents.getInstance().events().sendRewardScreenEvent();

                break;
        }
    }

    /**
     * Only a showing popup is dismissed and released, with its auto-close cancelled. A built popup
     * that is not yet shown stays in popupWindow.
     */
    public final void dismissPopup() {

        if (popupWindow != null && popupWindow.isShowing()) {
            if (tooltipHandler != null) tooltipHandler.removeCallbacksAndMessages(null);
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * "christmas" (any case) with at least one image starts the snowfall, "newyear" plays the
     * particle bursts, and other types do nothing. A null animType throws on the second test, and
     * the catch prints it.
     */
    public final void startThemeAnimation(Anim anim) {
        try {
            if ("christmas".equalsIgnoreCase(anim.animType)) {

                if (anim.animImages != null && anim.animImages.size() > 0) {
                    startSnowflakeAnimation(anim);
                }
            } else if (anim.animType.equalsIgnoreCase("newyear")) {
                playAnimation(anim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the home scroll background once Glide has loaded the image. Each scroll event clears
     * the background and reports the scroll position to the engagement tracker.
     */
    public final void loadBackgroundImage(String bgImage) {
        try {
            Glide.with(this)
                    .load(Util.getImageUrl(bgImage, HomeActivity.this))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            nsvHome.setBackground(resource);
                        }
                    });

            nsvHome.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
                    nsvHome.setBackground(null);

                    String serviceType = "Home Screen";
                    MoengageUtils.trackScroll(y, serviceType);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks that the settings allow a high-accuracy request every 1000 ms. Success starts updates
     * with that request; failure goes to handleLocationSettingsFailure.
     */
    @SuppressLint("MissingPermission")
    public final void requestLocationSettings() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, settingsResponse -> requestLocationUpdates(locationRequest, settingsResponse));

        task.addOnFailureListener(this, e -> handleLocationSettingsFailure(e));
    }

    /**
     * Snowfall starts from the load callback of the last image needed. One image gives flakes
     * only, two add the icon, and three add the background and a timer of animDuration ms (3000
     * when it is 0). Only the three-image case sets a timer, and other counts show nothing.
     */
    public final void startSnowflakeAnimation(Anim anim) {

        final SnowflakeView snowflakeView = findViewById(R.id.animation);

        if (anim.animImages.size() == 1) {
            Glide.with(this)
                    .load(Util.getImageUrl(anim.animImages.get(0), HomeActivity.this))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            setBannerBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                            snowflakeView.startSnowfall(getBannerBitmap(HomeActivity.this), null, null);
                        }
                    });
        }

        if (anim.animImages.size() == 2) {
            Glide.with(this)
                    .load(Util.getImageUrl(anim.animImages.get(0), HomeActivity.this))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            setBannerBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                        }
                    });

            Glide.with(this)
                    .load(Util.getImageUrl(anim.animImages.get(1), HomeActivity.this))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            setIconBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                            snowflakeView.startSnowfall(getBannerBitmap(HomeActivity.this), getIconBitmap(HomeActivity.this), null);
                        }
                    });
        }

        if (anim.animImages.size() == 3) {
            Glide.with(this)
                    .load(Util.getImageUrl(anim.animImages.get(0), HomeActivity.this))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            setBannerBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                        }
                    });

            Glide.with(this)
                    .load(Util.getImageUrl(anim.animImages.get(1), HomeActivity.this))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            setIconBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                        }
                    });

            Glide.with(this)
                    .load(Util.getImageUrl(anim.animImages.get(2), HomeActivity.this))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            setBackgroundBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                            snowflakeView.startSnowfall(getBannerBitmap(HomeActivity.this), getIconBitmap(HomeActivity.this), getBackgroundBitmap(HomeActivity.this));
                        }
                    });

            if (anim.animDuration != 0) {
                snowflakeView.setTimer(anim.animDuration);
            } else {
                snowflakeView.setTimer(3000);
            }

        }
    }

    /**
     * Runs 1 s after the location settings dialog is accepted (request 3001): the app's session is
     * cleared and the tooltip delay applied again.
     */
    public final void clearSessionAndRefresh() {

        MyApplication.getInstance().clearSession();

        applyLocationTooltipTimeout();
    }

    /**
     * Applies the response's theme: a non-empty background image url and, if present, an
     * animation. Missing data throws, and the catch prints it.
     */
    public final void applyTheme(BaseWidgetResponse response) {

        try {
            if (response.data.theme != null) {
                if (!StringUtils.isNullOrEmpty(response.data.theme.bgImageUrl)) {
                    loadBackgroundImage(response.data.theme.bgImageUrl);
                }

                if (response.data.theme.anim != null) {
                    startThemeAnimation(response.data.theme.anim);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the delivery-location tooltip through view. Its title is the delivery-location string,
     * upper-cased and grey. Its subtitle is the saved address, led by the tag upper-cased and bold
     * when the tag shows, e.g. "HOME - <address>" with "HOME" bold. It has no action button and
     * closes by itself.
     */
    public void showMyCurrentLocationTooltipPopUp(View view) {

        try {
            SpannableString subtitle;
            if (addressTag.getVisibility() == View.VISIBLE) {
                subtitle = new SpannableString(addressTag.getText().toString().toUpperCase() + " - " + PrefsUtil.getString(this, "address", ""));
                final StyleSpan bss = new StyleSpan(Typeface.BOLD);
                if (addressTag != null && addressTag.getText() != null) {
                    subtitle.setSpan(bss, 0, addressTag.getText().toString().length(), 0);
                }
            } else {
                subtitle = new SpannableString(PrefsUtil.getString(this, "address", ""));
            }

            String title = getResources().getString(R.string.text_delivery_location).toUpperCase();
            SpannableString title1 = new SpannableString(title);
            title1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dom_tooltip_title_grey_text)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            showLocationTooltip(view, title1, subtitle, HomeActivity.AnimationType.NO_ANIMATION, false, false, true, getResources().getColor(R.color.dom_black), getResources().getColor(R.color.dom_tooltip_title_grey_text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports "Not Enrolled-" with the stored card code, and shows the cheesy rewards text and
     * animation without the empty image. The animation pref is set the first time only.
     */
    public final void showNotEnrolledState() {
        trackClickWithValue("Not Enrolled-" + PrefsUtil.getString(HomeActivity.this, "pref_loyality_card_code", ""), "");
        mPizzaImageEmpty.setVisibility(View.GONE);
        pizzaCheeseRwdTextView.setVisibility(View.VISIBLE);
        pizzaCheeseRwdTextView.setText(R.string.text_cheesy_rewards);
        lottiePizzaRwddAnim.setVisibility(View.VISIBLE);

        if (!PrefsUtil.getBoolean(this, "pref_home_reward_animation", false)) {
            PrefsUtil.putBoolean(this, "pref_home_reward_animation", true);
        }
    }

    /**
     * Fetches the order for a trackorder widget when the network is up. An answer with a tracker
     * fills the card as an order in progress (type 1), and one without a tracker removes the card.
     * A null answer changes nothing.
     */
    public void loadTrackOrder(WidgetModel cs){
        if (Util.isNetworkAvailable(this)) {
            homeViewModel.getTrackOrder(cs).observe(this, new Observer<TrackOrderResponse>() {
                @Override
                public void onChanged(TrackOrderResponse trackOrderResponse) {
                    if(trackOrderResponse!=null) {
                        try {
                            if(trackOrderResponse.tracker!=null)
                                updateTrackOrder(HomeActivity.this, 1, trackOrderResponse);
                            else {
                                View v= getContentContainer(HomeActivity.this).findViewWithTag("trackorder");
                                if(v!=null)
                                    getContentContainer(HomeActivity.this).removeView(v);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the text with the empty image and hides the animation.
     */
    public final void showEmptyRewardsState() {
        lottiePizzaRwddAnim.setVisibility(View.GONE);
        pizzaCheeseRwdTextView.setVisibility(View.VISIBLE);
        mPizzaImageEmpty.setVisibility(View.VISIBLE);
    }

    public final void fetchFirebaseToken() {
        try {
            // The completed task is passed to handleInstanceId whether it succeeded or not.
            // Only exceptions thrown while registering the listener reach the catch below.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> handleInstanceId(task));
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Shows the POTP block instead of the pizza-pal one. "ENROLLED" (any case) stores enrollment
     * and shows the empty rewards state. Any other status stores non-enrollment and shows the
     * not-enrolled state.
     */
    public final void updateEnrollmentStatus(String enrollmentStatus) {
        rlPOTPPoints.setVisibility(View.VISIBLE);
        rlPizzaPalPoints.setVisibility(View.GONE);
        if ("ENROLLED".equalsIgnoreCase(enrollmentStatus)) {
            PrefsUtil.putBoolean(this, "pref_user_enrollment", true);
            showEmptyRewardsState();
        } else if ("ENABLED".equalsIgnoreCase(enrollmentStatus)) {
            showNotEnrolledState();
            PrefsUtil.putBoolean(this, "pref_user_enrollment", false);
        } else {
            showNotEnrolledState();
            PrefsUtil.putBoolean(this, "pref_user_enrollment", false);
        }
    }

    @Override
    public void updateOrderType() {
        if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
            tvOrderType.setText(getResources().getString(R.string.text_deliver_to));
            return;
        } else {
            DeliveryType dt = DeliveryType.valueOf(PrefsUtil.getString(this, "order_type", ""));
            switch (dt) {
                case P:
                    tvOrderType.setText(getResources().getString(R.string.text_takeaway_from));
                    addressTag.setVisibility(View.VISIBLE);
                    addressTag.setText(getString(R.string.restaurant));
                    break;
                case DINEIN:
                    tvOrderType.setText(getResources().getString(R.string.text_dinein_at));
                    addressTag.setVisibility(View.GONE);
                    break;
                case CURBSIDE:
                    tvOrderType.setText(getResources().getString(R.string.text_takeaway_from));
                    addressTag.setVisibility(View.VISIBLE);
                    addressTag.setText(getString(R.string.curbside));
                    break;
            }
        }
    }

    /**
     * Asks for the store's widgets, with "xxx" in the url replaced by the store id, and calls
     * MenuORM.loadMenu for that store first. showLoader shows a progress dialog that the answer
     * closes. A non-null answer is shown (showWidgets picks refresh over rebuild) and the floating
     * banners reloaded.
     */
    public void loadHomeWidgets(boolean showLoader, final boolean showWidgets) {
        String url = Constants.loadDataMobileUrl.replace("xxx", PrefsUtil.getString(this, "pref_store_id", ""));
        MenuORM.loadMenu(this, PrefsUtil.getString(this, "pref_store_id", ""));
        if(showLoader)DialogUtil.showProgressDialog(this, false);
        homeViewModel.getWidgets(url).observe(this, new Observer<BaseWidgetResponse>() {
            @Override
            public void onChanged(BaseWidgetResponse baseWidgetResponse) {
                DialogUtil.dismissProgressDialog();
                dummy_layout.setVisibility(View.GONE);
                if (baseWidgetResponse != null){
                    try {
                        showWidgetState(HomeActivity.this, baseWidgetResponse, showWidgets);
                        runPostLoad(HomeActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    // Loads up to three images and plays particle bursts with them over the home screen.
    public final void playAnimation(final Anim anim) {
        try {
            // delay is the emission length: animDuration, or 3 s (DateUtils.SECOND_IN_MILLIS * 3)
            // when it is 0.
            long delay = anim.animDuration == 0 ? DateUtils.SECOND_IN_MILLIS * 3 : anim.animDuration;
            if (anim.animImages != null && anim.animImages.size() > 0) {
                if (anim.animImages.size() == 1) {
                    Glide.with(HomeActivity.this)
                            .load(Util.getImageUri(anim.animImages.get(0), HomeActivity.this))
                            .into(new SimpleTarget<Drawable>() {

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    setBannerBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                                }
                            });
                    // ds is started only by the 1750 ms timer's onFinish; its own onFinish emits a
                    // last, larger set of first-image particles for delay ms.
                    CountDownTimer ds = new CountDownTimer(1500, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished % 1000 == 0) {
                                ParticleEmitter emitter =
                                        new ParticleEmitter(HomeActivity.this, 20, getBannerBitmap(HomeActivity.this), DateUtils.SECOND_IN_MILLIS);
                                FrameLayout root = findViewById(R.id.fl_animation);
                                emitter.setSpeedRange(0.7f, 2f);
                                emitter.setSizeRange(0.07f, 0.16f, 0, 180);
                                emitter.setRotationRange(90f, 180f);
                                emitter.setDecay(0.00013f, 90);
                                emitter.setFadeOut(200, new AccelerateInterpolator());
                                emitter.emit(root, 100, (int) delay);
                            }
                        }

                        @Override
                        public void onFinish() {
                            ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 200, getBannerBitmap(HomeActivity.this), DateUtils.SECOND_IN_MILLIS);
                            FrameLayout root = findViewById(R.id.fl_animation);
                            emitter.setSpeedRange(0.7f, 2f);
                            emitter.setSizeRange(0.07f, 0.16f, 0, 180);
                            emitter.setRotationRange(90f, 180f);
                            emitter.setDecay(0.00013f, 90);
                            emitter.setFadeOut(200, new AccelerateInterpolator());
                            emitter.emit(root, 100, delay);
                        }
                    };
                    // Runs first. When it finishes it bursts first-image particles from the
                    // centre, hides the side images and starts ds.
                    new CountDownTimer(1750, 1000) {

                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished % 1000 == 0) {
                                ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 100, getBannerBitmap(HomeActivity.this), 1500L);
                                FrameLayout root = findViewById(R.id.fl_animation);
                                emitter.setSpeedRange(0.7f, 2f);
                                emitter.setAlphaRange(0.1f, 0.25f);
                                emitter.setRotationRange(90f, 180f);
                                emitter.setFadeOut(300, new AccelerateInterpolator());
                                emitter.emitBurst(root, 50, Gravity.CENTER);
                            }
                        }

                        public void onFinish() {
                            ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 100, getBannerBitmap(HomeActivity.this), 1500L);
                            FrameLayout root = findViewById(R.id.fl_animation);
                            emitter.setSpeedRange(0.7f, 2f);
                            emitter.setAlphaRange(0.1f, 0.25f);
                            emitter.setRotationRange(90f, 180f);
                            emitter.setFadeOut(300, new AccelerateInterpolator());
                            emitter.emitBurst(root, 50, Gravity.CENTER);
                            left.setVisibility(View.GONE);
                            right.setVisibility(View.GONE);
                            ds.start();
                        }
                    }.start();
                }

                // Two images: the bursts use the second image (iconBitmap) while the falling
                // particles use the first.
                if (anim.animImages.size() == 2) {
                    Glide.with(HomeActivity.this)
                            .load(Util.getImageUri(anim.animImages.get(0), HomeActivity.this))
                            .into(new SimpleTarget<Drawable>() {

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    setBannerBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                                }
                            });

                    Glide.with(HomeActivity.this)
                            .load(Util.getImageUri(anim.animImages.get(1), HomeActivity.this))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    setIconBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                                    postRunnable(HomeActivity.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            DominosLog.log("Jordan", "Inside set animation" + getBannerBitmap(HomeActivity.this) + getIconBitmap(HomeActivity.this));
                                        }
                                    });
                                }
                            });

                    CountDownTimer ds = new CountDownTimer(1500, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished % 1000 == 0) {
                                ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 20, getBannerBitmap(HomeActivity.this), DateUtils.SECOND_IN_MILLIS);
                                FrameLayout root = findViewById(R.id.fl_animation);
                                emitter.setSpeedRange(0.7f, 2f);
                                emitter.setSizeRange(0.07f, 0.16f, 0, 180);
                                emitter.setRotationRange(50f, 100f);
                                emitter.setDecay(0.00013f, 90);
                                emitter.setFadeOut(200, new AccelerateInterpolator());
                                emitter.emit(root, 100, (int) delay);
                            }
                        }

                        @Override
                        public void onFinish() {
                            ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 200, getBannerBitmap(HomeActivity.this), DateUtils.SECOND_IN_MILLIS);
                            FrameLayout root = findViewById(R.id.fl_animation);
                            emitter.setSpeedRange(0.7f, 2f);
                            emitter.setSizeRange(0.07f, 0.16f, 0, 180);
                            emitter.setRotationRange(50f, 100f);
                            emitter.setDecay(0.00013f, 90);
                            emitter.setFadeOut(200, new AccelerateInterpolator());
                            emitter.emit(root, 100, delay);
                        }
                    };
                    new CountDownTimer(1750, 1000) {

                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished % 1000 == 0) {
                                ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 100, getIconBitmap(HomeActivity.this), 1500L);
                                FrameLayout root = findViewById(R.id.fl_animation);
                                emitter.setSpeedRange(0.7f, 2f);
                                emitter.setAlphaRange(0.1f, 0.25f);
                                emitter.setRotationRange(90f, 180f);
                                emitter.setFadeOut(300, new AccelerateInterpolator());
                                emitter.emitBurst(root, 100, Gravity.CENTER);
                            }
                        }

                        public void onFinish() {
                            ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 100, getIconBitmap(HomeActivity.this), 1500L);
                            FrameLayout root = findViewById(R.id.fl_animation);
                            emitter.setSpeedRange(0.7f, 2f);
                            emitter.setAlphaRange(0.1f, 0.25f);
                            emitter.setRotationRange(90f, 180f);
                            emitter.setFadeOut(300, new AccelerateInterpolator());
                            emitter.emitBurst(root, 100, Gravity.CENTER);
                            left.setVisibility(View.GONE);
                            right.setVisibility(View.GONE);
                            ds.start();
                        }
                    }.start();

                }

                // Three images: the third image, once loaded, flies the side images across in
                // opposite directions. The bursts then work as in the two-image case.
                if (anim.animImages.size() == 3) {
                    Glide.with(HomeActivity.this)
                            .load(Util.getImageUri(anim.animImages.get(0), HomeActivity.this))
                            .into(new SimpleTarget<Drawable>() {

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    setBannerBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                                }
                            });

                    Glide.with(HomeActivity.this)
                            .load(Util.getImageUri(anim.animImages.get(1), HomeActivity.this))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    setIconBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                                }
                            });

                    Glide.with(HomeActivity.this)
                            .load(Util.getImageUri(anim.animImages.get(2), HomeActivity.this))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    setBackgroundBitmap(HomeActivity.this, getDrawableBitmap(HomeActivity.this, resource));
                                    left.setImageBitmap(getBackgroundBitmap(HomeActivity.this));
                                    right.setImageBitmap(getBackgroundBitmap(HomeActivity.this));
                                    Animation leftAnim = android.view.animation.AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.left_to_right_rocket);
                                    left.startAnimation(leftAnim);

                                    Animation rightAnim = android.view.animation.AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.right_to_left_rocket);
                                    right.startAnimation(rightAnim);
                                    postRunnable(HomeActivity.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            DominosLog.log("Jordan", "Inside set animation" + getBannerBitmap(HomeActivity.this) + getIconBitmap(HomeActivity.this) + getBackgroundBitmap(HomeActivity.this));
                                        }
                                    });
                                }
                            });

                    CountDownTimer ds = new CountDownTimer(1500, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished % 1000 == 0) {
                                ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 20, getBannerBitmap(HomeActivity.this), DateUtils.SECOND_IN_MILLIS);
                                FrameLayout root = findViewById(R.id.fl_animation);
                                emitter.setSpeedRange(0.7f, 2f);
                                emitter.setSizeRange(0.07f, 0.16f, 0, 180);
                                emitter.setRotationRange(50f, 100f);
                                emitter.setDecay(0.00013f, 90);
                                emitter.setFadeOut(200, new AccelerateInterpolator());
                                emitter.emit(root, 100, (int) delay);
                            }
                        }

                        @Override
                        public void onFinish() {
                            ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 200, getBannerBitmap(HomeActivity.this), DateUtils.SECOND_IN_MILLIS);
                            FrameLayout root = findViewById(R.id.fl_animation);
                            emitter.setSpeedRange(0.7f, 2f);
                            emitter.setSizeRange(0.07f, 0.16f, 0, 180);
                            emitter.setRotationRange(50f, 100f);
                            emitter.setDecay(0.00013f, 90);
                            emitter.setFadeOut(200, new AccelerateInterpolator());
                            emitter.emit(root, 100, delay);
                        }
                    };
                    new CountDownTimer(1750, 1000) {

                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished % 1000 == 0) {
                                ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 100, getIconBitmap(HomeActivity.this), 1500L);
                                FrameLayout root = findViewById(R.id.fl_animation);
                                emitter.setSpeedRange(0.7f, 2f);
                                emitter.setAlphaRange(0.1f, 0.25f);
                                emitter.setRotationRange(90f, 180f);
                                emitter.setFadeOut(300, new AccelerateInterpolator());
                                emitter.emitBurst(root, 50, Gravity.CENTER);
                            }
                        }

                        public void onFinish() {
                            ParticleEmitter emitter = new ParticleEmitter(HomeActivity.this, 100, getIconBitmap(HomeActivity.this), 1500L);
                            FrameLayout root = findViewById(R.id.fl_animation);
                            emitter.setSpeedRange(0.7f, 2f);
                            emitter.setAlphaRange(0.1f, 0.25f);
                            emitter.setRotationRange(90f, 180f);
                            emitter.setFadeOut(300, new AccelerateInterpolator());
                            emitter.emitBurst(root, 50, Gravity.CENTER);
                            left.setVisibility(View.GONE);
                            right.setVisibility(View.GONE);
                            ds.start();
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sums the item quantities; an empty list gives 0.
     */
    public final int getTotalQuantity(ArrayList<OrderItems> items) {
        int total = 0;
        for (OrderItems e : items) {
            total += e.quantity;
        }
        return total;
    }

    /**
     * The total itself is not read; any change refreshes the navigation.
     */
    private void onBottomNavCountChanged(Double ignored) {
        customBottomNav.refresh(this);
    }

    public PopupWindow tooltipPopup;

    public PopupWindow offerPopup;

    /**
     * Refreshes the navigation items and saves their list to BottomNavItems.
     */
    public final void setupBottomNav() {
        customBottomNav.refresh(this);
        BottomNavItems.save(customBottomNav.getDataList());
    }

    /**
     * When the internet is available, asks for the map tracking answer. A valid one with a
     * non-blank ETA stores the formatted ETA as "eta_delivery", which the dispatched bar reads on
     * its next update.
     */
    public final void fetchDeliveryEta(String orderId, String storeId, long orderTime) {
        if (Util.isInternetAvailable(this)) {
            homeViewModel.getTrackOrderMap(orderId, storeId, orderTime).observe(this, new Observer<TrackOrderMapResponse>() {
                @Override
                public void onChanged(TrackOrderMapResponse response) {
                    try {
                        // Store the delivery ETA only for a valid response
                        if (response != null && response.errors == null && !StringUtils.isBlank(response.eta)) {
                            PrefsUtil.putString(HomeActivity.this, "eta_delivery", DateUtil.formatEta(response.eta));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows the bar and grows the bottom spacer to 156 dp, the height populateWidgets gives it
     * with the bar.
     */
    public final void showTrackOrderView() {
        llTrackOrder.setVisibility(View.VISIBLE);
        try {
            // Leave room at the bottom of the list for the track order bar
            ViewGroup container = this.contentLayout;
            View childAt = container.getChildAt(container.getChildCount() - 1);
            if (childAt != null) {
                childAt.setMinimumHeight(Util.dpToPx(156.0F, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void prepareHome() {}

    /**
     * Asks LocationUtil to check the settings. If they allow location, the home data loads. A
     * resolvable problem opens the system dialog under 3001, with the tooltip as fallback;
     * anything else shows the tooltip. A location-off status separately asks for the permission
     * under 3000.
     */
    public final void checkLocationSettings() {
        LocationUtil.checkLocationSettings(this, new EmptyLocationUtilsListener()
        {
            @Override
            public void onLocationSettingsChecked(boolean success, LocationResolvableException e)
            {
                if (success)
                {
                    loadHomeData();
                }


                else if (e != null)
                {
                    try
                    {
                        e.startResolution(HomeActivity.this, 3001);
                    } catch (Exception ex)
                    {
                        showMyCurrentLocationTooltipPopUp(address);
                    }
                } else
                {
                    showMyCurrentLocationTooltipPopUp(address);
                }

            }

            @Override
            public void onLocationStatus(boolean on)
            {

                if (!on)
                {
                    requestLocationPermission(3000);
                }
            }
        });
    }


    public final void observeCartCount() {
        MyApplication.getInstance().getCartCountLiveData().observe(this, integer -> updateCartBadge(integer));
    }

    public final void observeOrderTotal() {
        MyApplication.getInstance().getOrderTotalLiveData().observe(this, d1 -> onBottomNavCountChanged(d1));
    }

    /**
     * Starts the flexible in-app update flow; the location outcomes, onResume and
     * onActivityResult's flows call it.
     */
    public final void checkForAppUpdate() {
        inAppUpdateManager.startUpdate();
    }

    /**
     * Returns true without inflating anything, so the toolbar has no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public final void clearApiListener() {
        GenericApiController.getInstance().setListener(null);
    }

    /**
     * Expects a BitmapDrawable. null gives null, and any other drawable type throws
     * ClassCastException.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    /**
     * Stores the GPS state under "gps_status" and pushes an event; the listener's other callbacks
     * do nothing.
     */
    public final void updateGpsStatus() {
        LocationUtil.checkGpsStatus(this, new LocationStatusListener() {
            @Override
            public void gpsStatus(boolean enabled) {
                if (enabled) {
                    PrefsUtil.putBoolean(HomeActivity.this, "gps_status", true);
                } else {
                    PrefsUtil.putBoolean(HomeActivity.this, "gps_status", false);
                }
                JFlEvents.getInstance().newEvent().setEventLabel(null).push();
            }

            @Override
            public void onLastLocationUpdate(Location location) {}

            @Override
            public void onLocationCallBackResult(LocationResult result, int requestCode) {}

            @Override
            public void onLocationUpdateViaIp(IpLocationModel.LocationModel model) {}

            @Override
            public void onPermissionDenied(int requestCode) {}

            @Override
            public void onPermissionGranted(int requestCode) {}

            @Override
            public void onProviderDisabled(int requestCode) {}
        });
    }

    // ---- missing members: A ----

    // Static accessors used by the anonymous classes and lambdas above. Each one reads or writes
    // one field, or calls one existing method, of the given home screen.

    public static LinearLayout getContentContainer(HomeActivity homeActivity) {
        return homeActivity.contentLayout;
    }

    public static WelcomeOfferModel getWelcomeOfferModel(HomeActivity homeActivity) {
        return homeActivity.welcomeOffer;
    }

    public static void setWelcomeOfferModel(HomeActivity homeActivity, WelcomeOfferModel welcomeOfferModel) {
        homeActivity.welcomeOffer = welcomeOfferModel;
    }

    public static BaseAlertsResponse getAlertsResponse(HomeActivity homeActivity) {
        return homeActivity.alertsResponse;
    }

    public static void setAlertsResponse(HomeActivity homeActivity, BaseAlertsResponse response) {
        homeActivity.alertsResponse = response;
    }

    /**
     * The floating banner's auto-collapse countdown: a positive value starts it when none is
     * running, and any call while one runs cancels it (see toggleCountDownTimer).
     */
    public static void updateHomeState(HomeActivity homeActivity, int millis) {
        homeActivity.toggleCountDownTimer(millis);
    }

    /** The "Drive n Pick selected" popup shown by showCurbsideInfoPopup. */
    public static PopupWindow getTooltipPopup(HomeActivity homeActivity) {
        return homeActivity.curbsidePopup;
    }

    /** The overlay dialog shown by showOverlayPopup. */
    public static Dialog getProgressDialog(HomeActivity homeActivity) {
        return homeActivity.deepLinkDialog;
    }

    public static void setTrackOrderResponse(HomeActivity homeActivity, TrackOrderResponse response) {
        homeActivity.trackOrderResponse = response;
    }

    public static void requestDeliveryEta(HomeActivity homeActivity, String orderId, String storeId, long orderTime) {
        homeActivity.fetchDeliveryEta(orderId, storeId, orderTime);
    }

    public static void setCountDownTimer(HomeActivity homeActivity, CountDownTimer timer) {
        homeActivity.countDownTimer = timer;
    }

    public static void showWidgetState(HomeActivity homeActivity, BaseWidgetResponse response, boolean refreshOnly) {
        homeActivity.populateWidgets(response, refreshOnly);
    }

    public static void showWidgetResponse(HomeActivity homeActivity, BaseWidgetResponse response) {
        homeActivity.applyTheme(response);
    }

    public static void updateTrackOrder(HomeActivity homeActivity, int orderType, TrackOrderResponse response) {
        homeActivity.updateTrackOrderCard(orderType, response);
    }

    public static void triggerAppUpdate(HomeActivity homeActivity) {
        homeActivity.checkForAppUpdate();
    }

    public static void updateVisibility(HomeActivity homeActivity, boolean show) {
        homeActivity.applyPendingBottomNav(show);
    }

    /** Curbside was chosen: the "Drive n Pick selected" popup drops down from the given view. */
    public static void handleViewClick(HomeActivity homeActivity, TextView view) {
        homeActivity.showCurbsideInfoPopup(view);
    }

    /** The tooltip's location image, which the bounce animation loops on. */
    public static ImageView getLocationIcon(HomeActivity homeActivity) {
        return homeActivity.locationIcon;
    }

    /** The tooltip's dash image, which the scale animation loops on. */
    public static ImageView getTrackOrderIcon(HomeActivity homeActivity) {
        return homeActivity.rightIcon;
    }

    public static Bitmap getBannerBitmap(HomeActivity homeActivity) {
        return homeActivity.bannerBitmap;
    }

    public static void setBannerBitmap(HomeActivity homeActivity, Bitmap bitmap) {
        homeActivity.bannerBitmap = bitmap;
    }

    public static void setIconBitmap(HomeActivity homeActivity, Bitmap bitmap) {
        homeActivity.iconBitmap = bitmap;
    }

    public static void setBackgroundBitmap(HomeActivity homeActivity, Bitmap bitmap) {
        homeActivity.backgroundBitmap = bitmap;
    }

    public static Bitmap getIconBitmap(HomeActivity homeActivity) {
        return homeActivity.iconBitmap;
    }

    public static Bitmap getBackgroundBitmap(HomeActivity homeActivity) {
        return homeActivity.backgroundBitmap;
    }

    public static Bitmap getDrawableBitmap(HomeActivity homeActivity, Drawable drawable) {
        return homeActivity.drawableToBitmap(drawable);
    }

    public static void postRunnable(HomeActivity homeActivity, Runnable runnable) {
        homeActivity.postToMainThread(runnable);
    }

    /** Runs once alerts are stored: the home overlay they may carry is shown if it is due. */
    public static void runLocationSetup(HomeActivity homeActivity) {
        homeActivity.showHomeOverlayIfNeeded();
    }

    /** Runs after the home widgets are shown: the floating offer banners are reloaded. */
    public static void runPostLoad(HomeActivity homeActivity) {
        homeActivity.refreshFloatingBanners();
    }

    /** A widget refresh patches the favourites widget in place. */
    public static void refreshTrackOrderViews(HomeActivity homeActivity) {
        homeActivity.refreshFavouriteItems();
    }

    /** A store was found while none is saved: the location view is reset. */
    public static void refreshHomeState(HomeActivity homeActivity) {
        homeActivity.resetLocationView();
    }

    /** The drawer is sliding: the location tooltip is closed (nothing happens when none shows). */
    public static void runDeferredSetup(HomeActivity homeActivity) {
        homeActivity.dismissPopup();
    }

    /** Runs the runnable now when on the main thread, otherwise posts it there. */
    public final void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Shows the location tooltip, whose content showLocationTooltip(View, SpannableString, …) has
     * just set, at its place under the app bar, targetView giving the window. The flag is true
     * only for the delivery-location tooltip, the one that closes by itself after the configured
     * time; the fetching and location-problem tooltips stay until replaced or closed.
     */
    public final void updateAddressDisplay(View targetView, boolean arrowPointsDown) {
        showLocationTooltip(targetView, arrowPointsDown);
    }
    // ---- end A ----

    // ---- missing members: B ----

    /** The device location request fetchCurrentLocation uses; built by prepareLocationRequest. */
    public LocationRequest currentLocationRequest;

    /**
     * Builds the high-accuracy request (1 s interval, as requestLocationSettings uses) that the
     * next fetchCurrentLocation asks for.
     */
    public final void prepareLocationRequest() {
        currentLocationRequest = LocationRequest.create();
        currentLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        currentLocationRequest.setInterval(1000);
        currentLocationRequest.setFastestInterval(1000);
    }

    /**
     * Device location is on: without the fine-location permission it is asked for (code 34);
     * with it, location updates start (the first result goes to handleLocationResult, and the
     * 30-second wait of requestLocationUpdates applies).
     */
    public final void fetchCurrentLocation() {
        if (!hasFineLocationPermission()) {
            requestLocationPermission(34);
            return;
        }
        if (currentLocationRequest == null) {
            prepareLocationRequest();
        }
        requestLocationUpdates(currentLocationRequest, null);
    }

    /**
     * Device location is off or not permitted: asks for the permission under requestCode when it
     * is missing, else runs the settings check, whose failure starts the system dialog that turns
     * location on (request 131).
     */
    public final void requestLocationEnable(int requestCode) {
        if (!hasFineLocationPermission()) {
            requestLocationPermission(requestCode);
        } else {
            requestLocationSettings();
        }
    }

    /**
     * The location fetch (or the IP lookup) gave no store: fetches the device location when it is
     * on, else asks for it to be turned on.
     */
    public final void checkLocationEnabled() {
        prepareLocationRequest();
        checkLocationAndFetch();
    }

    /** Looks up the current GPS state once; updateGpsStatus stores it under "gps_status". */
    public final void registerGpsListener() {
        updateGpsStatus();
    }

    /**
     * The user came back with a changed location: the location flow is over, so the pending
     * blocking content is lifted and the update check runs, as when a location fetch completes.
     */
    public final void onLocationUpdated() {
        applyPendingBottomNav(false);
        checkForAppUpdate();
    }

    /** Applies the configured delay of the location tooltip (scheduleLocationTooltipTimer). */
    public final void applyLocationTooltipTimeout() {
        scheduleLocationTooltipTimer();
    }

    /** Each device location status goes to handleLocationStatus. */
    public final void onLocationStatusChanged(LocationFetchStatus status) {
        handleLocationStatus(status);
    }

    /** Each IP location status goes to handleIpLocationStatus. */
    public final void onIpLocationStatus(LocationFetchStatus status) {
        handleIpLocationStatus(status);
    }

    /** Waits for (or takes) the IP-based location answer; see addLocationFetchViaIpObserver. */
    public final void observeIpLocationFetch() {
        addLocationFetchViaIpObserver();
    }

    /**
     * A saved address counts as the current location when it lies within
     * SAME_LOCATION_METERS of the location saved with the store ("lat"/"long"). Returns true when
     * the address is elsewhere, or when either point is missing or unreadable.
     */
    public final boolean checkLocationChange(MyAddress myAddress) {
        double latitude = PrefStore.getInstance().getDouble("lat", 0.0);
        double longitude = PrefStore.getInstance().getDouble("long", 0.0);
        // 0.0/0.0 is the default when no point is saved, so it counts as missing.
        if (myAddress == null || (latitude == 0.0 && longitude == 0.0)) {
            return true;
        }
        try {
            float[] distance = new float[1];
            // distanceBetween writes metres into distance[0]; e.g. points 150 m apart give true
            // (changed) and 60 m apart false.
            Location.distanceBetween(latitude, longitude, Double.parseDouble(myAddress.latitude), Double.parseDouble(myAddress.longitude), distance);
            return distance[0] > SAME_LOCATION_METERS;
        } catch (Exception e) {
            return true;
        }
    }

    /** How far (metres) a saved address may lie from the current location and still match it. */
    public static final float SAME_LOCATION_METERS = 100f;

    /**
     * In delivery mode, marks the saved address that matches the current location or the stored
     * address id and shows it in the header (selectSavedAddress). Returns whether one matched;
     * in any other mode nothing is selected and false is returned.
     */
    public final boolean restoreSelectedAddress() {
        return PrefsUtil.getBoolean(this, "pref_is_delivery", false) && selectSavedAddress();
    }

    /**
     * Looks up the store that delivers to the point on the server. A store found is saved as the
     * current one (saveStoreDetail) before callback.onSuccess; otherwise the point is kept as the
     * location without a store (the "pref_no_store_temp_" keys resetLocationView shows) and
     * callback.onFailure runs.
     */
    public final void fetchStoreId(final double latitude, final double longitude, final StoreIdCallback callback) {
        mStoreController.getNearestStore(latitude, longitude, new StoreController.StoreCallback() {
            @Override
            public void onSuccess(Object result) {
                saveStoreDetail((BaseStoreResponse) result, latitude, longitude, false);
                callback.onSuccess();
            }

            @Override
            public void onError(BaseResponseModel error, String url, String msg) {
                DominosLog.log(TAG, "no store for the location: " + msg);
                PrefStore.getInstance().putDouble("pref_no_store_temp_lat", latitude);
                PrefStore.getInstance().putDouble("pref_no_store_temp_long", longitude);
                PrefStore.getInstance().putString("pref_no_store_temp_display_address", "");
                callback.onFailure();
            }
        });
    }

    /**
     * Saves the store found for the point as the current delivery store: store id, delivery
     * mode ("pref_is_delivery", order type "D"), the store's loyalty programs, the point
     * ("lat"/"long") and how it was found ("discovery_source_value" "gps" or "ip"; an IP-based
     * store also sets "location_from_ip" so the next GPS fix asks for confirmation on the map).
     * A saved address and the no-store location are dropped. The point's address is then looked
     * up and, when found, saved as "address" and shown in the header. A response without a store
     * is kept as the no-store location instead.
     */
    public final void saveStoreDetail(BaseStoreResponse storeResponse, double latitude, double longitude, boolean fromIp) {
        if (storeResponse == null || storeResponse.data == null) {
            PrefStore.getInstance().putDouble("pref_no_store_temp_lat", latitude);
            PrefStore.getInstance().putDouble("pref_no_store_temp_long", longitude);
            PrefStore.getInstance().putString("pref_no_store_temp_display_address", "");
            return;
        }
        StoreResponse store = storeResponse.data;
        PrefsUtil.putString(this, "pref_store_id", store.id);
        PrefsUtil.putBoolean(this, "pref_is_delivery", true);
        PrefsUtil.putString(this, "order_type", DeliveryType.D.name());
        // Stored as JSON text, e.g. ["POTP2"], which handlePotpEnrollment tests as text. A store
        // without codes stores [].
        PrefsUtil.putString(this, "pref_loyality_eligible_program",
                Util.getGson().toJson(store.loyaltyProgramCodes != null ? store.loyaltyProgramCodes : new ArrayList<String>()));
        PrefStore.getInstance().putDouble("lat", latitude);
        PrefStore.getInstance().putDouble("long", longitude);
        // "gps" here is what selectSavedAddress checks before matching saved addresses by
        // distance.
        PrefsUtil.putString(this, "discovery_source_value", fromIp ? "ip" : "gps");
        if (fromIp) {
            PrefStore.getInstance().putBoolean("location_from_ip", true);
        }
        PrefsUtil.remove(this, "address_id");
        PrefsUtil.remove(this, "customer_address_name");
        PrefsUtil.remove(this, "pref_no_store_temp_lat");
        PrefsUtil.remove(this, "pref_no_store_temp_long");
        PrefsUtil.remove(this, "pref_no_store_temp_display_address");
        // The subtitle is preferred over the title for the saved line; an empty result keeps the
        // previous address.
        mLocationController.getAddressFromLatLng(latitude, longitude, (title, subtitle) -> {
            String line = !StringUtils.isEmpty(subtitle) ? subtitle : title;
            if (!StringUtils.isEmpty(line)) {
                PrefsUtil.putString(HomeActivity.this, "address", line);
                address.setText(line);
            }
        });
    }

    /**
     * Opens the map screen on the point so the user confirms the location (locationName, may be
     * null, is shown as its address): activity.location.presentation.activities.FindStoreMapActivity.
     */
    public final void openFindStoreMapActivity(double latitude, double longitude, String locationName) {
        MyApplication.getInstance().sourceScreen = "Home Screen";
        Intent intent = new Intent(this, com.Bralenor.activity.location.presentation.activities.FindStoreMapActivity.class);
        intent.putExtra("from", "home");
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("location_name", locationName);
        startActivity(intent);
    }

    /** The home screen event for a location outcome with no new store: the store kept is the saved one. */
    public final void sendPreviousNormalEvent() {
        // The saved store id, or "" when none is saved.
        sendNormalEvent(PrefsUtil.getString(this, "pref_store_id", ""));
    }

    /** The home screen event for a location that found a store: the store in the response. */
    public final void sendHomeNormalEvent(BaseStoreResponse storeResponse) {
        // "" when the response has no store.
        sendNormalEvent(storeResponse != null && storeResponse.data != null ? storeResponse.data.id : "");
    }

    /** Sends the "Home_Screen_Event" with action "Normal" and the store id as label to both trackers. */
    public final void sendNormalEvent(String storeId) {
        AnalyticsEventBuilder.create("Home_Screen_Event").screenName("Home Screen").action("Normal").label(storeId).build().send();
        JFlEvents.getInstance().screenEvent().screen("Home Screen").action("Normal").label(storeId).send("Home_Screen_Event");
    }
    // ---- end B ----

    // ---- missing members: C ----

    /**
     * Tells the user when the chosen store is not taking orders now. The screens that choose a
     * store keep its online status ("pref_store_online_status", 1 = online) and its offline
     * message; no store, no stored status or no message shows nothing.
     */
    public final void checkStoreOpenStatus() {
        try {
            // A missing status reads as 1 (online), so no message shows.
            if (!StringUtils.isEmpty(PrefsUtil.getString(this, "pref_store_id", ""))
                    && PrefsUtil.prefs(this).getInt("pref_store_online_status", 1) != 1) {
                String offlineMessage = PrefsUtil.getString(this, "pref_store_offline_msg", "");
                if (!StringUtils.isEmpty(offlineMessage)) {
                    DialogUtil.showMessage(offlineMessage, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once the store status is checked and a store is chosen, the home content is shown and
     * loaded for that store. Without a store, onResume's no-store state stays.
     */
    public final void updateStoreDependentViews() {
        if (!storeStatusChecked || StringUtils.isNullOrEmpty(PrefsUtil.getString(this, "pref_store_id", ""))) {
            return;
        }
        // As in onResume, blocking content is lifted only when the location popup is not on screen.
        if (!isLocationPopupShown) {
            showBlockingContent(false);
        }
        storeNotFoundView.setVisibility(View.GONE);
        nsvHome.setVisibility(View.VISIBLE);
        bottomNavHolder.setVisibility(View.VISIBLE);
        loadHomeData();
    }

    /** Shows the track-order bar above the bottom navigation. */
    public final void showTrackOrderBar() {
        showTrackOrderView();
    }

    /**
     * Opens the cart to reorder the order with this id; showTimer locks payment behind the
     * one-click reorder timer. The cart clears "is_from_reorder" once it has read it.
     */
    public final void showCartForReorder(String orderId, boolean showTimer) {
        MyApplication.getInstance().sourceScreen = "Home Screen";
        // Set before the cart starts, so the flag is there when the cart reads it.
        PrefsUtil.putBoolean(this, "is_from_reorder", true);
        startActivity(new Intent(this, CartNavigator.INSTANCE.getCartActivityClass())
                .putExtra("isReorder", true)
                .putExtra("reorderid", orderId)
                .putExtra("showTimer", showTimer));
    }

    /** The coach mark was acknowledged (its OK, or back while it shows). */
    public final void onOkClicked() {
        coachmarkShowing = false;
        onCoachMarkOkClicked();
    }

    /**
     * The home overlay waits while a coach mark is on screen; once it is closed the overlay the
     * alerts carry may show.
     */
    public final void handleCoachMarkDismissed() {
        // Set before the check, so the overlay may show now and on later calls.
        checkAlertResponse = true;
        showHomeOverlayIfNeeded();
    }

    /**
     * The logged-in home is ready (its rewards state is known): the bottom navigation and the
     * drawer are rebuilt for the signed-in user.
     */
    public final void onHomeLoaded() {
        setupBottomNav();
        refreshDrawer();
    }

    /**
     * Keeps the deep link an intent carries so onhandleIntent opens it when the home flow is
     * ready. Links resolved later by the attribution SDK are not available in this build, so only
     * a link in the intent itself is handled.
     */
    public final void handleSingularDeferredDeeplink(Intent intent) {
        if (intent != null && intent.getData() != null) {
            // An intent without data leaves the earlier kept link in place.
            mDeepLinkIntent = intent;
        }
    }

    /**
     * Records, as an experiment variable, whether this launch runs the old (pre-location-flow)
     * home flow; it is reported with the campaign tracked on resume.
     */
    public final void updateAppLaunchOldFlow(boolean isOldFlow) {
        // Stored as the string "TRUE" or "FALSE"; onCreate passes false.
        VwoImplementation.getInstance().setCustomVariable("APPLAUNCHOLDFLOW", isOldFlow ? "TRUE" : "FALSE");
    }

    /** Shows the home overlay page at url in its popup. */
    public final void showHomeOverlay(String url) {
        showOverlayPopup(url);
    }

    /** Sets the launcher's dynamic shortcuts for the current login state. */
    public final void setupDynamicShortcuts() {
        updateAppShortcuts();
    }

    /** Drops the listener another screen left on the shared API controller. */
    public final void resetApiController() {
        clearApiListener();
    }

    /**
     * The connection is back (the widgets are reloaded by the caller): alerts and order tracking,
     * skipped while offline, load again, and a drawer menu that never loaded tries again.
     */
    public final void onInternetReconnected() {
        // The widgets were reloaded just before by onNetworkConnectionChanged.
        loadAlerts();
        loadTrackOrder(Util.getBaseConfig(this));
        super.onNetworkConnectionChanged();
    }

    /**
     * Loads the home content for the saved store: widgets (whose post-load step reloads the
     * floating welcome-offer banners), alerts (with the home overlay) and the tracked order.
     */
    public final void loadHomeData() {
        // Widgets, alerts and tracking load together; each request skips itself while offline,
        // except widgets, which always ask.
        loadHomeWidgets(false, false);
        loadAlerts();
        loadTrackOrder(Util.getBaseConfig(this));
    }

    /** The floating banners are the welcome offer's. */
    public final void loadFloatingBanners() {
        loadWelcomeOffer();
    }
    // ---- end C ----
}
