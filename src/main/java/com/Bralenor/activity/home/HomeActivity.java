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
import helpers.PrefStore;
import helpers.PreferenceHelper;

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
import analytics.AnalyticsEventBuilder;
import identity.AdvertisingIdInfo;
import listeners.LanguageSelectionListener;
import location.FusedLocationHelper;
import location.LocationSettingsClient;

import org.greenrobot.eventbus.EventBus;

import push.PushTokenRegistrar;

import resolution.LocationResolvableException;

import tracking.IdentifierTracker;

@Instrumented
public class HomeActivity extends BaseDrawerActivity implements HomeAdapter.HomeListener {
    public static final String TAG = "HomeActivity";

    @BindView(R.id.rlPizzaPalPoints)
    RelativeLayout rlPizzaPalPoints;
    @BindView(R.id.rlPointsPOTP)
    RelativeLayout rlPOTPPoints;

    @BindView(R.id.lottie_pizza_rwd_anim)
    LottieAnimationView lottiePizzaRwddAnim;
    @BindView(R.id.pizzacheeserwdtxtview)
    TextView pizzaCheeseRwdTextView;
    @BindView(R.id.mPotpPizzaCount)
    CustomTextView mPotpPizzaCount;
    @BindView(R.id.pizza_empty_image)
    ImageView mPizzaImageEmpty;
    @BindView(R.id.mPizzaPalCount)
    CustomTextView mPizzaPalCount;

    @BindView(R.id.mainView)
    public RelativeLayout mMainView;

    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.addressLL)
    public LinearLayout addressLL;
    @BindView(R.id.rlLanguage)
    RelativeLayout rlLanguageMenu;
    @BindView(R.id.imgLanguage)
    ImageView imgLanguageMenu;
    @BindView(R.id.addressTag)
    TextView addressTag;
    @Nullable
    @BindView(R.id.left)
    public ImageView left;
    @Nullable
    @BindView(R.id.right)
    public ImageView right;
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.change_ll)
    LinearLayout change_ll;

    @Nullable
    @BindView(R.id.cartbtn)
    public FrameLayout cartbtn;

    @BindView(R.id.right_arrow)
    TextView trackOrderButton;

    @BindView(R.id.cardViewOfferAtCarousle)
    View bottomNavShadow;
    @BindView(R.id.view12)
    View bottomNavBorder;
    @BindView(R.id.bottomNavHolder)
    LinearLayout bottomNavHolder;

    @BindView(R.id.customBottomNav)
    CustomBottomNav customBottomNav;

    @BindView(R.id.orderDeliveredText)
    CustomTextView orderDetails;
    @BindView(R.id.delivereredText)
    TextView delivereredText;

    @BindView(R.id.notDeliveredBtn)
    TextView notDeliveredBtn;

    @BindView(R.id.ok_btn)
    TextView ok_btn;

    @BindView(R.id.blockingHomeContent)
    FrameLayout blockingHomeContent;

    @BindView(R.id.blockingHeader)
    FrameLayout blockingHeader;

    @BindView(R.id.llTrackOrder)
    LinearLayout llTrackOrder;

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

    @BindView(R.id.llAddCart)
    LinearLayout llAddCart;

    @BindView(R.id.tvOrderType)
    TextView tvOrderType;

    @BindView(R.id.tvCallRestaurant)
    TextView tvCallRestaurant;

    @BindView(R.id.llFloatingBannerLayoutBottom)
    LinearLayout llFloatingBannerLayoutBottom;

    @BindView(R.id.llFloatingBannerLayoutTop)
    LinearLayout llFloatingBannerLayoutTop;

    public TrackOrderResponse trackOrderResponse;
    public StoreNotFoundView storeNotFoundView;
    public CustomTextView tooltipText;
    public View bottomView;
    public CustomTextView pointsText;
    public CustomTextView percentageText;
    public CustomTextView couponCodeText;
    public CustomTextView discountText;
    public CustomTextView offText;
    public final int LOCATION_TIMEOUT_MS = 3000;
    public ImageView locationIcon;
    public BaseWidgetResponse widgetResponse;
    public BaseAlertsResponse alertsResponse;
    /**
     * Request code for the resolution dialog started from the location button. It must differ from
     * 131 and 132, used by the other location and settings requests.
     */
    public final int LOCATION_SETTINGS_REQUEST_CODE = 3001;
    @BindView(R.id.dummy_layout)
    LinearLayout dummy_layout;
    public ImageView imageView;
    public ImageView arrowImage;
    public ImageView bannerImage;
    public CustomTextView countdownText;
    public boolean hasPendingWork;
    public boolean isRefreshPending;
    public ArrayList<String> pendingItems = new ArrayList<>();
    public Bitmap backgroundBitmap;
    public Bitmap bannerBitmap;
    public Bitmap iconBitmap;
    public boolean addressPopupClicked = false;
    public RelativeLayout potpLayout;
    public CountDownTimer countDownTimer;
    public CustomTextView messageText;
    public LinearLayout offerLayout;
    public LinearLayout headerLayout;
    public LinearLayout infoLayout;
    public LinearLayout bannerContainer;
    public AnimationDrawable loadingAnimation;

    @Nullable
    @BindView(R.id.fl_overlay)
    public FrameLayout flOverLay;

    public WelcomeOfferModel welcomeOffer;

    @BindView(R.id.mQtyText)
    TextView mQtyText;
    public ImageView headerImage;
    public Snackbar snackbar = null;
    public InAppUpdateManager inAppUpdateManager;
    public LocationSettingsClient locationClient;
    public EventBus eventBus = EventBus.getDefault();
    public ImageView cartIcon;
    public View floatingBannerView;
    public PopupWindow popupWindow;
    public PopupWindow curbsidePopup;
    public LocationCallback locationCallback;
    public androidx.appcompat.app.b_2 alertDialog;
    public boolean coachmarkShowing = false;
    public Handler locationHandler;
    public Handler uiHandler;
    public boolean isLocationPopupShown = false;
    public CoachMarkController coachMarkHelper;
    /**
     * Holds the last resolvable location error until the user taps the location button. It is
     * cleared after that one use.
     */
    public LocationResolvableException resolvableException;
    public String searchAction = "com.google.android.gms.actions.SEARCH_ACTION";


    @Nullable
    @BindView(R.id.coordinator)
    CoordinatorLayout containerLayout;
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.nsvHome)
    NestedScrollView nsvHome;

    public HomeViewModel homeViewModel;
    public IntentFilter intentFilter;

    public InternetConnectionReceiver internetConnectionReceiver;

    public Dialog deepLinkDialog;

    /**
     * Null until the first auto-dismissing tooltip is shown. It is replaced on each later show.
     */
    public Handler tooltipHandler = null;

    /**
     * Location states the home screen shows. handleLocationStatus maps each fetch outcome onto one
     * of them.
     */
    public enum HomeLocationState {
        PERMISSION_NOT_GRANTED,
        FETCHING,
        FETCH_SUCCESS,
        OUT_OF_SERVICE,
        GPS_ISSUE
    }

    private void updateCartBadge(Integer qty) {
        CustomBottomNavData item = customBottomNav.getItem("Cart");

        // A missing Cart item or a null quantity leaves the badge unchanged.
        if (item != null && qty != null) {
            item.setCount(qty);
            customBottomNav.updateItem("Cart", item);
        }
    }

    /**
     * Every state except loading first clears the blocking overlay, so only LOCATION_FETCH_LOADING
     * leaves it shown. MyApplication's locationTimeoutMs flag acts as a one-shot guard: each
     * branch clears it before calling checkForAppUpdate, so the update check runs at most once per
     * flag set.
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
                if (MyApplication.getInstance().locationTimeoutMs) {
                    MyApplication.getInstance().locationTimeoutMs = false;
                    checkForAppUpdate();
                }
                break;

            case LOCATION_FETCH_FAILURE:
                sendPreviousNormalEvent();
                DominosLog.log("Location", "gps issue fetch failure");
                // A null exception keeps any earlier resolvable exception, so a later tap on the
                // location button can still start the system resolution dialog.
                if (status.getResolvableException() != null) {
                    resolvableException = status.getResolvableException();
                }
                updateLocationState(HomeLocationState.GPS_ISSUE);
                // With no saved store and a new location-flow variant, the location-enabled check
                // runs instead of the update check, and the one-shot flag stays set for a later
                // state.
                if (StringUtils.isEmpty(PreferenceHelper.getString(this, "pref_store_id", ""))) {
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
                // Resetting the location view depends on the store and variant. The update check
                // below runs for both API failure and timeout regardless of either.
                if (StringUtils.isEmpty(PreferenceHelper.getString(this, "pref_store_id", ""))) {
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
                // A failed cast, a missing location or an error while saving the store turns
                // success into OUT_OF_SERVICE, overriding the FETCH_SUCCESS set just before.
                try {
                    updateLocationState(HomeLocationState.FETCH_SUCCESS);
                    BaseStoreResponse storeResponse = (BaseStoreResponse) status.getData();
                    sendHomeNormalEvent(storeResponse);
                    saveStoreDetail(storeResponse, status.getLocation().getLatitude(), status.getLocation().getLongitude(), false);
                } catch (Exception e) {
                    updateLocationState(HomeLocationState.OUT_OF_SERVICE);
                }
                // Success clears the one-shot flag without running the update check.
                if (MyApplication.getInstance().locationTimeoutMs) {
                    MyApplication.getInstance().locationTimeoutMs = false;
                }

                break;
            default:
                break;
        }
    }

    private void showLanguageChooser() {
        ChooseLanguageBottomSheetFragment fragment =
                ChooseLanguageBottomSheetFragment.newInstance("Homepage");

        fragment.setListener(new LanguageSelectionListener() {
            @Override
            public void onLanguageSelected(String languageCode) {

                // An empty code changes nothing but is still tracked. "en" is applied directly,
                // while any other language file is fetched first.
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

    /**
     * Forwards each location event to onLocationStatusChanged without filtering.
     */
    private void observeLocationStatus(LocationFetchStatus event) {
        DominosLog.log("xxx", "observe call");
        onLocationStatusChanged(event);
    }

    private void requestLocationUpdates(
            LocationRequest request,
            LocationSettingsResponse settingsResponse
    ) {
        // Updates go to the calling thread's looper, and the handler below binds to the same
        // thread, so the callback and the timeout never run concurrently.
        FusedLocationHelper.getClient(this).requestLocationUpdates(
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
                // If the resolution dialog cannot be shown, the home flow continues as if location
                // were skipped: bottom nav restored and update check run.
                applyPendingBottomNav(false);
                checkForAppUpdate();
            }
        } else {
            applyPendingBottomNav(false);
            checkForAppUpdate();
        }
    }

    private void onLocationFlowComplete() {

        // Clears the pending 30-second timeout so this completion does not run a second time when
        // it was reached by another path.
        locationHandler.removeCallbacksAndMessages(null);
        showMyCurrentLocationTooltipPopUp(addressLL);
        onhandleIntent(mDeepLinkIntent);
        applyPendingBottomNav(false);
        checkForAppUpdate();
    }

    /**
     * The identifier is set and registered for push only when the task succeeds. Any exception is
     * logged so registration problems never reach the caller.
     */
    private void handleAdvertisingId(Task<AdvertisingIdInfo> task) {
        try {
            if (task.isSuccessful()) {
                AdvertisingIdInfo info = task.getResult();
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
     * Dismisses the progress dialog before saving, so it closes even if saving the language file
     * throws.
     */
    private void applyLanguageFile(String languageCode, BaseLanguageFileModel response) {
        DialogUtil.dismissProgressDialog();
        saveLanguageFile(response, languageCode);
    }

    private void handlePotpEnrollment(PotpEnrollResponse response) {
        try {
            if (response != null) {
                if (StringUtils.isEmpty(response.loyaltyCardCode)) {

                    // With no card code, the stored code is cleared first, then set to "POTP2"
                    // right after the enrollment request is sent, only if the user is eligible for
                    // that program.
                    PreferenceHelper.putString(this, "pref_loyality_card_code", "");

                    // Not enrolled yet: enroll into POTP2 when the user is eligible for it
                    if (PreferenceHelper.getNullableString(this, "pref_loyality_eligible_program", null).contains("POTP2")) {
                        JsonObject object = new JsonObject();
                        object.addProperty("loyaltyCardCode", "POTP2");
                        enrollPotp(object, false);
                        PreferenceHelper.putString(this, "pref_loyality_card_code", "POTP2");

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

    private void refreshPotpRewards(PotpEnrollResponse response) {
        try {
            updatePotpEnrollment(response);
            customBottomNav.refreshRewards(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void showAddCart() {
        llAddCart.setVisibility(View.VISIBLE);
        setBottomNavVisible(true);
    }

    private void hideAddCart() {
        setBottomNavVisible(false);
        // Removing the child views keeps stale cart content from reappearing when the section is
        // shown again.
        llAddCart.removeAllViews();
        llAddCart.setVisibility(View.GONE);
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // No-history and exclude-from-recents keep the settings screen out of the back stack and
        // recents list. Its result returns under request code 132.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(intent, 132);
        dialog.dismiss();
    }

    private void onLocationRationaleDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
        showMyCurrentLocationTooltipPopUp(addressLL);
    }

    private void onLocationButtonClicked(View view) {
        dismissPopup();
        // The saved exception is used only with fine-location permission and is cleared after one
        // attempt, so the next tap goes through checkLocationSettings.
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

    private void onBannerDismissed(View view) {
        dismissPopup();
        trackCrossClicked();
    }

    private void showLocationTooltip(View mainItemLayout, boolean shouldAutoDismiss) {
        try {
            if (popupWindow == null) {
                return;
            }

            Rect appBarRect = DimenUtils.getViewRect(appBarLayout);

            if (appBarRect != null) {
                // Places the tooltip 15 px above the app bar's bottom edge. The fixed offsets
                // below apply only when the app bar's rectangle is unavailable.
                popupWindow.showAtLocation(mainItemLayout, Gravity.TOP, 0, appBarRect.bottom - 15);
            } else {
                // Fixed fallback offsets of 10 px horizontally and 185 px from the top.
                popupWindow.showAtLocation(mainItemLayout, Gravity.TOP, 10, 185);
            }

            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);

            if (popupWindow.isShowing() && shouldAutoDismiss) {

                BaseConfigResponse baseConfigResponse = Util.getConfigResponse(this);
                // Drops the previous timer so only the most recent show schedules a dismissal.
                if (tooltipHandler != null) {
                    tooltipHandler.removeCallbacksAndMessages(null);
                }
                tooltipHandler = new Handler();

                // Delay is locationPopUpTimeInSec * 1000, e.g. 5 gives 5000 ms. A missing config
                // or a value of 0 or less falls back to 4000 ms.
                tooltipHandler.postDelayed(() -> dismissPopup(), baseConfigResponse != null && baseConfigResponse.locationPopUpTimeInSec > 0 ? baseConfigResponse.locationPopUpTimeInSec * 1000 : 4000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAddressDisplay(String title, String tag) {
        boolean hasAddress = !StringUtils.isEmpty(title);

        // Only a non-empty title is stored for later display. An empty title hides the row and
        // leaves the previously stored value.
        if (hasAddress) {
            PrefStore.getInstance().putString("pref_no_store_temp_display_address", title);
            addressLL.setVisibility(View.VISIBLE);
            address.setText(title);
        } else {
            addressLL.setVisibility(View.GONE);
        }
    }

    public final void showCurbsideInfoPopup(View baseLayout) {
        try {
            // No popup is shown for a finishing activity, since its window can no longer host one.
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
                    // A background drawable is set so outside touches can dismiss the popup on
                    // older platform versions.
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


}
