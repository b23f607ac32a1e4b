/*
 * Lets the user pick a delivery location by hand through chained autocomplete fields, then
 * resolves it to a store and saves it. The city list loads when the screen opens; picking a city
 * fetches its localities, and picking a locality or a deeper level whose item has children fetches
 * the next level, which is appended as a new field in mDynamicLayout in the order sub-locality,
 * area1, area2. Each fetched level is stored under its type key in two parallel maps: one holds
 * the items and one holds their names, and the names fill the dropdowns. When a picked item has no
 * children, the menu button appears. Tapping it posts the typed texts to the store endpoint; on
 * success the store and address are written to preferences and the next screen is opened.
 */
package com.Bralenor.activity.location;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.ApiConstants;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.activity.login.LoginActivity;
import com.Bralenor.cache.SessionCleaner;
import com.Bralenor.cart.CartHelper;
import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.interfaces.AutocompleteItemListener;
import com.Bralenor.models.BaseCityResponse;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.models.autosuggestsearch.GooglePlaceItem;
import com.Bralenor.models.autosuggestsearch.Locality;
import com.Bralenor.models.autosuggestsearch.LocalityBase;
import com.Bralenor.network.ApiCallback;
import com.Bralenor.network.ApiCallback.ApiRequest;
import com.Bralenor.viewmodels.LocationViewModel;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.utils.AnalyticsUtil;
import prefs.PrefStore;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.CityUtils;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.dominos.bd.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectLocationLocalityActivity extends BaseActivity implements AutocompleteItemListener {
    /**
     * Level key (such as "city", "locality", or the type named in a fetch response) mapped to that
     * level's Locality items. Each list is kept in the same order as the matching list in
     * localityNameMap, so an index found by name selects the right item. For example, names ["A",
     * "B"] and picking "B" gives pos 1, and localityMap.get(key).get(1) is that item.
     */
    Map<String, ArrayList<Locality>> localityMap = new HashMap<>();
    /**
     * Level key mapped to the display names shown in that level's dropdown. Selection handlers
     * call indexOf on this list to locate the Locality, and with repeated names the first match
     * wins.
     */
    Map<String, ArrayList<String>> localityNameMap = new HashMap<>();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Holds the dynamic level fields. submitLocation reads them by child index (0 sub-locality, 1
     * area1, 2 area2), and the clearing and selection handlers also remove them by index, so the
     * order in which they are appended matters.
     */
    @BindView(R.id.dynamiclayout)
    LinearLayout mDynamicLayout;
    @BindView(R.id.pickup_delivery_layout)
    LinearLayout mPickupDeliveryLayout;
    /**
     * Made visible only when the chosen item at some level has no children, or when an area2 item
     * is picked. It is hidden again when the city or locality text is cleared.
     */
    @BindView(R.id.goto_menubtn)
    TextView mShowMenuBtn;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Set in onCreate from the "from" intent extra. onClick proceeds only for "splash" or "home",
     * and the success handler in submitLocation chooses the next screen by it.
     */
    private String fromSource;
    @BindView(R.id.city_autocomplete)
    AutoCompleteTextView cityAutoComplete;
    @BindView(R.id.locality_autocomplete)
    AutoCompleteTextView localityAutoComplete;
    private static final String TAG = SelectLocationLocalityActivity.class.getSimpleName();
    private LocationViewModel viewModel;

    @SuppressLint("ClickableViewAccessibility")
    private void addSubLocalityView(String type, boolean update) {
        // Inflated without a parent; the finished view is attached at the end of this method with
        // addView.
        View view = LayoutInflater.from(this).inflate(R.layout.sublocality_dynamic_layout, null, false);
        AutoCompleteTextView autoCompleteTextView = view.findViewById(R.id.sublocality_autocomplete);
        autoCompleteTextView.setTag(type);

        if (type.equalsIgnoreCase("sub_locality")) {
            autoCompleteTextView.setHint(Util.getStyledHint(this, getResources().getString(R.string.hint_sub_locality)));
        } else if (type.equalsIgnoreCase("area1")) {
            autoCompleteTextView.setHint(Util.getStyledHint(this, getResources().getString(R.string.hint_area1)));
        } else if (type.equalsIgnoreCase("area2")) {
            autoCompleteTextView.setHint(Util.getStyledHint(this, getResources().getString(R.string.hint_area2)));
        }

        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, R.layout.manual_locator_layout, localityNameMap.get(type));
        // With a threshold of 1, filtering starts after one character. showDropDown opens the full
        // list before anything is typed.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setAdapter(adapter1);
        autoCompleteTextView.requestFocus();
        autoCompleteTextView.showDropDown();
        // Reopens the list on every touch. Returning false leaves the touch to the field's normal
        // handling, such as focus and cursor placement.
        autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                autoCompleteTextView.showDropDown();
                return false;
            }
        });
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing a level's text drops the deeper levels only. Clearing sub-locality
                // removes children from the last index down to 1, and removing from the top keeps
                // the lower indexes valid. Clearing area1 removes index 2, which is area2.
                // Clearing area2 removes nothing.
                if (editable.toString().length() == 0) {
                    if (type.equalsIgnoreCase("sub_locality")) {
                        if (mDynamicLayout.getChildCount() > 1) {
                            // Remove every field below the sub-locality one
                            for (int i = mDynamicLayout.getChildCount() - 1; i >= 1; i--) {
                                mDynamicLayout.removeViewAt(i);
                            }
                        }
                    } else if (type.equalsIgnoreCase("area1")) {
                        if (mDynamicLayout.getChildCount() > 2) {
                            mDynamicLayout.removeViewAt(2);
                        }
                    }
                }
                // Every non-empty edit sends a "Search" analytics event with the current text.
                // Failures are only logged, so typing is unaffected.
                if (editable.toString().length() > 0) {
                    try {
                        AnalyticsEventBuilder.newEvent("Search").setScreen("Manual Locator List Screen").addAttribute("Keyword", editable.toString()).send();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DominosLog.log(TAG, e.getMessage());
                    }
                }
            }
        });

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Util.hideKeyboard(SelectLocationLocalityActivity.this);
                // The tag equals type, so this looks up the same level's names. pos then indexes
                // the parallel localityMap list below.
                String item = (String) parent.getItemAtPosition(position);
                int pos = localityNameMap.get(autoCompleteTextView.getTag()).indexOf(item);

                if (type.equalsIgnoreCase("sub_locality")) {
                    try {
                        AnalyticsUtil.sendEvent(SelectLocationLocalityActivity.this, "location",
                                "Location",
                                "Sub Locality", "Select Sub Locality",
                                "Manual Locator List Screen", MyApplication.getInstance().lastScreenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JFlEvents.getInstance().eventBuilder()
                            .setCategory("Location")
                            .setAction("Sub Locality")
                            .setLabel("Select Sub Locality")
                            .setScreenName("Manual Locator List Screen")
                            .sendEvent("location");

                    // Deeper fields left from an earlier pick are removed before the next level is
                    // fetched. With three children, index 2 and then index 1 are removed, leaving
                    // only sub-locality at index 0.
                    if (mDynamicLayout.getChildCount() > 1) {
                        // Remove every field below the sub-locality one
                        for (int i = mDynamicLayout.getChildCount() - 1; i >= 1; i--) {
                            mDynamicLayout.removeViewAt(i);
                        }
                    }
                    // The picked item's hasChild decides the flow. If true, the next level is
                    // fetched using this item, whose url builds the request. Otherwise the chain
                    // ends and the menu button shows.
                    if (localityMap.get(autoCompleteTextView.getTag()).get(pos).hasChild) {
                        fetchLocalities("area1", localityMap.get(autoCompleteTextView.getTag()).get(pos));
                    } else {
                        mShowMenuBtn.setVisibility(View.VISIBLE);
                    }
                } else if (type.equalsIgnoreCase("area1")) {
                    try {
                        AnalyticsUtil.sendEvent(SelectLocationLocalityActivity.this, "location",
                                "Location",
                                "Area1", "Select Area1",
                                "Manual Locator List Screen", MyApplication.getInstance().lastScreenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JFlEvents.getInstance().eventBuilder()
                            .setCategory("Location")
                            .setAction("Area1")
                            .setLabel("Select Area1")
                            .setScreenName("Manual Locator List Screen")
                            .sendEvent("location");

                    // An area1 pick can only leave a stale area2 field, which sits at index 2.
                    if (mDynamicLayout.getChildCount() > 2) {
                        mDynamicLayout.removeViewAt(2);
                    }

                    if (localityMap.get(autoCompleteTextView.getTag()).get(pos).hasChild) {
                        fetchLocalities("area2", localityMap.get(autoCompleteTextView.getTag()).get(pos));
                    } else {
                        mShowMenuBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    try {
                        AnalyticsUtil.sendEvent(SelectLocationLocalityActivity.this, "location",
                                "Location",
                                "Area2", "Select Area2",
                                "Manual Locator List Screen", MyApplication.getInstance().lastScreenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JFlEvents.getInstance().eventBuilder()
                            .setCategory("Location")
                            .setAction("Area2")
                            .setLabel("Select Area2")
                            .setScreenName("Manual Locator List Screen")
                            .sendEvent("location");
                    mShowMenuBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // Appending at the end makes the child index follow the order the levels were fetched.
        mDynamicLayout.addView(view);
    }


    @OnClick({R.id.goto_menubtn, R.id.iv_back})
    public void onClick(View v) {
        // The menu button submits only when fromSource is "splash" or "home", ignoring case; for
        // any other source the tap does nothing. The back icon simply finishes.
        switch (v.getId()) {
            case R.id.goto_menubtn:
                if (fromSource.equalsIgnoreCase("splash")
                        || fromSource.equalsIgnoreCase("home")) {
                    AnalyticsUtil.sendEvent(this, "location",
                            "Location",
                            "Proceed To Menu", null,
                            "Manual Locator List Screen", MyApplication.getInstance().lastScreenName);
                    JFlEvents.getInstance().eventBuilder()
                            .setCategory("Location")
                            .setAction("Proceed To Menu")
                            .setScreenName("Manual Locator List Screen")
                            .sendEvent("location");
                    // Marks the location as entered by hand before the request is sent.
                    PrefsUtil.putString(this, "discovery_source_value", "manual");
                    submitLocation();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * Does nothing, not even show a dialog, when there is no network. Otherwise it builds the
     * request body from the trimmed texts: city, locality, then dynamic child 0 as sub_locality, 1
     * as area1 and 2 as area2. Any further children are ignored.
     */
    private void submitLocation() {
        if (Util.isNetworkAvailable(this)) {
            // Empty defaults mean levels without a field count as empty in the success handler,
            // which then removes their preferences.
            String sublocality = "", area1 = "", area2 = "";
            JsonObject jsonObject = new JsonObject();
            try {
                jsonObject.addProperty("addressRequired", true);
                jsonObject.addProperty("city", cityAutoComplete.getText().toString().trim());
                jsonObject.addProperty("locality", localityAutoComplete.getText().toString().trim());
                // The dynamic fields are, in order: sub-locality, area1, area2
                if (mDynamicLayout.getChildCount() > 0) {
                    for (int i = 0; i < mDynamicLayout.getChildCount(); i++) {
                        LinearLayout linearLayout = (LinearLayout) mDynamicLayout.getChildAt(i);
                        AutoCompleteTextView autoCompleteTextView = linearLayout.findViewById(R.id.sublocality_autocomplete);
                        if (i == 0) {
                            sublocality = autoCompleteTextView.getText().toString().trim();
                            jsonObject.addProperty("sub_locality", autoCompleteTextView.getText().toString().trim());
                        } else if (i == 1) {
                            area1 = autoCompleteTextView.getText().toString().trim();
                            jsonObject.addProperty("area1", autoCompleteTextView.getText().toString().trim());
                        } else if (i == 2) {
                            area2 = autoCompleteTextView.getText().toString().trim();
                            jsonObject.addProperty("area2", autoCompleteTextView.getText().toString().trim());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            Map<String, String> headerMap = new HashMap<>();
            // Besides the API key, this header asks for the store's loyalty program codes, which
            // the success handler saves.
            headerMap.put("api_key", ApiConstants.API_VALUE);
            headerMap.put("getStoreLoyaltyProgramCode", "true");

            // The anonymous callback can only capture effectively final locals, and the originals
            // are reassigned in the loop above, so final copies are made.
            final String finalSublocality = sublocality;
            final String finalArea1 = area1;
            final String finalArea2 = area2;
            ApiRequest.postRequest(ApiConstants.STORE_URL,
                    jsonObject, headerMap, new ApiCallback.LocalityCallback() {
                        @Override
                        public void onSuccess(final Object mBaseResponse) {
                            // The dialog is dismissed first on both paths.
                            loadingDialog.dismiss();
                            BaseStoreResponse baseStoreResponse = (BaseStoreResponse) mBaseResponse;
                            // With null data, nothing is saved and no navigation happens. The
                            // analytics block below still runs, and its reads of data sit inside a
                            // try, so a failure there is only logged.
                            if (baseStoreResponse.data != null) {

                                // Coordinate-based address state and any chosen pickup store are
                                // cleared, so only the manual city and locality written next
                                // describe the location.
                                PrefsUtil.remove(SelectLocationLocalityActivity.this, "address_component");
                                PrefsUtil.remove(SelectLocationLocalityActivity.this, "temp_address_component");
                                PrefsUtil.remove(SelectLocationLocalityActivity.this, "lat");
                                PrefsUtil.remove(SelectLocationLocalityActivity.this, "long");
                                PrefsUtil.remove(SelectLocationLocalityActivity.this, "temp_lat");
                                PrefsUtil.remove(SelectLocationLocalityActivity.this, "temp_long");
                                PrefsUtil.remove(SelectLocationLocalityActivity.this, "pref_selected_pick_up_store_data");

                                // Each value goes to both the live key and its "temp_" twin.
                                PrefsUtil.putString(SelectLocationLocalityActivity.this, "city", cityAutoComplete.getText().toString());
                                PrefsUtil.putString(SelectLocationLocalityActivity.this, "temp_city", cityAutoComplete.getText().toString());
                                PrefsUtil.putString(SelectLocationLocalityActivity.this, "locality", localityAutoComplete.getText().toString());
                                PrefsUtil.putString(SelectLocationLocalityActivity.this, "temp_locality", localityAutoComplete.getText().toString());

                                PrefsUtil.putList(SelectLocationLocalityActivity.this, "pref_loyality_eligible_program", baseStoreResponse.data.loyaltyProgramCodes);
                                // When the store allows mix and match, a stored "Shown" or "Not
                                // Shown" is kept; any other value, such as a prior "Not Eligible",
                                // becomes "Eligible" and the user property is updated. The
                                // resulting value is then reported. When mix and match is not
                                // allowed, the status is forced to "Not Eligible".
                                if (baseStoreResponse.data.edvMixMatch) {
                                    if (PrefsUtil.getString(SelectLocationLocalityActivity.this, "pref_edv_mnm_shown", "").equalsIgnoreCase("Shown")
                                            || PrefsUtil.getString(SelectLocationLocalityActivity.this, "pref_edv_mnm_shown", "").equalsIgnoreCase("Not Shown")) {
                                    } else {
                                        PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_edv_mnm_shown", "Eligible");
                                        JFlEvents.getInstance().userPropertyBuilder().setMixMatchStatus("Eligible").update();
                                    }
                                    String mnmValue = PrefsUtil.getString(SelectLocationLocalityActivity.this, "pref_edv_mnm_shown", "");
                                    AnalyticsUtil.sendMixMatchStatus(SelectLocationLocalityActivity.this,
                                            mnmValue);

                                    JFlEvents.getInstance().eventBuilder()
                                            .setCategory("M&M " + mnmValue)
                                            .setAction(mnmValue)
                                            .sendEvent("mmeligible");

                                } else {
                                    PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_edv_mnm_shown", "Not Eligible");
                                    AnalyticsUtil.sendMixMatchStatus(SelectLocationLocalityActivity.this,
                                            "Not Eligible");
                                    JFlEvents.getInstance().eventBuilder()
                                            .setCategory("M&M Not Eligible")
                                            .setAction("Not Eligible")
                                            .sendEvent("mmeligible");
                                    JFlEvents.getInstance().userPropertyBuilder().setMixMatchStatus("Not Eligible").update();
                                }
                                PrefsUtil.putBoolean(SelectLocationLocalityActivity.this, "pref_edv_mix_match", baseStoreResponse.data.edvMixMatch);
                                // The display address is "locality, city", with the sub-locality
                                // put in front when it is non-empty. For example, "X", "Y", "Z"
                                // gives "X, Y, Z". Area1 and area2 are saved separately and are
                                // not part of this string.
                                StringBuilder address = new StringBuilder(localityAutoComplete.getText().toString() + ", " + cityAutoComplete.getText().toString());

                                if (!StringUtils.isEmpty(finalSublocality)) {
                                    address.insert(0, finalSublocality + ", ");
                                    PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_sublocality", finalSublocality);
                                    PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_temp_sublocality", finalSublocality);
                                } else {
                                    PrefsUtil.remove(SelectLocationLocalityActivity.this, "pref_sublocality");
                                    PrefsUtil.remove(SelectLocationLocalityActivity.this, "pref_temp_sublocality");
                                }
                                if (!StringUtils.isEmpty(finalArea1)) {
                                    PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_area_1", finalArea1);
                                    PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_temp_area_1", finalArea1);
                                } else {
                                    PrefsUtil.remove(SelectLocationLocalityActivity.this, "pref_area_1");
                                    PrefsUtil.remove(SelectLocationLocalityActivity.this, "pref_temp_area_1");
                                }
                                if (!StringUtils.isEmpty(finalArea2)) {
                                    PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_area_2", finalArea2);
                                    PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_temp_area_2", finalArea2);
                                } else {
                                    PrefsUtil.remove(SelectLocationLocalityActivity.this, "pref_area_2");
                                    PrefsUtil.remove(SelectLocationLocalityActivity.this, "pref_temp_area_2");
                                }

                                PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_nex_gen_address_tag", baseStoreResponse.data.footerAddress);
                                PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_nex_gen_display_address", address.toString());
                                PrefsUtil.putString(SelectLocationLocalityActivity.this, "address", address.toString());
                                PrefsUtil.putString(SelectLocationLocalityActivity.this, "temp_address", address.toString());

                                // The stored store id is compared before it is overwritten a few
                                // lines below, so this check must come first. For example, a
                                // stored "12", a response "15" and two cart items set
                                // is_menu_strip_needed to true. The flag is not reset here when
                                // the store is unchanged.
                                if (!PrefsUtil.getString(SelectLocationLocalityActivity.this,
                                        "pref_store_id", "").equalsIgnoreCase(baseStoreResponse.data.id)
                                        && CartHelper.getCartItems(SelectLocationLocalityActivity.this).size() > 0) {
                                    PrefsUtil.putBoolean(SelectLocationLocalityActivity.this, "is_menu_strip_needed",
                                            true);
                                }
                                PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_store_id", baseStoreResponse.data.id);

                                PrefsUtil.putList(SelectLocationLocalityActivity.this, "pref_loyality_eligible_program", baseStoreResponse.data.loyaltyProgramCodes);

                                PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_advance_store_id", baseStoreResponse.data.advanceOrderStoreId);

                                CityUtils.updateCity(baseStoreResponse.data.city, SelectLocationLocalityActivity.this);
                                // Curbside is true if any allowed delivery type code equals
                                // "CURB", ignoring case. A null or empty list leaves it false.
                                boolean hasCurbside = false;
                                if (baseStoreResponse.data.allowedDeliveryTypeCodes != null
                                        && baseStoreResponse.data.allowedDeliveryTypeCodes.size() > 0) {
                                    for (String deliveryTypeCode : baseStoreResponse.data.allowedDeliveryTypeCodes) {
                                        if (deliveryTypeCode.equalsIgnoreCase("CURB")) {
                                            hasCurbside = true;
                                            break;
                                        }
                                    }
                                }
                                PrefsUtil.putBoolean(SelectLocationLocalityActivity.this, "store_has_curbside", hasCurbside);
                                PrefsUtil.putBoolean(SelectLocationLocalityActivity.this, "pref_offline_store_handling", baseStoreResponse.data.handleStoreOffline);
                                PrefsUtil.putObject(SelectLocationLocalityActivity.this, "pref_store_online_status", baseStoreResponse.data.online);
                                PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_store_offline_msg", baseStoreResponse.data.getMessage());
                                // The location is marked as delivery. Any saved address id and
                                // name are dropped, the time/distance text is reset to empty, the
                                // app cache is cleared, and the location is flagged as not taken
                                // from IP before the store data is set.
                                PrefsUtil.putBoolean(SelectLocationLocalityActivity.this, "pref_is_delivery", true);
                                PrefsUtil.remove(SelectLocationLocalityActivity.this, "address_id");
                                PrefsUtil.remove(SelectLocationLocalityActivity.this, "customer_address_name");
                                PrefsUtil.putString(SelectLocationLocalityActivity.this, "pref_store_time_distance", "");
                                SessionCleaner.AppCacheManager.getInstance().clear();
                                PrefStore.getInstance().putBoolean("location_from_ip", false);
                                Util.setStoreData(baseStoreResponse.data);

                                // From splash with a pending deep link, HomeActivity opens
                                // carrying that URI and this activity is not finished. From splash
                                // without a link, LoginActivity opens with from=splash. Any other
                                // source opens HomeActivity. In the last two cases this screen
                                // finishes.
                                if (fromSource.equalsIgnoreCase("splash")) {
                                    MyApplication.getInstance().lastScreenName = "Manual Locator List Screen";
                                    if (MyApplication.getInstance().deepLinkUri != null) {
                                        startActivity(new Intent(SelectLocationLocalityActivity.this,
                                                HomeActivity.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .setData(MyApplication.getInstance().deepLinkUri));
                                    } else {
                                        startActivity(new Intent(SelectLocationLocalityActivity.this,
                                                LoginActivity.class)
                                                .putExtra("from", "splash")
                                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        finish();
                                    }
                                } else {
                                    MyApplication.getInstance().lastScreenName = "Manual Locator List Screen";
                                    startActivity(new Intent(SelectLocationLocalityActivity.this,
                                            HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();
                                }
                            }
                            // Reports a manual location with the store's city, region, name and
                            // id; "Address Available" is always false here.
                            try {
                                AnalyticsEventBuilder.newEvent("Location")
                                        .addAttribute("Manual/Auto", "Manual")
                                        .addAttribute("City", baseStoreResponse.data.city)
                                        .addAttribute("Region", baseStoreResponse.data.region)
                                        .addAttribute("Address Available", false)
                                        .addAttribute("Store Name", baseStoreResponse.data.name)
                                        .addAttribute("Store ID", baseStoreResponse.data.id)
                                        .setScreen("Manual Locator List Screen")
                                        .send();
                            } catch (Exception e) {
                                e.printStackTrace();
                                DominosLog.log(TAG, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(BaseResponseModel baseResponse, String errorCode, String errorMessage) {
                            loadingDialog.dismiss();
                            Util.showMessageDialog(SelectLocationLocalityActivity.this, errorCode, errorMessage);
                        }
                    });
        }
    }

    /**
     * Does nothing without a network. Otherwise the city names come through the view model's
     * LiveData, observed with this activity as the lifecycle owner. On success they fill the city
     * dropdown and both maps under "city"; a false status shows a retry snackbar, and a null
     * response shows an alert.
     */
    public void loadCities() {
        if (Util.isNetworkAvailable(this)) {
            Map<String, String> map = new HashMap<>();
            map.put("api_key", ApiConstants.API_VALUE);
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            viewModel.getCities(map, ApiConstants.CITY_URL).observe(this, new Observer<BaseCityResponse>() {
                @Override
                public void onChanged(BaseCityResponse baseResponse) {
                    loadingDialog.dismiss();
                    if (baseResponse != null) {
                        if (baseResponse.status) {
                            ArrayList<Locality> localityList = new ArrayList<>();
                            // Each Locality carries only a name and is built in the same order as
                            // the names list, keeping the two "city" lists index-aligned.
                            for (String locality : baseResponse.data) {
                                Locality locality1 = new Locality();
                                locality1.name = locality;
                                localityList.add(locality1);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(SelectLocationLocalityActivity.this,
                                    R.layout.manual_locator_layout, baseResponse.data);
                            cityAutoComplete.setThreshold(1);
                            cityAutoComplete.setAdapter(adapter);
                            localityNameMap.put("city", baseResponse.data);
                            localityMap.put("city", localityList);
                        } else {
                            Util.showSnackbar(SelectLocationLocalityActivity.this, mToolbar, getString(R.string.text_please_retry), -1);
                        }
                    } else {
                        Util.showMessageDialog(SelectLocationLocalityActivity.this,
                                MyApplication.getInstance().getResources().getString(R.string.text_something_went_wrong),
                                MyApplication.getInstance().getResources().getString(R.string.text_alert));
                    }
                }
            });
        }
    }

    /**
     * For "locality", the URL is built from the city name with spaces as %20; for example, "New
     * Town" gives CITY_URL + "/New%20Town/localities". Any other type appends the item's own url,
     * spaces replaced the same way, to BASE_URL. The type argument only picks the URL form; the
     * response's type field decides the map key and which field is filled.
     */
    public void fetchLocalities(String type, Locality locality) {
        if (Util.isNetworkAvailable(this)) {
            String url = "";
            if (type.equalsIgnoreCase("locality")) {
                String cityName = locality.name;
                try {
                    cityName = cityName.replace(" ", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                url = ApiConstants.CITY_URL + "/" + cityName + "/localities";

            } else {
                url = ApiConstants.BASE_URL + locality.url.replace(" ", "%20");
            }
            if (!StringUtils.isEmpty(url)) {
                Map<String, String> map = new HashMap<>();
                map.put("api_key", ApiConstants.API_VALUE);
                final LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                viewModel.getLocalities(map, url.trim()).observe(this, new Observer<LocalityBase>() {
                    @Override
                    public void onChanged(LocalityBase localityBase) {
                        loadingDialog.dismiss();
                        if (localityBase != null) {
                            // A null or empty response type makes the response be ignored; the
                            // dialog has already been dismissed.
                            String uuid = localityBase.type;
                            if (uuid != null && uuid.length() > 0) {
                                ArrayList<Locality> localities = localityBase.data;
                                if (localities != null) {
                                    localityMap.put(uuid, localityBase.data);
                                    ArrayList<String> localityNameList = new ArrayList<>();
                                    for (Locality locality : localityBase.data) {
                                        localityNameList.add(locality.name);

                                    }
                                    localityNameMap.put(uuid, localityNameList);

                                    // Any level other than "locality" gets a dynamic field. The
                                    // findViewWithTag result only changes the update flag passed,
                                    // so a field is appended in both cases.
                                    if (!uuid.equalsIgnoreCase("locality")) {
                                        if (mDynamicLayout.findViewWithTag(uuid) == null)
                                            addSubLocalityView(uuid, false);
                                        else
                                            addSubLocalityView(uuid, true);
                                    } else {
                                        // The locality field, disabled while a city is cleared or
                                        // being reselected, is enabled again here and its new list
                                        // is opened.
                                        localityAutoComplete.setEnabled(true);
                                        ArrayAdapter<String> adapter = new ArrayAdapter<>(SelectLocationLocalityActivity.this,
                                                R.layout.manual_locator_layout, localityNameList);
                                        localityAutoComplete.setThreshold(1);
                                        localityAutoComplete.setAdapter(adapter);
                                        localityAutoComplete.requestFocus();
                                        localityAutoComplete.showDropDown();
                                    }
                                }
                            }
                        } else {
                            Util.showMessageDialog(SelectLocationLocalityActivity.this,
                                    MyApplication.getInstance().getResources().getString(R.string.text_something_went_wrong),
                                    MyApplication.getInstance().getResources().getString(R.string.text_alert));
                        }
                    }
                });
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind looks views up in the inflated layout, so it must run after
        // setContentView.
        setContentView(R.layout.activity_select_location_locality);

        ButterKnife.bind(this);
        // viewModel must be set before loadCities below, which uses it.
        viewModel = ViewModelProviders.of(this).get(LocationViewModel.class);
        BaseActivity.setCurrentScreenName("Location My Address Screen");
        // fromSource stays unset when the intent has no "from" extra.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("from") != null) {
                fromSource = getIntent().getStringExtra("from");
            }
        }
        setUpToolBar(mToolbar);
        tvTitle.setText(getResources().getString(R.string.text_select_your_location));
        cityAutoComplete.setHint(Util.getStyledHint(this, getString(R.string.hint_city)));
        localityAutoComplete.setHint(Util.getStyledHint(this, getString(R.string.hint_locality)));

        loadCities();

        cityAutoComplete.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                cityAutoComplete.showDropDown();
                return false;
            }
        });
        cityAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the city disables and empties the locality field. That setText("")
                // fires the locality watcher, which also removes the dynamic fields and hides the
                // button.
                if (s.toString().length() == 0) {
                    localityAutoComplete.setEnabled(false);
                    localityAutoComplete.setText("");
                    mShowMenuBtn.setVisibility(View.GONE);
                }
                if (s.toString().length() > 0) {
                    try {
                        AnalyticsEventBuilder.newEvent("Search").setScreen("Manual Locator List Screen").addAttribute("Keyword", s.toString()).send();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DominosLog.log(TAG, e.getMessage());
                    }
                }

            }
        });

        localityAutoComplete.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                localityAutoComplete.showDropDown();
                return false;
            }
        });

        localityAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the locality removes every dynamic level and hides the menu button.
                if (s.toString().length() == 0) {
                    mShowMenuBtn.setVisibility(View.GONE);
                    mDynamicLayout.removeAllViews();
                }
                if (s.toString().length() > 0) {
                    try {
                        AnalyticsEventBuilder.newEvent("Search").setScreen("Manual Locator List Screen").addAttribute("Keyword", s.toString()).send();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DominosLog.log(TAG, e.getMessage());
                    }
                }
            }
        });

        // Picking a city clears and disables the locality field and the dynamic levels before
        // fetching. This stops the old locality list from being used until the new response
        // re-enables the field.
        cityAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Util.hideKeyboard(SelectLocationLocalityActivity.this);

                try {
                    AnalyticsUtil.sendEvent(SelectLocationLocalityActivity.this, "location",
                            "Location",
                            "City", "Select City",
                            "Manual Locator List Screen", MyApplication.getInstance().lastScreenName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JFlEvents.getInstance().eventBuilder()
                        .setCategory("Location")
                        .setAction("City")
                        .setLabel("Select City")
                        .setScreenName("Manual Locator List Screen")
                        .sendEvent("location");

                localityAutoComplete.setEnabled(false);
                localityAutoComplete.setText("");
                mDynamicLayout.removeAllViews();
                String item = (String) parent.getItemAtPosition(position);
                // The index in the city names list picks the matching Locality, whose name builds
                // the localities URL.
                int pos = localityNameMap.get("city").indexOf(item);
                fetchLocalities("locality", localityMap.get("city").get(pos));
            }
        });

        localityAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    AnalyticsUtil.sendEvent(SelectLocationLocalityActivity.this, "location",
                            "Location",
                            "Locality", "Select Locality",
                            "Manual Locator List Screen", MyApplication.getInstance().lastScreenName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JFlEvents.getInstance().eventBuilder()
                        .setCategory("Location")
                        .setAction("Locality")
                        .setLabel("Select Locality")
                        .setScreenName("Manual Locator List Screen")
                        .sendEvent("location");

                Util.hideKeyboard(SelectLocationLocalityActivity.this);

                // Picking a locality drops all deeper fields. It then fetches sub-localities if
                // the item has children, or ends the chain by showing the menu button.
                String item = (String) parent.getItemAtPosition(position);
                int pos = localityNameMap.get("locality").indexOf(item);
                mDynamicLayout.removeAllViews();
                if (localityMap.get("locality").get(pos).hasChild)
                    fetchLocalities("sub_locality", localityMap.get("locality").get(pos));
                else
                    mShowMenuBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true without adding any items, so the options menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * action_settings is consumed with no action. The toolbar home button sends a back event
     * marked as not a hardware back press, then finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            try {
                AnalyticsUtil.sendBackEvent(this, "Manual Locator List Screen",
                        false, "Manual Locator List Screen", MyApplication.getInstance().lastScreenName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JFlEvents.getInstance().eventBuilder().setBackPressed(false)
                    .setScreenName("Manual Locator List Screen")
                    .send();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Google place callbacks from the listener interface do nothing here; selection is handled by
     * the field listeners set in onCreate.
     */
    @Override
    public void onAutocompleteItemClick(GooglePlaceItem place, int pos) {

    }

    @Override
    public void onAutocompleteItemSelected(GooglePlaceItem item) {

    }

    /**
     * A hardware back sends a back event marked true and records this screen as the last one
     * before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        AnalyticsUtil.sendBackEvent(this, "Manual Locator List Screen",
                true, "Manual Locator List Screen", MyApplication.getInstance().lastScreenName);
        JFlEvents.getInstance().eventBuilder()
                .setScreenName("Manual Locator List Screen")
                .setBackPressed(true)
                .send();

        MyApplication.getInstance().lastScreenName = "Manual Locator List Screen";
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
