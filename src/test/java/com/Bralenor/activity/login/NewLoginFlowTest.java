/*
 * Robolectric tests that repeat the main login flows on NewLoginActivity and NewOtpActivity
 * against the same stub server. They reuse LoginScreens for tapping, typing, errors, dialogs and
 * opening the next screen. Opening the login screen and typing the code are local, because these
 * screens use et_number and one OTP view whose six child boxes take the digits. As before, favList
 * is cleared before each test, and the codes come from StubSms.
 */
package com.Bralenor.activity.login;

import static com.Bralenor.activity.login.LoginScreens.dismissNumberPicker;
import static com.Bralenor.activity.login.LoginScreens.fieldError;
import static com.Bralenor.activity.login.LoginScreens.lastDialogTexts;
import static com.Bralenor.activity.login.LoginScreens.openNext;
import static com.Bralenor.activity.login.LoginScreens.otherCode;
import static com.Bralenor.activity.login.LoginScreens.tap;
import static com.Bralenor.activity.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.models.FavController;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.dominos.bd.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class NewLoginFlowTest {
    /**
     * The same known account the older flow tests use.
     */
    private static final String RAHIM = "1711000001";
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // favList is static, so it is cleared to keep the exact-list checks independent of earlier
        // tests.
        FavController.favList.clear();
    }

    /**
     * Mirrors loginFromSplash for the new screen, which also launches the number picker; that
     * intent must be consumed before later intents are read.
     */
    private NewLoginActivity newLoginFromSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class).putExtra("from", "splash");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
        dismissNumberPicker(login);
        return login;
    }

    private NewOtpActivity newOtpScreenFor(String mobile) {
        NewLoginActivity login = newLoginFromSplash();
        type(login, R.id.et_number, mobile);
        tap(login, R.id.submit_button);
        return openNext(login, NewOtpActivity.class);
    }

    /** Types code into the OTP view's boxes, one digit each. */
    private static void typeCode(NewOtpActivity otp, String code) {
        // The six digit boxes are children 0 to 5 of this group. code must have at least six
        // characters, or charAt throws.
        ViewGroup boxes = otp.findViewById(R.id.otp_edittext);
        for (int i = 5; i >= 0; i--) ((EditText) boxes.getChildAt(i)).setText("");
        for (int i = 0; i < 6; i++) ((EditText) boxes.getChildAt(i)).setText(String.valueOf(code.charAt(i)));
        Device.settle();
    }

    @Test
    public void theNewLoginAndOtpScreensLogInAndOpenHome() {
        NewOtpActivity otp = newOtpScreenFor(RAHIM);
        assertEquals(RAHIM, ((TextView) otp.findViewById(R.id.tv_mobile_number)).getText().toString());

        typeCode(otp, StubSms.lastCode(RAHIM));

        assertTrue(PrefsUtil.getBoolean(otp, "is_login", false));
        assertEquals(Arrays.asList("P1", "S4"), FavController.favList);
        openNext(otp, HomeActivity.class);
        // Besides opening home, the OTP screen finishes itself.
        assertTrue(otp.isFinishing());
    }

    /** The code SMS that arrives after a dialog covered the screen (pause, resume) logs in once. */
    @Test
    public void theCodeSmsAfterAPauseLogsInOnce() {
        NewLoginActivity login = newLoginFromSplash();
        type(login, R.id.et_number, RAHIM);
        tap(login, R.id.submit_button);
        // The intent is taken directly so a pause and resume can run before the SMS arrives.
        NewOtpActivity otp = Robolectric.buildActivity(NewOtpActivity.class, shadowOf(login).getNextStartedActivity()).setup().pause().resume().get();

        // The whole SMS text is broadcast, so the screen must extract the code itself.
        otp.sendBroadcast(new Intent("SmsReceiver").setPackage(otp.getPackageName()).putExtra("message", StubSms.lastMessage(RAHIM)));
        Device.settle();

        assertTrue(PrefsUtil.getBoolean(otp, "is_login", false));
        openNext(otp, HomeActivity.class);
        // openNext took one home launch; none may follow.
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void theNewLoginScreenSubmitsOnlyTenDigitsThenChecksTheNumber() {
        NewLoginActivity login = newLoginFromSplash();
        View submit = login.findViewById(R.id.submit_button);
        // Submit starts disabled while the field is empty.
        assertFalse(submit.isEnabled());

        type(login, R.id.et_number, "171100");
        // Six digits still leave submit disabled.
        assertFalse(submit.isEnabled());
        type(login, R.id.et_number, "0171100000");
        // Ten characters enable submit even with a leading 0.
        assertTrue(submit.isEnabled());
        tap(login, R.id.submit_button);
        // The number is still refused on tap, so the check on submit is separate from the length
        // gate.
        assertEquals("Please enter a valid 10 digit mobile number", fieldError(login, R.id.et_number).toString());
        // No SMS reached that number.
        assertEquals(null, StubSms.lastMessage("0171100000"));
    }

    @Test
    public void theNewOtpScreenRefusesAWrongCodeAndResendsAfterTheTimer() {
        NewOtpActivity otp = newOtpScreenFor(RAHIM);
        String code = StubSms.lastCode(RAHIM);
        View resend = otp.findViewById(R.id.tv_resend);
        TextView timer = otp.findViewById(R.id.tv_timer);

        typeCode(otp, otherCode(code));
        assertTrue(lastDialogTexts(), lastDialogTexts().contains("The code you entered is incorrect"));
        assertFalse(PrefsUtil.getBoolean(otp, "is_login", false));

        // Resend stays disabled while the timer runs.
        assertFalse(resend.isEnabled());
        // Forty-six seconds of looper time hides the timer and enables resend.
        ShadowLooper.idleMainLooper(46, TimeUnit.SECONDS);
        assertEquals(View.GONE, timer.getVisibility());
        assertTrue(resend.isEnabled());
        tap(otp, R.id.tv_resend);
        assertFalse(resend.isEnabled());
        assertEquals(View.VISIBLE, timer.getVisibility());

        // The code from the resent SMS logs in.
        typeCode(otp, StubSms.lastCode(RAHIM));
        assertTrue(PrefsUtil.getBoolean(otp, "is_login", false));
    }
}
