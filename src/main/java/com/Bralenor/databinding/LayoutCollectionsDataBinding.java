/*
 * Wraps a layout whose LinearLayout root contains one RecyclerView, so callers reach the list
 * through a field instead of their own lookup. inflate creates the tree and delegates to bind,
 * which performs the single findViewById and builds the instance.
 */
package com.Bralenor.databinding;

import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/layout_collections_data.xml, written by hand in the generated shape. */
public final class LayoutCollectionsDataBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCollectionsData;

  private LayoutCollectionsDataBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvCollectionsData) {
    this.rootView = rootView;
    this.rvCollectionsData = rvCollectionsData;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionsDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionsDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, since the inflater would otherwise
    // return the parent; bind must receive the new root to cast it.
    View root = inflater.inflate(R.layout.layout_collections_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static LayoutCollectionsDataBinding bind(@NonNull View rootView) {
    RecyclerView rvCollectionsData = rootView.findViewById(R.id.rvCollectionsData);
    if (rvCollectionsData == null) throw new NullPointerException("Missing required view with ID: rvCollectionsData");
    // rootView must be a LinearLayout; any other root class throws ClassCastException here, even
    // though the RecyclerView check has passed.
    return new LayoutCollectionsDataBinding((LinearLayout) rootView, rvCollectionsData);
  }
}
