/*
 * Binds one MyAddressListAdapter row to its ViewHolder. The tag, address, name and divider views
 * become holder fields, while the edit and delete views only get debounced listeners that call
 * onViewClicked(View). The holder then switches on the view's id. There is no window-based
 * constructor, so the source is always the inflated row view. unbind only drops the holder
 * reference and throws on a second call.
 */
package com.Bralenor.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class MyAddressListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MyAddressListAdapter.ViewHolder target;
    private View viewTvEdit;
    private View viewTvDelete;

    public MyAddressListAdapter$ViewHolder_ViewBinding(final MyAddressListAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // The divider is fetched as a plain View with no cast, because the holder only toggles its
        // visibility.
        target.dottedView = Utils.findRequiredView(source, R.id.dotted_view, "field 'dottedView'");
        // Edit and delete are not stored on the holder; the binding keeps them only to own their
        // listeners.
        view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onViewClicked'");
        viewTvEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Delete shares onViewClicked with edit, so the holder must read getId() to decide which
        // action to take.
        view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onViewClicked'");
        viewTvDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
