/*
 * Fills the view fields of a NewAutoCompleteAdapter.ViewHolder from a row view, looking each one
 * up by id through ButterKnife's Utils. The constructor binds every field at once. unbind only
 * drops the reference to the holder; the views stay assigned on it.
 */
package com.Bralenor.adapters.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class NewAutoCompleteAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NewAutoCompleteAdapter.ViewHolder target;

    /**
     * Each lookup is required, so a row layout that lacks one of these ids, or has it with another
     * view type, fails here when the binding is built.
     */
    public NewAutoCompleteAdapter$ViewHolder_ViewBinding(NewAutoCompleteAdapter.ViewHolder target, View view) {
        this.target = target;
        target.tvTag = Utils.findRequiredViewAsType(view, R.id.tv_tag, "field 'tvTag'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivLocaationIcon = Utils.findRequiredViewAsType(view, R.id.iv_locaation_icon, "field 'ivLocaationIcon'", ImageView.class);
        target.tvDistanceValue = Utils.findRequiredViewAsType(view, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
        target.vSeprator = Utils.findRequiredView(view, R.id.seprator, "field 'vSeprator'");
    }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws, so each binding is unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
