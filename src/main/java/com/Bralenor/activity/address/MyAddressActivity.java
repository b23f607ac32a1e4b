/*
 * Shows the user's saved delivery addresses in a list and lets them add, edit or delete them. Each
 * onResume calls fetchAddresses, which loads through AddressLoader with this activity as the
 * callback. onAddressResponse and onAddressesReceived then refill the `addresses` list that the
 * adapter wraps, and switch between the list and the empty-state views. Deleting runs from
 * showRemoveDialog, through the confirm dialog's onDialogAction, to deleteAddress, which calls the
 * view model and on success cleans the local list, stored preferences and the app-wide cache.
 * Adding and editing go through a bottom sheet or the map screen, whose results return through
 * onActivityResult.
 */
package com.Bralenor.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.ApiConstants;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.fragment.address.AddAddressAndContactDetailBottomSheetFragment;
import com.Bralenor.activity.location.DeliveryLocationActivity;
import com.Bralenor.adapters.MyAddressListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.api.AddressApi;
import com.Bralenor.callbacks.AddressCallback;
import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.listeners.AddressSelectionListener;
import com.Bralenor.interfaces.OnDialogActionListener;
import com.Bralenor.loaders.AddressLoader;
import com.Bralenor.models.BaseAddressResponse;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.viewmodels.AddressViewModel;
import com.dominos.bd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyAddressActivity extends BaseActivity implements OnDialogActionListener, AddressCallback {

    /**
     * Wraps the same `addresses` instance, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private MyAddressListAdapter adapter;
    /**
     * Created once in initAdapter and afterwards only changed in place (clear, addAll, set,
     * remove), never reassigned, so the adapter keeps seeing the current contents.
     */
    private ArrayList<MyAddress> addresses;
    /**
     * Position of the address being edited, set by editAddress. The sheet's onAddressConfirmed and
     * the request-104 result write into this slot with set(), so they depend on editAddress having
     * run first.
     */
    private int selectedIndex = -1;
    /**
     * Most recently shown sheet, kept so a map-screen result can refresh a visible sheet instead
     * of opening a second one.
     */
    private AddAddressAndContactDetailBottomSheetFragment bottomSheetFragment;
    private AddressViewModel viewModel;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cv_my_address)
    CardView cvMyAddress;
    @BindView(R.id.rv_my_address)
    RecyclerView rvMyAddress;
    @BindView(R.id.tv_bottom_submit)
    TextView tvBottomSubmit;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.iv_no_data_icon)
    ImageView ivNoDataIcon;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.tv_data_desc)
    TextView tvDataDesc;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        // Created before ButterKnife.bind, because deleteAddress needs it ready when the user
        // acts.
        viewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        // Must follow setContentView, since binding looks the views up in the inflated layout. It
        // must also come before setupToolbar and setupRecyclerView, which use the bound fields.
        ButterKnife.bind(this);
        setupToolbar();
        setSupportActionBar(toolbar);
        // Must precede setupRecyclerView, which attaches the `adapter` field created here.
        initAdapter();
        setupBottomButton();
        setupRecyclerView();
    }

    private void setupToolbar() {
        toolbar.setTitle(getResources().getString(R.string.text_my_addresses));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.dom_white));
        toolbar.setNavigationIcon(R.drawable.back_white);
    }

    /**
     * The toolbar home button logs a back event with systemBack false, unlike onBackPressed's
     * true, then finishes. Analytics exceptions are caught, so a logging failure never blocks
     * leaving the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                AnalyticsUtil.sendBackEvent(MyAddressActivity.this,
                        "My Addresses Screen", false,
                        "My Addresses Screen", MyApplication.getInstance().previousScreenName);
                JFlEvents.getInstance().newEvent().setScreenName("My Addresses Screen").setSystemBack(false).sendBackEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        try {
            AnalyticsUtil.sendBackEvent(MyAddressActivity.this,
                    "My Addresses Screen", true,
                    "My Addresses Screen", MyApplication.getInstance().previousScreenName);
            JFlEvents.getInstance().newEvent().setScreenName("My Addresses Screen").setSystemBack(true).sendBackEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Refetches each time the screen returns to the foreground, so the list also picks up changes
     * made on screens opened from here.
     */
    @Override
    protected void onResume() {
        setCurrentScreenName("My Addresses Screen");
        super.onResume();
        fetchAddresses();
    }

    private void setupRecyclerView() {
        rvMyAddress.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMyAddress.setAdapter(adapter);
    }

    private void setupBottomButton() {
        tvBottomSubmit.setText(getResources().getString(R.string.text_add_new_address));
    }

    /**
     * Chooses the add flow from the last location stored in preferences, whose defaults are 0.0
     * and "". The map screen opens only when all four values are missing. For example, lat 0, lng
     * 0 and empty city and locality go to the map. A stored lat of 23.8 with an empty city fails
     * the first test and opens the sheet directly.
     */
    private void openAddAddress() {
        Util.hideKeyboard(this);
        double lat = PrefsUtil.getDouble(MyAddressActivity.this, "lat", 0.0);
        double lng = PrefsUtil.getDouble(MyAddressActivity.this, "long", 0.0);
        String city = PrefsUtil.getString(MyAddressActivity.this, "city", "");
        String locality = PrefsUtil.getString(MyAddressActivity.this, "locality", "");
        // Without any known location the user picks one on the map first
        if (lat <= 0 && lng <= 0 && StringUtils.isEmpty(city) && StringUtils.isEmpty(locality)) {
            openDeliveryLocation(null, "add_address_from_profile");
        } else {
            showAddressSheet(null, "add_address_from_profile");
        }
    }

    /**
     * The progress dialog shown here is hidden by whichever of the two address callbacks below
     * receives the result.
     */
    private void fetchAddresses() {
        DialogUtil.showProgressDialog(this, false);
        AddressLoader.loadAddresses(MyAddressActivity.this, this, true);
    }

    private void initAdapter() {
        addresses = new ArrayList<>();
        adapter = new MyAddressListAdapter(this, addresses);
    }

    /**
     * A `which` of -1 is treated as the "No" answer. Any other value is used directly as a
     * position in `addresses`. Exceptions, such as an index out of range, are caught and printed,
     * so the dialog callback never crashes the screen.
     */
    @Override
    public void onDialogAction(int which, int resquestCode) {
        try {
            if (which == -1) {
                AnalyticsUtil.sendEvent(MyAddressActivity.this,
                        "address", "Address", "My Addresses",
                        "Delete-No", "My Addresses Screen", MyApplication.getInstance().previousScreenName);
                JFlEvents.getInstance().newEvent()
                        .setCategory("Address")
                        .setAction("My Addresses")
                        .setLabel("Delete-No")
                        .setScreenName("My Addresses Screen")
                        .sendEvent("address");
            } else {
                // The delete request is started before the analytics events, so a failure while
                // logging cannot stop it.
                deleteAddress(addresses.get(which).address_id, which);
                AnalyticsUtil.sendEvent(MyAddressActivity.this,
                        "address", "Address", "My Addresses",
                        "Delete-Yes", "My Addresses Screen", MyApplication.getInstance().previousScreenName);
                JFlEvents.getInstance().newEvent()
                        .setCategory("Address")
                        .setAction("My Addresses")
                        .setLabel("Delete-Yes")
                        .setScreenName("My Addresses Screen")
                        .sendEvent("address");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no connection is available: no dialog and no message. The request URL is
     * the address endpoint plus "/" plus the id, and headers are built from an empty parameter
     * map. The LiveData observer is tied to this activity's lifecycle.
     */
    public void deleteAddress(final String addressId, final int position) {
        if (Util.isInternetAvailable(this)) {
            HashMap<String, String> params = new HashMap<>();
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            String url = ApiConstants.ADDRESS_URL + "/" + addressId;
            viewModel.deleteAddress(Util.getHeaders(params, false), url).observe(this, new Observer<BaseResponseModel>() {
                @Override
                public void onChanged(BaseResponseModel baseResponseModel) {
                    // Dismissed first, so the loading dialog closes on every outcome: success,
                    // error body, failed status or null response.
                    loadingDialog.dismiss();
                    if (baseResponseModel != null) {
                        ErrorResponseModel error = baseResponseModel.errorResponseModel;
                        if (error == null) {
                            // Any status other than SUCCESS (case-insensitive) without an error
                            // body shows the generic error dialog and leaves the list unchanged.
                            if ("SUCCESS".equalsIgnoreCase(baseResponseModel.status)) {
                                // Checked before remove(position), while `position` still points
                                // at the deleted entry. If it was the stored current address, the
                                // stored id and name are cleared so nothing refers to an address
                                // that no longer exists.
                                if (addresses.get(position).address_id.equalsIgnoreCase(PrefsUtil.getString(MyAddressActivity.this, "address_id", ""))) {
                                    PrefsUtil.remove(MyAddressActivity.this, "address_id");
                                    PrefsUtil.remove(MyAddressActivity.this, "customer_address_name");
                                }
                                AddressApi.syncAddress(MyAddressActivity.this, addressId, false, "D");
                                addresses.remove(position);
                                adapter.notifyDataSetChanged();
                                // With addresses left, the list and add button stay visible.
                                // Deleting the last one also clears the stored address keys and
                                // shows the empty state.
                                if (addresses.size() > 0) {
                                    rlNoData.setVisibility(View.GONE);
                                    rlBottom.setVisibility(View.VISIBLE);
                                    llAddress.setVisibility(View.VISIBLE);
                                } else {
                                    PrefsUtil.remove(MyAddressActivity.this, "address_id");
                                    PrefsUtil.remove(MyAddressActivity.this, "customer_address_name");
                                    rlNoData.setVisibility(View.VISIBLE);
                                    rlBottom.setVisibility(View.GONE);
                                    llAddress.setVisibility(View.GONE);
                                }
                                // Drop the deleted address from the app-wide cache as well
                                int index = -1;
                                if (!MyApplication.getInstance().savedAddresses.isEmpty()) {
                                    for (int i = 0; i < MyApplication.getInstance().savedAddresses.size(); i++) {
                                        if (MyApplication.getInstance().savedAddresses.get(i).address_id.equalsIgnoreCase(addressId)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (index > -1) {
                                        MyApplication.getInstance().savedAddresses.remove(index);
                                    }
                                }
                            } else {
                                Util.showErrorDialog(MyAddressActivity.this, null, null);
                            }
                        } else {
                            Util.showErrorDialog(MyAddressActivity.this, error.displayMsg, error.header);
                        }
                    } else {
                        Util.showErrorDialog(MyAddressActivity.this, null, null);
                    }
                }
            });
        }
    }

    /**
     * A negative index is ignored. Otherwise the index is remembered so a later confirmed or
     * returned address replaces that same slot.
     */
    public void editAddress(int index) {
        if (index >= 0) {
            selectedIndex = index;
            showAddressSheet(addresses.get(index), "edit_address");
            try {
                AnalyticsUtil.sendEvent(MyAddressActivity.this, "address",
                        "Address", "My Addresses", "Edit",
                        "My Addresses Screen", MyApplication.getInstance().previousScreenName);
                JFlEvents.getInstance().newEvent()
                        .setCategory("Address")
                        .setAction("My Addresses")
                        .setLabel("Edit")
                        .setScreenName("My Addresses Screen")
                        .sendEvent("address");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers this activity as the listener, with the position and request code 110, so the
     * user's answer arrives in onDialogAction.
     */
    public void showRemoveDialog(int position) {
        DialogUtil.showConfirmDialog(this,
                getResources().getString(R.string.text_remove_address),
                getResources().getString(R.string.text_address_remove_message),
                getResources().getString(R.string.text_yes),
                getResources().getString(R.string.text_no),
                this, position, 110);
    }

    /**
     * Both views open the same add flow. The detailed analytics event differs only in its
     * placement label: "Bottom" for the footer button and "Middle" for the empty-state link.
     */
    @OnClick({R.id.tv_add, R.id.tv_bottom_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_bottom_submit:
                openAddAddress();
                try {
                    AnalyticsUtil.sendDetailedEvent(MyAddressActivity.this, "address",
                            "Address", "My Addresses",
                            "Add New Addresses", null,
                            null, null, "Bottom", null,
                            null, null, null,
                            null, null);
                    JFlEvents.getInstance().newEvent()
                            .setCategory("Address")
                            .setAction("My Addresses")
                            .setLabel("Add New Addresses")
                            .sendEvent("address");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_add:
                openAddAddress();
                try {
                    AnalyticsUtil.sendDetailedEvent(MyAddressActivity.this, "address",
                            "Address", "My Addresses",
                            "Add New Addresses", null,
                            null, null, "Middle", null,
                            null, null, null, null,
                            null);
                    JFlEvents.getInstance().newEvent()
                            .setCategory("Address")
                            .setAction("My Addresses")
                            .setLabel("Add New Addresses")
                            .sendEvent("address");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The response is cast to BaseAddressResponse without checking its type. Only a "success"
     * status (case-insensitive) with non-empty data replaces the list. Otherwise the empty state
     * is shown, but the old list contents are not cleared, only hidden.
     */
    @Override
    public void onAddressResponse(Object response) {
        DialogUtil.hideProgressDialog();
        BaseAddressResponse addressResponse = (BaseAddressResponse) response;
        if (addressResponse.status.equalsIgnoreCase("success")
                && addressResponse.data != null
                && addressResponse.data.size() > 0) {
            addresses.clear();
            addresses.addAll(addressResponse.data);
            llAddress.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            rlBottom.setVisibility(View.VISIBLE);
        } else {
            llAddress.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Same view switching as onAddressResponse, for results that arrive as a list. A null or empty
     * list shows the empty state.
     */
    @Override
    public void onAddressesReceived(CopyOnWriteArrayList<MyAddress> addressList) {
        DialogUtil.hideProgressDialog();
        if (addressList != null && addressList.size() > 0) {
            addresses.clear();
            addresses.addAll(addressList);
            llAddress.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            rlBottom.setVisibility(View.VISIBLE);
        } else {
            llAddress.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the map screen with request code 1010, whose result onActivityResult turns into a
     * sheet. `address` is null when adding a new address.
     */
    private void openDeliveryLocation(MyAddress address, String actionType) {
        Intent intent = new Intent(this, DeliveryLocationActivity.class);
        intent.putExtra("from", "profile");
        intent.putExtra("action_type", actionType);
        intent.putExtra("selected_address", address);
        startActivityForResult(intent, 1010);
    }

    /**
     * Builds a new sheet on every call and replaces the stored field. In the listener, a confirmed
     * address overwrites the slot at selectedIndex and scrolls to the top, a saved address
     * triggers a full refetch, and an edit request reopens the map screen with the address and
     * action type. The remaining callbacks do nothing.
     */
    private void showAddressSheet(MyAddress address, String actionType) {
        bottomSheetFragment = AddAddressAndContactDetailBottomSheetFragment.newInstance(actionType, "profile", address);
        bottomSheetFragment.setListener(new AddressSelectionListener() {
            @Override
            public void onAddressConfirmed(MyAddress myAddress) {
                addresses.set(selectedIndex, myAddress);
                adapter.notifyDataSetChanged();
                rvMyAddress.scrollToPosition(0);
            }

            @Override
            public void onAddressChosen(MyAddress myAddress) {

            }

            @Override
            public void onAddressSaved(MyAddress address) {
                fetchAddresses();
            }

            @Override
            public void onAddressEdited(MyAddress address, String type) {
                openDeliveryLocation(address, type);
            }

            @Override
            public void onLocationPicked(MyAddress address, String type) {

            }

            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onSkip() {

            }

            @Override
            public void onDone() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onClose() {

            }
        });
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    /**
     * Only RESULT_OK results are handled. Request 104 replaces the entry at selectedIndex with the
     * returned address. Request 112 refetches the list. Request 1010, the map screen, refreshes
     * the sheet if it is visible, and otherwise opens a new sheet in add mode with the picked
     * address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 104) {
                if (data != null && data.hasExtra("selected_address")) {
                    addresses.set(selectedIndex, (MyAddress) data.getSerializableExtra("selected_address"));
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == 112) {
                fetchAddresses();
            } else if (requestCode == 1010) {
                if (data != null && data.getSerializableExtra("selected_address") != null) {
                    if (bottomSheetFragment != null && bottomSheetFragment.isVisible()) {
                        bottomSheetFragment.refreshAddressFragment((MyAddress) data.getSerializableExtra("selected_address"));
                    } else {
                        showAddressSheet((MyAddress) data.getSerializableExtra("selected_address"), "add_address_from_profile");
                    }
                }
            }
        }
    }
}
