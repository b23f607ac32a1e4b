package com.Bralenor.activity.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import prefs.PreferenceHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.Bralenor.MyApplication;
import com.Bralenor.ab.VwoImplementation;
import com.Bralenor.activity.BaseDrawerActivity;
import com.Bralenor.activity.feedback.CustomerFeedbackActivity;
import com.Bralenor.activity.location.ManualLocationSearchActivity;
import com.Bralenor.activity.widgets.StoreNotFoundView;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.coachmarks.CoachMarkController;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.inappupdate.InAppUpdateManager;
import com.Bralenor.models.CoachmarkEvent;
import com.Bralenor.models.CurbsideEvent;
import com.Bralenor.receivers.InternetConnectionReceiver;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.ManthanEvents;
import com.Bralenor.utils.MoengageUtils;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.HomeViewModel;
import com.dominos.bd.R;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.newrelic.agent.android.instrumentation.Instrumented;

import appupdate.UpdateMode;
import homeui.HomeAdapter;
import tracking.AnalyticsEventBuilder;
import ll.f_2;
import ll.i_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * This file is one section of the HomeActivity class. This section handles activity results,
 * permission and location flows, drawer and lifecycle setup, deep links, and coach mark events.
 * Other members used here are declared in the other sections.
 */
@Instrumented
public class HomeActivity extends BaseDrawerActivity implements HomeAdapter.HomeListener {

    @BindView(R.id.addressLL)
    public LinearLayout addressLL;
  
    @BindView(R.id.cartbtn)
    public FrameLayout cartbtn;
  
    @BindView(R.id.dummy_layout)
    LinearLayout dummy_layout;
  
    @BindView(R.id.flOverLay)
    public FrameLayout flOverLay;
  
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
  
    @BindView(R.id.rlLanguageMenu)
    RelativeLayout rlLanguageMenu;
  
    @BindView(R.id.addressTag)
    TextView addressTag;
    public CustomTextView couponCodeText;
    public CustomTextView subtitleText;
    public StoreNotFoundView storeNotFoundView;
    public boolean addressPopupClicked = false;
    public HomeViewModel homeViewModel;
    public InAppUpdateManager inAppUpdateManager;
    public InternetConnectionReceiver internetConnectionReceiver;
    public IntentFilter intentFilter;
    public CoachMarkController coachMarkHelper;
    public boolean exitConfirmPending;
    public LinearLayout contentLayout;
    public PopupWindow popupWindow;
    public Handler handler;
    public Snackbar snackbar = null;
    public f_2 locationClient;
    public LocationCallback locationCallback;
    public EventBus eventBus = EventBus.getDefault();
    public boolean hasPendingWork;
    public boolean coachmarkShowing = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so this branch handles only
        // cancellations; other non-OK result codes fall through to the update manager alone.
        if (resultCode != -1) {
            if (resultCode == 0) {
                if (requestCode == 131) {
                    // Both trackers get the same event with the "No Thanks" label. Keep the two
                    // calls in step if either one changes.
                    AnalyticsEventBuilder.create("Location_Permission_On_Home").setCategory("Location Permission On Home Screen").setAction("Allow-GPS Off-Next popup").setLabel("No Thanks").setScreenName("Home Screen").build().send();
                    JFlEvents.getInstance().eventBuilder().setCategory("Location Permission On Home Screen").setAction("Allow-GPS Off-Next popup").setLabel("No Thanks").setScreenName("Home Screen").sendEvent("Location_Permission_On_Home");
                    applyPendingBottomNav(false);
                    switch (VwoImplementation.getInstance().getLocationFlowVariant()) {
                        case NEW_HOME_NEW_LOCATION_FLOW:
                        case NEW_LOCATION_FLOW_NEW_ON_BOARDING:
                        case NEW_LOCATION_FLOW:
                            VwoImplementation.getInstance().setCustomVariable("DENYCLICKED", "TRUE");
                            trackAbExperiments();
                            switch (VwoImplementation.getInstance().getLocationEntryType()) {
                                case TYPE_LOCATION:
                                    // A missing store id reads as the empty default. Without a
                                    // store, the user is sent to manual search instead of seeing
                                    // the tooltip, deep link and update check.
                                    if (StringUtils.isEmpty(PreferenceHelper.getString(this, "pref_store_id", ""))) {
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
                            break;
                    }
                } else if (requestCode == 3001) {
                    showMyCurrentLocationTooltipPopUp(this.addressLL);
                } else if (requestCode == 132) {
                    // The permission is checked directly here because a cancelled result does not
                    // show whether the user granted it from the settings screen.
                    if (hasFineLocationPermission()) {
                        refreshOnResume();
                        checkLocationSettings();
                    } else {
                        showMyCurrentLocationTooltipPopUp(this.addressLL);
                    }
                }
            }
        } else if (requestCode == 107) {
            // This restores the drawer lock, cart button and overlay only if a popup exists, so a
            // result with no popup changes nothing. The same teardown appears in onNewIntent.
            if (this.popupWindow != null) {
                dismissPopup();
                // 0 is DrawerLayout.LOCK_MODE_UNLOCKED and 8 is View.GONE.
                drawerLayout.setDrawerLockMode(0);
                this.cartbtn.setEnabled(true);
                this.flOverLay.setVisibility(8);
            }
        } else if (requestCode == 131) {
            AnalyticsEventBuilder.create("Location_Permission_On_Home").setCategory("Location Permission On Home Screen").setAction("Allow-GPS Off-Next popup").setLabel("Ok").setScreenName("Home Screen").build().send();
            JFlEvents.getInstance().eventBuilder().setCategory("Location Permission On Home Screen").setAction("Allow-GPS Off-Next popup").setLabel("Ok").setScreenName("Home Screen").sendEvent("Location_Permission_On_Home");
            // The Handler is created on the main thread, so requestLocationSettings runs on it one
            // second (1000 ms) later.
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
        // This is forwarded for every request and result code, outside the branches above. It
        // needs inAppUpdateManager, which onCreate creates.
        this.inAppUpdateManager.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onBackPressed() {
        JFlEvents.getInstance().screenTracker().setBackPressed(true);
        MyApplication.getInstance().currentScreen = "Home Screen";
        // While a coach mark is showing, back only dismisses and acknowledges it. It never counts
        // toward exit.
        if (this.coachmarkShowing) {
            CoachMarkController coachMarkController = this.coachMarkHelper;
            if (coachMarkController != null) {
                coachMarkController.dismiss();
            }
            onOkClicked();
            return;
        }
        // Double back to exit works like this. The first press arms exitConfirmPending for 2000
        // ms. A second press inside that window closes the task.
        if (this.exitConfirmPending) {
            try {
                // If finishAffinity throws, only this activity is finished. super.onBackPressed
                // runs in both cases.
                finishAffinity();
            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }
            super.onBackPressed();
        } else {
            // The feedback prompt can appear only on the first press of a pair, not on the exiting
            // press.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // This must be created before any activity result arrives, because onActivityResult calls
        // it without a null check.
        this.inAppUpdateManager = new InAppUpdateManager().withActivity(this).setUpdateMode(UpdateMode.FLEXIBLE).setScreenName("Home Screen");
        updateAppLaunchOldFlow(false);
        this.locationClient = i_2.a(this);
        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Visibility is updated before the result is handled, on every location callback.
                HomeActivity.updateVisibility(HomeActivity.this, false);
                HomeActivity.this.handleLocationResult(locationResult);
            }
        };
        VwoImplementation.getInstance().trackGoal("HomePageLoaded");
        setupBottomNav();
        setBottomNavVisible(true);
        refreshOnResume();
        fetchFirebaseToken();
        // The login flag drives three values that must agree: the application-wide isLoggedIn, the
        // personalization eligibility string and the user property update.
        if (!PreferenceHelper.getBoolean(this, "is_login", false)) {
            MyApplication.getInstance().isLoggedIn = false;
            PreferenceHelper.putString(this, "is_personalized_eligible", "Not Eligible");
        } else {
            MyApplication.getInstance().isLoggedIn = true;
            Util.updateUserProperties(this);
            PreferenceHelper.putString(this, "is_personalized_eligible", "Eligible");
        }
        handleSingularDeferredDeeplink(getIntent());
        // 4 is View.INVISIBLE, so the menu keeps its layout space.
        this.rlLanguageMenu.setVisibility(4);
        // Any failure in the identity and analytics calls is only printed, and onCreate goes on.
        // Missing profile values arrive as empty strings.
        try {
            if (PreferenceHelper.getBoolean(this, "is_login", false)) {
                ManthanEvents.trackUserLogin(this);
                String fisrtName = PreferenceHelper.getString(this, "pref_first_name", "");
                String lastName = PreferenceHelper.getString(this, "pref_last_name", "");
                String phoneNumber = PreferenceHelper.getString(this, "pref_user_mobile_address", "");
                String email = PreferenceHelper.getString(this, "pref_email_address", "");
                MoengageUtils.setUniqueId(this, phoneNumber);
                MoengageUtils.setUserAttributes(this, fisrtName, lastName, phoneNumber, email, false);
            }
            fo.c_2.a().f(PreferenceHelper.getString(this, "user_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler = new Handler();
        this.homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        this.contentLayout = (LinearLayout) findViewById(R.id.scroll_content);
        this.storeNotFoundView = (StoreNotFoundView) findViewById(R.id.ll_no_store_view);
        setSupportActionBar(this.mToolbar);
        // Resetting to null makes the first offline check below build a new snackbar instead of
        // reusing one.
        this.snackbar = null;
        PreferenceHelper.putBoolean(this, "pref_is_home_load", true);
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
                // onDrawerSlide fires many times during a single drag, so runDeferredSetup is
                // called repeatedly.
                HomeActivity.runDeferredSetup(HomeActivity.this);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // 0 is View.VISIBLE.
        this.dummy_layout.setVisibility(0);
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.internetConnectionReceiver = new InternetConnectionReceiver();
        // This runs once at startup so an offline state shows its snackbar without waiting for a
        // connectivity broadcast.
        onNetworkConnectionChanged();
        // These listeners are activity-scoped, so they are removed when the activity stops. A
        // failure is ignored and logs nothing.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                // Null means the intent carried no dynamic link.
                if (pendingDynamicLinkData != null) {
                    Uri deepLink = pendingDynamicLinkData.getLink();
                    // getQueryParameters returns a list, so the logged value is its text form. For
                    // example, utm_source=mail gives "[mail]" and an absent parameter gives "[]".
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
        // EventBus throws if the same subscriber registers twice, hence the guard. It is paired
        // with the unregister in onDestroy.
        if (!this.eventBus.isRegistered(this)) {
            this.eventBus.register(this);
        }
        registerGpsListener();
        // The extra defaults to false, so intents without it never send this goal.
        if (getIntent() != null && getIntent().getBooleanExtra("key_track_after_login_home_viewed", false)) {
            VwoImplementation.getInstance().trackGoal("HomeViewLoggedInLocationAddressRevamp_Mar_Live");
        }
    }

    @Override
    public void onDestroy() {
        this.eventBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCoachMark(CoachmarkEvent coachmarkEvent) {
        if (coachmarkEvent != null) {
            try {
                // Only the language coach mark acts here. Other types are ignored.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurbsideEvent curbsideEvent) {
        if (curbsideEvent != null && curbsideEvent.isCurbsideSelected) {
            // The address tag click is simulated one second after curbside is chosen.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    HomeActivity.handleViewClick(HomeActivity.this, HomeActivity.this.addressTag);
                }
            }, 1000);
        }
    }

    @Override
    public void onNetworkConnectionChanged() {
        if (!Util.isNetworkAvailable(this)) {
            Snackbar snackbar2 = this.snackbar;
            // A new snackbar needs the toolbar as its anchor. If the toolbar is not bound yet,
            // nothing is shown. -2 is Snackbar.LENGTH_INDEFINITE, so it stays up until dismissed.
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

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch intent.
        setIntent(intent);
        handleSingularDeferredDeeplink(intent);
        if (this.popupWindow != null) {
            dismissPopup();
            drawerLayout.setDrawerLockMode(0);
            this.cartbtn.setEnabled(true);
            this.flOverLay.setVisibility(8);
        }
        if (this.addressPopupClicked) {
            this.addressPopupClicked = false;
            trackHomePageEvent();
        }
        // The flag is set before checkStoreOpenStatus and the intent handlers run.
        this.hasPendingWork = true;
        checkStoreOpenStatus();
        handleLocationIntent(intent);
        // This uses the stored mDeepLinkIntent field, not the intent passed in.
        onhandleIntent(this.mDeepLinkIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // The settings item is consumed and does nothing.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            dismissPopup();
            hideTrackOrder();
            DialogUtil.dismissAllDialogs();
            if (this.internetConnectionReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered. The catch keeps onPause from failing in that case.
                unregisterReceiver(this.internetConnectionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strs, int[] results) {
        super.onRequestPermissionsResult(requestCode, strs, results);
        if (requestCode == 34) {
            // An empty results array, as from an interrupted request, counts as a denial. A value
            // of 0 is PackageManager.PERMISSION_GRANTED.
            if (results.length <= 0 || results[0] != 0) {
                applyPendingBottomNav(false);
                AnalyticsEventBuilder.create("Location_Permission_On_Home").setCategory("Location Permission On Home Screen").setAction("Deny").setLabel("Click").setScreenName("Home Screen").build().send();
                JFlEvents.getInstance().eventBuilder().setCategory("Location Permission On Home Screen").setAction("Deny").setLabel("Click").setScreenName("Home Screen").sendEvent("Location_Permission_On_Home");
                // If an earlier denial was already recorded as final, the handler gets true.
                if (PreferenceHelper.getBoolean(this, "is_location_permission_deny", false)) {
                    handleLocationPermissionResult(true);
                } else {
                    // A false rationale after a denial means the system will not show the prompt
                    // again, so the denial is saved as final.
                    if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                        PreferenceHelper.putBoolean(this, "is_location_permission_deny", true);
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
                // A grant clears any saved final denial, so a later denial is judged afresh.
                PreferenceHelper.putBoolean(this, "is_location_permission_deny", false);
                requestLocationSettings();
            }
        } else if (requestCode != 3000) {
        } else {
            // This is the same denial test as request 34. Here the result is a dialog or the
            // tooltip, not handleLocationPermissionResult.
            if (results.length <= 0 || results[0] != 0) {
                if (PreferenceHelper.getBoolean(this, "is_location_permission_deny", false)) {
                    showLocationPermissionDialog();
                } else {
                    showMyCurrentLocationTooltipPopUp(this.addressLL);
                }
                // The flag is written after the dialog-or-tooltip decision, so it affects only the
                // next denial. Both return paths end the method the same way.
                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                    PreferenceHelper.putBoolean(this, "is_location_permission_deny", true);
                    return;
                }
                return;
            }
            checkLocationSettings();
        }
    }

}
