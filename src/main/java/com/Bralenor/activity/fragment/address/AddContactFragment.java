/*
 * Collects the delivery contact for an address and passes that same address on to the sheet.
 * newInstance puts the address into the fragment's arguments, and onCreateView reads it back.
 * onCreateView fills both fields from the address, or from the stored preferences, and attaches
 * one watcher to both fields so the Save state is recomputed after every edit. submit stores the
 * name split into first and last name preferences, stores the mobile, copies both onto the address
 * and passes the address to the listener set through setListener.
 */
package com.Bralenor.activity.fragment.address;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Bralenor.database.SavedAddressORM;
import com.Bralenor.listeners.AddressSelectionListener;
import com.Bralenor.models.MyAddress;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.dominos.bd.R;

/**
 * The contact step of the address sheet: the name and mobile number the order is delivered to,
 * filled from the user's details when known. Save stays disabled while either is empty. The
 * contact is kept as the user's details and on the address (a guest's copy on the device too),
 * then the sheet is told onAddressSaved.
 */
public class AddContactFragment extends Fragment {
    private AddressSelectionListener listener;
    private MyAddress address;
    private EditText etName;
    private EditText etMobile;
    private TextView tvBottomSubmit;

    public static AddContactFragment newInstance(String actionType, MyAddress address) {
        Bundle bundle = new Bundle();
        bundle.putString("action_type", actionType);
        bundle.putSerializable("selected_address", address);
        AddContactFragment fragment = new AddContactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(AddressSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_contact, container, false);
        // With no arguments the address is null, so both fields come only from preferences and
        // onAddressSaved later receives null.
        address = getArguments() != null ? (MyAddress) getArguments().getSerializable("selected_address") : null;
        etName = view.findViewById(R.id.et_name);
        etMobile = view.findViewById(R.id.et_mobile);
        tvBottomSubmit = view.findViewById(R.id.tv_bottom_submit);
        // A name on the address wins over the stored one. Example: a stored first name "Sam" with
        // an empty last name gives "Sam " and trims to "Sam", while two empty preferences give "",
        // which leaves Save disabled.
        String name = address != null && !StringUtils.isEmpty(address.recipient_name) ? address.recipient_name
                : (PrefsUtil.getString(requireContext(), "pref_first_name", "") + " " + PrefsUtil.getString(requireContext(), "pref_last_name", "")).trim();
        String mobile = address != null && !StringUtils.isEmpty(address.recipient_number) ? address.recipient_number
                : PrefsUtil.getString(requireContext(), "pref_user_mobile", "");
        etName.setText(name);
        etMobile.setText(mobile);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButtonState();
            }
        };
        etName.addTextChangedListener(watcher);
        etMobile.addTextChangedListener(watcher);
        tvBottomSubmit.setOnClickListener(v -> submit());
        // The fields were filled before the watcher was attached, so this first call is what sets
        // the button for the prefilled text.
        updateSubmitButtonState();
        return view;
    }

    private void updateSubmitButtonState() {
        // Both values are trimmed, so a field holding only spaces counts as empty.
        boolean complete = !StringUtils.isEmpty(etName.getText().toString().trim())
                && !StringUtils.isEmpty(etMobile.getText().toString().trim());
        tvBottomSubmit.setEnabled(complete);
        tvBottomSubmit.setAlpha(complete ? 1f : 0.3f);
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        // The name is split at its first space. "Sam Lee Kim" stores first "Sam" and last "Lee
        // Kim", and "Sam" stores an empty last name. Because the name is already trimmed, the
        // space is never at index 0.
        int space = name.indexOf(' ');
        PrefsUtil.putString(requireContext(), "pref_first_name", space < 0 ? name : name.substring(0, space));
        PrefsUtil.putString(requireContext(), "pref_last_name", space < 0 ? "" : name.substring(space + 1).trim());
        PrefsUtil.putString(requireContext(), "pref_user_mobile", mobile);
        if (address != null) {
            address.recipient_name = name;
            address.recipient_number = mobile;
            // The address is written to the device only for a guest whose address already has an
            // id; for a logged-in user it is only updated in memory here.
            if (!PrefsUtil.getBoolean(requireContext(), "is_login", false) && !StringUtils.isEmpty(address.address_id)) {
                SavedAddressORM.saveAddress(requireContext(), address);
            }
        }
        // The keyboard is hidden before the listener runs, while this fragment's view still
        // exists.
        Util.hideKeyboard(getActivity(), getView());
        if (listener != null) {
            listener.onAddressSaved(address);
        }
    }
}
