/*
 * Lets the user choose a city and then a restaurant for a pick-up or dine-in order, and saves that
 * restaurant as the current store. onCreate works out the titles and a preferred city, then
 * loadCities fetches the city list. Choosing a city, by hand or by the automatic match, runs
 * selectCity, which calls loadStores to fill the restaurant list. Choosing a restaurant calls
 * loadStoreDetails, whose reply fills the store card and shows the proceed button. Proceeding runs
 * saveSelectionAndProceed, which writes preferences through keepPickUpStore and then routes on the
 * "from" extra; the fields storeId, stores, namesByKey, selectedStore and the status flags carry
 * state between these callbacks.
 */
package com.Bralenor.activity.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.ApiConstants;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.activity.login.LoginActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.cache.SessionCleaner;
import com.Bralenor.cart.CartHelper;
import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.interfaces.OnDialogActionListener;
import com.Bralenor.models.BaseCityResponse;
import com.Bralenor.models.BaseStoreListResponse;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.models.StoreResponse;
import com.Bralenor.models.autosuggestsearch.Locality;
import com.Bralenor.utils.AnalyticsUtil;
import prefs.PrefStore;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.CityUtils;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.viewmodels.LocationViewModel;
import com.dominos.bd.R;
import com.google.android.material.textfield.TextInputLayout;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity implements OnDialogActionListener, but its own onDialogAction is empty; the dialog
 * in loadStoreDetails passes its own anonymous listener instead.
 */
@Instrumented
public class SelectPickUpLocationActivity extends BaseActivity implements OnDialogActionListener {
    private static final String TAG = SelectPickUpLocationActivity.class.getSimpleName();

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.keyboard_lay_xml)
    LinearLayout mDynamicLayout;
    /**
     * Card with the chosen store's name and address; it becomes visible only when a details reply
     * with a non-empty id arrives.
     */
    @BindView(R.id.cv_store_detail)
    CardView cvStoreDetail;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.tv_store_address)
    TextView tvStoreAddress;
    
    @BindView(R.id.tv_src_address)
    TextView tvHeaderAddress;
    /**
     * Proceed button; every change or clearing of the city or restaurant hides it, and only a
     * successful details reply in loadStoreDetails shows it again.
     */
    @BindView(R.id.goto_menu_pickup)
    TextView mShowMenuBtn;
    @BindView(R.id.tos_m)
    TextView selectRestTxv;
    /**
     * Its text is chosen in onCreate from the dine-in flag; it is shown and hidden together with
     * the store card.
     */
    @BindView(R.id.tos)
    TextView selectPickUpRestTxv;
    @BindView(R.id.autocomplete_list)
    ListView autocompleteList;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_close_restaurant)
    ImageView ivCloseRestaurant;
    @BindView(R.id.main_root_lay)
    LinearLayout pickupDeliveryLayout;
    @BindView(R.id.toolbar_txt)
    TextView tvTitle;
    @BindView(R.id.card_view)
    CardView cardView;

    @BindView(R.id.mainToolbar)
    Toolbar mToolbar;

    @BindView(R.id.input_layout_city)
    TextInputLayout mInputLayoutcity;
    @BindView(R.id.input_layout_locality)
    TextInputLayout mInputLayoutlocality;

    @BindView(R.id.cityAutoComplete)
    AutoCompleteTextView cityAutoComplete;
    /**
     * Despite its name, this field lists restaurant names from the store list, not localities.
     */
    @BindView(R.id.localityAutoComplete)
    AutoCompleteTextView localityAutoComplete;

    Map<String, ArrayList<Locality>> localityMap = new HashMap<>();
    /**
     * Key "city" holds the city list from loadCities; key "store" holds store names built in the
     * same order as stores, so a position in one list is the position in the other.
     */
    Map<String, ArrayList<String>> namesByKey = new HashMap<>();

    /**
     * Full details reply for the chosen store; keepPickUpStore hands it to Util.setStoreData and
     * saves it as JSON.
     */
    private StoreResponse selectedStore;
    /**
     * Id of the most recently picked restaurant; loadStoreDetails also compares against it to drop
     * replies for an earlier pick.
     */
    private String storeId;

    //    data and flags
    private String pickUpCity, pickUpLocality;
    /**
     * These three values are copied from the details reply and written unchanged to preferences by
     * keepPickUpStore.
     */
    private int onlineStatus;
    private boolean offlineHandlingEnabled;
    private String storeOfflineMessage;

    private LocationViewModel viewModel;
    /**
     * Replaced by each store list reply, including with an empty list.
     */
    private ArrayList<StoreResponse> stores;
    private boolean loaded = false;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_location_pickup);

        ButterKnife.bind(this);

        // The ViewModel comes from the activity's provider, so it survives configuration changes
        // of this activity.
        viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(LocationViewModel.class);

        setUpToolBar(mToolbar);
        tvHeaderAddress.setVisibility(View.VISIBLE);
        // When the order-type tag is set it becomes both the title and the header text; for a tag
        // "Takeaway" the header reads "Select Restaurent for Takeaway Order".
        if (!StringUtils.isEmpty(PrefsUtil.getString(SelectPickUpLocationActivity.this,
                "pref_order_type_clicked_tag", null))) {
            tvTitle.setText((PrefsUtil.getString(SelectPickUpLocationActivity.this,
                    "pref_order_type_clicked_tag", null)));
            tvHeaderAddress.setText("Select Restaurent for " + PrefsUtil.getString(SelectPickUpLocationActivity.this,
                    "pref_order_type_clicked_tag", null) + " Order");
        } else {
            tvTitle.setText(getResources().getString(R.string.text_pickup));
            tvHeaderAddress.setText(R.string.select_rest_pick_up);
        }
        // The text of selectPickUpRestTxv is fixed here but it stays hidden until store details
        // arrive; the intent extra, when present, wins over the saved pref_is_dinein flag.
        selectRestTxv.setVisibility(View.VISIBLE);
        selectPickUpRestTxv.setVisibility(View.GONE);
        if (getIntent().hasExtra("is_dinein_clicked")) {
            if (getIntent().getBooleanExtra("is_dinein_clicked", false)) {
                selectPickUpRestTxv.setText(getString(R.string.text_restaurant_address_for_your_dinein_order));
            } else {
                selectPickUpRestTxv.setText(getString(R.string.text_restaurant_address_for_your_takeaway_order));
            }
        } else {
            if (PrefsUtil.getBoolean(SelectPickUpLocationActivity.this, "pref_is_dinein", false))
                selectPickUpRestTxv.setText(getString(R.string.text_restaurant_address_for_your_dinein_order));
            else
                selectPickUpRestTxv.setText(getString(R.string.text_restaurant_address_for_your_takeaway_order));
        }
        // The preferred city is later matched against the city list in loadCities; with neither
        // source set, pickUpCity stays null and no city is chosen automatically.
        if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
            pickUpCity = PrefsUtil.getString(this, "address", "");

            // the city is taken as the last comma-separated part of the delivery address
            if (!StringUtils.isEmpty(pickUpCity)) {
                String strArr[] = pickUpCity.split(",");
                // For "A, B, C" the result is "C"; an address without a comma is kept whole, only
                // trimmed.
                pickUpCity = strArr[strArr.length - 1].trim();
            }

        } else {
            if (!StringUtils.isEmpty(PrefsUtil.getString(this, "pref_pickup_city", "")))
                pickUpCity = PrefsUtil.getString(this, "pref_pickup_city", "");
        }


        // Called only after pickUpCity is worked out, because the city reply is matched against
        // it.
        loadCities();

        cityAutoComplete.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Any touch opens the suggestion list; returning false lets the view still handle
                // the touch itself, for focus and cursor placement.
                cityAutoComplete.showDropDown();
                return false;
            }
        });

        localityAutoComplete.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                localityAutoComplete.showDropDown();
                return false;
            }
        });


        cityAutoComplete.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                String name = (String) parent.getItemAtPosition(position);
                // Only picking an item from the list (or the automatic match) loads stores; typing
                // a city without picking it loads nothing.
                selectCity(name);
            }
        });

        cityAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty city resets everything that depends on it: the restaurant field is
                // cleared and disabled, and the card, button and label are hidden until a new city
                // loads stores.
                if (s.toString().length() == 0) {
                    ivClose.setVisibility(View.GONE);
                    localityAutoComplete.setEnabled(false);
                    localityAutoComplete.setText("");
                    cvStoreDetail.setVisibility(View.GONE);
                    mShowMenuBtn.setVisibility(View.GONE);
                    selectPickUpRestTxv.setVisibility(View.GONE);
                    cityAutoComplete.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_arrow, 0);
                } else {
                    ivClose.setVisibility(View.VISIBLE);
                    cityAutoComplete.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        });

        localityAutoComplete.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The picked name is looked up in the "store" names to find the matching entry in
                // stores, relying on both lists sharing the same order.
                String name = (String) parent.getItemAtPosition(position);
                pickUpLocality = name;
                int index = namesByKey.get("store").indexOf(name);
                if (stores != null && stores.size() > 0) {
                    // storeId is set before the details request finishes, so the proceed button
                    // stays hidden until the details for this id arrive.
                    storeId = stores.get(index).id;
                    // Old store text is cleared so the card never shows the previous restaurant
                    // while the new details load.
                    tvStoreName.setText("");
                    tvStoreAddress.setText("");
                    cvStoreDetail.setVisibility(View.GONE);
                    selectPickUpRestTxv.setVisibility(View.GONE);
                    loadStoreDetails(storeId);
                }
                // The proceed button is shown again once the store details arrive.
                mShowMenuBtn.setVisibility(View.GONE);

                // Analytics calls sit in a try block so a failure there does not stop the
                // selection already started.
                try {
                    AnalyticsUtil.sendEvent(SelectPickUpLocationActivity.this, "pickUp", "Pick Up",
                            "Select Restaurant",
                            pickUpLocality, "Select PickUp Restaurent Screen",
                            MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().newEvent().setCategory("Pick Up").setAction("Select Restaurant")
                            .setLabel(pickUpLocality).setScreenName("Select PickUp Restaurent Screen").send("pickUp");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        localityAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the restaurant text hides the card and button but leaves the city and
                // the loaded store list in place.
                if (s.toString().length() == 0) {
                    ivCloseRestaurant.setVisibility(View.GONE);
                    cvStoreDetail.setVisibility(View.GONE);
                    mShowMenuBtn.setVisibility(View.GONE);
                    selectPickUpRestTxv.setVisibility(View.GONE);
                    localityAutoComplete.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_arrow, 0);
                } else {
                    ivCloseRestaurant.setVisibility(View.VISIBLE);
                    localityAutoComplete.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        });
    }

    @Override
    protected void onResume() {

        // The screen is tracked before the superclass onResume runs.
        BaseActivity.trackScreen(
                "Select PickUp Restaurent Screen");
        super.onResume();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.goto_menu_pickup, R.id.iv_back, R.id.iv_close, R.id.iv_close_restaurant})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goto_menu_pickup:
                try {
                    AnalyticsUtil.sendEvent(SelectPickUpLocationActivity.this, "pickUp", "Pick Up",
                            "Proceed To Menu",
                            null, "Select PickUp Restaurent Screen",
                            MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().newEvent().setCategory("Pick Up").setAction("Proceed To Menu")
                            .setScreenName("Select PickUp Restaurent Screen").send("pickUp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This path is reachable only when the button is visible, which loadStoreDetails
                // allows only after a details reply with a non-empty id.
                saveSelectionAndProceed();
                break;
            case R.id.iv_back:
                // previousScreen is set before leaving so later analytics events report this
                // screen as the origin.
                MyApplication.getInstance().previousScreen = "Select PickUp Restaurent Screen";
                finish();
                break;
            case R.id.iv_close:
                Util.hideKeyboard(this);
                // Setting empty text fires the city watcher, which in turn clears and disables the
                // restaurant field.
                cityAutoComplete.setText("");
                try {
                    AnalyticsUtil.sendEvent(SelectPickUpLocationActivity.this, "pickUp", "Pick Up",
                            "Cancel icon click",
                            "City", "Select PickUp Restaurent Screen",
                            MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().newEvent().setCategory("Pick Up").setAction("Cancel icon click")
                            .setLabel("City").setScreenName("Select PickUp Restaurent Screen").send("pickUp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_close_restaurant:
                Util.hideKeyboard(this);
                // Setting empty text fires the restaurant watcher, which hides the card and
                // proceed button.
                localityAutoComplete.setText("");
                try {
                    AnalyticsUtil.sendEvent(SelectPickUpLocationActivity.this, "pickUp", "Pick Up",
                            "Cancel icon click",
                            "restaurant", "Select PickUp Restaurent Screen",
                            MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().newEvent().setCategory("Pick Up").setAction("Cancel icon click")
                            .setLabel("restaurant").setScreenName("Select PickUp Restaurent Screen").send("pickUp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Resets the restaurant field and everything shown for it, remembers the city as pickUpCity,
     * then requests that city's stores.
     */
    private void selectCity(String name) {
        try {
            AnalyticsUtil.sendEvent(SelectPickUpLocationActivity.this, "pickUp", "Pick Up",
                    "Select city",
                    name, "Select PickUp Restaurent Screen",
                    MyApplication.getInstance().previousScreen);
            JFlEvents.getInstance().newEvent().setCategory("Pick Up").setAction("Select city")
                    .setLabel(name).setScreenName("Select PickUp Restaurent Screen").send("pickUp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The restaurant field stays disabled until the loadStores reply enables it.
        localityAutoComplete.setEnabled(false);
        localityAutoComplete.setText("");
        cvStoreDetail.setVisibility(View.GONE);
        mShowMenuBtn.setVisibility(View.GONE);
        selectPickUpRestTxv.setVisibility(View.GONE);
        pickUpCity = name;
        namesByKey.get("city").indexOf(name);
        loadStores("locality", name);
    }

    @Override
    public void onBackPressed() {
        try {
            AnalyticsUtil.sendBackEvent(SelectPickUpLocationActivity.this,
                    "Select PickUp Restaurent Screen", true,
                    "Select PickUp Restaurent Screen", MyApplication.getInstance().previousScreen);
            JFlEvents.getInstance().newEvent().setScreenName("Select PickUp Restaurent Screen")
                    .setDeviceBack(true).sendBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // previousScreen is set before the superclass handles back, so the next screen sees this
        // one as its origin.
        MyApplication.getInstance().previousScreen = "Select PickUp Restaurent Screen";
        super.onBackPressed();
    }

    /**
     * Shows a loading dialog until the first reply; the dine-in flag, taken from the intent extra
     * or else from preferences, is passed to getCities.
     */
    public void loadCities() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        boolean isDineInClicked = getIntent().hasExtra("is_dinein_clicked")
                ? getIntent().getBooleanExtra("is_dinein_clicked", false) :
                PrefsUtil.getBoolean(this, "pref_is_dinein", false);
        // The observer is bound to this activity's lifecycle, so replies are delivered only while
        // it is started.
        viewModel.getCities(isDineInClicked).observe(this, new Observer<BaseCityResponse>() {
            @Override
            public void onChanged(BaseCityResponse response) {
                loadingDialog.dismiss();
                if (response != null) {
                    if (response.status) {

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SelectPickUpLocationActivity.this,
                                R.layout.manual_locator_layout,
                                response.data);
                        // A threshold of 1 shows suggestions after a single typed character.
                        cityAutoComplete.setThreshold(1);
                        cityAutoComplete.setAdapter(adapter);
                        namesByKey.put("city", response.data);
                        // The first city whose upper-cased name contains the upper-cased
                        // pickUpCity is chosen, so "port" matches "PORTVILLE". selectCity runs
                        // before setText; the non-empty text only takes the watcher's else branch,
                        // so it does not undo the reset, and dismissDropDown closes the list the
                        // text change may open.
                        for (String name : response.data) {
                            if (!StringUtils.isEmpty(pickUpCity) && name.toUpperCase().contains(pickUpCity.toUpperCase())) {
                                selectCity(name);
                                cityAutoComplete.setText(name);
                                cityAutoComplete.dismissDropDown();
                                break;
                            }
                        }

                        // Success returns here; a false status or a null reply shows the retry
                        // snackbar.
                        return;
                    } else {
                        Util.showSnackbar(SelectPickUpLocationActivity.this, mToolbar,
                                getResources().getString(R.string.text_please_retry), -1);
                    }
                } else {
                    Util.showSnackbar(SelectPickUpLocationActivity.this, mToolbar,
                            getResources().getString(R.string.text_please_retry), -1);
                }
            }
        });
    }

    /**
     * Does nothing once the activity is finishing. Spaces in the city become "%20" and replace the
     * "xxx" text in STORE_LIST_URL, so "New Town" is sent as "New%20Town".
     */
    public void loadStores(String mode, String city) {
        if (isFinishing()) {
            return;
        }
        String url = "";
        try {
            url = ApiConstants.STORE_LIST_URL.replace("xxx", city.replace(" ", "%20"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URL is empty only if the replacement threw, for example with a null city; the user
        // is asked to retry and no request is made.
        if (StringUtils.isEmpty(url)) {
            Util.showSnackbar(SelectPickUpLocationActivity.this, mToolbar,
                    getResources().getString(R.string.text_please_retry), -1);
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        viewModel.getStores(url).observe(this, new Observer<BaseStoreListResponse>() {
            @Override
            public void onChanged(BaseStoreListResponse response) {
                loadingDialog.dismiss();
                if (response != null) {
                    stores = response.data;
                    localityAutoComplete.setEnabled(true);
                    ArrayList<String> names = new ArrayList<>();
                    // Names are added in store order, which keeps them aligned with stores for the
                    // restaurant click lookup.
                    if (response.data != null && response.data.size() > 0) {
                        for (StoreResponse store : response.data) {
                            names.add(store.name);
                        }
                        namesByKey.put("store", names);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SelectPickUpLocationActivity.this,
                                R.layout.manual_locator_layout,
                                names);
                        localityAutoComplete.setThreshold(1);
                        localityAutoComplete.setAdapter(adapter);
                        // Focus and an open list let the user pick a restaurant at once.
                        localityAutoComplete.requestFocus();
                        localityAutoComplete.showDropDown();
                    } else {
                        // With no stores the field is disabled again and the user is told the city
                        // has none.
                        localityAutoComplete.setEnabled(false);
                        Util.showMessageDialog(SelectPickUpLocationActivity.this,
                                getResources().getString(R.string.text_no_store_this_city),
                                getResources().getString(R.string.text_alert));
                    }
                } else {
                    // A null reply means the request failed; only an error dialog is shown and
                    // stores keeps its previous value.
                    Util.showErrorDialog(SelectPickUpLocationActivity.this,
                            getResources().getString(R.string.text_please_retry),
                            getResources().getString(R.string.text_alert));
                }

            }
        });

    }

    /**
     * Each call creates its own loading dialog and observer, so several requests may be pending at
     * once.
     */
    public void loadStoreDetails(String storeId) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        viewModel.getStoreDetails(storeId).observe(this, new Observer<BaseStoreResponse>() {
            @Override
            public void onChanged(BaseStoreResponse response) {
                loadingDialog.dismiss();
                // The dialog is dismissed first, then any reply for an id other than the latest
                // pick is ignored; after picking A then B, a late reply for A is dropped because
                // the field now holds B.
                if (!TextUtils.equals(storeId, SelectPickUpLocationActivity.this.storeId)) {
                    return;
                }
                if (response.data != null) {
                    // The store and its status flags are kept even when the id turns out empty.
                    selectedStore = response.data;

                    onlineStatus = response.data.online;
                    offlineHandlingEnabled = response.data.handleStoreOffline;
                    storeOfflineMessage = response.data.getMessage();
                    // Name and address are written only when non-empty; otherwise they keep the
                    // blank text set when the restaurant was picked.
                    if (!StringUtils.isEmpty(response.data.id)) {
                        cvStoreDetail.setVisibility(View.VISIBLE);
                        selectPickUpRestTxv.setVisibility(View.VISIBLE);
                        if (!StringUtils.isEmpty(response.data.name)) {
                            tvStoreName.setText(response.data.name);
                        }

                        if (!StringUtils.isEmpty(response.data.address)) {
                            tvStoreAddress.setText(response.data.address);

                        }
                        mShowMenuBtn.setVisibility(View.VISIBLE);
                    } else {
                        // An empty id means the store cannot be used; the positive button of this
                        // dialog closes the screen, and the card and button stay hidden.
                        DialogUtil.showConfirmDialog(SelectPickUpLocationActivity.this,
                                getResources().getString(R.string.text_alert),
                                getResources().getString(R.string.text_store_not_available),
                                getResources().getString(R.string.text_dismiss),
                                getResources().getString(R.string.text_go_back), new OnDialogActionListener() {
                                    @Override
                                    public void onDialogAction(int whichButton, int fromFlag) {
                                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                            finish();
                                        }
                                    }
                                }, 0, 109);
                        mShowMenuBtn.setVisibility(View.GONE);
                        cvStoreDetail.setVisibility(View.GONE);
                        selectPickUpRestTxv.setVisibility(View.GONE);
                    }
                } else {
                    // Without data nothing is shown and the proceed button stays hidden, so the
                    // store cannot be saved.
                    cvStoreDetail.setVisibility(View.GONE);
                    selectPickUpRestTxv.setVisibility(View.GONE);
                    mShowMenuBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Nothing is inflated; returning true only lets the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            try {
                AnalyticsUtil.sendBackEvent(SelectPickUpLocationActivity.this,
                        "Select PickUp Restaurent Screen", false,
                        "Select PickUp Restaurent Screen", MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().newEvent().setScreenName("Select PickUp Restaurent Screen")
                        .setDeviceBack(false).sendBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the dine-in flag and the address tag first, then saves the store through
     * keepPickUpStore, then navigates; the activity finishes in every branch.
     */
    private void saveSelectionAndProceed() {
        if (getIntent().hasExtra("is_dinein_clicked")) {
            if (getIntent().getBooleanExtra("is_dinein_clicked", false)) {
                PrefsUtil.putBoolean(this, "pref_is_dinein", true);
                PrefsUtil.putString(this, "pref_nex_gen_address_tag", "Dine-in at");
            } else {
                PrefsUtil.putBoolean(this, "pref_is_dinein", false);
                PrefsUtil.putString(this, "pref_nex_gen_address_tag", "Takeaway from");
            }
        } else {
            // Without the intent extra, pref_is_dinein keeps its old value and the address tag
            // follows it.
            PrefsUtil.putString(this, "pref_nex_gen_address_tag",
                    PrefsUtil.getBoolean(this, "pref_is_dinein", false) ? "Dine-in at" : "Takeaway from");
        }
        // The store name comes from the card's text, so it is whatever the details reply wrote
        // there, or empty if the reply had no name.
        keepPickUpStore(this, tvStoreName.getText().toString(), storeId, onlineStatus, offlineHandlingEnabled,
                storeOfflineMessage, pickUpCity, pickUpLocality, selectedStore);

        MyApplication.getInstance().previousScreen = "Select PickUp Restaurent Screen";

        // A "from" of "splash" opens login and passes the origin on, "cart" returns RESULT_OK to
        // the caller, and any other or missing value opens the home screen with CLEAR_TOP and the
        // isFromPickUp flag.
        if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("splash")) {
            startActivity(new Intent(SelectPickUpLocationActivity.this,
                    LoginActivity.class).putExtra("from", "splash"));
        } else if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("cart")) {
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(SelectPickUpLocationActivity.this, HomeActivity.class)
                    .putExtra("isFromPickUp", true)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        }
        finish();

    }

    /**
     * Keeps the store as the pick-up store: the delivery address fields go, the store and its
     * city and locality are saved as the current (and advance) store. The address tag is the caller's.
     */
    public static void keepPickUpStore(Context context, String storeName, String storeId, int onlineStatus,
            boolean offlineHandlingEnabled, String storeOfflineMessage, String pickUpCity, String pickUpLocality,
            StoreResponse selectedStore) {
        // Both the current and the temporary delivery address fields are removed, since a pick-up
        // store replaces any delivery address.
        PrefsUtil.remove(context, "address_id");
        PrefsUtil.remove(context, "customer_address_name");
        PrefsUtil.remove(context, "lat");
        PrefsUtil.remove(context, "long");
        PrefsUtil.remove(context, "city");
        PrefsUtil.remove(context, "locality");
        PrefsUtil.remove(context, "pref_sublocality");
        PrefsUtil.remove(context, "pref_area_1");
        PrefsUtil.remove(context, "pref_area_2");
        PrefsUtil.remove(context, "temp_city");
        PrefsUtil.remove(context, "temp_locality");
        PrefsUtil.remove(context, "pref_temp_sublocality");
        PrefsUtil.remove(context, "pref_temp_area_1");
        PrefsUtil.remove(context, "pref_temp_area_2");
        PrefsUtil.putInt(context, "pref_store_online_status", onlineStatus);
        PrefsUtil.putBoolean(context, "pref_offline_store_handling", offlineHandlingEnabled);
        PrefsUtil.putString(
                context,
                "pref_nex_gen_display_address",
                storeName);
        PrefsUtil.putString(context,
                "pref_store_offline_msg", storeOfflineMessage);
        // The store name doubles as the saved address, and with pref_is_delivery false the next
        // onCreate reads pref_pickup_city instead of parsing this address.
        PrefsUtil.putString(context, "address", storeName);
        PrefsUtil.putBoolean(context, "pref_is_delivery", false);
        PrefsUtil.putString(context, "discovery_source_value", "");
        PrefsUtil.putString(context, "pref_pickup_city", pickUpCity);
        PrefsUtil.putString(context, "pref_pickup_locality", pickUpLocality);
        // The menu strip flag is raised only when the store changes while the cart has items, for
        // example saved "S1", new "S2", two cart items; it is never cleared here.
        if (!PrefsUtil.getString(context, "pref_store_id", "")
                .equalsIgnoreCase(storeId) &&
                CartHelper.getCartItems(context).size() > 0) {
            PrefsUtil.putBoolean(context, "is_menu_strip_needed", true);
        }
        // The new id must be written after the comparison above, or the change would never be
        // detected.
        PrefsUtil.putString(context, "pref_store_id", storeId);
        // The same id is saved as the advance store id, so both keys always match after this call.
        PrefsUtil.putString(context,
                "pref_advance_store_id", storeId);
        JFlEvents.getInstance().storeEvent().setStoreId(storeId).sendStoreChange();

        PrefsUtil.putString(context,
                "pref_store_time_distance", "");

        // The app cache is cleared so data cached for the previous store is not reused.
        SessionCleaner.AppCacheManager.getInstance().clear();

        PrefStore.getInstance().putBoolean("location_from_ip", false);
        CityUtils.saveCity(pickUpCity, context);

        // Util.setStoreData receives the store even when it is null, while the JSON copy is
        // written only for a non-null store and otherwise keeps its previous value.
        Util.setStoreData(selectedStore);

        if (selectedStore != null)
            PrefsUtil.putString(context, "pref_selected_pick_up_store_data",
                    Util.getGson().toJson(selectedStore));
    }

    /**
     * Left empty; no dialog in this class uses the activity itself as its listener.
     */
    @Override
    public void onDialogAction(int whichButton, int fromFlag) {

    }


}
