package com.Bralenor.activity.home;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import prefs.PrefStore;
import prefs.PreferenceHelper;

import butterknife.BindView;
import com.Bralenor.Controllers.GenericApiController;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseDrawerActivity;
import com.Bralenor.activity.widgets.StoreNotFoundView;
import com.Bralenor.adapters.HomeProductListingAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.database.FavItemORM;
import com.Bralenor.database.MenuORM;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.BaseWidgetResponse;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.MenuItemModel;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.models.alerts.AlertResponseData;
import com.Bralenor.models.alerts.BaseAlertsResponse;
import com.Bralenor.models.orders.OrderResponse;
import com.Bralenor.models.orders.StoreAddress;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.models.orders.Tracker;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.EmptyAnimationListener;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.HomeViewModel;
import com.dominos.bd.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import listeners.HomeCallbacks;
import observers.LiveDataObserver;
import tracking.AnalyticsEventBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@Instrumented
public class HomeActivity extends BaseDrawerActivity implements HomeCallbacks.HomeListener {
    public static final String TAG = HomeActivity.class.getSimpleName();
    public LinearLayout arrowLayout;
    public LinearLayout homeContainer;
    public LinearLayout arrowWhiteBgLayout;
    public ImageView arrowImage;
    public CustomTextView countdownLabel;
    public BaseWidgetResponse widgetResponse;
    public StoreNotFoundView storeNotFoundView;
    public boolean storeStatusChecked;
    @BindView
    TextView address;
    @BindView
    public LinearLayout addressLL;
    public HomeViewModel homeViewModel;
    @BindView
    LinearLayout dummy_layout;
    public View bottomView;
    public ImageView locationIcon;
    public ImageView cartIcon;
    @BindView
    Toolbar mToolbar;
    public AnimationDrawable pizzaAnimation;
    public ImageView rightIcon;
    public CustomTextView tooltipText;
    public CustomTextView countdownText;
    public CustomTextView messageText;
    @BindView
    RelativeLayout rlLanguageMenu;
    public ImageView imageView;
    public ImageView headerImage;
    public RelativeLayout potpLayout;
    public PopupWindow popupWindow;
    public CountDownTimer countDownTimer;
    public PopupWindow curbsidePopup;
    public LinearLayout homeWidgetContainer;
    public Snackbar snackbar = null;
    public boolean isLocationPopupShown = false;

    public enum AnimationType {
        NO_ANIMATION,
        BLINKING_ANIMATION,
        SWIPE_UP_ANIMATION
    }

    public enum HomeLocationState {
        PERMISSION_NOT_GRANTED, FETCHING, FETCH_SUCCESS, OUT_OF_SERVICE, GPS_ISSUE
    }

    public void loadAlerts() {
        if (Util.isNetworkAvailable(this)) {
            homeViewModel.getAlerts().observe(this, new LiveDataObserver<BaseAlertsResponse>() {
                @Override
                public void onChanged(BaseAlertsResponse response) {
                    try {
                        if (response != null) {
                            setAlertsResponse(HomeActivity.this, response);
                            // The home alert is shown only while the pref_is_home_alert_message
                            // flag is false; setting that flag suppresses it on later loads.
                            if (getAlertsResponse(HomeActivity.this).Home != null
                                    && !StringUtils.isNullOrEmpty(getAlertsResponse(HomeActivity.this).Home.alertMessage)
                                    && !PreferenceHelper.getBoolean(HomeActivity.this, "pref_is_home_alert_message", false)) {
                                // Any dialog already open is closed first so the home alert is not
                                // stacked on top of it.
                                if (DialogUtil.isDialogShowing()) {
                                    DialogUtil.dismissDialog();
                                }
                                DialogUtil.showHomeAlert(HomeActivity.this, mToolbar, response.Home);
                            }
                            // Payment and thank-you alerts are stored for the screens that show them
                            if (!PreferenceHelper.contains(HomeActivity.this, "pref_is_payment_alert_message")
                                    && getAlertsResponse(HomeActivity.this).Payment != null
                                    && !StringUtils.isNullOrEmpty(getAlertsResponse(HomeActivity.this).Payment.alertMessage)) {
                                Gson gson = Util.getGson();
                                AlertResponseData data = getAlertsResponse(HomeActivity.this).Payment;
                                PreferenceHelper.putString(HomeActivity.this, "pref_is_payment_alert_message",
                                        !(gson instanceof Gson) ? gson.toJson(data) : GsonInstrumentation.toJson(gson, data));
                            }
                            // Like the payment alert, the thank-you alert is stored only while its
                            // key is absent, so the first stored copy wins.
                            if (!PreferenceHelper.contains(HomeActivity.this, "pref_is_thank_you_alert_message")
                                    && getAlertsResponse(HomeActivity.this).ThankYou != null
                                    && !StringUtils.isNullOrEmpty(getAlertsResponse(HomeActivity.this).ThankYou.alertMessage)) {
                                Gson gson = Util.getGson();
                                AlertResponseData data = getAlertsResponse(HomeActivity.this).ThankYou;
                                PreferenceHelper.putString(HomeActivity.this, "pref_is_thank_you_alert_message",
                                        !(gson instanceof Gson) ? gson.toJson(data) : GsonInstrumentation.toJson(gson, data));
                            }
                            runLocationSetup(HomeActivity.this);
                            // Returning here means the dismissDialog call below only runs when the
                            // response is null.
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

        // FETCH_SUCCESS falls through to default and leaves the current tooltip unchanged.
        switch (locationState) {
            case FETCHING:
                // This state shows a tooltip indicating that the app is fetching the user's location.
                SpannableString settingDeliveryLocation = new SpannableString(getResources().getString(R.string.text_setting_delivery_location));
                // No title is passed here, so only the subtitle line is shown, together with the
                // header animations and the blinking fade.
                showLocationTooltip(address, null, settingDeliveryLocation, AnimationType.BLINKING_ANIMATION, false, true, false,
                        getResources().getColor(R.color.dom_tooltip_title_grey_text), getResources().getColor(R.color.dom_black));
                break;

            case OUT_OF_SERVICE:
                showMyCurrentLocationTooltipPopUp(address);
                break;

            case PERMISSION_NOT_GRANTED:
            // Both states produce the same tooltip, with an action button that leads to
            // onLocationButtonClicked.
            case GPS_ISSUE:
                // This case handles when location permissions are missing or GPS is unavailable.
                SpannableString title = new SpannableString(getResources().getString(R.string.text_current_location_not_found));
                SpannableString subTitle = new SpannableString(getResources().getString(R.string.text_enable_your_device_location_for_a_hassle_free_experience));
                showLocationTooltip(address, title, subTitle, AnimationType.NO_ANIMATION, true, false, false,
                        getResources().getColor(R.color.dom_tooltip_title_grey_text), getResources().getColor(R.color.dom_black));
                break;

            default:
                break;
        }
    }

    public void observeLocation() {
        if (Util.isNetworkAvailable(this)) {
            // The observer is registered only when a network is available at call time, and
            // nothing retries it later.
            homeViewModel.getPotpStatus().observe(this, response -> handlePotpEnrollment(response));
        }
    }

    public void showLocationTooltip(View targetView,
                                    SpannableString title,
                                    SpannableString subtitle,
                                    AnimationType animationType,
                                    boolean showActionButton,
                                    boolean showHeaderImage,
                                    boolean arrowPointsDown,
                                    int subtitleColor,
                                    int titleColor) {

        // A finishing activity cannot show a popup, so the call is dropped.
        if (this.isFinishing()) return;

        try {
            // The old popup is dismissed before fresh tooltip views are inflated, so every call
            // starts from a new view tree and a new PopupWindow.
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
                    // The fade repeats indefinitely until a later call with NO_ANIMATION clears
                    // it.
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

            // showHeaderImage starts the bounce, scale and frame animations and hides the close
            // image; when it is false the close image is shown and every animation is stopped,
            // with the frame animation reset to its first frame.
            if (showHeaderImage) {
                headerImage.setVisibility(View.INVISIBLE);
                Animation bounce = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.anim_bouncing);
                bounce.setDuration(1500L);
                // Restart on end so the animation loops
                bounce.setAnimationListener(new EmptyAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation endedAnimation) {
                        // The bounce is restarted from its own end callback, so it keeps looping
                        // until the location icon's animation is cleared.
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
            // Positioning is posted so it runs after targetView has been laid out and has real
            // coordinates.
            targetView.post(() -> updateAddressDisplay(targetView, arrowPointsDown));

            this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // "NA" is sent when the tooltip has no subtitle.
            trackLabeledClick(subtitle != null ? subtitle.toString() : "NA");

        } catch (Exception e) {
            e.printStackTrace();
            DominosLog.log(TAG, e.getMessage());
        }
    }

    public void enrollPotp(JsonObject object, boolean isAppLifeCycle) {
        if (Util.isNetworkAvailable(this)) {
            // Enrollment is skipped entirely while offline, and the request is not queued.
            homeViewModel.enrollPotp(object, isAppLifeCycle).observe(this, response -> refreshPotpRewards(response));
        }
    }

    /**
     * Helper method to reset location-related UI components and settings
     */
    public final void resetLocationView() {
        showBlockingContent(false);
        PreferenceHelper.putBoolean(this, "show_no_location_popup_new", true);
        dummy_layout.setVisibility(View.GONE);
        storeNotFoundView.update();
        rlLanguageMenu.setVisibility(View.GONE);

        // A stored display address takes priority over the stored coordinates, so the reverse
        // lookup runs only when no display address is stored.
        if (StringUtils.isNullOrEmpty(PrefStore.getInstance().getString("pref_no_store_temp_display_address", ""))) {
            // 0.0 is the default value meaning nothing is stored, so a coordinate that is exactly
            // 0 on either axis is treated as missing and the address row is hidden.
            if (PrefStore.getInstance().getDouble("pref_no_store_temp_lat", 0.0) != 0.0
                    && PrefStore.getInstance().getDouble("pref_no_store_temp_long", 0.0) != 0.0) {
                // Resolve the stored coordinates to an address
                mLocationController.getAddressFromLatLng(PrefStore.getInstance().getDouble("pref_no_store_temp_lat", 0.0),
                        PrefStore.getInstance().getDouble("pref_no_store_temp_long", 0.0),
                        (title, subtitle) -> onAddressResolved(title, subtitle));
            } else {
                addressLL.setVisibility(View.GONE);
            }
        } else {
            addressLL.setVisibility(View.VISIBLE);
            address.setText(PrefStore.getInstance().getString("pref_no_store_temp_display_address", ""));
        }
    }

    public final void initTooltipViews() {
        // Inflating with a null parent is fine because the view becomes the popup's content rather
        // than joining the activity hierarchy.
        bottomView = getLayoutInflater().inflate(R.layout.layout_location_dialog_new, null);
        locationIcon = bottomView.findViewById(R.id.locationTooltipImage);
        cartIcon = bottomView.findViewById(R.id.locationToolTipBackgroundImage);
        // The cast requires the layout to give this image an AnimationDrawable background;
        // anything else throws ClassCastException, which the caller's catch handles.
        pizzaAnimation = (AnimationDrawable) cartIcon.getBackground();
        rightIcon = bottomView.findViewById(R.id.locationToolTipDashImage);
        tooltipText = bottomView.findViewById(R.id.tv_title);
        countdownText = bottomView.findViewById(R.id.tv_tooltip_address);
        imageView = bottomView.findViewById(R.id.locationTooltipAlertImage);
        messageText = bottomView.findViewById(R.id.locationPopUpprimaryActionBtn);
        headerImage = bottomView.findViewById(R.id.tooltip_close);
        potpLayout = bottomView.findViewById(R.id.rl_location);
    }

    public final void refreshStoreStatus() {
        checkStoreOpenStatus();
        // The flag is set before updateStoreDependentViews, so that update always runs with it
        // true.
        storeStatusChecked = true;
        updateStoreDependentViews();
    }

    public void handleTrackOrder(TrackOrderResponse response) {
        if (isFinishing() || response == null) {
            hideTrackOrder();
            return;
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric stage, and nothing in
        // this method catches it.
        int stage = Integer.valueOf(response.tracker.stage);
        // Stage 9 means the order has been delivered
        if (stage == 9) {
            OrderResponse orderResponse = response.orderSummary;
            StoreAddress storeAddress = orderResponse.store;
            updateDeliveredLayout(storeAddress.id, orderResponse.orderId, storeAddress.phoneNumber, orderResponse.deliveryType);
            // Removing the stored id stops loadTrackOrder from polling this order again.
            PreferenceHelper.remove(this, "pref_track_order_id");
        } else if (!updateTrackOrderView(stage, response)) {
            hideTrackOrder();
        }
    }

    public void loadTrackOrder(BaseConfigResponse baseConfigResponse) {
        // With no config, or showTrackView false, the track view is left exactly as it is rather
        // than hidden.
        if (baseConfigResponse != null && baseConfigResponse.showTrackView) {
            if (StringUtils.isNullOrEmpty(PreferenceHelper.getString(this, "pref_track_order_id", ""))) {
                hideTrackOrder();
                return;
            }
            // Without a network the current track view stays visible; it is only hidden when no
            // order id is stored.
            if (!Util.isNetworkAvailable(this)) {
                return;
            }
            homeViewModel.trackOrder(PreferenceHelper.getString(this, "pref_track_order_id", "")).observe(this, new LiveDataObserver<TrackOrderResponse>() {
                @Override
                public void onChanged(TrackOrderResponse trackOrderResponse) {
                    if (trackOrderResponse == null) {
                        return;
                    }
                    try {
                        ErrorResponseModel errorResponseModel = trackOrderResponse.errorResponseModel;
                        // An error model with an errors list drops the stored order id so tracking
                        // stops; an error model without errors returns early and keeps the id, so
                        // the next load asks again.
                        if (errorResponseModel != null) {
                            if (errorResponseModel.errors != null) {
                                PreferenceHelper.remove(HomeActivity.this, "pref_track_order_id");
                                JFlEvents.getInstance().alertEvent().setAlertTitle("No Order Found").setAlertAction("Dismiss").sendAlertEvent();
                            }
                            return;
                        }
                        // The response is stored before handleTrackOrder runs, and any exception
                        // from it, such as a non-numeric stage, is caught below.
                        HomeActivity.setTrackOrderResponse(HomeActivity.this, trackOrderResponse);
                        HomeActivity.this.handleTrackOrder(trackOrderResponse);
                        OrderResponse orderResponse = trackOrderResponse.orderSummary;
                        // A delivery ETA is requested only when the order is not an irctcOrder and
                        // its tracker has trackOnMap set.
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

    public final void startLocationFlow() {
        this.isLocationPopupShown = true;
        // The popup flag is raised before the pending bottom navigation is applied.
        applyPendingBottomNav(true);
    }

    public final void scheduleLocationTooltipTimer() {
        if (MyApplication.getInstance().shouldShowLocationTooltip()) {
            BaseConfigResponse response = Util.getConfigResponse(this);
            int delayMillis;
            if (response != null && response.locationTimeToolTipInSec >= 0) {
                // The config value is in seconds, for example 3 gives 3000 ms; 0 is accepted and
                // means no delay. The int product overflows for values above 2147483 seconds.
                delayMillis = response.locationTimeToolTipInSec * 1000;
            } else {
                // This 5000 ms default applies when there is no config or the configured value is
                // negative.
                delayMillis = 5000;
            }
            MyApplication.getInstance().setLocationTooltipDelay(delayMillis);
        }
    }

    public final void requestLocationPermission(int requestCode) {
        // Both analytics events are sent each time the permission dialog is requested, before the
        // system dialog appears.
        AnalyticsEventBuilder.create("Location_Permission_On_Home").category("Location Permission On Home Screen").action("Appeared")
                .screen("Home Screen").build().send();
        JFlEvents.getInstance().permissionEvent().setCategory("Location Permission On Home Screen").setAction("Appeared")
                .setScreenName("Home Screen").sendEvent("Location_Permission_On_Home");
        // Only fine location is requested; the result comes back with the given requestCode.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, requestCode);
    }

    /**
     * Starts the countdown when none is running and a positive duration is given; otherwise cancels the running one.
     */
    public final void toggleCountDownTimer(int subValidInMillis) {
        try {
            CountDownTimer timer = this.countDownTimer;
            // A call with a non-positive duration and no running timer does nothing. A call made
            // while a timer is running cancels it whatever value is passed.
            if (timer == null && subValidInMillis > 0) {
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
                        // The field is cleared on finish so the next call can start a new
                        // countdown instead of cancelling.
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
        View view = homeWidgetContainer.findViewWithTag("favourite_local");
        if (view != null) {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.homeInnerRecycler);
            if (recyclerView != null) {
                HomeProductListingAdapter adapter = (HomeProductListingAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    WidgetModel model = adapter.getWidgetModel();
                    if (model == null) {
                        model = new WidgetModel();
                    }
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
                            // With no stored favourites, the whole list is built from the
                            // controller's ids.
                            list = MenuORM.getMenuItemsByIds(this, ids);
                        }
                    }
                    // The widget is hidden whenever the merged list ends up null or empty.
                    if (list != null && !list.isEmpty()) {
                        model.data = Util.convertMenuItems(list);
                        adapter.setWidgetModel(model);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    // Without an adapter the favourites widget cannot be patched in place, so
                    // every widget is rebuilt from the last widgetResponse.
                    populateWidgets(widgetResponse, false);
                }
            }
        }
    }
}
