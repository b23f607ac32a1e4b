package com.Bralenor.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.Bralenor.support.Device;
import com.dominos.bd.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps the login tests share: opening screens as the app opens them, typing and reading. */
final class LoginScreens {
    static final int[] DIGITS = {R.id.first_digit, R.id.second_digit, R.id.third_digit,
            R.id.fourth_digit, R.id.fifth_digit, R.id.six_digit};

    private LoginScreens() {
    }

    /**
     * The login screen as the location screens open it after the first start. It opens the device's
     * phone-number picker, which the user leaves without picking.
     */
    static LoginActivity loginFromSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from", "splash");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        dismissNumberPicker(login);
        return login;
    }

    static void dismissNumberPicker(Activity screen) {
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no phone-number picker", picker);
        assertEquals("com.google.android.gms.auth.api.credentials.PICKER", picker.getAction());
    }

    /** Opens the screen that from started last (it must be of type screen). */
    static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static void tap(Activity screen, int view) {
        screen.findViewById(view).performClick();
        Device.settle();
    }

    /** Clears the OTP screen's six boxes (last first), then types code into them, one digit each. */
    static void typeCode(Activity otp, String code) {
        for (int i = 5; i >= 0; i--) {
            type(otp, DIGITS[i], "");
        }
        for (int i = 0; i < 6; i++) {
            type(otp, DIGITS[i], String.valueOf(code.charAt(i)));
        }
        Device.settle();
    }

    static CharSequence fieldError(Activity screen, int field) {
        return ((TextView) screen.findViewById(field)).getError();
    }

    /** The texts of the dialog shown last. */
    static String lastDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return Device.texts(dialog.getWindow().getDecorView()).toString();
    }

    /** A code other than the one issued. */
    static String otherCode(String code) {
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000);
    }
}
