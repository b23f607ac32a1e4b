/*
 * Assigns the activity's five @BindView fields from views found by id under a root view, and sets
 * them back to null in unbind.
 */
package com.Bralenor.activity.payment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class UPIPaymentActivity_ViewBinding implements Unbinder {

    private UPIPaymentActivity target;

    public UPIPaymentActivity_ViewBinding(UPIPaymentActivity activity) {
        // Uses the window's decor view as the root, so the layout must already be set, as onCreate
        // does before ButterKnife.bind.
        this(activity, activity.getWindow().getDecorView());
    }

    public UPIPaymentActivity_ViewBinding(UPIPaymentActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when no view has that id or the view has another type,
        // naming the field in its message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
        target.tvOpenApp = Utils.findRequiredViewAsType(source, R.id.tv_open_app, "field 'tvOpenApp'", TextView.class);
        target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
        target.tvOnceYou = Utils.findRequiredViewAsType(source, R.id.tv_once_you, "field 'tvOnceYou'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind returns early because the first sets target to null.
        if (target == null) {
            return;
        }
        target.toolbar = null;
        target.pbProgress = null;
        target.tvOpenApp = null;
        target.tvComplete = null;
        target.tvOnceYou = null;
        target = null;
    }
}
