/*
 * Binds one NewAddressListAdapter row: the selection icon, name, address, tag, divider and bottom
 * options bar become holder fields. The delete, edit and right-hand edit views are stored as
 * fields and also call onViewClicked(View) on a debounced tap. Taps on the whole row are not wired
 * here; the holder's constructor sets that listener after binding. unbind only drops the holder
 * reference and rejects a second call.
 */
package com.Bralenor.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class NewAddressListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NewAddressListAdapter.ViewHolder target;
    /**
     * These three views are the ones given listeners; each is kept here in addition to its holder
     * field.
     */
    private View viewTvDelete;
    private View viewTvEdit;
    private View viewTvEditRight;

    public NewAddressListAdapter$ViewHolder_ViewBinding(final NewAddressListAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.ivSelection = Utils.findRequiredViewAsType(source, R.id.iv_selection, "field 'ivSelection'", ImageView.class);
        target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // The view is fetched once, cast to TextView for the field, and that same instance
        // receives the listener.
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        viewTvDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        viewTvEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The options bar and the right-hand edit view are shown and hidden by the adapter
        // depending on login state, so both must exist in every row.
        target.llBottomOptions = Utils.findRequiredViewAsType(source, R.id.ll_bottom_options, "field 'llBottomOptions'", LinearLayout.class);
        // The divider is stored as a plain View because only its visibility changes.
        target.dottedView = Utils.findRequiredView(source, R.id.dotted_view, "field 'dottedView'");
        // tvEditRight uses the same handler as tvEdit, and the holder's switch treats the two ids
        // as one case.
        view = Utils.findRequiredView(source, R.id.tv_edit_right, "field 'tvEditRight' and method 'onViewClicked'");
        target.tvEditRight = Utils.castView(view, R.id.tv_edit_right, "field 'tvEditRight'", TextView.class);
        viewTvEditRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

  @Override
  public void unbind() {
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
