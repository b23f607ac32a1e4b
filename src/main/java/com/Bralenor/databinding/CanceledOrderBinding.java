/*
 * Binds the canceled_order layout: a LinearLayout root holding three TextViews found by ID. Either
 * inflate overload builds the tree and passes its root to bind. bind resolves every child before
 * calling the private constructor, so a constructed instance never holds a null view.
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

/** View binding of layout/canceled_order.xml, written by hand in the generated shape. */
public final class CanceledOrderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView refundDescription;

  @NonNull
  public final TextView tvCanceledBottomMessage;

  @NonNull
  public final TextView tvCanceledTitle;

  private CanceledOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView refundDescription, @NonNull TextView tvCanceledBottomMessage, @NonNull TextView tvCanceledTitle) {
    this.rootView = rootView;
    this.refundDescription = refundDescription;
    this.tvCanceledBottomMessage = tvCanceledBottomMessage;
    this.tvCanceledTitle = tvCanceledTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CanceledOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CanceledOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.canceled_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static CanceledOrderBinding bind(@NonNull View rootView) {
    // Lookups run in field order and the first missing ID throws. The message therefore names only
    // that ID, even when several are absent.
    TextView refundDescription = rootView.findViewById(R.id.refund_description);
    if (refundDescription == null) throw new NullPointerException("Missing required view with ID: refund_description");
    TextView tvCanceledBottomMessage = rootView.findViewById(R.id.tv_canceled_bottom_message);
    if (tvCanceledBottomMessage == null) throw new NullPointerException("Missing required view with ID: tv_canceled_bottom_message");
    TextView tvCanceledTitle = rootView.findViewById(R.id.tv_canceled_title);
    if (tvCanceledTitle == null) throw new NullPointerException("Missing required view with ID: tv_canceled_title");
    // The cast assumes the layout root is a LinearLayout; any other class throws
    // ClassCastException.
    return new CanceledOrderBinding((LinearLayout) rootView, refundDescription, tvCanceledBottomMessage, tvCanceledTitle);
  }
}
