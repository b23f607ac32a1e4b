/*
 * Looks up the four views of a recent-search row by resource id and stores them in the matching
 * fields of a RecentSearchAdapter.ViewHolder, and later clears those fields again.
 */
package com.Bralenor.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public class RecentSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentSearchAdapter.ViewHolder target;

  /**
   * Each lookup must find a view of the given type, and the quoted field name is used in the error
   * when it does not.
   */
  public RecentSearchAdapter$ViewHolder_ViewBinding(RecentSearchAdapter.ViewHolder target, View source) {
    this.target = target;

    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'locationIcon'", ImageView.class);
    target.suggestionText = Utils.findRequiredViewAsType(source, R.id.suggestion_text, "field 'suggestionText'", TextView.class);
    target.fullText = Utils.findRequiredViewAsType(source, R.id.full_text, "field 'fullText'", TextView.class);
    target.tvDistanceValue = Utils.findRequiredViewAsType(source, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
  }

  @Override
  public void unbind() {
    RecentSearchAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationIcon = null;
    target.suggestionText = null;
    target.fullText = null;
    target.tvDistanceValue = null;
  }
}
