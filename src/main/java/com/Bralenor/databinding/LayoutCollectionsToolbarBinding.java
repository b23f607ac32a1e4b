/*
 * Gives typed access to three views of a toolbar layout, two ImageViews and a TextView, under a
 * LinearLayout root. inflate builds the tree and passes its root to bind. bind resolves the three
 * ids in order, throwing on the first absent one, and the private constructor only stores what
 * bind found.
 */
package com.Bralenor.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/layout_collections_toolbar.xml, written by hand in the generated shape. */
public final class LayoutCollectionsToolbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivMenuCollection;

  private LayoutCollectionsToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvTitle, @NonNull ImageView ivMenuCollection) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.ivMenuCollection = ivMenuCollection;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionsToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes yield no layout params, so a caller adding
    // the root later supplies its own or gets the parent's defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionsToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the returned view is the toolbar root itself; attaching
    // happens by addView, which throws NullPointerException if attachToParent is true and parent
    // is null.
    View root = inflater.inflate(R.layout.layout_collections_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static LayoutCollectionsToolbarBinding bind(@NonNull View rootView) {
    // findViewById searches rootView and all its descendants, so these ids may sit at any depth. A
    // view of the wrong class under an id fails at the assignment with ClassCastException.
    ImageView ivBack = rootView.findViewById(R.id.ivBack);
    if (ivBack == null) throw new NullPointerException("Missing required view with ID: ivBack");
    TextView tvTitle = rootView.findViewById(R.id.tvTitle);
    if (tvTitle == null) throw new NullPointerException("Missing required view with ID: tvTitle");
    ImageView ivMenuCollection = rootView.findViewById(R.id.ivMenuCollection);
    if (ivMenuCollection == null) throw new NullPointerException("Missing required view with ID: ivMenuCollection");
    // The root cast requires the layout's top view to be a LinearLayout.
    return new LayoutCollectionsToolbarBinding((LinearLayout) rootView, ivBack, tvTitle, ivMenuCollection);
  }
}
