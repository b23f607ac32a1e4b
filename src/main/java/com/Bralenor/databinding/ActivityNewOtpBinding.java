/*
 * Exposes the OTP entry layout: a main container, a back icon, a mobile number text with a change
 * text, a custom OTP input view, a submit button, and resend and timer texts. Both inflate
 * overloads inflate without attaching, attach by hand if asked, and pass the root to bind. bind
 * resolves eight ids beneath the root, stopping at the first one that is missing.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.Bralenor.customviews.OtpEdittext;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/activity_new_otp.xml, written by hand in the generated shape. */
public final class ActivityNewOtpBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvMobileNumber;

  @NonNull
  public final TextView tvChange;

  /**
   * A custom view class of this app; the view with id otp_edittext must be that class, or binding
   * throws ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final OtpEdittext otpEdittext;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TextView tvResend;

  @NonNull
  public final TextView tvTimer;

  private ActivityNewOtpBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mainLayout, @NonNull ImageView ivBack, @NonNull TextView tvMobileNumber, @NonNull TextView tvChange, @NonNull OtpEdittext otpEdittext, @NonNull Button btnSubmit, @NonNull TextView tvResend, @NonNull TextView tvTimer) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.ivBack = ivBack;
    this.tvMobileNumber = tvMobileNumber;
    this.tvChange = tvChange;
    this.otpEdittext = otpEdittext;
    this.btnSubmit = btnSubmit;
    this.tvResend = tvResend;
    this.tvTimer = tvTimer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewOtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so the call returns the layout root for bind, not parent; adding the
    // root to parent is done by hand and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_new_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewOtpBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it identifies the missing view.
    int id;
    missingId: {
      id = R.id.main_layout;
      LinearLayout mainLayout = rootView.findViewById(id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_mobile_number;
      TextView tvMobileNumber = rootView.findViewById(id);
      if (tvMobileNumber == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView tvChange = rootView.findViewById(id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.otp_edittext;
      OtpEdittext otpEdittext = rootView.findViewById(id);
      if (otpEdittext == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.tv_resend;
      TextView tvResend = rootView.findViewById(id);
      if (tvResend == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = rootView.findViewById(id);
      if (tvTimer == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeeded; the cast requires the root to be a
      // LinearLayout.
      return new ActivityNewOtpBinding((LinearLayout) rootView, mainLayout, ivBack, tvMobileNumber, tvChange, otpEdittext, btnSubmit, tvResend, tvTimer);
    }
    // Lookups stop at the first null, so only that view is reported, by its full resource name in
    // the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
