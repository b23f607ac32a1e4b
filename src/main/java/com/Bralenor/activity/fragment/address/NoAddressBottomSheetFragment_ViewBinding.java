/*
 * Binds the fragment's six view fields to views in the inflated layout and routes clicks on the
 * close icon and the submit text to onViewClicked. The constructor looks up each id in source and
 * fails if a view is missing or has the wrong type. It keeps the two clickable views so unbind can
 * detach their listeners. unbind nulls every field and listener and may be called once.
 */
package com.Bralenor.activity.fragment.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class NoAddressBottomSheetFragment_ViewBinding implements Unbinder {
  private NoAddressBottomSheetFragment target;

  private View viewIvClose;

  private View viewTvBottomSubmit;

  public NoAddressBottomSheetFragment_ViewBinding(final NoAddressBottomSheetFragment target,
      View source) {
    this.target = target;

    View view;
    // The description names the field and method and is used in the error raised if the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // The debouncing listener drops repeat clicks that arrive before the first has been handled,
    // so a double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivNoDataIcon = Utils.findRequiredViewAsType(source, R.id.iv_no_data_icon, "field 'ivNoDataIcon'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.tvDataDesc = Utils.findRequiredViewAsType(source, R.id.tv_data_desc, "field 'tvDataDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_bottom_submit, "field 'tvBottomSubmit' and method 'onViewClicked'");
    target.tvBottomSubmit = Utils.castView(view, R.id.tv_bottom_submit, "field 'tvBottomSubmit'", TextView.class);
    viewTvBottomSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llNoAddress = Utils.findRequiredViewAsType(source, R.id.ll_no_address, "field 'llNoAddress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NoAddressBottomSheetFragment target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivNoDataIcon = null;
    target.tvNoData = null;
    target.tvDataDesc = null;
    target.tvBottomSubmit = null;
    target.llNoAddress = null;

    // Clearing the listeners removes their reference to the fragment.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvBottomSubmit.setOnClickListener(null);
    viewTvBottomSubmit = null;
  }
}
