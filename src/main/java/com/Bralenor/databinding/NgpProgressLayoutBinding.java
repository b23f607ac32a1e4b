/*
 * Inflates ngp_progress_layout and wraps its FrameLayout root together with a child FrameLayout
 * whose id is parent. inflate builds the view tree and hands it to bind, which looks that child up
 * and fails fast if it is absent.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/ngp_progress_layout.xml, written by hand in the generated shape. */
public final class NgpProgressLayoutBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout parent;

  private NgpProgressLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout parent) {
    this.rootView = rootView;
    this.parent = parent;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NgpProgressLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's layout params
    // from parent without adding it. Adding then happens below only when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.ngp_progress_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static NgpProgressLayoutBinding bind(@NonNull View rootView) {
    FrameLayout parent = rootView.findViewById(R.id.parent);
    if (parent == null) throw new NullPointerException("Missing required view with ID: parent");
    // Throws ClassCastException when the root is not a FrameLayout. findViewById also tests the
    // root itself, so parent is the root object when the root carries that id.
    return new NgpProgressLayoutBinding((FrameLayout) rootView, parent);
  }
}
