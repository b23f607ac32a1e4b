/*
 * Gives typed access to the forgot-password layout's toolbar, title, message, mobile number field
 * and submit button. Both inflate overloads end in bind. bind finds each view by id beneath the
 * root, builds the binding, and reports the first absent view by its resource name in a
 * NullPointerException.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/activity_forgot_password.xml, written by hand in the generated shape. */
public final class ActivityForgotPasswordBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An AppCompat Toolbar, so the view with id toolbar in this layout must be that class, not the
   * framework Toolbar, or the lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView forgotTitle;

  @NonNull
  public final TextView forgotMessage;

  @NonNull
  public final EditText mobileInput;

  @NonNull
  public final Button submitButton;

  private ActivityForgotPasswordBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView forgotTitle, @NonNull TextView forgotMessage, @NonNull EditText mobileInput, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.forgotTitle = forgotTitle;
    this.forgotMessage = forgotMessage;
    this.mobileInput = mobileInput;
    this.submitButton = submitButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so the call returns the layout root for bind. Adding the view to
    // parent is done by hand, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
    id = R.id.toolbar;
    Toolbar toolbar = rootView.findViewById(id);
    if (toolbar == null) {
      break missingId;
    }

    id = R.id.forgot_title;
    TextView forgotTitle = rootView.findViewById(id);
    if (forgotTitle == null) {
      break missingId;
    }

    id = R.id.forgot_message;
    TextView forgotMessage = rootView.findViewById(id);
    if (forgotMessage == null) {
      break missingId;
    }

    id = R.id.mobile_input;
    EditText mobileInput = rootView.findViewById(id);
    if (mobileInput == null) {
      break missingId;
    }

    id = R.id.submit_button;
    Button submitButton = rootView.findViewById(id);
    if (submitButton == null) {
      break missingId;
    }

      // Reached only after all five lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityForgotPasswordBinding((LinearLayout) rootView, toolbar, forgotTitle, forgotMessage, mobileInput, submitButton);
    }
    // Turns the failing id into its full resource name, so the message points at the exact id to
    // look for in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
