/*
 * Binds order_status_widget. inflate builds the tree, and bind resolves eleven children by id,
 * three of them Lottie animation views, throwing on the first one absent. The shimmer_layout child
 * is handled as a nested subtree and handed to OrderStatusShimmerBinding.bind. So this binding
 * owns a second binding object, whose own lookup and cast run partway through this one's.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.airbnb.lottie.LottieAnimationView;
import com.dominos.bd.R;

/** View binding of layout/order_status_widget.xml, written by hand in the generated shape. */
public final class OrderStatusWidgetBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView boltAnim;

  @NonNull
  public final LottieAnimationView confettiGuaranteeFulfilled;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout llTimeStatus;

  @NonNull
  public final LottieAnimationView lottieGuaranteeFulfilled;

  @NonNull
  public final TextView orderDetails;

  /**
   * Holds a nested binding, not a view: its getRoot is the FrameLayout found at shimmer_layout,
   * and its shimmerLayout field is the ShimmerLayout inside that.
   */
  @NonNull
  public final OrderStatusShimmerBinding shimmerLayout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView timeStatus;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances exist only after bind has found every view, including the nested
   * binding.
   */
  private OrderStatusWidgetBinding(@NonNull FrameLayout rootView, @NonNull LottieAnimationView boltAnim, @NonNull LottieAnimationView confettiGuaranteeFulfilled, @NonNull LinearLayout contentLayout, @NonNull ImageView ivStatus, @NonNull LinearLayout llTimeStatus, @NonNull LottieAnimationView lottieGuaranteeFulfilled, @NonNull TextView orderDetails, @NonNull OrderStatusShimmerBinding shimmerLayout, @NonNull TextView subtitle, @NonNull TextView timeStatus, @NonNull TextView title) {
    this.rootView = rootView;
    this.boltAnim = boltAnim;
    this.confettiGuaranteeFulfilled = confettiGuaranteeFulfilled;
    this.contentLayout = contentLayout;
    this.ivStatus = ivStatus;
    this.llTimeStatus = llTimeStatus;
    this.lottieGuaranteeFulfilled = lottieGuaranteeFulfilled;
    this.orderDetails = orderDetails;
    this.shimmerLayout = shimmerLayout;
    this.subtitle = subtitle;
    this.timeStatus = timeStatus;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderStatusWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderStatusWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; adding happens next, only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.order_status_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static OrderStatusWidgetBinding bind(@NonNull View rootView) {
    LottieAnimationView boltAnim = rootView.findViewById(R.id.bolt_anim);
    if (boltAnim == null) throw new NullPointerException("Missing required view with ID: bolt_anim");
    LottieAnimationView confettiGuaranteeFulfilled = rootView.findViewById(R.id.confetti_guarantee_fulfilled);
    if (confettiGuaranteeFulfilled == null) throw new NullPointerException("Missing required view with ID: confetti_guarantee_fulfilled");
    LinearLayout contentLayout = rootView.findViewById(R.id.content_layout);
    if (contentLayout == null) throw new NullPointerException("Missing required view with ID: content_layout");
    ImageView ivStatus = rootView.findViewById(R.id.iv_status);
    if (ivStatus == null) throw new NullPointerException("Missing required view with ID: iv_status");
    LinearLayout llTimeStatus = rootView.findViewById(R.id.ll_time_status);
    if (llTimeStatus == null) throw new NullPointerException("Missing required view with ID: ll_time_status");
    LottieAnimationView lottieGuaranteeFulfilled = rootView.findViewById(R.id.lottie_guarantee_fulfilled);
    if (lottieGuaranteeFulfilled == null) throw new NullPointerException("Missing required view with ID: lottie_guarantee_fulfilled");
    TextView orderDetails = rootView.findViewById(R.id.order_details);
    if (orderDetails == null) throw new NullPointerException("Missing required view with ID: order_details");
    // Taken as a plain View because the nested bind does its own cast to FrameLayout.
    View shimmerLayoutView = rootView.findViewById(R.id.shimmer_layout);
    if (shimmerLayoutView == null) throw new NullPointerException("Missing required view with ID: shimmer_layout");
    // Failures here come from the nested bind: a missing shimmer_view throws with that id's
    // message, and a non-FrameLayout shimmer_layout throws ClassCastException. In either case
    // subtitle, time_status and title have not yet been checked.
    OrderStatusShimmerBinding shimmerLayout = OrderStatusShimmerBinding.bind(shimmerLayoutView);
    TextView subtitle = rootView.findViewById(R.id.subtitle);
    if (subtitle == null) throw new NullPointerException("Missing required view with ID: subtitle");
    TextView timeStatus = rootView.findViewById(R.id.time_status);
    if (timeStatus == null) throw new NullPointerException("Missing required view with ID: time_status");
    TextView title = rootView.findViewById(R.id.title);
    if (title == null) throw new NullPointerException("Missing required view with ID: title");
    // The cast to FrameLayout runs last, after every lookup, so missing views are reported before
    // a wrong root type.
    return new OrderStatusWidgetBinding((FrameLayout) rootView, boltAnim, confettiGuaranteeFulfilled, contentLayout, ivStatus, llTimeStatus, lottieGuaranteeFulfilled, orderDetails, shimmerLayout, subtitle, timeStatus, title);
  }
}
