/*
 * Shows a bottom sheet of the user's saved delivery addresses, from which the user can pick, edit,
 * delete or add an address, or go to change location. newInstance packs the address list and a
 * source tag into the arguments; onCreateView reads them back, binds the views and creates the
 * store service; onActivityCreated picks the action link from the source and builds the list
 * through setupAddressList. Picking an address looks up a store by coordinates or by address,
 * saves the store and address to preferences, records mix-and-match eligibility and then tells the
 * AddressActionListener. Most actions then write previousScreenName on the application singleton,
 * so later analytics name this screen as the one before. Set the listener before showing the
 * sheet, because onCancel calls it directly.
 */
package com.Bralenor.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.location.DeliveryLocationActivity;
import com.Bralenor.adapters.NewAddressListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.api.AddressApi;
import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.interfaces.OnDialogActionListener;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.models.MyAddress;
import com.Bralenor.network.ApiCallback;
import com.Bralenor.store.StoreManager;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.dominos.bd.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.concurrent.CopyOnWriteArrayList;

public class AddressListBottomSheetFragment extends BottomSheetDialogFragment {

    @BindView(R.id.bottom_sheet_address)
    LinearLayout bottomSheetAddress;
    @BindView(R.id.dotted_view_add_address)
    View dottedViewAddAddress;
    @BindView(R.id.dotted_view_change_location)
    View dottedViewChangeLocation;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.rv_address_list)
    RecyclerView rvAddressList;
    @BindView(R.id.rl_or_add_address)
    RelativeLayout rlOrAddAddress;
    @BindView(R.id.rl_or_change_location)
    RelativeLayout rlOrChangeLocation;
    @BindView(R.id.tv_add_new_address)
    TextView tvAddNewAddress;
    @BindView(R.id.tv_change_location)
    TextView tvChangeLocation;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.tv_view_other)
    TextView tvViewOther;
    @BindView(R.id.cv_my_address)
    CardView cvMyAddress;
    /**
     * Address list read from the arguments and handed to the adapter. Adapter positions from the
     * edit and delete callbacks index into it, and a delete removes an entry from it.
     */
    private CopyOnWriteArrayList<MyAddress> addresses;
    private NewAddressListAdapter addressAdapter;
    /**
     * Object that runs the store lookups for a picked address. It is created in onCreateView, so
     * it exists before any row can be tapped.
     */
    private ApiCallback storeService;
    private StoreManager storeManager;
    private BaseStoreResponse storeResponse;
    /**
     * The address picked last. The store callbacks read this field when they run, not a copy taken
     * at the moment of the pick.
     */
    private MyAddress selectedAddress = null;
    /**
     * Host activity, captured in onCreate and used as the context for the close-icon analytics.
     */
    private AppCompatActivity activity;
    private int selectedIndex = -1;
    /**
     * The "from" argument. Values "home" and "cart" choose which action link shows, and the value
     * is also passed on to the adapter.
     */
    private String source;

    /**
     * Callbacks to the host. onAddressSelected fires only after a store lookup succeeds;
     * onAddressEdit receives the tapped row's address; onCancel follows a user cancel; onDismiss
     * follows any close.
     */
    public interface AddressActionListener {
        void onAddressSelected(MyAddress address);

        void onAddressEdit(MyAddress address);

        void onAddAddressClicked();

        void onCancel();
        void onDismiss();
    }

    private AddressActionListener listener;

    // Scrolls the sheet content to the bottom.
    private void scrollToBottom() {
        nsv.smoothScrollTo(0, nsv.getBottom());
    }


    // Scrolls the sheet content to the bottom.
    private void scrollToBottomAfterLayout() {
        nsv.smoothScrollTo(0, nsv.getBottom());
    }

    @SuppressLint("ValidFragment")
    public static AddressListBottomSheetFragment newInstance(CopyOnWriteArrayList<MyAddress> address, String from) {
        AddressListBottomSheetFragment frag = new AddressListBottomSheetFragment();
        Bundle args = new Bundle();
        args.putSerializable("selected_address", address);
        args.putString("from", from);
        frag.setArguments(args);

        return frag;
    }

    private void setupAddressList() {
        try {
            // With a null or empty list, no adapter is built and the recycler stays empty.
            if (addresses != null && addresses.size() > 0) {
                // With more than four addresses, the full list is shown only when the selected one lies beyond the first four.
                if (addresses.size() > 4) {
                    // The loop does not stop at the first match, so the last selected address
                    // wins, and -1 means none is selected. For example, with six addresses where
                    // the one at index 5 is selected, position ends at 5.
                    int position = -1;
                    for (int i = 0; i < addresses.size(); i++) {
                        if (addresses.get(i).isSelected) {
                            position = i;
                        }
                    }
                    // Index 4 or later is the fifth address or beyond. Such a list is built in
                    // full with the link hidden, and index 2 or no selection builds the short list
                    // with "view other" shown. The third adapter argument is the show-all flag,
                    // which tv_view_other later sets through setShowAll.
                    if (position > 3) {
                        addressAdapter = new NewAddressListAdapter(getContext(), addresses, true);
                        tvViewOther.setVisibility(View.GONE);
                        // The scroll is posted so it runs after the recycler has laid out every
                        // row and the scroll view's extent is final.
                        nsv.post(() -> scrollToBottomAfterLayout());
                    } else {
                        tvViewOther.setVisibility(View.VISIBLE);
                        addressAdapter = new NewAddressListAdapter(getContext(), addresses, false);
                    }
                } else {
                    addressAdapter = new NewAddressListAdapter(getContext(), addresses, true);

                    tvViewOther.setVisibility(View.GONE);
                }
                addressAdapter.setSource(source);
                addressAdapter.setListener(new NewAddressListAdapter.AddressActionListener() {
                    @Override
                    public void onEditClicked(int position) {
                        // A negative position is ignored, so no list lookup happens for a row that
                        // no longer has a place in the adapter.
                        if (position > -1) {
                            MyApplication.getInstance().previousScreenName = "Location My Address Screen";
                            listener.onAddressEdit(addresses.get(position));
                        }
                    }

                    @Override
                    public void onAddressSelected(MyAddress address) {
                        selectedAddress = address;
                        if (selectedAddress != null) {
                            // Both coordinates must be non-empty to look the store up by location.
                            // If either is empty, for example latitude "" with a longitude
                            // present, the address-based lookup is used instead.
                            if (!StringUtils.isEmpty(selectedAddress.latitude) && !StringUtils.isEmpty(selectedAddress.longitude)) {
                                // The loading dialog stays up until the callback answers. The
                                // failure path dismisses it, and on success it is dismissed in the
                                // finally block.
                                LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                                loadingDialog.show();
                                storeService.fetchStoreByLocation(selectedAddress.latitude,
                                        selectedAddress.longitude,
                                        new ApiCallback.LocalityCallback() {

                                            @Override
                                            public void onFailure(BaseResponseModel error, String btnText, String errorMsg) {
                                                loadingDialog.dismiss();
                                                dismiss();
                                                Util.showErrorDialog(getActivity(), btnText, errorMsg);
                                            }

                                            @Override
                                            public void onSuccess(Object object) {
                                                try {

                                                    BaseStoreResponse res = (BaseStoreResponse) object;
                                                    // A store counts as found only when the response
                                                    // carries data with a non-null id; anything else
                                                    // shows the first error message.
                                                    if (res.data != null && res.data.id != null) {
                                                        storeResponse = res;

                                                        // The coordinate strings are parsed here. A
                                                        // malformed value throws into the catch below, which
                                                        // shows an error dialog with empty text, while the
                                                        // finally block still closes the loader.
                                                        storeManager.saveStoreLocation(storeResponse, Double.parseDouble(selectedAddress.latitude), Double.parseDouble(selectedAddress.longitude), selectedAddress.discovery_source);

                                                        PrefsUtil.putString(getContext(), "address_id", selectedAddress.address_id);
                                                        if (selectedAddress.customer_address_name != null) {
                                                            PrefsUtil.putString(getContext(), "customer_address_name", selectedAddress.customer_address_name);
                                                        }
                                                        // Clears the address id user property after a new
                                                        // address is saved.
                                                        JFlEvents.getInstance().userProperties()
                                                            .setAddressId(null).apply();
                                                        PrefsUtil.putString(getContext(), "discovery_source_value", selectedAddress.discovery_source);
                                                        // The listener is told before the mix-and-match
                                                        // preferences below are written. A host that reads
                                                        // pref_edv_mix_match inside onAddressSelected
                                                        // therefore still sees the previous store's value.
                                                        if (listener != null) {
                                                            listener.onAddressSelected(selectedAddress);
                                                        }
                                                        if (res.data.edvMixMatch) {
                                                            // Only a stored value of "Shown" or "Not Shown"
                                                            // survives an eligible store. An empty value or "Not
                                                            // Eligible" becomes "Eligible", so a stored "Not
                                                            // Eligible" leads to the category "M&M Eligible",
                                                            // while a stored "Shown" stays and sends "M&M
                                                            // Shown".
                                                            if (!(PrefsUtil.getString(getActivity(), "pref_edv_mnm_shown", "").equalsIgnoreCase("Shown")) && !(PrefsUtil.getString(getActivity(), "pref_edv_mnm_shown", "").equalsIgnoreCase("Not Shown"))) {
                                                                PrefsUtil.putString(getActivity(), "pref_edv_mnm_shown", "Eligible");
                                                                JFlEvents.getInstance().userProperties()
                                                                    .setMixMatchStatus("Eligible").apply();
                                                            }
                                                            AnalyticsUtil.sendMixMatchStatus(getActivity(), PrefsUtil.getString(getActivity(), "pref_edv_mnm_shown", ""));
                                                            JFlEvents.getInstance().event()
                                                                    .setAction(PrefsUtil.getString(getActivity(), "pref_edv_mnm_shown", ""))
                                                                    .setCategory("M&M " + PrefsUtil.getString(getActivity(), "pref_edv_mnm_shown", ""))
                                                                    .send("mmeligible");
                                                        } else {
                                                            // An ineligible store always overwrites the stored
                                                            // status with "Not Eligible", even if it was
                                                            // "Shown".
                                                            JFlEvents.getInstance().userProperties()
                                                                .setMixMatchStatus("Not Eligible").apply();
                                                            PrefsUtil.putString(getActivity(), "pref_edv_mnm_shown", "Not Eligible");
                                                            AnalyticsUtil.sendMixMatchStatus(getActivity(), "Not Eligible");
                                                            JFlEvents.getInstance().event()
                                                                    .setAction("Not Eligible")
                                                                    .setCategory("M&M Not Eligible")
                                                                    .send("mmeligible");

                                                        }
                                                        // Stores the store's mix-and-match flag as a
                                                        // boolean, apart from the status string above.
                                                        PrefsUtil.putBoolean(getActivity(), "pref_edv_mix_match", res.data.edvMixMatch);
                                                    } else {
                                                        dismiss();
                                                        // The error text is passed as the first argument, in
                                                        // the slot the failure path fills with the button
                                                        // text.
                                                        Util.showErrorDialog(getActivity(), res.errors.get(0).displayMsg, "");
                                                    }
                                                    MyApplication.getInstance().previousScreenName = "Location My Address Screen";
                                                } catch (Exception e) {
                                                    Util.showErrorDialog(getActivity(), "", "");

                                                } finally {
                                                    loadingDialog.dismiss();
                                                }
                                            }
                                        });
                            } else {
                                // This path runs when coordinates are missing and sends the whole
                                // address to the lookup.
                                LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                                loadingDialog.show();
                                //------manual set address-------
                                storeService.fetchStoreByAddress(selectedAddress,
                                        new ApiCallback.LocalityCallback() {

                                            @Override
                                            public void onFailure(BaseResponseModel error, String btnText, String errorMsg) {
                                                loadingDialog.dismiss();
                                                dismiss();
                                                Util.showErrorDialog(getActivity(), btnText, errorMsg);
                                                MyApplication.getInstance().previousScreenName = "Location My Address Screen";
                                            }

                                            @Override
                                            public void onSuccess(Object object) {
                                                // The loader is closed before the response is
                                                // checked. This callback has no try block, so an
                                                // exception here is not caught inside it.
                                                loadingDialog.dismiss();
                                                BaseStoreResponse res = (BaseStoreResponse) object;
                                                if (res.data != null && res.data.id != null) {
                                                    storeResponse = res;
                                                    // Zero coordinates with the source "manual" mark an
                                                    // address-based store. Unlike the location path,
                                                    // discovery_source_value is not written here.
                                                    storeManager.saveStoreLocation(storeResponse, 0.0, 0.0, "manual");
                                                    PrefsUtil.putString(getContext(), "address_id", selectedAddress.address_id);

                                                    if (selectedAddress.customer_address_name != null) {
                                                        PrefsUtil.putString(getContext(), "customer_address_name", selectedAddress.customer_address_name);
                                                    }
                                                    JFlEvents.getInstance().userProperties()
                                                        .setAddressId(null).apply();

                                                    if (listener != null) {
                                                        // On this path previousScreenName is set only when a
                                                        // listener is present.
                                                        MyApplication.getInstance().previousScreenName = "Location My Address Screen";
                                                        listener.onAddressSelected(selectedAddress);
                                                    }
                                                    if (res.data.edvMixMatch) {
                                                        if (!(PrefsUtil.getString(getActivity(), "pref_edv_mnm_shown", "").equalsIgnoreCase("Shown")) && !(PrefsUtil.getString(getActivity(), "pref_edv_mnm_shown", "").equalsIgnoreCase("Not Shown"))) {
                                                            PrefsUtil.putString(getActivity(), "pref_edv_mnm_shown", "Eligible");
                                                            JFlEvents.getInstance().userProperties()
                                                                .setMixMatchStatus("Eligible").apply();
                                                        }
                                                        AnalyticsUtil.sendMixMatchStatus(getActivity(), PrefsUtil.getString(getActivity(), "pref_edv_mnm_shown", ""));
                                                        JFlEvents.getInstance().event()
                                                                .setAction(PrefsUtil.getString(getActivity(), "pref_edv_mnm_shown", ""))
                                                                .setCategory("M&M " + PrefsUtil.getString(getActivity(), "pref_edv_mnm_shown", ""))
                                                                .send("mmeligible");
                                                    } else {
                                                        JFlEvents.getInstance().userProperties()
                                                            .setMixMatchStatus("Not Eligible").apply();
                                                        PrefsUtil.putString(getActivity(), "pref_edv_mnm_shown", "Not Eligible");
                                                        AnalyticsUtil.sendMixMatchStatus(getActivity(), "Not Eligible");
                                                        JFlEvents.getInstance().event()
                                                                .setAction("Not Eligible")
                                                                .setCategory("M&M Not Eligible")
                                                                .send("mmeligible");
                                                    }
                                                    PrefsUtil.putBoolean(getActivity(), "pref_edv_mix_match", res.data.edvMixMatch);
                                                } else {
                                                    dismiss();
                                                    Util.showErrorDialog(getActivity(), res.errors.get(0).displayMsg, "");
                                                }
                                            }
                                        });
                            }
                        }
                        // This tracking runs as soon as the request has been started, before any
                        // response, whatever the outcome. It also runs when no address was passed.
                        try {
                            // A non-empty stored order amount chooses the plain event. Otherwise
                            // the detailed event is sent with "Yes" as its extra value.
                            if (!StringUtils.isEmpty(PrefsUtil.getString(getContext(), "pref_final_order_amount", ""))) {
                                AnalyticsUtil.sendEvent(getContext(), "address", "Address", "Select And Continue", null, "Location My Address Screen", MyApplication.getInstance().previousScreenName);
                                JFlEvents.getInstance().event()
                                        .setCategory("Address")
                                        .setAction("Select And Continue")
                                        .setScreenName("Location My Address Screen")
                                        .send("address");
                            } else {
                                AnalyticsUtil.sendDetailedEvent(getContext(), "address", "Address", "Select And Continue", null, "Yes", "Location My Address Screen", MyApplication.getInstance().previousScreenName, null, null, null, null);
                                JFlEvents.getInstance().event()
                                        .setCategory("Address")
                                        .setAction("Select And Continue")
                                        .setScreenName("Location My Address Screen")
                                        .send("address");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onDeleteClicked(int position) {
                        // Deletion waits for the confirm dialog. The clicked position and dialog
                        // id 110 go to DialogUtil along with the listener.
                        DialogUtil.showConfirmDialog(getActivity(), getResources().getString(R.string.text_remove_address), getResources().getString(R.string.text_address_remove_message),
                                getResources().getString(R.string.text_yes), getResources().getString(R.string.text_no), new OnDialogActionListener() {

                                    @Override
                                    public void onDialogAction(int position, int dialogId) {
                                        // This position is onDialogAction's own parameter,
                                        // supplied by DialogUtil; it hides the clicked position of
                                        // the outer method.
                                        if (position > -1) {
                                            MyAddress myAddress = addresses.get(position);

                                            // If the deleted address is the one saved as current,
                                            // its id and name are cleared from preferences.
                                            if (myAddress.address_id.equalsIgnoreCase(PrefsUtil.getString(getActivity(), "address_id", ""))) {
                                                PrefsUtil.remove(getActivity(), "address_id");
                                                PrefsUtil.remove(getActivity(), "customer_address_name");
                                            }
                                            // The guest flag is the reverse of is_login, and "D"
                                            // is the action sent. The row is removed locally right
                                            // away, without waiting for the call's result.
                                            AddressApi.updateAddress(getContext(), myAddress.address_id, !PrefsUtil.getBoolean(getContext(), "is_login", false), "D");
                                            addresses.remove(position);
                                            // Removing the last address clears the saved address
                                            // keys and closes the sheet, since there is nothing
                                            // left to list.
                                            if (addresses.size() == 0) {
                                                PrefsUtil.remove(getContext(), "address_id");
                                                PrefsUtil.remove(getContext(), "customer_address_name");
                                                dismiss();
                                            } else {
                                                addressAdapter.notifyDataSetChanged();
                                            }
                                            try {
                                                if (!StringUtils.isEmpty(PrefsUtil.getString(getContext(), "pref_final_order_amount", ""))) {
                                                    AnalyticsUtil.sendEvent(getContext(), "address", "Address", "My Addresses", "Delete", "Location My Address Screen", MyApplication.getInstance().previousScreenName);
                                                    JFlEvents.getInstance().event()
                                                            .setCategory("Address")
                                                            .setAction("My Addresses")
                                                            .setLabel("Delete")
                                                            .setScreenName("Location My Address Screen")
                                                            .send("address");
                                                } else {
                                                    AnalyticsUtil.sendDetailedEvent(getContext(), "address", "Address", "My Addresses", "Delete", "Yes", "Location My Address Screen", MyApplication.getInstance().previousScreenName, null, null, null, null);
                                                    JFlEvents.getInstance().event()
                                                            .setCategory("Address")
                                                            .setAction("My Addresses")
                                                            .setLabel("Delete")
                                                            .setScreenName("Location My Address Screen")
                                                            .send("address");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                }, position, 110);
                    }
                });
                // A vertical manager that is not reversed lists the addresses from the top down.
                rvAddressList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                rvAddressList.setAdapter(addressAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the sheet can be cancelled, because onCancel does not check for a null
     * listener.
     */
    public void setAddressListener(AddressActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Every programmatic close, including the close icon and change location, passes through
        // here and records this screen as the previous one.
        MyApplication.getInstance().previousScreenName = "Location My Address Screen";
        super.dismiss();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // "home" offers change location and "cart" offers add new address. Any other or empty
        // source leaves the layout's default visibility.
        if (!StringUtils.isEmpty(source)) {
            if (source.equalsIgnoreCase("home")) {
                tvAddNewAddress.setVisibility(View.GONE);
                tvChangeLocation.setVisibility(View.VISIBLE);
                rlOrAddAddress.setVisibility(View.GONE);
                rlOrChangeLocation.setVisibility(View.VISIBLE);

            } else if (source.equalsIgnoreCase("cart")) {
                tvAddNewAddress.setVisibility(View.VISIBLE);
                tvChangeLocation.setVisibility(View.GONE);
                rlOrAddAddress.setVisibility(View.VISIBLE);
                rlOrChangeLocation.setVisibility(View.GONE);
            }
        }
        // Runs here because the views were bound in onCreateView, which the framework calls first.
        setupAddressList();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached from the cancel listener set in onShow. A plain dismiss does not come through
        // here.
        listener.onCancel();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host to be an AppCompatActivity.
        activity = (AppCompatActivity) getActivity();
        // The style must be set before the dialog is created, which is why it happens in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyleTransparent);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment builds a BottomSheetDialog, which the onShow listener relies
        // on when it casts the dialog back.
        return (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        try {
            // The unchecked cast restores the list from newInstance. If it fails, the exception is
            // printed, addresses stays null and no list is shown.
            addresses = (CopyOnWriteArrayList<MyAddress>) getArguments().getSerializable("selected_address");
            source = getArguments().getString("from");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The inflater is cloned with the app theme, so the sheet's views do not take on the
        // transparent dialog style set in onCreate.
        LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        View view = localInflater.inflate(R.layout.bottomsheet_select_address, container, false);


        ButterKnife.bind(this, view);
        // The dialog already exists when onCreateView runs, so its show listener can be attached
        // here.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                BottomSheetDialog dialog = (BottomSheetDialog) d;
                View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                // The sheet opens fully expanded. The peek height is set to the sheet's measured
                // height, so the collapsed state matches the full sheet and never leaves it half
                // shown.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setPeekHeight(bottomSheet.getHeight());
                // Cancelling by back press, an outside tap or a swipe to hidden is reported as canceled.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onSheetDismissed(true);
                        // Setting this cancel listener replaces the one DialogFragment installs,
                        // so the fragment's onCancel is called by hand to keep listener.onCancel
                        // firing.
                        AddressListBottomSheetFragment.this.onCancel(dialog);
                    }
                });

                // Both callbacks do nothing; the dialog's cancel listener handles closing.
                BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                    @Override
                    public void onStateChanged(@NonNull View view, int i) {
                        // Hidden is reported by the cancel the dialog then triggers.
                    }

                    @Override
                    public void onSlide(@NonNull View view, float v) {

                    }
                });
            }
        });
        // These are created only here, after the view exists. The selection callbacks use them, so
        // they must not be called before onCreateView.
        storeManager = new StoreManager(getContext());
        storeService = new ApiCallback(getContext());
        return view;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // A cancelled sheet reaches the listener's onCancel first and onDismiss afterwards. Errors
        // from the listener are printed, not passed on.
        super.onDismiss(dialog);
        try {
            if (listener != null) {
                listener.onDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The current screen name is set before super.onResume.
        BaseActivity.setCurrentScreenName("Location My Address Screen");
        super.onResume();
    }

    @OnClick({R.id.iv_close, R.id.tv_change_location, R.id.tv_add_new_address, R.id.tv_view_other})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The close icon dismisses without cancelling, so neither onCancel nor
            // onSheetDismissed runs for it. The event reads the old previousScreenName before it
            // is overwritten.
            case R.id.iv_close:
                try {
                    AnalyticsUtil.sendEvent(activity, "Close_icon", "Close icon", "Close", "Icon", "Location My Address Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().event()
                            .setCategory("Close icon")
                            .setAction("Close")
                            .setLabel("Icon")
                            .setScreenName("Location My Address Screen")
                            .send("Close_icon");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.getInstance().previousScreenName = "Location My Address Screen";
                dismiss();
                break;
            case R.id.tv_change_location:
                // The sheet closes first, then the location screen starts with "from" set to
                // "home".
                dismiss();
                startActivity(new Intent(getContext(), DeliveryLocationActivity.class)
                        .putExtra("from", "home"));
                try {
                    AnalyticsUtil.sendEvent(getContext(), "homePageChangeLocation", "Home Page Change Location", null, null, "Location My Address Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().event()
                            .setCategory("Home Page Change Location")
                            .setScreenName("Location My Address Screen")
                            .send("homePageChangeLocation");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.getInstance().previousScreenName = "Location My Address Screen";
                break;
            // The sheet stays open here; the host's onAddAddressClicked decides what happens next.
            case R.id.tv_add_new_address:
                try {
                    AnalyticsUtil.sendEvent(getContext(), "address", "Address", "Add New Address", null, "Location My Address Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().event()
                            .setCategory("Address")
                            .setAction("Add New Address")
                            .setScreenName("Location My Address Screen")
                            .send("address");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onAddAddressClicked();
                }
                MyApplication.getInstance().previousScreenName = "Location My Address Screen";
                break;
            case R.id.tv_view_other:
                try {
                    // Turns on the full list of a short adapter and hides the link. The scroll is
                    // posted so it runs once the added rows are laid out. If no adapter was built,
                    // the exception is printed.
                    addressAdapter.setShowAll(true);
                    tvViewOther.setVisibility(View.GONE);
                    nsv.post(() -> scrollToBottom());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * canceled is true from the dialog's cancel listener.
     * Tracking errors are only printed, so closing never fails because of them.
     */
    public void onSheetDismissed(boolean canceled) {
        try {
            // The back event takes previousScreenName before the line below overwrites it, so it
            // reports the screen the user came from.
            AnalyticsUtil.sendBackEvent(getActivity(), "Location My Address Screen", canceled, "Location My Address Screen", MyApplication.getInstance().previousScreenName);
            JFlEvents.getInstance().event()
                .setScreenName("Location My Address Screen")
                .setCanceled(canceled)
                .sendSheetClosed();
            // This reset sits inside the try, so it is skipped when tracking throws.
            MyApplication.getInstance().previousScreenName = "Location My Address Screen";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
