/*
 * Holds direct references to the views of one inflated issue category layout: its LinearLayout
 * root, a ChipGroup and a title TextView. inflate builds the view tree and hands its root to bind,
 * while bind alone serves a tree that already exists; either way every view is looked up once, so
 * later access is a plain field read.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;
import com.google.android.material.chip.ChipGroup;

/** View binding of layout/issue_category.xml, written by hand in the generated shape. */
public final class IssueCategoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final TextView title;

  private IssueCategoryBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup chipGroup, @NonNull TextView title) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IssueCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IssueCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater always gets attachToRoot false, because with true it would return the parent
    // rather than the new root, and bind needs the new root. Attaching is done by addView instead,
    // so attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.issue_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IssueCategoryBinding bind(@NonNull View rootView) {
    ChipGroup chipGroup = rootView.findViewById(R.id.chip_group);
    if (chipGroup == null) {
      // This message carries the full resource name read from the view's Resources rather than a
      // literal id string.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.chip_group));
    }
    TextView title = rootView.findViewById(R.id.title);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title));
    }
    return new IssueCategoryBinding((LinearLayout) rootView, chipGroup, title);
  }
}
