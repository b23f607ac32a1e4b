/*
 * Binds and clears the bottom sheet's container field: the constructor finds it as a FrameLayout
 * and unbind sets it to null.
 */
package com.Bralenor.activity.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class PaymentOptionBottomSheet_ViewBinding implements Unbinder {
    private PaymentOptionBottomSheet target;

    public PaymentOptionBottomSheet_ViewBinding(PaymentOptionBottomSheet target, View source) {
        this.target = target;

        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        PaymentOptionBottomSheet target = this.target;
        // A second unbind throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flContainer = null;
    }
}
