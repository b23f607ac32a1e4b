/*
 * Connects a ManualRecentSearchAdapter.ViewHolder's five view fields to the matching views in a
 * row by id, and clears them on unbind. A missing id, or a view of the wrong class, makes the
 * lookup throw with the quoted field name. Because target is nulled before the fields, calling
 * unbind twice throws IllegalStateException.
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

public class ManualRecentSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ManualRecentSearchAdapter.ViewHolder target;

  @UiThread
  public ManualRecentSearchAdapter$ViewHolder_ViewBinding(ManualRecentSearchAdapter.ViewHolder target, View source) {
    this.target = target;

    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'locationIcon'", ImageView.class);
    target.suggestionText = Utils.findRequiredViewAsType(source, R.id.suggestion_text, "field 'suggestionText'", TextView.class);
    target.fullText = Utils.findRequiredViewAsType(source, R.id.full_text, "field 'fullText'", TextView.class);
    target.tvDistanceValue = Utils.findRequiredViewAsType(source, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
    // Looked up without a class, so any view type is accepted for the separator.
    target.vSeprator = Utils.findRequiredView(source, R.id.seprator, "field 'vSeprator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualRecentSearchAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing these references lets the row views be collected even while the holder is still
    // alive.
    target.locationIcon = null;
    target.suggestionText = null;
    target.fullText = null;
    target.tvDistanceValue = null;
    target.vSeprator = null;
  }
}
