/*
 * Wires the sheet's close icon to onViewClicked and keeps that view so unbind can remove its
 * listener. The icon must be in the layout, or binding throws at once. No fields are set on the
 * fragment. A second unbind throws.
 */
package com.Bralenor.activity.fragment.address;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class AddAddressAndContactDetailBottomSheetFragment_ViewBinding implements Unbinder {
    private AddAddressAndContactDetailBottomSheetFragment target;

    private View ivCloseView;

    public AddAddressAndContactDetailBottomSheetFragment_ViewBinding(final AddAddressAndContactDetailBottomSheetFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
