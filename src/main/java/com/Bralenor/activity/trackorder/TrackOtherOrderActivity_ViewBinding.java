/*
 * Binds the views TrackOtherOrderActivity annotates into its fields and routes clicks on the
 * submit view to onViewClicked; unbind releases them. Construction must follow setContentView, as
 * onCreate does, because each required lookup throws when its id is absent from the source view.
 */
package com.Bralenor.activity.trackorder;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class TrackOtherOrderActivity_ViewBinding implements Unbinder {
  private TrackOtherOrderActivity target;

  private View submitView;

  public TrackOtherOrderActivity_ViewBinding(TrackOtherOrderActivity target) {
    // Uses the window's decor view as the root, so the whole content hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  public TrackOtherOrderActivity_ViewBinding(final TrackOtherOrderActivity target, View source) {
    this.target = target;

    View view;
    target.rvRecentOrder = Utils.findRequiredViewAsType(source, R.id.rv_recent_order, "field 'rvRecentOrder'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etOrderId = Utils.findRequiredViewAsType(source, R.id.et_order_id, "field 'etOrderId'", EditText.class);
    // The submit view is found once, cast to TextView for the field, and kept as submitView so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    submitView = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llRecentOrder = Utils.findRequiredViewAsType(source, R.id.recent_orders, "field 'llRecentOrder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TrackOtherOrderActivity target = this.target;
    // Target is cleared on the first call, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRecentOrder = null;
    target.toolbar = null;
    target.etPhone = null;
    target.etOrderId = null;
    target.tvSubmit = null;
    target.llRecentOrder = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
