/*
 * Holds the social-login details form: a container, a title, fields for name, email and number,
 * and a submit button. Reach it through inflate or by passing an existing root to bind. bind fills
 * six locals in order and either constructs the binding or throws for the first missing id.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/activity_social_login.xml, written by hand in the generated shape. */
public final class ActivitySocialLoginBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final TextView socialTitle;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etEmail;

  /**
   * Looks up the same id name, et_number, as the number fields in the login bindings above; each
   * binding searches only beneath its own root, so the shared name does not clash.
   */
  @NonNull
  public final EditText etNumber;

  @NonNull
  public final Button submitButton;

  private ActivitySocialLoginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout loginContainer, @NonNull TextView socialTitle, @NonNull EditText etName, @NonNull EditText etEmail, @NonNull EditText etNumber, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.loginContainer = loginContainer;
    this.socialTitle = socialTitle;
    this.etName = etName;
    this.etEmail = etEmail;
    this.etNumber = etNumber;
    this.submitButton = submitButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySocialLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySocialLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so the call returns the layout root for bind; a true attachToParent
    // with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_social_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySocialLoginBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so the error after the block names the view that broke out.
    int id;
    missingId: {
    id = R.id.login_container;
    LinearLayout loginContainer = rootView.findViewById(id);
    if (loginContainer == null) {
      break missingId;
    }

    id = R.id.social_title;
    TextView socialTitle = rootView.findViewById(id);
    if (socialTitle == null) {
      break missingId;
    }

    id = R.id.et_name;
    EditText etName = rootView.findViewById(id);
    if (etName == null) {
      break missingId;
    }

    id = R.id.et_email;
    EditText etEmail = rootView.findViewById(id);
    if (etEmail == null) {
      break missingId;
    }

    id = R.id.et_number;
    EditText etNumber = rootView.findViewById(id);
    if (etNumber == null) {
      break missingId;
    }

    id = R.id.submit_button;
    Button submitButton = rootView.findViewById(id);
    if (submitButton == null) {
      break missingId;
    }

      // Reached only when all six views were found; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ActivitySocialLoginBinding((LinearLayout) rootView, loginContainer, socialTitle, etName, etEmail, etNumber, submitButton);
    }
    // Resolves the failing id to its full resource name so the message names the exact id missing
    // from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
