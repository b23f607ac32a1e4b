/*
 * Lets the user choose a location by typing a search, tapping a recent address or asking for the
 * device's current position. The "from" intent extra decides how each path ends. With "pickup" or
 * "pickup_map" the activity returns a CurrentLocationResponseModel under "selected_location" with
 * RESULT_OK and finishes; with any other value it opens DeliveryLocationMapActivity. Typed text is
 * debounced for 500 ms before LocationViewModel is asked for suggestions, and a tapped suggestion
 * is resolved through selectPlace. GPS requests report back through the LocationCallback methods,
 * guarded by a 3-second timeout that shares the handler field, and a RESULT_OK from the map screen
 * is passed straight on to this activity's caller.
 */
package com.Bralenor.activity.location;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.adapters.RecentSearchAdapter;
import com.Bralenor.adapters.AutocompleteAdapter;
import com.Bralenor.viewmodels.LocationViewModel;
import com.Bralenor.models.CurrentLocationResponseModel;
import com.Bralenor.models.LocationUpdateModel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.autosuggestsearch.GooglePlaceItem;
import com.Bralenor.database.RecentAddressORM;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DistanceUtils;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.listeners.LocationCallback;
import com.Bralenor.listeners.AddressClickListener;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.callbacks.AutocompleteItemListener;
import com.dominos.bd.R;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * The activity is its own TextWatcher, so the search box's edits arrive in the three watcher
 * methods below.
 */
public class DeliveryLocationActivity extends BaseActivity implements LocationCallback, TextWatcher {

    private static final String TAG = DeliveryLocationActivity.class.getSimpleName();
    /**
     * Created in setupAutocomplete during onCreate; the watcher methods and
     * showAutocompleteResults use it without a null check, so it must exist before the user can
     * type.
     */
    private AutocompleteAdapter autocompleteAdapter;
    /**
     * Set by onLocationRequestStarted and set back to null by onLocationResult or timeoutRunnable,
     * whichever runs first; null means no timeout is pending.
     */
    private Handler handler;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_search_location)
    EditText etSearchLocation;
    @BindView(R.id.til_search_location)
    TextInputLayout tilSearchLocation;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_close_search)
    ImageView ivCloseSearch;
    @BindView(R.id.view_address)
    View viewAddress;
    @BindView(R.id.dotted_view_current_location)
    View dottedViewCurrentLocation;
    @BindView(R.id.dotted_view_recent_search)
    View dottedViewRecentSearch;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.rl_or_current_location)
    RelativeLayout rlOrCurrentLocation;
    @BindView(R.id.rl_or_recent_search)
    RelativeLayout rlOrRecentSearch;
    @BindView(R.id.rl_current_location)
    RelativeLayout cvCurrentLocation;
    @BindView(R.id.rv_recent_searches)
    RecyclerView rvRecentSearches;
    @BindView(R.id.ll_recent_searches)
    LinearLayout llRecentSearches;
    @BindView(R.id.autocomplete_list)
    ListView autocompleteList;
    @BindView(R.id.pb_search)
    ProgressBar pbSearch;
    /**
     * Sent to the map screen as "discovery_source". It becomes "gps", "autocomplete" or a recent
     * entry's stored source, and otherwise keeps its last value, starting from "".
     */
    private String discoverySource = "";
    /**
     * Refilled by loadRecentSearches; the recent-search adapter and its click listener share this
     * list, so a clicked position indexes the same entry.
     */
    private ArrayList<MyAddress> recentSearches;
    private LocationViewModel locationViewModel;
    /**
     * Makes the "Search bar attempt" analytics fire only on the first text change in each activity
     * instance.
     */
    private boolean searchAttemptLogged;
    @BindView(R.id.rl_other_layout)
    RelativeLayout rlotherLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_location);
        ButterKnife.bind(this);

        // Both pickup modes get the "set your location" title; every other caller, including a
        // missing "from" extra, gets the delivery title.
        if ("pickup".equalsIgnoreCase(this.getIntent().getStringExtra("from")) || "pickup_map".equalsIgnoreCase(this.getIntent().getStringExtra("from"))) {
            tvTitle.setText(getResources().getString(R.string.text_set_your_location));
        } else {
            tvTitle.setText(getResources().getString(R.string.text_set_delivery_location));
        }

        // Only "pickup_map" turns on setMapMode, although both pickup values share the
        // return-result behaviour below.
        if ("pickup_map".equalsIgnoreCase(this.getIntent().getStringExtra("from"))) {
            setMapMode(true);
        }
        recentSearches = new ArrayList<>();
        locationViewModel = ViewModelProviders.of(this).get(LocationViewModel.class);

        etSearchLocation.addTextChangedListener(this);
        setupAutocomplete();

        loadRecentSearches();
    }

    /**
     * Called from the current-location tap, from a granted permission (code 34) and from request
     * code 1 returning RESULT_OK. The result comes back through onLocationRequestStarted,
     * onLocationResult, onLocationChanged or the failure callbacks.
     */
    private void fetchCurrentLocation() {
        DistanceUtils.startLocationUpdates(3, progressDialog, this, this, true);
    }

    /**
     * Clearing first means a repeated call does not duplicate rows. An empty store hides both
     * recent-search sections, and no adapter is attached.
     */
    private void loadRecentSearches() {
        recentSearches.clear();

        recentSearches.addAll(RecentAddressORM.getRecentAddresses(this));
        if (recentSearches.size() > 0) {
            rlOrRecentSearch.setVisibility(View.VISIBLE);
            llRecentSearches.setVisibility(View.VISIBLE);
            rvRecentSearches.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvRecentSearches.setAdapter(new RecentSearchAdapter(recentSearches, this,
                    new AddressClickListener() {
                        @Override
                        public void onAddressClick(final int position) {
                            try {

                                // The stored source replaces discoverySource only when it is
                                // non-empty; otherwise the earlier value is kept.
                                if (!StringUtils.isEmpty(recentSearches.get(position).discovery_source))
                                    discoverySource = recentSearches.get(position).discovery_source;

                                // An entry without both coordinates leads nowhere but still logs
                                // the event below. A non-numeric coordinate makes Double.valueOf
                                // throw, and the catch at the end skips both the navigation and
                                // the analytics.
                                if (!StringUtils.isEmpty(recentSearches.get(position).latitude) && !StringUtils.isEmpty(recentSearches.get(position).longitude)) {
                                    if ("pickup".equalsIgnoreCase(getIntent().getStringExtra("from")) || "pickup_map".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
                                        MyApplication.getInstance().currentScreen = "Search location leaf";
                                        CurrentLocationResponseModel responseModel = new CurrentLocationResponseModel();
                                        responseModel.status = "location_found";
                                        responseModel.latitude = Double.valueOf(recentSearches.get(position).latitude);
                                        responseModel.longitude = Double.valueOf(recentSearches.get(position).longitude);
                                        responseModel.formattedAddress = recentSearches.get(position).formatted_address;
                                        responseModel.locality = recentSearches.get(position).city;

                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("selected_location", responseModel);
                                        setResult(Activity.RESULT_OK, returnIntent);
                                        finish();
                                    } else {
                                        openDeliveryLocationMap(Double.valueOf(recentSearches.get(position).latitude), Double.valueOf(recentSearches.get(position).longitude), null);
                                    }
                                }

                                // The position is zero-based, so the logged action is one-based:
                                // tapping the first row sends "1".
                                AnalyticsUtil.sendEvent(DeliveryLocationActivity.this, "SearchLocation", "Search location", "Recent searched", "" + (position + 1), "Search location leaf", MyApplication.getInstance().currentScreen);
                                JFlEvents.getInstance().newEvent().setScreen("Search location").setCategory("Recent searched").setAction("" + (position + 1)).setLabel("Search location leaf").send("SearchLocation");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
        } else {
            rlOrRecentSearch.setVisibility(View.GONE);
            llRecentSearches.setVisibility(View.GONE);
        }
    }

    /**
     * Non-empty results replace the adapter's items and hide rlotherLayout. Null or empty results
     * clear the list and show rlotherLayout again. The spinner that performSearch showed is hidden
     * either way.
     */
    private void showAutocompleteResults(ArrayList suggestions) {
        if (suggestions != null && suggestions.size() > 0) {
            pbSearch.setVisibility(View.GONE);
            autocompleteAdapter.clearItems();
            rlotherLayout.setVisibility(View.GONE);
            autocompleteAdapter.addItems(suggestions);
            autocompleteAdapter.notifyDataSetChanged();
        } else {
            pbSearch.setVisibility(View.GONE);
            rlotherLayout.setVisibility(View.VISIBLE);
            autocompleteAdapter.clearItems();
            autocompleteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Request code 34 is the one onRequestPermissionsResult checks for.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 34);
    }

    /**
     * A null location only dismisses the dialog. The pickup branch returns just the status and
     * coordinates, with no formatted address or locality.
     */
    @Override
    public void onLocationChanged(Location location) {
        DialogUtil.dismissProgressDialog();
        if (location != null) {
            if (!"pickup".equalsIgnoreCase(getIntent().getStringExtra("from")) && !"pickup_map".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
                openDeliveryLocationMap(location.getLatitude(), location.getLongitude(), null);
            } else {
                MyApplication.getInstance().currentScreen = "Search location leaf";
                CurrentLocationResponseModel model = new CurrentLocationResponseModel();
                model.status = "location_found";
                model.latitude = location.getLatitude();
                model.longitude = location.getLongitude();

                Intent intent = new Intent();
                intent.putExtra("selected_location", model);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult, int resultCode) {
        DialogUtil.dismissProgressDialog();

        // Set before the null check, so even an empty result leaves "gps" as the source for later
        // map launches.
        discoverySource = "gps";

        // Cancels the pending 3-second timeout so it cannot run after this result; nulling handler
        // marks that no timeout is pending.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
        // A LocationResult can carry no locations, in which case getLastLocation is null and
        // nothing happens beyond dismissing the dialog.
        if (locationResult != null && locationResult.getLastLocation() != null) {
            if ("pickup".equalsIgnoreCase(getIntent().getStringExtra("from")) || "pickup_map".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
                MyApplication.getInstance().currentScreen = "Search location leaf";
                CurrentLocationResponseModel model = new CurrentLocationResponseModel();
                model.status = "location_found";
                model.latitude = locationResult.getLastLocation().getLatitude();
                model.longitude = locationResult.getLastLocation().getLongitude();

                Intent intent = new Intent();
                intent.putExtra("selected_location", model);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                openDeliveryLocationMap(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude(), null);
            }
        }
    }

    @Override
    public void onLocationAvailabilityChanged(boolean isAvailable) {
    }

    /**
     * Every request start shows a non-cancellable progress dialog and schedules timeoutRunnable
     * for 3000 ms on a fresh Handler stored in the field.
     */
    @Override
    public void onLocationRequestStarted(int requestCode) {
        DialogUtil.showProgressDialog(this, false);

        handler = new Handler();
        handler.postDelayed(timeoutRunnable, 3000);
    }

    @Override
    public void onLocationRequestFailed(int requestCode) {
        DialogUtil.dismissProgressDialog();
    }

    /**
     * Asks for the permission again; the answer comes back through onRequestPermissionsResult with
     * code 34.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
        requestLocationPermission();
    }

    /**
     * Request code 1 with RESULT_OK retries the location fetch. Any other code returning
     * RESULT_OK, such as the map screen's 124, passes its data to this activity's caller and
     * closes. Other result codes leave the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                fetchCurrentLocation();
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                this.setResult(resultCode, data);
                this.finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shortening the text to two characters or fewer cancels a pending debounced search, so a
        // search for earlier, longer text does not run after the deletion.
        if (s.toString().length() <= 2 && uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (s.toString().length() > 2) {

            // The runnable reads the box when it runs, not s. If "abcd" is typed quickly, each
            // change after "abc" cancels the pending run and reschedules it, giving one search for
            // "abcd" 500 ms after the last keystroke.
            Runnable autoSearchRunnable = () -> performSearch();

            // Cancel any previously scheduled search
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            } else {
                uiHandler = new Handler();
            }

            // Schedule new search after 500ms delay (typing debounce)
            uiHandler.postDelayed(autoSearchRunnable, 500);

            // Unlike the search itself, this keyword event is sent on every change longer than two
            // characters.
            try {
                AnalyticsEventBuilder.forEvent("Search")
                        .putParam("Keyword", s.toString())
                        .setScreenName("Search location leaf")
                        .send();
            } catch (Exception e) {
                e.printStackTrace();
                DominosLog.log(TAG, e.getMessage());
            }

        } else if(s.toString().length() == 0) {
            // Reached only for empty text; lengths 1 and 2 match neither branch, so the previous
            // suggestions stay on screen.
            autocompleteAdapter.clearItems();
            pbSearch.setVisibility(View.GONE);
            etSearchLocation.requestFocus();
            etSearchLocation.setFocusable(true);
            rlotherLayout.setVisibility(View.VISIBLE);
            autocompleteAdapter.notifyDataSetChanged();
            ivCloseSearch.setVisibility(View.GONE);
        }

        // Runs for any change, including deletions, but only once because of the flag.
        if (!searchAttemptLogged) {
            searchAttemptLogged = true;
            try {
                AnalyticsUtil.sendEvent(this, "SearchLocation", "Search location", "Search bar attempt", null, "Search location leaf", MyApplication.getInstance().currentScreen);
                JFlEvents.getInstance().newEvent().setScreen("Search location").setCategory("Search bar attempt").setLabel("Search location leaf").send("SearchLocation");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Repeats the empty-text reset and also keeps the close icon in step: it is visible
        // whenever any text is present.
        if (s.toString().length() == 0) {
            autocompleteAdapter.clearItems();
            pbSearch.setVisibility(View.GONE);
            etSearchLocation.requestFocus();
            etSearchLocation.setFocusable(true);
            rlotherLayout.setVisibility(View.VISIBLE);
            autocompleteAdapter.notifyDataSetChanged();
            ivCloseSearch.setVisibility(View.GONE);
        } else {
            ivCloseSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ButterKnife routes the three bound views here through the generated binding's click
     * listeners.
     */
    @OnClick({R.id.iv_back, R.id.iv_close_search, R.id.rl_current_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_current_location:
                fetchCurrentLocation();
                try {
                    AnalyticsUtil.sendEvent(this, "SearchLocation", "Search location", "Click", "Use current location", "Search location leaf", MyApplication.getInstance().currentScreen);
                    JFlEvents.getInstance().newEvent().setScreen("Search location").setCategory("Click").setAction("Use current location").setLabel("Search location leaf").send("SearchLocation");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_close_search:
                // Clearing the text fires the TextWatcher callbacks with length 0, which clear the
                // suggestions and hide the close icon.
                etSearchLocation.setText("");
                try {
                    AnalyticsUtil.sendEvent(this, "SearchLocation", "Search location", "Click", "Cancel search", "Search location leaf", MyApplication.getInstance().currentScreen);
                    JFlEvents.getInstance().newEvent().setScreen("Search location").setCategory("Click").setAction("Cancel search").setLabel("Search location leaf").send("SearchLocation");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_back:
                // The toolbar arrow logs the exit with false, while the system back button logs it
                // with true in onBackPressed.
                logSearchExit(false);
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        trackScreen("Search location leaf");
        super.onResume();
    }

    /**
     * Passes the coordinates and discoverySource, adds location_name only when a non-empty name is
     * given, and forwards action_type, from and selected_address from this activity's own intent.
     * Request code 124 returns through onActivityResult's non-1 branch.
     */
    public void openDeliveryLocationMap(double place_latitude, double place_longitude, String selected_location) {
        MyApplication.getInstance().currentScreen = "Search location leaf";
        Intent intent = new Intent(this, DeliveryLocationMapActivity.class);
        intent.putExtra("latitude", place_latitude);
        intent.putExtra("longitude", place_longitude);
        intent.putExtra("discovery_source", discoverySource);
        if (!StringUtils.isEmpty(selected_location))
            intent.putExtra("location_name", selected_location);
        intent.putExtra("action_type", this.getIntent().getStringExtra("action_type"));
        intent.putExtra("from", this.getIntent().getStringExtra("from"));
        if (this.getIntent().hasExtra("selected_address")) {
            intent.putExtra("selected_address", this.getIntent().getSerializableExtra("selected_address"));
        }
        startActivityForResult(intent, 124);
        // Clearing the box after the map screen starts resets the suggestion list through the
        // TextWatcher, so it is empty when the user comes back.
        etSearchLocation.setText("");
        etSearchLocation.clearFocus();
        DialogUtil.dismissProgressDialog();
    }

    /**
     * Runs 3 s after a request starts if no onLocationResult has cancelled it. It dismisses the
     * dialog and clears the handler and the inherited progressDialog reference. It makes no call
     * to DistanceUtils.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {

            if (handler != null && timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                handler = null;
            }
            DialogUtil.dismissProgressDialog();

            if (progressDialog != null) {
                progressDialog = null;
            }
        }
    };

    /**
     * The adapter starts with an empty list; performSearch fills it later through
     * showAutocompleteResults.
     */
    public void setupAutocomplete() {
        autocompleteAdapter = new AutocompleteAdapter(this, new ArrayList<>(), new AutocompleteItemListener() {
            @Override
            public void onItemClick(GooglePlaceItem place) {

                // Set before the null check and before the place is resolved, so it stays
                // "autocomplete" even if resolution fails.
                discoverySource = "autocomplete";
                Util.hideKeyboard(DeliveryLocationActivity.this);

                if (place != null) {
                    DialogUtil.showProgressDialog(DeliveryLocationActivity.this, false);

                    // Only "location_label_update" goes on to return or navigate. "location_error"
                    // and "store_not_found" dismiss the dialog and call resetLocationState. A null
                    // value or any other status leaves the progress dialog showing.
                    locationViewModel.selectPlace(place).observe(DeliveryLocationActivity.this, new Observer<LocationUpdateModel>() {
                        @Override
                        public void onChanged(LocationUpdateModel selected) {
                            if (selected != null) {
                                if ("location_label_update".equalsIgnoreCase(selected.status)) {
                                    if ("pickup".equalsIgnoreCase(getIntent().getStringExtra("from")) || "pickup_map".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
                                        MyApplication.getInstance().currentScreen = "Search location leaf";
                                        CurrentLocationResponseModel model = new CurrentLocationResponseModel();
                                        model.status = "location_found";
                                        model.latitude = selected.lat;
                                        model.longitude = selected.lon;
                                        model.formattedAddress = selected.locationText;
                                        model.locality = selected.locality;

                                        Intent intent = new Intent();
                                        intent.putExtra("selected_location", model);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    } else {
                                        // On this path the dialog is dismissed inside
                                        // openDeliveryLocationMap, and locationText is sent as
                                        // location_name.
                                        openDeliveryLocationMap(selected.lat, selected.lon, selected.locationText);
                                    }
                                } else if ("location_error".equalsIgnoreCase(selected.status)) {
                                    DialogUtil.dismissProgressDialog();
                                    resetLocationState();
                                } else if ("store_not_found".equalsIgnoreCase(selected.status)) {
                                    DialogUtil.dismissProgressDialog();
                                    resetLocationState();
                                }
                            }
                        }
                    });

                    // Sent right after the observer is attached, without waiting for selectPlace
                    // to resolve.
                    try {
                        AnalyticsUtil.sendEvent(DeliveryLocationActivity.this, "SearchLocation", "Search location", "Search bar suggestion selected", place.description, "Search location leaf", MyApplication.getInstance().currentScreen);
                        JFlEvents.getInstance().newEvent().setScreen("Search location").setCategory("Search bar suggestion selected").setAction(place.description).setLabel("Search location leaf").send("SearchLocation");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onItemLongClick(GooglePlaceItem place, int position) {

            }
        }, "");
        autocompleteList.setAdapter(autocompleteAdapter);
    }


    /**
     * Uses the box's text at the moment the debounce fires. Each call attaches a new
     * lifecycle-bound observer to the LiveData that searchLocations returns.
     */
    private void performSearch() {
        pbSearch.setVisibility(View.VISIBLE);
        locationViewModel.searchLocations(etSearchLocation.getText().toString())
                .observe(this, suggestions -> {
                    showAutocompleteResults(suggestions);
                });
    }

    /**
     * Removes any pending timeout so timeoutRunnable cannot run against a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (progressDialog != null)
                progressDialog = null;
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after the superclass has started finishing the activity; logSearchExit also
        // resets currentScreen.
        logSearchExit(true);
    }

    /**
     * Sends the back event with the flag telling the system back button (true) from the toolbar
     * arrow (false). The exceptions are swallowed so the activity still finishes.
     */
    private void logSearchExit(boolean backPressed) {
        try {
            AnalyticsUtil.sendBackEvent(this, "Search location leaf",
                    backPressed, "Search location leaf",
                    MyApplication.getInstance().currentScreen);

            JFlEvents.getInstance().newEvent()
                    .setLabel("Search location leaf")
                    .setFlag(backPressed)
                    .sendNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().currentScreen = "Search location leaf";
    }

    private void resetLocationState() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        DominosLog.log(TAG, "onRequestPermissionResult");

        // An empty grantResults array means the permission dialog was dismissed, and it is logged
        // as a denial. Only index 0 is checked because requestLocationPermission asks for a single
        // permission.
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                // User interaction was cancelled.
                DominosLog.log(TAG, "User interaction was cancelled.");
                try {
                    AnalyticsUtil.sendEvent(this, "location", "Location", "Location Permission", "Deny", "Search location leaf", MyApplication.getInstance().currentScreen);
                    JFlEvents.getInstance().newEvent().setScreen("Location").setCategory("Location Permission").setAction("Deny").setLabel("Search location leaf").send("location");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchCurrentLocation();
                try {
                    AnalyticsUtil.sendEvent(this, "location", "Location", "Location Permission", "Allow", "Search location leaf", MyApplication.getInstance().currentScreen);
                    JFlEvents.getInstance().newEvent().setScreen("Location").setCategory("Location Permission").setAction("Allow").setLabel("Search location leaf").send("location");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Permission denied.
                try {
                    AnalyticsUtil.sendEvent(this, "location", "Location", "Location Permission", "Deny", "Search location leaf", MyApplication.getInstance().currentScreen);
                    JFlEvents.getInstance().newEvent().setScreen("Location").setCategory("Location Permission").setAction("Deny").setLabel("Search location leaf").send("location");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
