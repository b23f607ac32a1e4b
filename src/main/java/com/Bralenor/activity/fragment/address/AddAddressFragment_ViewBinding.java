/*
 * Binds the add-address step's views by resource id into the fragment's fields: the saved-address
 * card, location and locality rows, house-number and street inputs with their counter and total
 * labels, the home, work and other tag rows, the submit text and the containers around them. Seven
 * of these views send clicks to one onViewClicked(View) method, which has to branch on the view it
 * receives: the card, the change text, the show-locality row, the three tag rows and submit. Those
 * seven are also kept here so unbind can remove their listeners, and unbind may run only once.
 */
package com.Bralenor.activity.fragment.address;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;
import com.google.android.material.textfield.TextInputLayout;

public class AddAddressFragment_ViewBinding implements Unbinder {
    private AddAddressFragment target;

    private View cvSavedAddressView;

    private View tvChangeView;

    private View rlShowLocalityView;

    private View tagHomeLlView;

    private View tagWorkLlView;

    private View tagOtherLlView;

    private View tvBottomSubmitView;

    /**
     * Each required lookup throws if the id is absent or the view has a different class. Every
     * view named here must therefore be in the layout the fragment inflates, and a mismatch fails
     * before any click can arrive.
     */
    public AddAddressFragment_ViewBinding(final AddAddressFragment target, View source) {
        this.target = target;

        View view;
        target.ivSavedAddress = Utils.findRequiredViewAsType(source, R.id.iv_saved_address, "field 'ivSavedAddress'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.cv_saved_address, "field 'cvSavedAddress' and method 'onViewClicked'");
        target.cvSavedAddress = Utils.castView(view, R.id.cv_saved_address, "field 'cvSavedAddress'", CardView.class);
        cvSavedAddressView = view;
        // Debounced, so a fast repeat tap on the card while the first is still being handled does
        // not call onViewClicked again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // dottedView, viewHouseNo and viewAddress are taken as plain View with no cast, so any
        // widget type in the layout fits them.
        target.dottedView = Utils.findRequiredView(source, R.id.dotted_view, "field 'dottedView'");
        target.rlOr = Utils.findRequiredViewAsType(source, R.id.rl_or, "field 'rlOr'", RelativeLayout.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'onViewClicked'");
        target.tvChange = Utils.castView(view, R.id.tv_change, "field 'tvChange'", TextView.class);
        tvChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llLocation = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
        // The spinner and its icon get no listener here; only the rl_show_locality row bound next
        // takes clicks.
        target.localitySpinner = Utils.findRequiredViewAsType(source, R.id.locality_spinner, "field 'localitySpinner'", Spinner.class);
        target.ivShowLocality = Utils.findRequiredViewAsType(source, R.id.iv_show_locality, "field 'ivShowLocality'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_show_locality, "field 'rlShowLocality' and method 'onViewClicked'");
        target.rlShowLocality = Utils.castView(view, R.id.rl_show_locality, "field 'rlShowLocality'", RelativeLayout.class);
        rlShowLocalityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etHouseNo = Utils.findRequiredViewAsType(source, R.id.et_house_no, "field 'etHouseNo'", EditText.class);
        // The house-number input, its Material TextInputLayout, its view, its counter label and
        // its row are five separate fields; the street group below follows the same pattern.
        target.tilHouseNo = Utils.findRequiredViewAsType(source, R.id.til_house_no, "field 'tilHouseNo'", TextInputLayout.class);
        target.viewHouseNo = Utils.findRequiredView(source, R.id.view_house_no, "field 'viewHouseNo'");
        target.tvHouseCounter = Utils.findRequiredViewAsType(source, R.id.tv_house_counter, "field 'tvHouseCounter'", TextView.class);
        target.houseNoLl = Utils.findRequiredViewAsType(source, R.id.house_no_ll, "field 'houseNoLl'", LinearLayout.class);
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
        target.tilAddress = Utils.findRequiredViewAsType(source, R.id.til_address, "field 'tilAddress'", TextInputLayout.class);
        target.viewAddress = Utils.findRequiredView(source, R.id.view_address, "field 'viewAddress'");
        target.tvStreetCounter = Utils.findRequiredViewAsType(source, R.id.tv_street_counter, "field 'tvStreetCounter'", TextView.class);
        target.addressLl = Utils.findRequiredViewAsType(source, R.id.address_ll, "field 'addressLl'", LinearLayout.class);
        target.homeIc = Utils.findRequiredViewAsType(source, R.id.home_ic, "field 'homeIc'", ImageView.class);
        target.homeTitle = Utils.findRequiredViewAsType(source, R.id.home_title, "field 'homeTitle'", TextView.class);
        // Each tag row gets its own listener, but all of them land in the same onViewClicked, so
        // which tag was tapped is known only from the view argument.
        view = Utils.findRequiredView(source, R.id.tag_home_ll, "field 'tagHomeLl' and method 'onViewClicked'");
        target.tagHomeLl = Utils.castView(view, R.id.tag_home_ll, "field 'tagHomeLl'", LinearLayout.class);
        tagHomeLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.workIc = Utils.findRequiredViewAsType(source, R.id.work_ic, "field 'workIc'", ImageView.class);
        target.workTitle = Utils.findRequiredViewAsType(source, R.id.work_title, "field 'workTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tag_work_ll, "field 'tagWorkLl' and method 'onViewClicked'");
        target.tagWorkLl = Utils.castView(view, R.id.tag_work_ll, "field 'tagWorkLl'", LinearLayout.class);
        tagWorkLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.otherIc = Utils.findRequiredViewAsType(source, R.id.other_ic, "field 'otherIc'", ImageView.class);
        target.otherTitle = Utils.findRequiredViewAsType(source, R.id.other_title, "field 'otherTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tag_other_ll, "field 'tagOtherLl' and method 'onViewClicked'");
        target.tagOtherLl = Utils.castView(view, R.id.tag_other_ll, "field 'tagOtherLl'", LinearLayout.class);
        tagOtherLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.addressTagLl = Utils.findRequiredViewAsType(source, R.id.address_tag_ll, "field 'addressTagLl'", LinearLayout.class);
        // Submit goes through the same onViewClicked as the other six clickable views.
        view = Utils.findRequiredView(source, R.id.tv_bottom_submit, "field 'tvBottomSubmit' and method 'onViewClicked'");
        target.tvBottomSubmit = Utils.castView(view, R.id.tv_bottom_submit, "field 'tvBottomSubmit'", TextView.class);
        tvBottomSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvHouseTotal = Utils.findRequiredViewAsType(source, R.id.tv_house_total, "field 'tvHouseTotal'", TextView.class);
        target.tvStreetTotal = Utils.findRequiredViewAsType(source, R.id.tv_street_total, "field 'tvStreetTotal'", TextView.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
        target.llTextFields = Utils.findRequiredViewAsType(source, R.id.ll_text_fields, "field 'llTextFields'", LinearLayout.class);
        // This is the last lookup; once it returns, every field listed above is set and none is
        // null.
        target.flOverlay = Utils.findRequiredViewAsType(source, R.id.fl_overlay, "field 'flOverlay'", FrameLayout.class);
    }

  @Override
  public void unbind() {
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each kept view loses its listener, so the anonymous classes no longer reference the
    // fragment; the views are then released from this object.
    cvSavedAddressView.setOnClickListener(null);
    cvSavedAddressView = null;
    tvChangeView.setOnClickListener(null);
    tvChangeView = null;
    rlShowLocalityView.setOnClickListener(null);
    rlShowLocalityView = null;
    tagHomeLlView.setOnClickListener(null);
    tagHomeLlView = null;
    tagWorkLlView.setOnClickListener(null);
    tagWorkLlView = null;
    tagOtherLlView.setOnClickListener(null);
    tagOtherLlView = null;
    tvBottomSubmitView.setOnClickListener(null);
    tvBottomSubmitView = null;
  }
}
