/*
 * Edits or creates one address inside the address sheet. onCreateView binds the views, attaches a
 * Counter to the house and street fields, and hands the given address to updateAddress, which
 * fills the form. onViewClicked dispatches the bound taps. submit copies the location fields from
 * address, adds the typed fields and the tag, and saves either on the device or through
 * LocationViewModel; confirmed then picks the listener call by actionType. address and tag are the
 * shared state: updateAddress and selectTag set them, and submit reads them.
 */
package com.Bralenor.activity.fragment.address;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.database.SavedAddressORM;
import com.Bralenor.listeners.AddressSelectionListener;
import com.Bralenor.models.MyAddress;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewmodels.LocationViewModel;
import com.dominos.bd.R;
import com.google.android.material.textfield.TextInputLayout;

import androidx.lifecycle.ViewModelProvider;

import prefs.PrefStore;

/**
 * The address step of the address sheet: the location the address is at (the address being
 * edited, or the location chosen last), house number and street, and its tag (Home, Work,
 * Other). Save stays disabled while the house number or the street is empty. A signed-in user's
 * address is saved on the server, a guest's on the device; the sheet is then told onAddressSaved
 * (a new address from the profile) or onAddressConfirmed. Change asks the sheet to pick another location (onAddressEdited).
 */
public class AddAddressFragment extends Fragment {
    /**
     * Shown as the "/10" total under the house field, and the length at which its counter turns
     * red.
     */
    private static final int HOUSE_NO_LIMIT = 10;
    /**
     * The same for the street field: "/40", red from 40 characters.
     */
    private static final int STREET_LIMIT = 40;

    /**
     * Set by ButterKnife.bind in onCreateView; none of these views can be used before that call.
     */
    ImageView ivSavedAddress;
    CardView cvSavedAddress;
    View dottedView;
    RelativeLayout rlOr;
    TextView tvLabel;
    TextView tvLocation;
    TextView tvChange;
    LinearLayout llLocation;
    Spinner localitySpinner;
    ImageView ivShowLocality;
    RelativeLayout rlShowLocality;
    EditText etHouseNo;
    TextInputLayout tilHouseNo;
    View viewHouseNo;
    TextView tvHouseCounter;
    LinearLayout houseNoLl;
    EditText etAddress;
    TextInputLayout tilAddress;
    View viewAddress;
    TextView tvStreetCounter;
    LinearLayout addressLl;
    ImageView homeIc;
    TextView homeTitle;
    LinearLayout tagHomeLl;
    ImageView workIc;
    TextView workTitle;
    LinearLayout tagWorkLl;
    ImageView otherIc;
    TextView otherTitle;
    LinearLayout tagOtherLl;
    LinearLayout addressTagLl;
    TextView tvBottomSubmit;
    TextView tvHouseTotal;
    TextView tvStreetTotal;
    RelativeLayout rlRoot;
    NestedScrollView nsv;
    LinearLayout llTextFields;
    FrameLayout flOverlay;

    private AddressSelectionListener listener;
    /**
     * Compared ignoring case: "edit_address" keeps the address id in submit, and
     * "add_address_from_profile" makes confirmed call onAddressSaved; any other value saves a new
     * address and ends in onAddressConfirmed.
     */
    private String actionType;
    /**
     * The address or location the form is showing; submit copies its location fields, while the
     * house number and street come from the inputs.
     */
    private MyAddress address;
    /**
     * The chosen tag; selectTag keeps any name it is given, so an address named "Gym" is saved as
     * "Gym".
     */
    private String tag = "Home";

    public static AddAddressFragment newInstance(String actionType, MyAddress address) {
        Bundle bundle = new Bundle();
        bundle.putString("action_type", actionType);
        bundle.putSerializable("selected_address", address);
        AddAddressFragment fragment = new AddAddressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(AddressSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_address, container, false);
        // Must come first: every view field used below is null until the binding runs.
        ButterKnife.bind(this, view);
        actionType = getArguments() != null ? getArguments().getString("action_type") : null;
        MyAddress given = getArguments() != null ? (MyAddress) getArguments().getSerializable("selected_address") : null;
        tvHouseTotal.setText("/" + HOUSE_NO_LIMIT);
        tvStreetTotal.setText("/" + STREET_LIMIT);
        // Attached before updateAddress, so the prefilled text already updates the counters and
        // Save.
        etHouseNo.addTextChangedListener(new Counter(tvHouseCounter, tvHouseTotal, HOUSE_NO_LIMIT));
        etAddress.addTextChangedListener(new Counter(tvStreetCounter, tvStreetTotal, STREET_LIMIT));
        updateAddress(given);
        return view;
    }

    /** Shows the address (or, without one, the location chosen last) in the form. */
    public void updateAddress(MyAddress selected) {
        // With no address, the form is built around the last chosen location read from
        // preferences.
        address = selected != null ? selected : currentLocation();
        tvLocation.setText(address.formatted_address);
        // setText fires the Counters, so the counts follow the new text.
        etHouseNo.setText(selected != null && selected.building_number != null ? selected.building_number : "");
        etAddress.setText(selected != null && selected.street_name != null ? selected.street_name : "");
        // An empty or missing name falls back to "Home".
        selectTag(selected != null && !StringUtils.isEmpty(selected.customer_address_name) ? selected.customer_address_name : "Home");
        updateSubmitButtonState();
    }

    private MyAddress currentLocation() {
        MyAddress current = new MyAddress();
        double lat = PrefStore.getInstance().getDouble("lat", 0);
        double lng = PrefStore.getInstance().getDouble("long", 0);
        // Coordinates are copied only when at least one is non-zero: 23.81 and 90.41 become
        // "23.81" and "90.41", while 0 and 0 leave both fields unset.
        if (lat != 0 || lng != 0) {
            current.latitude = Double.toString(lat);
            current.longitude = Double.toString(lng);
        }
        // Address, city and locality come from PrefsUtil, and are empty when never stored.
        current.formatted_address = PrefsUtil.getString(getContext(), "address", "");
        current.city = PrefsUtil.getString(getContext(), "city", "");
        current.city_region = PrefsUtil.getString(getContext(), "locality", "");
        return current;
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        // Each branch matches one bound view id; any other id does nothing.
        if (id == R.id.tv_change) {
            if (listener != null) {
                // Change and the saved-address card both hand the current address and actionType
                // back, and the listener decides what comes next.
                listener.onAddressEdited(address, actionType);
            }
        } else if (id == R.id.cv_saved_address) {
            if (listener != null) {
                listener.onLocationPicked(address, actionType);
            }
        } else if (id == R.id.rl_show_locality) {
            // Opens the locality spinner as if it had been tapped.
            localitySpinner.performClick();
        } else if (id == R.id.tag_home_ll) {
            selectTag("Home");
        } else if (id == R.id.tag_work_ll) {
            selectTag("Work");
        } else if (id == R.id.tag_other_ll) {
            selectTag("Other");
        } else if (id == R.id.tv_bottom_submit) {
            submit();
        }
    }

    private void selectTag(String tag) {
        this.tag = tag;
        tagHomeLl.setSelected("Home".equals(tag));
        tagWorkLl.setSelected("Work".equals(tag));
        // Other is highlighted for any tag that is neither Home nor Work, so exactly one of the
        // three rows is selected at a time.
        tagOtherLl.setSelected(!"Home".equals(tag) && !"Work".equals(tag));
        int selected = ContextCompat.getColor(requireContext(), R.color.dom_red);
        int plain = ContextCompat.getColor(requireContext(), R.color.dom_title_txt_color);
        // Colors follow the selection just set: the selected row's title is red and the others are
        // plain.
        homeTitle.setTextColor(tagHomeLl.isSelected() ? selected : plain);
        workTitle.setTextColor(tagWorkLl.isSelected() ? selected : plain);
        otherTitle.setTextColor(tagOtherLl.isSelected() ? selected : plain);
    }

    /** Save is refused (disabled) while the house number or the street is empty. */
    private void updateSubmitButtonState() {
        // Spaces alone count as empty, so a house number of "   " keeps Save disabled.
        boolean complete = !StringUtils.isEmpty(etHouseNo.getText().toString().trim())
                && !StringUtils.isEmpty(etAddress.getText().toString().trim());
        tvBottomSubmit.setEnabled(complete);
        // Dimmed to 30% while disabled.
        tvBottomSubmit.setAlpha(complete ? 1f : 0.3f);
    }

    private void submit() {
        MyAddress saved = new MyAddress();
        // Only an edit keeps the existing id. Any other action sends null, so the guest path below
        // gives the address a fresh id and the server call gets none.
        saved.address_id = "edit_address".equalsIgnoreCase(actionType) ? address.address_id : null;
        saved.latitude = address.latitude;
        saved.longitude = address.longitude;
        saved.formatted_address = address.formatted_address;
        saved.city = address.city;
        saved.city_region = address.city_region;
        saved.address_components = address.address_components;
        saved.recipient_name = address.recipient_name;
        saved.recipient_number = address.recipient_number;
        saved.building_number = etHouseNo.getText().toString().trim();
        saved.street_name = etAddress.getText().toString().trim();
        saved.customer_address_name = tag;
        // The keyboard is hidden before either save path.
        Util.hideKeyboard(getActivity(), getView());
        // The user is treated as a guest when "is_login" is unset or false.
        if (!PrefsUtil.getBoolean(requireContext(), "is_login", false)) {
            if (saved.address_id == null) {
                // A guest's new address takes the current time in milliseconds as its id.
                saved.address_id = Long.toString(System.currentTimeMillis());
            }
            SavedAddressORM.saveAddress(requireContext(), saved);
            // The guest path finishes at once, with no loading dialog and no server response.
            confirmed(saved);
            return;
        }
        LoadingDialog loading = new LoadingDialog(requireContext());
        loading.show();
        // The ViewModel is scoped to this fragment and the result is observed with the view's
        // lifecycle, so no result is delivered after the view is destroyed.
        new ViewModelProvider(this).get(LocationViewModel.class).saveAddress(saved).observe(getViewLifecycleOwner(), response -> {
            loading.dismiss();
            // Success means a non-empty data list; its first entry, as the server returned it, is
            // passed on instead of the local copy.
            if (response != null && response.data != null && !response.data.isEmpty()) {
                confirmed(response.data.get(0));
            } else if (response != null && response.errors != null && !response.errors.isEmpty()) {
                // Otherwise the first error's message and header are shown. With neither data nor
                // errors, the response's own displayMsg and header are used, or null for both when
                // there is no response at all.
                Util.showErrorDialog(getActivity(), response.errors.get(0).getMessage(), response.errors.get(0).header);
            } else {
                Util.showErrorDialog(getActivity(), response != null ? response.displayMsg : null, response != null ? response.header : null);
            }
        });
    }

    /** A new address from the profile is saved and done; an edited one, or one for an order, goes on to be confirmed. */
    private void confirmed(MyAddress saved) {
        // Without a listener the save has still happened, but no one is told.
        if (listener == null) {
            return;
        }
        // Compared ignoring case; every other actionType, including null, ends in
        // onAddressConfirmed.
        if ("add_address_from_profile".equalsIgnoreCase(actionType)) {
            listener.onAddressSaved(saved);
        } else {
            listener.onAddressConfirmed(saved);
        }
    }

    /** Counts a field's characters, in red near its limit, and re-checks Save. */
    private final class Counter implements TextWatcher {
        /**
         * count shows the live length and total the fixed "/limit"; both change color together.
         */
        private final TextView count;
        private final TextView total;
        private final int limit;

        Counter(TextView count, TextView total, int limit) {
            this.count = count;
            this.total = total;
            this.limit = limit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            count.setText(String.valueOf(editable.length()));
            // Red from the limit on: with a limit of 10, a 9-character house number stays plain
            // and a 10-character one turns red.
            int color = ContextCompat.getColor(requireContext(), editable.length() >= limit ? R.color.dom_red : R.color.dom_title_txt_color);
            count.setTextColor(color);
            total.setTextColor(color);
            // Save is re-checked on every edit, so clearing either field disables it at once.
            updateSubmitButtonState();
        }
    }
}
