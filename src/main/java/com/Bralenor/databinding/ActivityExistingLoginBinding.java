/*
 * Holds typed references to the views of the existing-account login layout: a toolbar, a title,
 * number and password fields, a password row with a visibility icon, a forgot-password text and a
 * submit button. Callers either inflate the layout through one of the inflate methods or pass an
 * already inflated root to bind. Both paths end in bind, which looks each view up by id and builds
 * the binding, or throws if a view is absent. getRoot then returns the root so the caller can
 * install it as content.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/activity_existing_login.xml, written by hand in the generated shape. */
public final class ActivityExistingLoginBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it, and each public field
   * refers to a view found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutToolbar;

  @NonNull
  public final TextView existingLoginTitle;

  @NonNull
  public final EditText etNumber;

  @NonNull
  public final LinearLayout passwordRow;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivPasswordVisibility;

  @NonNull
  public final TextView forgotPwd;

  @NonNull
  public final Button submitButton;

  private ActivityExistingLoginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutToolbar, @NonNull TextView existingLoginTitle, @NonNull EditText etNumber, @NonNull LinearLayout passwordRow, @NonNull EditText etPassword, @NonNull ImageView ivPasswordVisibility, @NonNull TextView forgotPwd, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
    this.existingLoginTitle = existingLoginTitle;
    this.etNumber = etNumber;
    this.passwordRow = passwordRow;
    this.etPassword = etPassword;
    this.ivPasswordVisibility = ivPasswordVisibility;
    this.forgotPwd = forgotPwd;
    this.submitButton = submitButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExistingLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExistingLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout's own root rather than
    // parent, which is what bind needs; parent, when given, only supplies layout parameters.
    // Attaching is then done by hand, so a true attachToParent needs a non-null parent or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_existing_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExistingLoginBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, so a break out of the labelled block leaves the missing
    // view's id here for the error message below.
    int id;
    missingId: {
    id = R.id.layout_toolbar;
    LinearLayout layoutToolbar = rootView.findViewById(id);
    if (layoutToolbar == null) {
      break missingId;
    }

    id = R.id.existing_login_title;
    TextView existingLoginTitle = rootView.findViewById(id);
    if (existingLoginTitle == null) {
      break missingId;
    }

    id = R.id.et_number;
    EditText etNumber = rootView.findViewById(id);
    if (etNumber == null) {
      break missingId;
    }

    id = R.id.password_row;
    LinearLayout passwordRow = rootView.findViewById(id);
    if (passwordRow == null) {
      break missingId;
    }

    id = R.id.et_password;
    EditText etPassword = rootView.findViewById(id);
    if (etPassword == null) {
      break missingId;
    }

    id = R.id.iv_password_visibility;
    ImageView ivPasswordVisibility = rootView.findViewById(id);
    if (ivPasswordVisibility == null) {
      break missingId;
    }

    id = R.id.forgot_pwd;
    TextView forgotPwd = rootView.findViewById(id);
    if (forgotPwd == null) {
      break missingId;
    }

    id = R.id.submit_button;
    Button submitButton = rootView.findViewById(id);
    if (submitButton == null) {
      break missingId;
    }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // given root is not a LinearLayout.
      return new ActivityExistingLoginBinding((LinearLayout) rootView, layoutToolbar, existingLoginTitle, etNumber, passwordRow, etPassword, ivPasswordVisibility, forgotPwd, submitButton);
    }
    // Lookups run in field order and stop at the first null, so only the first missing view is
    // reported, by its full resource name in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
