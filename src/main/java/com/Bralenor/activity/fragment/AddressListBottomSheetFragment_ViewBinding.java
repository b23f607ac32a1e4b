/*
 * Looks up the address list sheet's views in the inflated layout by resource id, stores them in
 * the fragment's fields, and sends clicks on the close icon, change-location text, add-new-address
 * text and view-other text to the single onViewClicked(View) method. That method has to tell the
 * four apart by the view it receives. The four clickable views are also held here so that unbind
 * can detach their listeners later. unbind nulls every field set here and may run only once, so
 * the fragment must not touch these fields after it.
 */
package com.Bralenor.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class AddressListBottomSheetFragment_ViewBinding implements Unbinder {
    private AddressListBottomSheetFragment target;

    private View ivCloseView;

    private View tvChangeLocationView;

    private View tvAddNewAddressView;

    private View tvViewOtherView;

    /**
     * Every lookup here is required: a missing id or a view of the wrong class throws at once. A
     * layout edit that drops or retypes one of these views therefore fails when the fragment
     * binds, not later as a null field. Each lookup is independent of the others, so their order
     * here does not matter.
     */
    public AddressListBottomSheetFragment_ViewBinding(final AddressListBottomSheetFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        // The debouncing listener ignores a repeat click that arrives while an earlier one is
        // still being handled, so a quick double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_location, "field 'tvChangeLocation' and method 'onViewClicked'");
        target.tvChangeLocation = Utils.castView(view, R.id.tv_change_location, "field 'tvChangeLocation'", TextView.class);
        tvChangeLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The two dotted views are bound as plain View with no cast, so any widget class in the
        // layout is accepted for them.
        target.dottedViewChangeLocation = Utils.findRequiredView(source, R.id.dotted_view_change_location, "field 'dottedViewChangeLocation'");
        target.rlOrChangeLocation = Utils.findRequiredViewAsType(source, R.id.rl_or_change_location, "field 'rlOrChangeLocation'", RelativeLayout.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
        target.rvAddressList = Utils.findRequiredViewAsType(source, R.id.rv_address_list, "field 'rvAddressList'", RecyclerView.class);
        target.cvMyAddress = Utils.findRequiredViewAsType(source, R.id.cv_my_address, "field 'cvMyAddress'", CardView.class);
        target.dottedViewAddAddress = Utils.findRequiredView(source, R.id.dotted_view_add_address, "field 'dottedViewAddAddress'");
        target.rlOrAddAddress = Utils.findRequiredViewAsType(source, R.id.rl_or_add_address, "field 'rlOrAddAddress'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_add_new_address, "field 'tvAddNewAddress' and method 'onViewClicked'");
        target.tvAddNewAddress = Utils.castView(view, R.id.tv_add_new_address, "field 'tvAddNewAddress'", TextView.class);
        tvAddNewAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.bottomSheetAddress = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_address, "field 'bottomSheetAddress'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_view_other, "field 'tvViewOther' and method 'onViewClicked'");
        target.tvViewOther = Utils.castView(view, R.id.tv_view_other, "field 'tvViewOther'", TextView.class);
        tvViewOtherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so a second unbind finds null
    // and throws instead of clearing twice.
    AddressListBottomSheetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvChangeLocation = null;
    target.dottedViewChangeLocation = null;
    target.rlOrChangeLocation = null;
    target.tvLabel = null;
    target.rvAddressList = null;
    target.cvMyAddress = null;
    target.dottedViewAddAddress = null;
    target.rlOrAddAddress = null;
    target.tvAddNewAddress = null;
    target.bottomSheetAddress = null;
    target.tvViewOther = null;
    target.nsv = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, so the views
    // no longer keep it reachable.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvChangeLocationView.setOnClickListener(null);
    tvChangeLocationView = null;
    tvAddNewAddressView.setOnClickListener(null);
    tvAddNewAddressView = null;
    tvViewOtherView.setOnClickListener(null);
    tvViewOtherView = null;
  }
}
