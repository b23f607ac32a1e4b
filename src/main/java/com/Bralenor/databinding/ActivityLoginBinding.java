/*
 * Holds the views of the phone-number login layout: an outer container, a Material text input
 * layout, a number field, a submit button, a skip text and a terms text. inflate builds the tree
 * and passes its root to bind. bind resolves six ids under that root in field order, then either
 * builds the binding or fails on the first missing id.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/activity_login.xml, written by hand in the generated shape. */
public final class ActivityLoginBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextInputLayout numberInputLayout;

  /**
   * Looked up from the root, not from numberInputLayout, so how the two are nested does not affect
   * the lookup.
   */
  @NonNull
  public final TextInputEditText etNumber;

  @NonNull
  public final Button submitButton;

  /**
   * Bound to the view with id skip_login; the field name does not follow the id, so search the
   * layout for skip_login when changing it.
   */
  @NonNull
  public final TextView skipButton;

  /**
   * Bound to the view with id terms_tv, another case where field name and id differ.
   */
  @NonNull
  public final TextView termsText;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull TextInputLayout numberInputLayout, @NonNull TextInputEditText etNumber, @NonNull Button submitButton, @NonNull TextView skipButton, @NonNull TextView termsText) {
    this.rootView = rootView;
    this.container = container;
    this.numberInputLayout = numberInputLayout;
    this.etNumber = etNumber;
    this.submitButton = submitButton;
    this.skipButton = skipButton;
    this.termsText = termsText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so the call returns the layout root rather than parent; attaching
    // then happens by hand and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so a break out of the block carries the missing
    // view's id to the error below.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.number_input_layout;
      TextInputLayout numberInputLayout = rootView.findViewById(id);
      if (numberInputLayout == null) {
        break missingId;
      }

      id = R.id.et_number;
      TextInputEditText etNumber = rootView.findViewById(id);
      if (etNumber == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.skip_login;
      TextView skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.terms_tv;
      TextView termsText = rootView.findViewById(id);
      if (termsText == null) {
        break missingId;
      }

      // Reached only when all six views were found; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ActivityLoginBinding((LinearLayout) rootView, container, numberInputLayout, etNumber, submitButton, skipButton, termsText);
    }
    // Only the first missing view in lookup order is named, as a full resource name such as
    // package:id/skip_login.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
