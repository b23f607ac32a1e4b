/*
 * Shows a bottom sheet telling the user that no address is saved, with a close icon and an
 * add-new-address button. onCreate caches the host activity and keeps it as the listener if it
 * implements AddressActionListener. onCreateView inflates and binds the views, then registers
 * setupBottomSheet to run when the dialog is shown. setupBottomSheet expands the sheet and hooks a
 * cancel listener that reports a back screen view through trackScreen. Clicks on either view go to
 * onViewClicked, which sends two analytics events and records this screen as the previous screen
 * name.
 */
package com.Bralenor.activity.fragment.address;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DominosLog;
import com.dominos.bd.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class NoAddressBottomSheetFragment extends BottomSheetDialogFragment {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_no_data_icon)
    ImageView ivNoDataIcon;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.tv_data_desc)
    TextView tvDataDesc;
    @BindView(R.id.tv_bottom_submit)
    TextView tvBottomSubmit;
    @BindView(R.id.ll_no_address)
    LinearLayout llNoAddress;

    /**
     * Null when the host does not implement AddressActionListener; the add button then sends
     * analytics but leaves the sheet open.
     */
    private AddressActionListener listener;
    private AppCompatActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the soft input mode on the host activity's window, not on the dialog's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached for analytics calls made from click handlers. The cast
        // requires the host to be an AppCompatActivity. A host that implements
        // AddressActionListener is told when add-new-address is tapped.
        activity = (AppCompatActivity) getActivity();
        if (activity instanceof AddressActionListener) {
            listener = (AddressActionListener) activity;
        }
        // setStyle has to run here in onCreate, before the dialog is built, or the transparent
        // style is not applied.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.DialogStyleTransparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rewraps the inflater in the app theme, so the layout's views are styled by it rather
        // than by the dialog style set in onCreate.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_no_address_bottom_sheet, container, false);
        ButterKnife.bind(this, view);

        // getDialog() is non-null here because DialogFragment builds its dialog before
        // onCreateView. A touch outside the sheet cancels the dialog, which reaches
        // onDialogCancel.
        getDialog().setCanceledOnTouchOutside(true);

        // Deferred to show time, when the design_bottom_sheet container can be found inside the
        // dialog.
        getDialog().setOnShowListener(dialogInterface -> setupBottomSheet(dialogInterface));

        BaseActivity.trackScreen("No Address saved screen");
        tvBottomSubmit.setText(getString(R.string.text_add_new_address));
        // Forced enabled and fully opaque, since nothing on this sheet gates the button.
        tvBottomSubmit.setEnabled(true);
        tvBottomSubmit.setAlpha(1f);
        return view;
    }

    /**
     * A cancel, which a hide also causes, reports a screen view with isOnCancel true.
     */
    private void setupBottomSheet(final DialogInterface dialogInterface) {
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        final View bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from(bottomSheet).setPeekHeight(bottomSheet.getHeight());
        // Covers both a back press and a touch outside, since each cancels the dialog.
        bottomSheetDialog.setOnCancelListener(dialogInterface1 -> onDialogCancel(dialogInterface1));
        // The callback holds this fragment but reacts to no state change.
        BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetDismissCallback(this));
    }

    @OnClick({R.id.iv_close, R.id.tv_bottom_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                try {
                    // Both analytics calls read previousScreenName before the assignment at the
                    // end of this method overwrites it.
                    AnalyticsUtil.sendEvent(activity, "Close_icon", "Close icon", "Close", "Icon", "No Address saved screen",MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().eventBuilder().setCategory("Close icon")
                            .setAction("Close")
                            .setLabel("Icon")
                            .setScreenName("No Address saved screen")
                            .sendEvent("Close_icon");
                } catch (Exception ex) {
                    DominosLog.log("NoAddressBottomSheetFragment", ex.getMessage());
                }
                // Runs even when analytics fails, because the catch only logs the message.
                dismiss();
                break;
            case R.id.tv_bottom_submit:
                // Without a listener nothing is dismissed and the sheet stays open, though the
                // event below is still sent.
                if (listener != null) {
                    listener.onAddNewAddress();
                    dismiss();
                }
                try {
                    AnalyticsUtil.sendEvent(activity, "No_Address_saved", "No Address saved", "Click", "Add new address", "No Address saved screen",MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().eventBuilder().setCategory("No Address saved")
                            .setAction("Click")
                            .setLabel("Add new address")
                            .setScreenName("No Address saved screen")
                            .sendEvent("No_Address_saved");
                } catch (Exception ex) {
                    DominosLog.log("NoAddressBottomSheetFragment", ex.getMessage());
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including an unmatched id, so later events see this screen as
        // the previous one.
        MyApplication.getInstance().previousScreenName = "No Address saved screen";
    }

    /**
     * Sends a back event and a screen view flagged with isOnCancel, then records this screen. If a
     * send throws, the message is logged and the screen-name update is skipped.
     */
    final void trackScreen(boolean isOnCancel) {
        try {
            AnalyticsUtil.sendBackEvent(getActivity(), "No Address saved screen", isOnCancel, "No Address saved screen",MyApplication.getInstance().previousScreenName);
            JFlEvents.getInstance().eventBuilder().setScreenName("No Address saved screen")
                    .setOnCancel(isOnCancel)
                    .sendScreenView();
            MyApplication.getInstance().previousScreenName = "No Address saved screen";
        } catch (Exception ex) {
            DominosLog.log("NoAddressBottomSheetFragment", ex.getMessage());
        }
    }

    private void onDialogCancel(final DialogInterface dialogInterface) {
        trackScreen(true);
    }

}
