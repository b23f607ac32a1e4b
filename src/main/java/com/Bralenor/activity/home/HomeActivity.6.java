package com.Bralenor.activity.home;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import prefs.PreferenceHelper;

import butterknife.BindView;
import com.Bralenor.FirebaseState;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseDrawerActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.enums.LoyaltyProgramType;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.alerts.AlertResponseData;
import com.Bralenor.models.alerts.BaseAlertsResponse;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.models.reward.PotpEnrollResponse;
import com.Bralenor.receivers.InternetConnectionReceiver;
import com.Bralenor.utils.DateUtil;
import com.Bralenor.utils.LocationUtil;
import com.Bralenor.utils.ManthanEvents;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.airbnb.lottie.LottieAnimationView;
import com.newrelic.agent.android.instrumentation.Instrumented;

import homefeed.HomeFeedAdapter;
import navigation.ScreenRouter;
import tracking.AnalyticsEventBuilder;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

@Instrumented
public class HomeActivity extends BaseDrawerActivity implements HomeFeedAdapter.HomeListener {

    @BindView
    public LinearLayout addressLL;
    @BindView
    TextView delivereredText;
    @BindView
    TextView deliverySubText;
    @BindView
    ImageView deliveryIcon;
    @BindView
    TextView deliveryText;
    @BindView
    CustomTextView orderDetails;
    @BindView
    TextView trackOrderButton;
    @BindView
    View layoutBottomTrack;
    @BindView
    View layoutBottomDelivered;
    @BindView
    TextView notDeliveredBtn;
    @BindView
    TextView ok_btn;
    @BindView
    TextView address;
    @BindView
    TextView tvCallRestaurant;
    @BindView
    TextView addressTag;

    @BindView
    TextView tvOrderType;

    @BindView
    CustomTextView mPotpPizzaCount;

    @BindView
    LottieAnimationView lottiePizzaRwddAnim;

    @BindView
    TextView pizzaCheeseRwdTextView;

    @BindView
    ImageView mPizzaImageEmpty;

    @BindView
    RelativeLayout rlPizzaPalPoints;

    @BindView
    RelativeLayout rlPOTPPoints;

    @BindView
    LinearLayout llFloatingBannerLayoutBottom;

    @BindView
    LinearLayout llFloatingBannerLayoutTop;

    public InternetConnectionReceiver internetConnectionReceiver;

    public boolean isCoachMarkShowing = false;
    public BaseAlertsResponse alertsResponse;
    public boolean checkAlertResponse;


    /**
     * Shows the home overlay once, if the alerts response carries one.
     */
    public final void showHomeOverlayIfNeeded() {
        // The overlay shows only while the "pref_is_home_overlay" key exists. The key is removed
        // right after showing, so the overlay appears at most once per time the key is set.
        // Nothing happens until checkAlertResponse is true and an alerts response is stored.
        if (checkAlertResponse) {
            BaseAlertsResponse response = alertsResponse;
            if (response != null) {
                AlertResponseData homeOverlayUrl = response.homeOverlayUrl;
                if (homeOverlayUrl != null && !StringUtils.isNullOrEmpty(homeOverlayUrl.alertMessage)
                        && PreferenceHelper.contains(this, "pref_is_home_overlay")) {
                    showHomeOverlay(alertsResponse.homeOverlayUrl.alertMessage);
                    PreferenceHelper.remove(this, "pref_is_home_overlay");
                }
            }
        }
    }


    /**
     * Hides every view in this group together. Callers rely on this for every state that should
     * show none of them.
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
        // Only these four variants reload banners. Under any other variant both banner layouts
        // keep their current visibility and children.
        if (MyApplication.getInstance().getFloatingOfferVariant() == FirebaseState.FloatingOfferVariant.SHOW_BOTH_OFFERS_FLOATING_ON_BOTTOM
                || MyApplication.getInstance().getFloatingOfferVariant() == FirebaseState.FloatingOfferVariant.SHOW_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE
                || MyApplication.getInstance().getFloatingOfferVariant() == FirebaseState.FloatingOfferVariant.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_BOTTOM
                || MyApplication.getInstance().getFloatingOfferVariant() == FirebaseState.FloatingOfferVariant.SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE) {
            // Both layouts are hidden before the login check, so a logged-out user ends with no
            // floating banners.
            llFloatingBannerLayoutBottom.setVisibility(View.GONE);
            llFloatingBannerLayoutTop.setVisibility(View.GONE);
            if (PreferenceHelper.getBoolean(this, "is_login", false)) {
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
     * Posting to the main looper runs the runnable later, even when called from the main thread.
     * Only a failure to post is caught here. Exceptions thrown by the runnable itself are not.
     */
    public final void postToMainThread(Runnable runnable) {
        try {
            new Handler(Looper.getMainLooper()).post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleLocationIntent(Intent intent) {
        // A null intent does nothing. If both extras are true, only the location-changed branch
        // runs.
        if (intent != null && intent.getBooleanExtra("whenLocationChanged", false)) {
            showMyCurrentLocationTooltipPopUp(addressLL);
            onhandleIntent(mDeepLinkIntent);
            onLocationUpdated();
        } else if (intent != null && intent.getBooleanExtra("requestLocationChanged", false)) {
            prepareLocationRequest();
            checkLocationAndFetch();
        }
    }

    public final void checkLocationAndFetch() {
        if (LocationUtil.isLocationEnabled(this)) {
            fetchCurrentLocation();
        } else {
            requestLocationEnable(34);
        }
    }

    /**
     * The flag is cleared before handleCoachMarkDismissed, so that handler already sees the coach
     * mark as closed.
     */
    public final void onCoachMarkOkClicked() {
        isCoachMarkShowing = false;
        handleCoachMarkDismissed();
        JFlEvents.getInstance().eventBuilder().setClickText("OK").sendPopupClickEvent();
    }

    public final boolean hasFineLocationPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0;
    }

    /**
     * Marks the saved address that matches the GPS location or the stored address id as selected.
     */
    public final boolean selectSavedAddress() {
        CopyOnWriteArrayList<MyAddress> addresses = MyApplication.getInstance().savedAddresses;
        String discoverySource = PreferenceHelper.getString(this, "discovery_source_value", "");
        int selectedIndex = -1;
        // The GPS path runs only when the discovery source contains "gps" and no "address_id" is
        // stored. Otherwise addresses are matched against the stored id, ignoring case.
        if (discoverySource != null && discoverySource.contains("gps") && StringUtils.isNullOrEmpty(PreferenceHelper.getString(this, "address_id", null))) {
            if (addresses != null && addresses.size() > 0) {
                for (int i = 0; i < addresses.size(); i++) {
                    // Picks the first saved address that has both coordinates and for which
                    // checkLocationChange returns false. Addresses without coordinates are
                    // skipped.
                    if (!StringUtils.isNullOrEmpty(addresses.get(i).latitude) && !StringUtils.isNullOrEmpty(addresses.get(i).longitude)
                            && !checkLocationChange(addresses.get(i))) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else if (addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                // An empty or missing stored id matches nothing, so the method returns false.
                if (!StringUtils.isNullOrEmpty(PreferenceHelper.getString(this, "address_id", null))
                        && addresses.get(i).address_id.equalsIgnoreCase(PreferenceHelper.getString(this, "address_id", null))) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // Every address is unselected before the match is marked, so at most one stays selected.
        // When nothing matches, all end up unselected, and the prefs and address views are left as
        // they were.
        if (addresses != null) {
            for (MyAddress savedAddress : addresses) {
                savedAddress.isSelected = false;
            }
        }
        if (selectedIndex > -1) {
            // The matched id is written back, so later calls with a stored id take the id path
            // instead of the GPS path.
            PreferenceHelper.putString(this, "address_id", addresses.get(selectedIndex).address_id);
            PreferenceHelper.putString(this, "customer_address_name", addresses.get(selectedIndex).customer_address_name);
            JFlEvents.getInstance().userPropertyBuilder().setSelectedAddress(null).update();
            addresses.get(selectedIndex).isSelected = true;
            if (addresses.get(selectedIndex).customer_address_name != null) {
                addressTag.setVisibility(View.VISIBLE);
                addressTag.setText(addresses.get(selectedIndex).customer_address_name);
            } else {
                addressTag.setVisibility(View.GONE);
            }
            // The address line comes from the "address" pref, not from the matched entry.
            address.setText(PreferenceHelper.getString(this, "address", ""));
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

    public final void updatePotpEnrollment(PotpEnrollResponse response) {
        ArrayList<String> loyalty_programs;
        loyalty_programs = PreferenceHelper.getStringList(HomeActivity.this, "pref_loyality_eligible_program", null);
        BaseConfigResponse baseConfigResponse = Util.getBaseConfig(HomeActivity.this);
        // The card code is stored whenever it is non-empty, even if the program turns out not to
        // be eligible below.
        if (response != null)
            if (!StringUtils.isNullOrEmpty(response.loyaltyCardCode))
                PreferenceHelper.putString(HomeActivity.this, "pref_loyality_card_code", response.loyaltyCardCode);
        if (response != null) {
            // Only codes listed in "pref_loyality_eligible_program" go on. A missing list or a
            // null response hides all of these views.
            if (loyalty_programs != null && loyalty_programs.contains(response.loyaltyCardCode)) {
                // An opted-out status hides only the count. Processing continues.
                if (response.enrollmentStatus.equalsIgnoreCase("OPTED_OUT")) {
                    mPotpPizzaCount.setVisibility(View.GONE);
                }
                // The code is compared with the POTP2 name ignoring case. Any other eligible code
                // hides the views.
                if (LoyaltyProgramType.LoyaltyProgramKind.POTP2.name().equalsIgnoreCase(response.loyaltyCardCode)) {
                    // the views are hidden even when loyalty is enabled, so the branch below is never taken
                    if (baseConfigResponse != null && baseConfigResponse.isLoyaltyEnable)
                        hidePotpViews();
                    else if (baseConfigResponse != null && baseConfigResponse.isLoyaltyEnable) {
                        updateEnrollmentStatus(response.enrollmentStatus);
                        PreferenceHelper.putString(HomeActivity.this, "pref_loyality_card_code", response.loyaltyCardCode);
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
     * Status 1 is confirmed, 2 is being prepared, 4 is dispatched or ready, and 5 is cancelled.
     * Any other value, including 3, returns false. By then the track bar and bottom nav are
     * already shown and the track layout is visible.
     */
    public final boolean updateTrackOrderView(int status, TrackOrderResponse response) {
        int orderStatus;
        showTrackOrderBar();
        setBottomNavVisible(true);
        layoutBottomTrack.setVisibility(View.VISIBLE);
        layoutBottomDelivered.setVisibility(View.GONE);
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
                // "D" and "IRCTC" are matched ignoring case. "P", "DINEIN" and "CURB" must match
                // exactly. Any other type leaves the icon and texts from the previous call.
                if (response.orderSummary.deliveryType.equalsIgnoreCase("D") || response.orderSummary.deliveryType.equalsIgnoreCase("IRCTC")) {
                    deliveryIcon.setImageDrawable(getResources().getDrawable(com.dominos.bd.R.drawable.dispatched_green));
                    deliveryText.setText(getString(com.dominos.bd.R.string.Your_order_is_dispatched));
                    // The ETA comes from the "eta_delivery" pref. When it is empty, the order
                    // details are hidden. The other cases set text on that view without changing
                    // its visibility.
                    if (!StringUtils.isNullOrEmpty(PreferenceHelper.getString(this, "eta_delivery", ""))) {

                        // A space is put before the ETA, e.g. "7:45 PM" is passed as " 7:45 PM".
                        orderDetails.setFormattedText(getString(com.dominos.bd.R.string.arriving_by), new String[]{" " + PreferenceHelper.getString(this, "eta_delivery", "")});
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
            case 5:
                deliveryIcon.setImageDrawable(getResources().getDrawable(com.dominos.bd.R.drawable.react_assets_images_cancel_thnakyou));
                orderStatus = com.dominos.bd.R.string.Your_order_is_cancelled;
                deliveryText.setText(getString(orderStatus));
                orderDetails.setVisibility(View.GONE);
                // INVISIBLE keeps the button's space in the layout, whereas GONE would let the bar
                // shrink.
                trackOrderButton.setVisibility(View.INVISIBLE);
                // A cancelled order drops the stored track order id.
                PreferenceHelper.remove(HomeActivity.this, "pref_track_order_id");
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * deliveryType must not be null. "P" and "CURB" share texts. "DINEIN" differs only in the sub
     * text. Any other type keeps whatever texts the layout already holds.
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
            if (PreferenceHelper.getBoolean(this, "is_login", false)) {
                // ShortcutManager exists only from API 25. Older devices are left untouched.
                if (Build.VERSION.SDK_INT >= 25) {
                    ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                    // The old shortcuts are removed first, so the list below becomes the only
                    // dynamic shortcut.
                    shortcutManager.removeAllDynamicShortcuts();
                    ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
                    BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
                    // Both variants use id "id2", so switching the config replaces the shortcut
                    // rather than adding a second one. Only the label and the "showTimer" extra
                    // differ.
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
                // Logging out removes all dynamic shortcuts.
                getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void trackAbExperiments() {

        // The same abExperiments value is sent as both the action and the label.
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
}
