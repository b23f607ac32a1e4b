/*
 * Runs a two-step bottom sheet in which an address is added or edited and contact details are then
 * asked for when needed. Both steps are child fragments in fl_container and report back through
 * the AddressSelectionListener methods this class implements. onCreateView reads the arguments
 * written by newInstance and picks the first step. onAddressConfirmed decides from the source, the
 * login flag and the stored contact details whether to slide in the contact step or finish, and
 * the finishing handlers forward the result to the outer listener and dismiss. screenLeaf names
 * the step on screen and is copied into previousScreenName, which the tracking calls read, on each
 * way out.
 */
package com.Bralenor.activity.fragment.address;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.MyApplication;
import com.Bralenor.models.MyAddress;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.listeners.AddressSelectionListener;
import com.dominos.bd.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AddAddressAndContactDetailBottomSheetFragment extends BottomSheetDialogFragment implements AddressSelectionListener {

    /**
     * Both start empty and are overwritten from the arguments in onCreateView; Bundle.getString
     * gives null for a missing key, so either can end up null.
     */
    private String actionType = "", source = "";
    private AppCompatActivity hostActivity;
    /**
     * Outer receiver of the sheet's results; every forward checks it for null, so a sheet shown
     * without setListener still runs and reports nothing.
     */
    private AddressSelectionListener listener;
    /**
     * Set only by showContactStep and showAddAddressStep, each of which also sends a screen view
     * for it; on a restored sheet neither runs, so it stays null until a step is shown again.
     */
    private String screenLeaf;
    private MyAddress selectedAddress;

    /**
     * With animation true, the contact step replaces the address step with a slide from the right;
     * with false, it is added as the first step. Both go on the back stack. If contact details are
     * stored, action "edit_address" in any case gives the edit leaf and any other action the
     * confirm leaf; without details it is the add leaf. action must not be null here.
     */
    private void showContactStep(MyAddress myAddress, String action, boolean animation) {
        AddContactFragment instance = AddContactFragment.newInstance(action, myAddress);
        instance.setListener(this);
        if (animation) {
            getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.fl_container, instance, instance.getTag()).addToBackStack(null).commit();
        } else {
            getChildFragmentManager().beginTransaction().add(R.id.fl_container, instance, instance.getTag()).addToBackStack(null).commit();

        }
        if (Util.hasContactDetails(getContext())){
            if (action.equalsIgnoreCase("edit_address")){
                this.screenLeaf = "Edit contact details leaf";
            }else {
                this.screenLeaf = "Confirm contact details leaf";
            }
        }else {
            this.screenLeaf = "Add contact details leaf";
        }

        JFlEvents.getInstance().newScreenView().setScreenName(this.screenLeaf).send();
    }

    /**
     * isFinishing is true for a cancel. onClose is inside the try, so
     * an exception from either tracking call also skips onClose.
     */
    private void finishWithTracking(boolean isFinishing){
        try {
        AnalyticsUtil.sendBackEvent(getActivity(), this.screenLeaf,isFinishing,screenLeaf, MyApplication.getInstance().previousScreenName);
        JFlEvents.getInstance().newEvent().setScreenName(this.screenLeaf).setCancelled(isFinishing).send();
        // Set before onClose runs, so anything that reads previousScreenName from the listener's
        // onClose already sees this step.
        MyApplication.getInstance().previousScreenName = this.screenLeaf;
        onClose();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only reached from the dialog's cancel listener; passing true makes both tracking calls
     * record a cancellation.
     */
    private void onCancelDialog(DialogInterface dialog) {
        finishWithTracking(true);
    }


    /**
     * The keys written here are the ones onCreateView reads back, and they survive re-creation
     * with the fragment. selectedAddress may be null, in which case the field stays null.
     */
    public static AddAddressAndContactDetailBottomSheetFragment newInstance(String actionType, String from, MyAddress selectedAddress) {
        Bundle bundle = new Bundle();
        bundle.putString("action_type", actionType);
        bundle.putString("from", from);
        bundle.putSerializable("selected_address", selectedAddress);

        AddAddressAndContactDetailBottomSheetFragment fragment = new AddAddressAndContactDetailBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupBottomSheet(DialogInterface dialogInterface) {
        // Runs from the show listener set in onCreateView, once the sheet view exists; state 3 is
        // expanded, so the sheet opens fully.
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(3);
        BottomSheetBehavior.from(bottomSheet).setPeekHeight(bottomSheet.getHeight());
        // Fires on back press, on a touch outside, which onCreateView enables, or when the sheet is
        // swiped to hidden; a plain dismiss() never reaches it.
        dialog.setOnCancelListener(cancelDialog -> {
            onCancelDialog(cancelDialog);
        });
        BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {
            }

            @Override
            public void onStateChanged(View view, int newState) {
                // 5: hidden, 4: collapsed
                if (newState == 5 || newState == 4) {
                    // Hidden is tracked by the cancel the dialog triggers; collapsed still shows the
                    // whole sheet, as the peek height is its height.
                    Util.hideKeyboard(hostActivity, getView());
                }
            }
        });
    }

    /**
     * Only called from onCreateView as the first step, so it adds without animation. An empty
     * actionType, or anything but "edit_address" in any case, gives the add leaf; "EDIT_ADDRESS"
     * gives the edit leaf.
     */
    private void showAddAddressStep() {
        AddAddressFragment instance = AddAddressFragment.newInstance(actionType, selectedAddress);
        instance.setListener(this);
        getChildFragmentManager().beginTransaction().add(R.id.fl_container, instance, instance.getTag()).addToBackStack(null).commit();
        if (StringUtils.isEmpty(actionType) || !actionType.equalsIgnoreCase("edit_address")) {
            this.screenLeaf = "Location add address leaf";
        } else {
            this.screenLeaf = "Location Edit address leaf";
        }

        JFlEvents.getInstance().newScreenView().setScreenName(this.screenLeaf).send();

    }

    @Override
    public void onLocationPicked(MyAddress myAddress, String str) {
        onAddressConfirmed(myAddress);
    }

    public void setListener(AddressSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAddressSaved(MyAddress myAddress) {
        // Forwards the saved address and closes the sheet; no back or cancel event is tracked on
        // this path.
        MyApplication.getInstance().previousScreenName = this.screenLeaf;
        AddressSelectionListener addressSelectionListener = this.listener;
        if (addressSelectionListener != null) {
            addressSelectionListener.onAddressSaved(myAddress);
        }
        dismiss();
    }

    @Override
    public void onSkip() {
        // Same as a save but without an address; here the listener is told before
        // previousScreenName is updated.
        AddressSelectionListener addressSelectionListener = this.listener;
        if (addressSelectionListener != null) {
            addressSelectionListener.onSkip();
        }
        MyApplication.getInstance().previousScreenName = this.screenLeaf;
        dismiss();
    }

    @Override
    public void onAddressEdited(MyAddress myAddress, String str) {
        // Unlike save and skip, an edit is forwarded without dismissing, so the sheet stays open.
        MyApplication.getInstance().previousScreenName = this.screenLeaf;
        AddressSelectionListener addressSelectionListener = this.listener;
        if (addressSelectionListener != null) {
            addressSelectionListener.onAddressEdited(myAddress, str);
        }
    }

    /**
     * findFragmentById returns the fragment most recently added to fl_container. The address is
     * therefore only pushed while the address step is on top; once the contact step has been added
     * or swapped in, the call does nothing.
     */
    public void refreshAddressFragment(MyAddress selectedAddress) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment != null && (fragment instanceof AddAddressFragment)) {
            ((AddAddressFragment) fragment).updateAddress(selectedAddress);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // The soft input mode set below applies to the host activity's window, not to the
        // dialog's.
        super.onActivityCreated(bundle);
        // 16: SOFT_INPUT_ADJUST_RESIZE
        getActivity().getWindow().setSoftInputMode(16);
    }

    @Override
    public void onClose() {
        AddressSelectionListener addressSelectionListener = this.listener;
        if (addressSelectionListener != null) {
            addressSelectionListener.onClose();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed by the keyboard, tracking and finishing checks; it is null until onCreate has
        // run.
        this.hostActivity = (AppCompatActivity) getActivity();
        // 0 is DialogFragment.STYLE_NORMAL; setStyle has to run before the dialog is created,
        // which is why it is called in onCreate.
        setStyle(0, R.style.DialogStyleTransparent);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // If there is no arguments bundle, the exception is only logged, leaving actionType and
        // source empty and selectedAddress null.
        try {
            this.actionType = getArguments().getString("action_type");
            this.source = getArguments().getString("from");
            if (getArguments().getSerializable("selected_address") != null)
                selectedAddress = (MyAddress) getArguments().getSerializable("selected_address");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout is inflated under AppTheme rather than the transparent dialog style, so its
        // widgets keep the app's normal look.
        View inflate = layoutInflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme)).inflate(R.layout.fragment_add_address_and_contact_detail_bottom_sheet, viewGroup, false);
        ButterKnife.bind(AddAddressAndContactDetailBottomSheetFragment.this, inflate);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnShowListener(dialogInterface -> {
            setupBottomSheet(dialogInterface);
        });
        // Example: action "add_contact" opens the contact step first, while "edit_address" or an
        // empty action opens the address step.
        if (bundle != null) {
            // Restored child fragments are already in fl_container; only their listener is lost.
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof AddAddressFragment) ((AddAddressFragment) child).setListener(this);
                if (child instanceof AddContactFragment) ((AddContactFragment) child).setListener(this);
            }
        } else if (!StringUtils.isEmpty(this.actionType) && (this.actionType.equals("add_contact") || this.actionType.equals("add_contact_and_confirm"))) {
            showContactStep(this.selectedAddress, this.actionType, false);
        } else {
            showAddAddressStep();
        }
        return inflate;
    }

    /**
     * Tracking failures are caught so the sheet still closes; unlike a cancel, this path always
     * reaches onClose and dismiss.
     */
    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        try {
            AnalyticsUtil.sendEvent(this.hostActivity, "Close_icon", "Close icon", "Close","Icon", this.screenLeaf, MyApplication.getInstance().previousScreenName);
            JFlEvents.getInstance().newEvent().setLabel("Close icon").setAction("Close").setCategory("Icon").setScreenName(this.screenLeaf).sendEvent("Close_icon");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().previousScreenName = this.screenLeaf;
        onClose();
        dismiss();
    }

    /**
     * This method and onRetry, onMessage and onDone do nothing and are not passed on to the outer
     * listener.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onAddressConfirmed(MyAddress myAddress) {
        MyApplication.getInstance().previousScreenName = this.screenLeaf;

        // Nothing happens if the host activity is missing or finishing, so no child fragment
        // transaction starts on it.
        if (this.hostActivity != null && !this.hostActivity.isFinishing()) {
            if (this.listener != null) {
                // The listener hears the confirmation first; on the save paths below it then also
                // gets onAddressSaved.
                this.listener.onAddressConfirmed(myAddress);
            }
            // Only a cart source can lead to the contact step. Example: source "cart" and not
            // logged in slides in the contact step; logged in with stored details saves and
            // closes; any other source saves and closes directly.
            if (source.equals("cart")) {
                if (PrefsUtil.getBoolean(hostActivity, "is_login", false)) {
                    if (!Util.hasContactDetails(hostActivity)) {
                        showContactStep(myAddress, this.actionType, true);
                    } else {
                        this.onAddressSaved(myAddress);
                        this.dismiss();
                    }
                } else {
                    showContactStep(myAddress, this.actionType, true);
                }
            } else {
                this.onAddressSaved(myAddress);
                this.dismiss();
            }


        }
    }

    @Override
    public void onAddressChosen(MyAddress myAddress) {
        MyApplication.getInstance().previousScreenName = this.screenLeaf;

        AddressSelectionListener addressSelectionListener = this.listener;
        if (addressSelectionListener != null) {
            addressSelectionListener.onAddressChosen(myAddress);
        }
        dismiss();
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onMessage(String str) {

    }

    @Override
    public void onDone() {

    }
}
