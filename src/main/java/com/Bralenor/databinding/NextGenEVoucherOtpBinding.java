/*
 * Binds the e-voucher OTP layout, rooted at a FrameLayout. Its fields are a close icon, a custom
 * OTP input, a custom payment error view, two TextViews, a submit button and a nested progress
 * binding. Only the three-argument inflate exists, so callers must always state a parent and
 * whether to attach. bind checks each child with its own throw. For the progress section, it finds
 * the container and passes it to NgpProgressLayoutBinding.bind, whose result becomes the nested
 * field. parentContainer is never looked up: the constructor points it at the root itself.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.Bralenor.customviews.OtpEdittext;
import com.Bralenor.customviews.PaymentErrorView;
import com.dominos.bd.R;

/** View binding of layout/next_gen_e_voucher_otp.xml, written by hand in the generated shape. */
public final class NextGenEVoucherOtpBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not a separate child; see the constructor, which aliases it to the root.
   */
  @NonNull
  public final FrameLayout parentContainer;

  @NonNull
  public final ImageView toolbarCloseIcon;

  @NonNull
  public final OtpEdittext otpEdittext;

  @NonNull
  public final PaymentErrorView errorView;

  @NonNull
  public final TextView resendOtp;

  @NonNull
  public final TextView count;

  @NonNull
  public final Button buttonSubmit;

  /**
   * Built from the view found under ngp_progress_layout by NgpProgressLayoutBinding.bind, not by a
   * plain lookup.
   */
  @NonNull
  public final NgpProgressLayoutBinding ngpProgressLayout;

  private NextGenEVoucherOtpBinding(@NonNull FrameLayout rootView, @NonNull ImageView toolbarCloseIcon,
      @NonNull OtpEdittext otpEdittext, @NonNull PaymentErrorView errorView, @NonNull TextView resendOtp,
      @NonNull TextView count, @NonNull Button buttonSubmit, @NonNull NgpProgressLayoutBinding ngpProgressLayout) {
    this.rootView = rootView;
    // Aliases the root, so parentContainer and getRoot return the same FrameLayout. No separate
    // parent_container lookup is made.
    this.parentContainer = rootView;
    this.toolbarCloseIcon = toolbarCloseIcon;
    this.otpEdittext = otpEdittext;
    this.errorView = errorView;
    this.resendOtp = resendOtp;
    this.count = count;
    this.buttonSubmit = buttonSubmit;
    this.ngpProgressLayout = ngpProgressLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No one-argument overload exists here; to inflate without a parent, pass null and false.
   */
  @NonNull
  public static NextGenEVoucherOtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root comes back and bind can cast it to FrameLayout.
    // With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.next_gen_e_voucher_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static NextGenEVoucherOtpBinding bind(@NonNull View rootView) {
    // The checks run in field order, and the first missing view throws, so later views are not
    // looked up.
    ImageView toolbarCloseIcon = rootView.findViewById(R.id.toolbar_close_icon);
    // The messages here use the field name, not the XML id: a missing toolbar_close_icon is
    // reported as toolbarCloseIcon, unlike the resource-name messages of the labeled-block
    // bindings.
    if (toolbarCloseIcon == null) throw new NullPointerException("Missing required view with ID: toolbarCloseIcon");
    OtpEdittext otpEdittext = rootView.findViewById(R.id.otp_edittext);
    if (otpEdittext == null) throw new NullPointerException("Missing required view with ID: otpEdittext");
    PaymentErrorView errorView = rootView.findViewById(R.id.error_view);
    if (errorView == null) throw new NullPointerException("Missing required view with ID: errorView");
    TextView resendOtp = rootView.findViewById(R.id.resend_otp);
    if (resendOtp == null) throw new NullPointerException("Missing required view with ID: resendOtp");
    TextView count = rootView.findViewById(R.id.count);
    if (count == null) throw new NullPointerException("Missing required view with ID: count");
    Button buttonSubmit = rootView.findViewById(R.id.button_submit);
    if (buttonSubmit == null) throw new NullPointerException("Missing required view with ID: buttonSubmit");
    // Taken as a plain View; its type and children are left to NgpProgressLayoutBinding.bind,
    // which runs only after all six direct lookups pass.
    View progress = rootView.findViewById(R.id.ngp_progress_layout);
    if (progress == null) throw new NullPointerException("Missing required view with ID: ngpProgressLayout");
    // The nested bind runs while the arguments are evaluated, before the constructor. The root
    // cast to FrameLayout is also evaluated first, so a wrong root type fails before the nested
    // binding is built.
    return new NextGenEVoucherOtpBinding((FrameLayout) rootView, toolbarCloseIcon, otpEdittext, errorView, resendOtp,
        count, buttonSubmit, NgpProgressLayoutBinding.bind(progress));
  }
}
