package com.Bralenor.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import preferences.PreferenceHelper;

import butterknife.BindView;
import butterknife.OnClick;
import com.Bralenor.MyApplication;
import com.Bralenor.ab.VwoImplementation;
import com.Bralenor.ab.VwoState;
import com.Bralenor.activity.BaseDrawerActivity;
import com.Bralenor.activity.order.OrderStatusActivity;
import com.Bralenor.activity.pizzapal.PizzaPalDetailActivity;
import com.Bralenor.activity.reward.EnrollNowRewardActivity;
import com.Bralenor.activity.reward.PotpPointsActivity;
import com.Bralenor.activity.trackorder.TrackOrderActivity;
import com.Bralenor.activity.widgets.StoreNotFoundView;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.inappupdate.InAppUpdateManager;
import com.Bralenor.models.Anim;
import com.Bralenor.models.BaseWidgetResponse;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.orders.OrderResponse;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.receivers.InternetConnectionReceiver;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.MoengageUtils;
import com.Bralenor.utils.SnowflakeAnimationUtil.SnowflakeView;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.HomeViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dominos.bd.R;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

import listeners.HomeWidgetHandler;
import navigation.CartNavigator;

/**
 * Home screen. It shows the store or address header, home widgets, track-order prompts and
 * seasonal animations, and receives home widget callbacks.
 */
@Instrumented
public class HomeActivity extends BaseDrawerActivity
        implements HomeWidgetHandler.HomeListener {

    public CustomTextView couponCodeText;
    public StoreNotFoundView storeNotFoundView;
    public CustomTextView priceText;

    public TrackOrderResponse trackOrderResponse;
    public Handler handler;

    public InternetConnectionReceiver internetConnectionReceiver;
    public IntentFilter intentFilter;

    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.address_tag)
    TextView addressTag;
    @BindView(R.id.rl_language_menu)
    RelativeLayout rlLanguageMenu;
    @BindView(R.id.nsv_home)
    NestedScrollView nsvHome;

    @BindView(R.id.ll_add_cart)
    LinearLayout llAddCart;

    @BindView(R.id.fl_overlay)
    public FrameLayout flOverLay;

    @BindView(R.id.ll_bottom_nav_holder)
    LinearLayout bottomNavHolder;
    @BindView(R.id.ll_dummy_layout)
    LinearLayout dummy_layout;
    @BindView(R.id.pizza_pal_count)
    CustomTextView mPizzaPalCount;
    @BindView(R.id.tv_order_type)
    TextView tvOrderType;

    public HomeViewModel homeViewModel;
    public PopupWindow popupWindow;
    public Handler tooltipHandler;

    public boolean addressPopupClicked = false;
    public Snackbar snackbar = null;

    public boolean isLocationPopupShown = false;

    public InAppUpdateManager inAppUpdateManager;

    @Override
    public void onResume() {
        VwoImplementation.getInstance().trackCampaign("HomeViewLocationAddressRevamp_Mar_Live");
        resetApiController();

        JFlEvents.getInstance().events().trackScreen(this);
        mPizzaPalCount.setText(getString(R.string.text_pizza_pal));
        JFlEvents.getInstance().attributes().setSourceScreen(null).setSourceSection(null).clearCategory().clearProduct().push();
        // An empty stored store id means no store has been picked yet. The home content, dummy
        // layout and bottom nav are then hidden, and the A/B variant only decides whether blocking
        // content is shown.
        if (StringUtils.isNullOrEmpty(PreferenceHelper.getString(this, "pref_store_id", ""))) {
            switch (VwoImplementation.getInstance().getVariant()) {
                case NEW_LOCATION_FLOW_NEW_ON_BOARDING:
                case NEW_HOME_NEW_LOCATION_FLOW:
                case NEW_LOCATION_FLOW:
                    // In the new location flows, this flag switches off the blocking content and
                    // resets the location view instead of showing the blocking screen.
                    if (PreferenceHelper.getBoolean(this, "show_no_location_popup_new", false)) {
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
            // Blocking content is lifted only when the location popup is not already on screen.
            if (!isLocationPopupShown) {
                showBlockingContent(false);
            }
            rlLanguageMenu.setVisibility(View.INVISIBLE);
            nsvHome.setVisibility(View.VISIBLE);
            bottomNavHolder.setVisibility(View.VISIBLE);

            storeNotFoundView.setVisibility(View.GONE);
            mPizzaPalCount.setText(getString(R.string.text_pizza_pal));

            if (PreferenceHelper.getBoolean(this, "is_login", false)) {

                ArrayList<String> programsSupported = PreferenceHelper.getStringList(this, "pref_loyality_eligible_program", null);

                // A logged-in user with at least one eligible loyalty program goes through
                // observeLocation(). A null or empty list loads home directly and hides the points
                // views.
                if (programsSupported != null && programsSupported.size() > 0) {

                    observeLocation();
                } else {
                    onHomeLoaded();
                    hidePotpViews();
                }

            } else {
                // Guests always have their loyalty balance and discount zeroed, so no earlier
                // session's points carry into the drawer or cart.
                MyApplication.getInstance().setLoyaltyBalance(0d);
                MyApplication.getInstance().loyaltyDiscount = 0d;
                hidePotpViews();
                setupBottomNav();
                refreshDrawer();
            }

            // The header is rebuilt from preferences only when restoreSelectedAddress() returns
            // false. The order type drives both the header label and the service type/subtype pair
            // sent to analytics.
            if (!restoreSelectedAddress()) {
                String servicesSelect, orderSubType;
                if (!PreferenceHelper.getBoolean(this, "pref_is_delivery", false)) {
                    switch (DeliveryType.valueOf(PreferenceHelper.getString(this, "order_type", ""))) {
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
                    // In delivery mode the current address is also copied into
                    // "pickup_user_address", so that key is overwritten on every such resume.
                    PreferenceHelper.putString(this, "pickup_user_address", PreferenceHelper.getString(this, "address", ""));
                    addressTag.setVisibility(View.GONE);
                    servicesSelect = "Delivery";
                    orderSubType = "";
                }
                JFlEvents.getInstance().events().setServiceType(servicesSelect).setOrderSubType(orderSubType).sendServiceTypeEvent();
                address.setVisibility(View.VISIBLE);
                address.setText(PreferenceHelper.getString(this, "address", ""));
            }

            // The connectivity receiver is registered, and this activity handed to the
            // application, only when a store is set.
            registerReceiver(internetConnectionReceiver, intentFilter);
            MyApplication.getInstance().setHomeActivity(HomeActivity.this);

            loadHomeWidgets(false, false);
            loadAlerts();

            // The forced-logout message is shown once. The flag is cleared right after the dialog
            // is requested, so the next resume does not show it again.
            if (PreferenceHelper.getBoolean(this, "pref_force_logout", false)) {
                Util.showMessageDialog(this, getResources().getString(R.string.text_relogin), null);
                PreferenceHelper.putBoolean(this, "pref_force_logout", false);
            }
            Util.resetState();
            PreferenceHelper.putBoolean(this, "PrefisFromOneClickReOrder", false);
            JFlEvents.getInstance().attributes().setReorderSource(null).push();
            // A failing config refresh is only logged, so shortcuts, order tracking and the
            // feedback check below still run.
            try {
                MyApplication.getInstance().refreshConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setupDynamicShortcuts();
            loadTrackOrder(Util.getBaseConfig(this));
            flOverLay.setVisibility(View.GONE);
            checkCustomerFeedbackIntent();
            // Resets the application's home counter once the home screen is fully set up.
            MyApplication.getInstance().homeCounter = 0;
        }

        // The pending flag is consumed here, so this check runs once per request. The CONTROL
        // variant below checks again on every resume, whatever the flag says.
        if (MyApplication.getInstance().pendingUpdateCheck) {
            MyApplication.getInstance().pendingUpdateCheck = false;
            checkForAppUpdate();
        }

        if (VwoImplementation.getInstance().getVariant() == VwoState.Variant.CONTROL) {
            checkForAppUpdate();
        }
        // The in-app update manager is resumed on every resume, including when no store is set.
        inAppUpdateManager.resumeUpdateCheck();
        super.onResume();
    }

    @Override
    public void onStop() {
        // The pending popup is dismissed and its flag cleared only if the manager exists and is
        // still showing. Otherwise the flag stays set for a later stop.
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
                // A null token removes every queued callback and message on this handler, not just
                // one task.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        super.onStop();
    }

    @OnClick
    public void onViewClicked(View view) {
        // Any tracked click first closes the location tooltip and cancels its pending callbacks.
        dismissPopup();
        switch (view.getId()) {
            case R.id.address_ll:
                try {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        addressPopupClicked = true;
                    }

                    // Pickup mode opens store selection, and delivery mode opens the manual
                    // locality search.
                    if (!PreferenceHelper.getBoolean(this, "pref_is_delivery", false)) {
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
                // The cart opens only with a network connection. Otherwise a toast is shown and
                // nothing else happens.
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

            // The "not delivered" status is reported first. Then pickup, dine-in and curbside
            // orders open the dialer with the store number, and any other type opens the chat bot.
            // Errors in that step are logged, and the track-order bar is hidden either way.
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
                            // Logged-in users open the chat bot with no order context. Guests pass
                            // the store order id, order id and order timestamp instead.
                            if (PreferenceHelper.getBoolean(HomeActivity.this, "is_login", false)) {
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
                // Only delivery ("D") orders go to the order status screen. Every other type goes
                // to the track order screen.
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

            // Tapping the overlay only closes it when a DialogUtil dialog is showing. Otherwise
            // the tap does nothing.
            case R.id.fl_overlay:
                if (DialogUtil.isDialogShowing()) {
                    flOverLay.setVisibility(View.GONE);
                    DialogUtil.dismissDialog();
                }
                break;

            case R.id.rl_potp_point:
                JFlEvents.getInstance().events().sendRewardPointsClickEvent();
                // Enrolled users see their points, and others are sent to enrolment. The reward
                // screen event is sent in both cases.
                if (PreferenceHelper.getBoolean(this, "pref_user_enrollment", false)) {
                    startActivity(new Intent(this, PotpPointsActivity.class));
                } else {
                    startActivity(new Intent(this, EnrollNowRewardActivity.class));
                }
                JFlEvents.getInstance().events().sendRewardScreenEvent();

                break;
        }
    }

    /**
     * Does nothing unless the tooltip is showing. The field is nulled afterwards, so later
     * isShowing checks see no popup.
     */
    public final void dismissPopup() {

        if (popupWindow != null && popupWindow.isShowing()) {
            if (tooltipHandler != null) tooltipHandler.removeCallbacksAndMessages(null);
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * "christmas" needs at least one image before the snowfall starts. "newyear" plays the
     * animation regardless of images. Any other type does nothing, and exceptions are only logged.
     */
    public final void startAnimation2(Anim anim) {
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
     * The background arrives asynchronously from Glide. Every scroll event clears it and reports
     * the scroll y to MoEngage under "Home Screen".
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


    public enum AnimationType {

        NO_ANIMATION,

        BLINKING_ANIMATION,
        SWIPE_UP_ANIMATION
    }

    /**
     * The same high-accuracy request that is checked against the device settings is passed on to
     * requestLocationUpdates when the check succeeds. A failure, such as settings that need
     * changing, goes to handleLocationSettingsFailure.
     */
    @SuppressLint("MissingPermission")
    public final void requestLocationSettings() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.u1(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.q1(1000);
        locationRequest.p1(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        // Registering with the activity ties both listeners to its lifecycle, so Play services
        // removes them when the activity stops.
        task.addOnSuccessListener(this, settingsResponse -> requestLocationUpdates(locationRequest, settingsResponse));

        task.addOnFailureListener(this, e -> handleLocationSettingsFailure((Exception) e));
    }

    /**
     * Only 1, 2 or 3 images are handled, and any other count starts no snowfall. Images load
     * asynchronously. Each one is stored through its setter, and the snowfall starts from the
     * callback of the last image in the list, using whatever bitmaps are stored at that moment.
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

            // A duration of 0 falls back to a 3000 timer. The timer is set only when three images
            // are given.
            if (anim.animDuration != 0) {
                snowflakeView.setTimer(anim.animDuration);
            } else {
                snowflakeView.setTimer(3000);
            }

        }
    }

    /**
     * The session is cleared before the tooltip timeout is applied.
     */
    public final void clearSessionAndRefresh() {

        MyApplication.getInstance().clearSession();

        applyLocationTooltipTimeout();
    }

    /**
     * With no theme nothing changes. The background loads only for a non-empty URL, and the
     * animation starts only when present. Any exception, such as null data, is logged and ignored.
     */
    public final void applyTheme(BaseWidgetResponse response) {

        try {
            if (response.data.theme != null) {
                if (!StringUtils.isNullOrEmpty(response.data.theme.bgImageUrl)) {
                    loadBackgroundImage(response.data.theme.bgImageUrl);
                }

                if (response.data.theme.anim != null) {
                    startAnimation2(response.data.theme.anim);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the address tag is visible, the subtitle reads "TAG - address" with the tag part in
     * bold. For example, tag "Office" gives "OFFICE - " followed by the address, with the first 6
     * characters bold. Without a tag, only the address is shown.
     */
    public void showMyCurrentLocationTooltipPopUp(View view) {

        try {
            SpannableString subtitle;
            if (addressTag.getVisibility() == View.VISIBLE) {
                subtitle = new SpannableString(addressTag.getText().toString().toUpperCase() + " - " + PreferenceHelper.getString(this, "address", ""));
                final StyleSpan bss = new StyleSpan(Typeface.BOLD);
                if (addressTag != null && addressTag.getText() != null) {
                    subtitle.setSpan(bss, 0, addressTag.getText().toString().length(), 0);
                }
            } else {
                subtitle = new SpannableString(PreferenceHelper.getString(this, "address", ""));
            }

            String title = getResources().getString(R.string.text_delivery_location).toUpperCase();
            SpannableString title1 = new SpannableString(title);
            // The whole uppercased title is grey. Both colours are also passed to
            // showLocationTooltip together with NO_ANIMATION.
            title1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dom_tooltip_title_grey_text)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            showLocationTooltip(view, title1, subtitle, HomeActivity.AnimationType.NO_ANIMATION, false, false, true, getResources().getColor(R.color.dom_black), getResources().getColor(R.color.dom_tooltip_title_grey_text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
