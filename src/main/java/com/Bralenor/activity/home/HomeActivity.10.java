package com.Bralenor.activity.home;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import prefs.PreferenceHelper;

import butterknife.BindView;
import com.Bralenor.Controllers.GenericApiController;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseDrawerActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.navigation.CustomBottomNav;
import com.Bralenor.inappupdate.InAppUpdateManager;
import com.Bralenor.models.BaseWidgetResponse;
import com.Bralenor.models.IpLocationModel;
import com.Bralenor.models.TrackOrderMapResponse;
import com.Bralenor.models.WelcomeOfferModel;
import com.Bralenor.models.alerts.BaseAlertsResponse;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.receivers.InternetConnectionReceiver;
import com.Bralenor.utils.DateUtil;
import com.Bralenor.utils.EmptyLocationUtilsListener;
import com.Bralenor.utils.LocationUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.HomeViewModel;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.snackbar.Snackbar;
import com.newrelic.agent.android.instrumentation.Instrumented;

import bottomnav.BottomNavAdapter;
import locationsettings.LocationResolvableException;
import navigation.BottomNavItems;
import observers.LiveDataObserver;

import listeners.LocationStatusListener;

@Instrumented
public class HomeActivity extends BaseDrawerActivity implements BottomNavAdapter.OnNavItemClickListener {
    public enum HomeLocationState {
        PERMISSION_NOT_GRANTED, FETCHING, FETCH_SUCCESS, OUT_OF_SERVICE, GPS_ISSUE
    }

    @BindView
    CustomBottomNav customBottomNav;

    public Snackbar snackbar = null;

    public ImageView locationIcon;

    @BindView
    TextView address;


    public ImageView rightIcon;


    @BindView
    LinearLayout llTrackOrder;

    @BindView
    LinearLayout bottomNavHolder;

    public LinearLayout homeContainer;

    public LinearLayout contentLayout;

    public HomeViewModel homeViewModel;

    public InAppUpdateManager inAppUpdateManager;

    public CountDownTimer countDownTimer;

    public InternetConnectionReceiver internetConnectionReceiver;

    /**
     * The new total is not used. Any change only re-renders the bottom navigation.
     */
    private void onBottomNavCountChanged(Double ignored) {
        customBottomNav.refresh(this);
    }

    public WelcomeOfferModel welcomeOffer;

    public Dialog deepLinkDialog;

    public TrackOrderResponse trackOrderResponse;

    public Bitmap bannerBitmap;
    public Bitmap iconBitmap;
    public Bitmap backgroundBitmap;

    public BaseAlertsResponse alertsResponse;

    public PopupWindow tooltipPopup;

    public PopupWindow offerPopup;

    public final void setupBottomNav() {
        customBottomNav.refresh(this);
        // The list is saved after the refresh, so the stored items match what is displayed.
        BottomNavItems.save(customBottomNav.getDataList());
    }

    public final void fetchDeliveryEta(String orderId, String storeId, long orderTime) {
        // Without a connection nothing is requested and the stored ETA is left unchanged.
        if (Util.isInternetAvailable(this)) {
            // The observer is bound to this activity's lifecycle, so responses arriving after it
            // is destroyed are not delivered.
            homeViewModel.getTrackOrderMap(orderId, storeId, orderTime).observe(this, new LiveDataObserver<TrackOrderMapResponse>() {
                @Override
                public void onChanged(TrackOrderMapResponse response) {
                    // Any failure while formatting or saving is printed and dropped, so a
                    // previously stored ETA stays in place.
                    try {
                        // Store the delivery ETA only for a valid response
                        if (response != null && response.errors == null && !StringUtils.isBlank(response.eta)) {
                            PreferenceHelper.putString(HomeActivity.this, "eta_delivery", DateUtil.formatEta(response.eta));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public final void showTrackOrderView() {
        llTrackOrder.setVisibility(View.VISIBLE);
        try {
            // Leave room at the bottom of the list for the track order bar
            ViewGroup container = this.homeContainer;
            // On an empty container the index is -1, and getChildAt returns null for an
            // out-of-range index, so the null check below also covers the no-children case.
            View childAt = container.getChildAt(container.getChildCount() - 1);
            if (childAt != null) {
                // The last child gets at least 156dp of height so the bar shown above does not
                // cover the end of the list.
                childAt.setMinimumHeight(Util.dpToPx(156.0F, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void prepareHome() {}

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
                        // The result of the system resolution dialog comes back to
                        // onActivityResult under request code 3001. If the dialog cannot be
                        // started, the tooltip is shown instead.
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
                    // Location reported as off leads to a permission request under code 3000,
                    // which is separate from the 3001 used for the settings resolution.
                    requestLocationPermission(3000);
                }
            }
        });
    }


    public final void observeCartCount() {
        // Each call adds an observer tied to this activity's lifecycle, so it is removed when the
        // activity is destroyed.
        MyApplication.getInstance().getCartCountLiveData().observe(this, integer -> updateCartBadge(integer));
    }

    public final void observeOrderTotal() {
        MyApplication.getInstance().getOrderTotalLiveData().observe(this, d1 -> onBottomNavCountChanged(d1));
    }

    public final void checkForAppUpdate() {
        inAppUpdateManager.startUpdate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added leaves the options menu empty.
        return true;
    }

    public final void clearApiListener() {
        // Clears the listener on the shared controller instance.
        GenericApiController.getInstance().setListener(null);
    }

    /**
     * Expects a BitmapDrawable. A null drawable returns null.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    public final void updateGpsStatus() {
        LocationUtil.checkGpsStatus(this, new LocationStatusListener() {
            @Override
            public void gpsStatus(boolean enabled) {
                // Both branches store the current state, and the event below is pushed in either
                // case.
                if (enabled) {
                    PreferenceHelper.putBoolean(HomeActivity.this, "gps_status", true);
                } else {
                    PreferenceHelper.putBoolean(HomeActivity.this, "gps_status", false);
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

    public final void setBottomNavVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden holder takes no layout space.
        bottomNavHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public enum AnimationType {
        NO_ANIMATION, BLINKING_ANIMATION, SWIPE_UP_ANIMATION
    }

}
