/*
 * Binds the otp layout: a LinearLayout root with a header, a message text, an otpDigits container,
 * six EditTexts named by digit position, a submit Button, a resend text and a timer text. bind
 * looks the twelve children up in a fixed order inside a labelled block. It keeps the id of the
 * current lookup in one variable, so that a single throw site after the block can report whichever
 * view was missing.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/otp.xml, written by hand in the generated shape. */
public final class OtpBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerView;

  /**
   * Typed as the project's CustomTextView, so the layout element at otp_message_text must be that
   * class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CustomTextView otpMessageText;

  /**
   * Bound separately from the six EditTexts. findViewById searches from the root, so bind does not
   * tie the digit fields to this container.
   */
  @NonNull
  public final LinearLayout otpDigits;

  @NonNull
  public final EditText firstDigit;

  @NonNull
  public final EditText secondDigit;

  @NonNull
  public final EditText thirdDigit;

  @NonNull
  public final EditText fourthDigit;

  @NonNull
  public final EditText fifthDigit;

  @NonNull
  public final EditText sixDigit;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView resendButton;

  @NonNull
  public final TextView timerText;

  private OtpBinding(@NonNull LinearLayout rootView, @NonNull TextView headerView, @NonNull CustomTextView otpMessageText, @NonNull LinearLayout otpDigits, @NonNull EditText firstDigit, @NonNull EditText secondDigit, @NonNull EditText thirdDigit, @NonNull EditText fourthDigit, @NonNull EditText fifthDigit, @NonNull EditText sixDigit, @NonNull Button submitButton, @NonNull TextView resendButton, @NonNull TextView timerText) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.otpMessageText = otpMessageText;
    this.otpDigits = otpDigits;
    this.firstDigit = firstDigit;
    this.secondDigit = secondDigit;
    this.thirdDigit = thirdDigit;
    this.fourthDigit = fourthDigit;
    this.fifthDigit = fifthDigit;
    this.sixDigit = sixDigit;
    this.submitButton = submitButton;
    this.resendButton = resendButton;
    this.timerText = timerText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params at inflation; the add follows only when attachToParent is
    // true, which requires parent non-null.
    View root = inflater.inflate(R.layout.otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtpBinding bind(@NonNull View rootView) {
    // Set before each findViewById so that, on a break, it holds exactly the id whose lookup came
    // back null.
    int id;
    // Each null check breaks out of this labelled block, skipping the return and falling through
    // to the throw below; on success the return exits from inside the block. Example: if
    // first_digit is absent, id equals R.id.first_digit when the break runs, and the message names
    // that id.
    missingId: {
    id = R.id.header_view;
    TextView headerView = rootView.findViewById(id);
    if (headerView == null) {
      break missingId;
    }

    id = R.id.otp_message_text;
    CustomTextView otpMessageText = rootView.findViewById(id);
    if (otpMessageText == null) {
      break missingId;
    }

    id = R.id.otp_digits;
    LinearLayout otpDigits = rootView.findViewById(id);
    if (otpDigits == null) {
      break missingId;
    }

    id = R.id.first_digit;
    EditText firstDigit = rootView.findViewById(id);
    if (firstDigit == null) {
      break missingId;
    }

    id = R.id.second_digit;
    EditText secondDigit = rootView.findViewById(id);
    if (secondDigit == null) {
      break missingId;
    }

    id = R.id.third_digit;
    EditText thirdDigit = rootView.findViewById(id);
    if (thirdDigit == null) {
      break missingId;
    }

    id = R.id.fourth_digit;
    EditText fourthDigit = rootView.findViewById(id);
    if (fourthDigit == null) {
      break missingId;
    }

    id = R.id.fifth_digit;
    EditText fifthDigit = rootView.findViewById(id);
    if (fifthDigit == null) {
      break missingId;
    }

    id = R.id.six_digit;
    EditText sixDigit = rootView.findViewById(id);
    if (sixDigit == null) {
      break missingId;
    }

    id = R.id.submit_button;
    Button submitButton = rootView.findViewById(id);
    if (submitButton == null) {
      break missingId;
    }

    id = R.id.resend_button;
    TextView resendButton = rootView.findViewById(id);
    if (resendButton == null) {
      break missingId;
    }

    id = R.id.timer_text;
    TextView timerText = rootView.findViewById(id);
    if (timerText == null) {
      break missingId;
    }

      // Reached only when all twelve lookups returned non-null. The root cast to LinearLayout
      // happens here and throws ClassCastException for any other root type.
      return new OtpBinding((LinearLayout) rootView, headerView, otpMessageText, otpDigits, firstDigit, secondDigit, thirdDigit, fourthDigit, fifthDigit, sixDigit, submitButton, resendButton, timerText);
    }
    // getResourceName turns the stored id into its full package:type/entry name. This local shares
    // its name with the label, which Java keeps in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
