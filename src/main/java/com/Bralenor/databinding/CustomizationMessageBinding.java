/*
 * Binds customization_message: unlike the cart bindings alongside it, its root is a FrameLayout,
 * holding a ShapedMaskedView, a message TextView and a cross ImageView. inflate builds the tree
 * and bind finds the three children by ID, throwing on the first missing one, before the private
 * constructor stores them.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.Bralenor.customviews.ShapedMaskedView;
import com.dominos.bd.R;

/** View binding of layout/customization_message.xml, written by hand in the generated shape. */
public final class CustomizationMessageBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as ShapedMaskedView, so the layout must declare that class or a subclass for this ID, or
   * the lookup's cast throws.
   */
  @NonNull
  public final ShapedMaskedView messageShapedMaskedView;

  @NonNull
  public final TextView tvCustomizationMessage;

  @NonNull
  public final ImageView ivCrossTap;

  private CustomizationMessageBinding(@NonNull FrameLayout rootView, @NonNull ShapedMaskedView messageShapedMaskedView, @NonNull TextView tvCustomizationMessage, @NonNull ImageView ivCrossTap) {
    this.rootView = rootView;
    this.messageShapedMaskedView = messageShapedMaskedView;
    this.tvCustomizationMessage = tvCustomizationMessage;
    this.ivCrossTap = ivCrossTap;
  }

  /**
   * Returns FrameLayout rather than the LinearLayout the cart bindings return.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomizationMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomizationMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.customization_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static CustomizationMessageBinding bind(@NonNull View rootView) {
    // Each lookup throws on absence in order: the masked view, then the text, then the image.
    ShapedMaskedView messageShapedMaskedView = rootView.findViewById(R.id.message_shaped_masked_view);
    if (messageShapedMaskedView == null) throw new NullPointerException("Missing required view with ID: message_shaped_masked_view");
    TextView tvCustomizationMessage = rootView.findViewById(R.id.tv_customization_message);
    if (tvCustomizationMessage == null) throw new NullPointerException("Missing required view with ID: tv_customization_message");
    ImageView ivCrossTap = rootView.findViewById(R.id.iv_cross_tap);
    if (ivCrossTap == null) throw new NullPointerException("Missing required view with ID: iv_cross_tap");
    // Cast to FrameLayout, so this binding cannot wrap a layout whose root is a LinearLayout like
    // the others.
    return new CustomizationMessageBinding((FrameLayout) rootView, messageShapedMaskedView, tvCustomizationMessage, ivCrossTap);
  }
}
