/*
 * Binds the six view fields of a ManualLocationSaveAddressAdapter.ViewHolder to the views under
 * one row, looking each up by id in source, and later releases them. Each lookup throws if its id
 * is missing, or if the view is not the declared type, and names the quoted field in the message.
 * unbind may run once per binding: it nulls target first, so a second call throws
 * IllegalStateException.
 */
package com.Bralenor.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class ManualLocationSaveAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ManualLocationSaveAddressAdapter.ViewHolder target;

  @UiThread
  public ManualLocationSaveAddressAdapter$ViewHolder_ViewBinding(ManualLocationSaveAddressAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivLocaationIcon = Utils.findRequiredViewAsType(source, R.id.iv_locaation_icon, "field 'ivLocaationIcon'", ImageView.class);
    target.tvDistanceValue = Utils.findRequiredViewAsType(source, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
    // The separator is bound as a plain View, so no type check applies to it.
    target.vSeprator = Utils.findRequiredView(source, R.id.seprator, "field 'vSeprator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualLocationSaveAddressAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.tvTag = null;
    target.tvAddress = null;
    target.tvName = null;
    target.ivLocaationIcon = null;
    target.tvDistanceValue = null;
    target.vSeprator = null;
  }
}
