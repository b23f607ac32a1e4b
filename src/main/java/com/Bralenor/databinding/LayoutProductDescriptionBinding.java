/*
 * Holds typed references to the views of the product description layout: a root LinearLayout, two
 * TextViews, a FrameLayout and two RecyclerViews. Callers get an instance in one of two ways. They
 * can inflate the layout through either inflate overload, both of which end in bind. Or they can
 * pass an already inflated view straight to bind. bind looks up each child by id, stops at the
 * first one that is absent, and hands them all to the private constructor, so every public field
 * of a returned instance is non-null.
 */
package com.Bralenor.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/layout_product_description.xml, written by hand in the generated shape. */
public final class LayoutProductDescriptionBinding {
  /**
   * Private and reached only through getRoot, so callers cannot swap it. It is the same object
   * bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvIngredientText;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final FrameLayout fadingEdgeLayout;

  @NonNull
  public final RecyclerView rvIngredient1;

  @NonNull
  public final RecyclerView rvIngredient2;

  private LayoutProductDescriptionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvIngredientText, @NonNull TextView tvDescription, @NonNull FrameLayout fadingEdgeLayout, @NonNull RecyclerView rvIngredient1, @NonNull RecyclerView rvIngredient2) {
    this.rootView = rootView;
    this.tvIngredientText = tvIngredientText;
    this.tvDescription = tvDescription;
    this.fadingEdgeLayout = fadingEdgeLayout;
    this.rvIngredient1 = rvIngredient1;
    this.rvIngredient2 = rvIngredient2;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProductDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is inflated without layout params from any
    // container. Whoever adds it to a parent later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProductDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so a given parent only supplies layout params;
    // attaching is left to the explicit addView below. parent must be non-null whenever
    // attachToParent is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_product_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static LayoutProductDescriptionBinding bind(@NonNull View rootView) {
    // findViewById searches the root and all its descendants, so each child may sit at any depth.
    // The checks run in field order, and the first null ends binding with that id in the message.
    TextView tvIngredientText = rootView.findViewById(R.id.tvIngredientText);
    if (tvIngredientText == null) throw new NullPointerException("Missing required view with ID: tvIngredientText");
    TextView tvDescription = rootView.findViewById(R.id.tvDescription);
    if (tvDescription == null) throw new NullPointerException("Missing required view with ID: tvDescription");
    FrameLayout fadingEdgeLayout = rootView.findViewById(R.id.fadingEdgeLayout);
    if (fadingEdgeLayout == null) throw new NullPointerException("Missing required view with ID: fadingEdgeLayout");
    RecyclerView rvIngredient1 = rootView.findViewById(R.id.rvIngredient1);
    if (rvIngredient1 == null) throw new NullPointerException("Missing required view with ID: rvIngredient1");
    RecyclerView rvIngredient2 = rootView.findViewById(R.id.rvIngredient2);
    if (rvIngredient2 == null) throw new NullPointerException("Missing required view with ID: rvIngredient2");
    // The cast assumes the layout's top element is a LinearLayout. Any other root type gives a
    // ClassCastException here, after all five lookups have already passed.
    return new LayoutProductDescriptionBinding((LinearLayout) rootView, tvIngredientText, tvDescription, fadingEdgeLayout, rvIngredient1, rvIngredient2);
  }
}
