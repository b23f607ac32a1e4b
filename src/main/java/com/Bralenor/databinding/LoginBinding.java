/*
 * Binds the login layout, whose root is a FrameLayout, and exposes thirteen child views, among
 * them an EditText, a Button and a CardView. inflate routes to bind. Instead of one throw per
 * view, bind uses a labeled block: each step first stores the id it is about to look up in id, and
 * any null lookup breaks out of the block. The code after the block runs only on failure and turns
 * that stored id into a resource name for the exception message. On success, bind returns from
 * inside the block.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/login.xml, written by hand in the generated shape. */
public final class LoginBinding {
  /**
   * Typed FrameLayout, unlike the LinearLayout roots of the other layouts; getRoot returns it with
   * that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final ImageView ivHeader;

  @NonNull
  public final CardView cardViewLanguageChange;

  @NonNull
  public final TextView languageChangeText;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final EditText etMobileNumber;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView fbLogin;

  @NonNull
  public final TextView googleLogin;

  @NonNull
  public final TextView dominosPwd;

  @NonNull
  public final TextView termsOfUse;

  @NonNull
  public final TextView skipLogin;

  @NonNull
  public final LinearLayout hiddenLayout;

  /**
   * Private; bind is the sole caller and has already checked that every argument is non-null.
   */
  private LoginBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout parentLayout, @NonNull ImageView ivHeader, @NonNull CardView cardViewLanguageChange, @NonNull TextView languageChangeText, @NonNull TextView loginTitle, @NonNull EditText etMobileNumber, @NonNull Button submitButton, @NonNull TextView fbLogin, @NonNull TextView googleLogin, @NonNull TextView dominosPwd, @NonNull TextView termsOfUse, @NonNull TextView skipLogin, @NonNull LinearLayout hiddenLayout) {
    this.rootView = rootView;
    this.parentLayout = parentLayout;
    this.ivHeader = ivHeader;
    this.cardViewLanguageChange = cardViewLanguageChange;
    this.languageChangeText = languageChangeText;
    this.loginTitle = loginTitle;
    this.etMobileNumber = etMobileNumber;
    this.submitButton = submitButton;
    this.fbLogin = fbLogin;
    this.googleLogin = googleLogin;
    this.dominosPwd = dominosPwd;
    this.termsOfUse = termsOfUse;
    this.skipLogin = skipLogin;
    this.hiddenLayout = hiddenLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the FrameLayout root carries no container layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root itself, which bind then
    // casts. A true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its value survives the break. At the error path it
    // always holds the id whose lookup just failed.
    int id;
    // Any break from this block skips the return and falls through to the throw below. Completing
    // the block normally is impossible, because it ends in a return.
    missingId: {
    id = R.id.parent_layout;
    LinearLayout parentLayout = rootView.findViewById(id);
    if (parentLayout == null) {
      break missingId;
    }

    id = R.id.iv_header;
    ImageView ivHeader = rootView.findViewById(id);
    if (ivHeader == null) {
      break missingId;
    }

    id = R.id.card_view_language_change;
    CardView cardViewLanguageChange = rootView.findViewById(id);
    if (cardViewLanguageChange == null) {
      break missingId;
    }

    id = R.id.language_change_text;
    TextView languageChangeText = rootView.findViewById(id);
    if (languageChangeText == null) {
      break missingId;
    }

    id = R.id.login_title;
    TextView loginTitle = rootView.findViewById(id);
    if (loginTitle == null) {
      break missingId;
    }

    id = R.id.et_mobile_number;
    EditText etMobileNumber = rootView.findViewById(id);
    if (etMobileNumber == null) {
      break missingId;
    }

    id = R.id.submit_button;
    Button submitButton = rootView.findViewById(id);
    if (submitButton == null) {
      break missingId;
    }

    id = R.id.fb_login;
    TextView fbLogin = rootView.findViewById(id);
    if (fbLogin == null) {
      break missingId;
    }

    id = R.id.google_login;
    TextView googleLogin = rootView.findViewById(id);
    if (googleLogin == null) {
      break missingId;
    }

    id = R.id.dominos_pwd;
    TextView dominosPwd = rootView.findViewById(id);
    if (dominosPwd == null) {
      break missingId;
    }

    id = R.id.terms_of_use;
    TextView termsOfUse = rootView.findViewById(id);
    if (termsOfUse == null) {
      break missingId;
    }

    id = R.id.skip_login;
    TextView skipLogin = rootView.findViewById(id);
    if (skipLogin == null) {
      break missingId;
    }

    id = R.id.hidden_layout;
    LinearLayout hiddenLayout = rootView.findViewById(id);
    if (hiddenLayout == null) {
      break missingId;
    }

      // The only return path, reached when all thirteen lookups have succeeded. The root cast
      // needs a FrameLayout top element.
      return new LoginBinding((FrameLayout) rootView, parentLayout, ivHeader, cardViewLanguageChange, languageChangeText, loginTitle, etMobileNumber, submitButton, fbLogin, googleLogin, dominosPwd, termsOfUse, skipLogin, hiddenLayout);
    }
    // getResourceName yields the full package:type/entry form. For example, if the login title is
    // absent, the name ends in id/login_title, so the message shows the XML id rather than the
    // field name.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses the same exception type as the per-view throws in the other bindings, so callers that
    // catch NullPointerException treat both styles alike.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
