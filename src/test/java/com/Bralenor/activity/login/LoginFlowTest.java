/*
 * Robolectric tests that drive the login screens end to end against the stub server set up by the
 * rule. Each test opens a screen the way the app does, types and taps, and lets the main looper
 * settle. It then checks prefs, the static FavController.favList, field errors, the last dialog
 * and the next started intent. The LoginScreens helpers chain screens: each openNext takes one
 * intent from the previous screen's started queue and builds the activity it names. Stray intents,
 * such as the phone-number picker, must therefore be consumed first. StubSms reads the SMS the
 * server sent to a number, so the issued code can be typed back.
 */
package com.Bralenor.activity.login;

import static com.Bralenor.activity.login.LoginScreens.dismissNumberPicker;
import static com.Bralenor.activity.login.LoginScreens.fieldError;
import static com.Bralenor.activity.login.LoginScreens.lastDialogTexts;
import static com.Bralenor.activity.login.LoginScreens.loginFromSplash;
import static com.Bralenor.activity.login.LoginScreens.openNext;
import static com.Bralenor.activity.login.LoginScreens.otherCode;
import static com.Bralenor.activity.login.LoginScreens.tap;
import static com.Bralenor.activity.login.LoginScreens.type;
import static com.Bralenor.activity.login.LoginScreens.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.activity.trackorder.TrackOtherOrderActivity;
import com.Bralenor.database.DatabaseHelper;
import com.Bralenor.database.FavItemORM;
import com.Bralenor.models.BaseFavResponse;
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
public class LoginFlowTest {
    /**
     * A ten-digit number the assertions below treat as a known account, whose login yields
     * favourites P1 and S4 and whose password is pizza123.
     */
    private static final String RAHIM = "1711000001";
    /**
     * A JUnit rule, so whatever it sets up wraps every test in this class; StubSms reaches the
     * same server through Device.port().
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // favList is static and outlives a test, so entries from an earlier login would break the
        // exact-list equality checks below.
        FavController.favList.clear();
    }

    /** The OTP screen the login screen opens after asking the server to send a code to mobile. */
    private OtpActivity otpScreenFor(String mobile) {
        // loginFromSplash has already consumed the picker intent, so the next intent started from
        // this screen is the OTP screen, which openNext checks by class.
        LoginActivity login = loginFromSplash();
        type(login, R.id.et_mobile_number, mobile);
        tap(login, R.id.submit_button);
        return openNext(login, OtpActivity.class);
    }

    /** The drawer's Login: a code login lands on home, whose drawer shows the user and My Orders, which opens order tracking. */
    @Test
    public void otpLoginLandsOnHomeLoggedInWithFavourites() {
        Device.takeStoreAt(23.7925, 90.4078);
        HomeActivity start = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.settle();
        while (shadowOf(start).getNextStartedActivity() != null) ;
        start.findViewById(R.id.base_drawer_header).performClick();
        LoginActivity login = openNext(start, LoginActivity.class);
        // The login screen opened from the drawer launches the number picker too, and that intent
        // must be consumed before the OTP intent can be read.
        dismissNumberPicker(login);
        type(login, R.id.et_mobile_number, RAHIM);
        tap(login, R.id.submit_button);
        OtpActivity otp = openNext(login, OtpActivity.class);
        // Device.texts collects the texts of the whole view tree, so this only proves the number
        // appears somewhere on the OTP screen.
        assertTrue(Device.texts(otp.getWindow().getDecorView()).toString().contains(RAHIM));

        // The code comes from the SMS the server actually sent, so the test never needs to know
        // how codes are generated.
        typeCode(otp, StubSms.lastCode(RAHIM));

        assertTrue(PrefsUtil.getBoolean(otp, "is_login", false));
        // A successful code login fills the static favList from the server's answer, in the
        // server's order.
        assertEquals(Arrays.asList("P1", "S4"), FavController.favList);
        HomeActivity home = openNext(otp, HomeActivity.class);
        Device.settle();
        // home's favourites card lists the user's favourites (P1, S4)
        View favourites = home.findViewById(R.id.scroll_content).findViewWithTag("favourite_local");
        assertTrue(Device.texts(favourites).containsAll(Arrays.asList("Your favourites", "Margherita", "Garlic Bread")));
        ((DrawerLayout) home.findViewById(R.id.base_drawer_layout)).openDrawer(GravityCompat.START);
        Device.settle();
        assertEquals("Rahim Uddin", ((TextView) home.findViewById(R.id.base_drawer_header)).getText().toString());
        RecyclerView menu = home.findViewById(R.id.base_drawer_menu_list);
        // The row position is taken from the order of the menu texts; it is then used as an
        // adapter position to find the row to click.
        int orders = Device.texts(menu).indexOf("My Orders");
        while (shadowOf(home).getNextStartedActivity() != null) ;
        menu.findViewHolderForAdapterPosition(orders).itemView.performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        // resolveActivity maps the intent to its target, so the check holds whether the link names
        // the class directly or through an action.
        assertEquals(TrackOtherOrderActivity.class.getName(), home.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    @Test
    public void aWrongCodeIsRefusedAndTheIssuedOneStillWorks() {
        OtpActivity otp = otpScreenFor(RAHIM);
        String code = StubSms.lastCode(RAHIM);

        // otherCode adds one modulo a million and zero-pads: 123456 gives 123457 and 999999 gives
        // 000000, so it never equals the issued code.
        typeCode(otp, otherCode(code));

        assertTrue(lastDialogTexts(), lastDialogTexts().contains("The code you entered is incorrect"));
        assertFalse(PrefsUtil.getBoolean(otp, "is_login", false));
        // A refused code must start no screen at all, not just skip setting the login flag.
        assertNull(shadowOf(otp).getNextStartedActivity());

        // The issued code still works after a wrong attempt, so one failure does not invalidate
        // it.
        typeCode(otp, code);
        assertTrue(PrefsUtil.getBoolean(otp, "is_login", false));
    }

    /** The code SMS that arrives after a dialog covered the screen (pause, resume) logs in once. */
    @Test
    public void theCodeSmsAfterAPauseLogsInOnce() {
        LoginActivity login = loginFromSplash();
        type(login, R.id.et_mobile_number, RAHIM);
        tap(login, R.id.submit_button);
        // The intent is built directly rather than through openNext so a pause and resume can run
        // before the SMS arrives.
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, shadowOf(login).getNextStartedActivity()).setup().pause().resume().get();

        // The broadcast carries the whole SMS text in "message", so the screen itself must pull
        // the code out of it; setPackage keeps delivery inside the app.
        otp.sendBroadcast(new Intent("SmsReceiver").setPackage(otp.getPackageName()).putExtra("message", StubSms.lastMessage(RAHIM)));
        Device.settle();

        assertTrue(PrefsUtil.getBoolean(otp, "is_login", false));
        // openNext consumes one home launch, and the assertNull after it proves there was no
        // second.
        openNext(otp, HomeActivity.class);
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void anEmptyOrMalformedNumberIsRefusedBeforeAnyCodeIsSent() {
        LoginActivity login = loginFromSplash();

        // An empty number gets the required-field error.
        tap(login, R.id.submit_button);
        assertEquals("Please enter your mobile number", fieldError(login, R.id.et_mobile_number).toString());

        // Eleven digits with a leading 0 fails the ten-digit rule.
        type(login, R.id.et_mobile_number, "01711000001");
        tap(login, R.id.submit_button);
        assertEquals("Please enter a valid 10 digit mobile number", fieldError(login, R.id.et_mobile_number).toString());

        assertNull(shadowOf(login).getNextStartedActivity());
        // lastMessage returns null when the stub server has no SMS for a number, proving no code
        // request reached it.
        assertNull(StubSms.lastMessage("01711000001"));
    }

    @Test
    public void theResendButtonWaitsForTheTimerThenSendsANewCode() {
        OtpActivity otp = otpScreenFor(RAHIM);
        View resend = otp.findViewById(R.id.resend_button);
        TextView timer = otp.findViewById(R.id.timer_text);
        String first = StubSms.lastCode(RAHIM);

        // Five seconds in, the countdown text still shows, starting with "0:".
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(timer.getText().toString().startsWith("0:"));
        // Fifty seconds in total, the timer is hidden and resend is enabled.
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        assertEquals(View.GONE, timer.getVisibility());
        assertTrue(resend.isEnabled());

        tap(otp, R.id.resend_button);
        // Tapping resend disables it again and restarts the visible timer.
        assertFalse(resend.isEnabled());
        assertEquals(View.VISIBLE, timer.getVisibility());
        String second = StubSms.lastCode(RAHIM);
        // the first code stops working once a new one is sent (unless both happen to match)
        if (!second.equals(first)) {
            typeCode(otp, first);
            assertFalse(PrefsUtil.getBoolean(otp, "is_login", false));
        }
        typeCode(otp, second);
        assertTrue(PrefsUtil.getBoolean(otp, "is_login", false));
    }

    @Test
    public void anExistingUserLogsInWithThePassword() {
        LoginActivity login = loginFromSplash();
        // This link leads to the password login screen instead of the OTP path.
        tap(login, R.id.dominos_pwd);
        ExistingLoginActivity existing = openNext(login, ExistingLoginActivity.class);

        type(existing, R.id.et_number, RAHIM);
        tap(existing, R.id.submit_button);
        // A number without a password is refused at the password field before any request.
        assertEquals("Please enter your password", fieldError(existing, R.id.et_password).toString());

        type(existing, R.id.et_password, "wrong");
        tap(existing, R.id.submit_button);
        // A wrong password shows a dialog and sets no login flag.
        assertTrue(lastDialogTexts(), lastDialogTexts().contains("The mobile number or password is incorrect"));
        assertFalse(PrefsUtil.getBoolean(existing, "is_login", false));

        type(existing, R.id.et_password, "pizza123");
        tap(existing, R.id.submit_button);
        assertTrue(PrefsUtil.getBoolean(existing, "is_login", false));
        // The method saved in pref_login_method distinguishes a password login from the "google"
        // value used for social logins.
        assertEquals("Dominos Password", PrefsUtil.getString(existing, "pref_login_method", ""));
        assertEquals(Arrays.asList("P1", "S4"), FavController.favList);
        openNext(existing, HomeActivity.class);
    }

    /** A favourite added on the device is uploaded, and the caller is told the server's answer. */
    @Test
    public void uploadingFavouritesTellsTheCallerTheServersAnswer() {
        LoginActivity login = loginFromSplash();
        tap(login, R.id.dominos_pwd);
        ExistingLoginActivity existing = openNext(login, ExistingLoginActivity.class);
        type(existing, R.id.et_number, RAHIM);
        type(existing, R.id.et_password, "pizza123");
        tap(existing, R.id.submit_button);
        // The user is logged in through the password screen first, so the upload below runs for a
        // logged-in account.
        FavItemORM.getFavAddAndDelete(existing);
        ContentValues added = new ContentValues();
        added.put("item_id", "P2");
        added.put("action", "add");
        // A pending add of P2 is written straight into the fav_pending table, as if added offline
        // on the device.
        DatabaseHelper.getInstance(existing).getWritableDatabase().insert("fav_pending", null, added);
        // A one-element array lets the callback store its answer. "nothing" is compared by
        // identity, which works because any response is a different object from this literal.
        Object[] told = {"nothing"};

        FavController.getInstance().putFavItems(existing, response -> told[0] = response);
        // Settles the looper until the callback fires, with a limit of 5000.
        Device.settleUntil(() -> told[0] != "nothing", 5000);

        // The message shows whatever was delivered if it is not a BaseFavResponse.
        assertTrue(String.valueOf(told[0]), told[0] instanceof BaseFavResponse);
        // The server's answer lists the uploaded P2 after the existing P1 and S4.
        assertEquals(Arrays.asList("P1", "S4", "P2"), ((BaseFavResponse) told[0]).productIds);
    }

    @Test
    public void thePasswordFieldShowsAndHidesItsText() {
        LoginActivity login = loginFromSplash();
        tap(login, R.id.dominos_pwd);
        ExistingLoginActivity existing = openNext(login, ExistingLoginActivity.class);
        EditText password = existing.findViewById(R.id.et_password);
        type(existing, R.id.et_password, "secret");

        tap(existing, R.id.iv_password_visibility);
        // After one tap the text is shown in plain form.
        assertFalse(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        // "secret" has six characters, so a selection start of 6 means the cursor sits at the end
        // after the toggle.
        assertEquals(6, password.getSelectionStart());
        tap(existing, R.id.iv_password_visibility);
        // A second tap masks the text again.
        assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }

    @Test
    public void aForgottenPasswordGetsACodeOnTheOtpScreenThenTheNewPasswordBySms() {
        LoginActivity login = loginFromSplash();
        tap(login, R.id.dominos_pwd);
        ExistingLoginActivity existing = openNext(login, ExistingLoginActivity.class);
        tap(existing, R.id.forgot_pwd);
        ForgotPasswordActivity forgot = openNext(existing, ForgotPasswordActivity.class);

        type(forgot, R.id.mobile_input, "1999999999");
        tap(forgot, R.id.submit_button);
        // A number with no account shows a dialog instead of opening the OTP screen.
        assertTrue(lastDialogTexts(), lastDialogTexts().contains("There is no account with this mobile number"));

        type(forgot, R.id.mobile_input, RAHIM);
        tap(forgot, R.id.submit_button);
        OtpActivity otp = openNext(forgot, OtpActivity.class);
        // The OTP screen is told through "from" that it serves a forgotten password, not a login.
        assertEquals("forgot", otp.getIntent().getStringExtra("from"));

        typeCode(otp, StubSms.lastCode(RAHIM));
        // After the code is accepted, the server's latest SMS to the number carries the new
        // password.
        assertTrue(StubSms.lastMessage(RAHIM), StubSms.lastMessage(RAHIM).startsWith("Your new password is "));
    }

    @Test
    public void theForgotPasswordScreenRefusesAMalformedNumber() {
        // Built directly instead of from the login screens, so there is no picker intent to
        // dismiss.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();

        tap(forgot, R.id.submit_button);
        assertEquals("Please enter your mobile number", fieldError(forgot, R.id.mobile_input).toString());
        type(forgot, R.id.mobile_input, "123");
        tap(forgot, R.id.submit_button);
        // "123" is only three digits, so the ten-digit rule refuses it.
        assertEquals("Please enter a valid 10 digit mobile number", fieldError(forgot, R.id.mobile_input).toString());
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    /** Google sign-in on the login screen with an account the server doesn't know: the social form opens. */
    private SocialLoginActivity socialFormOfANewGoogleAccount() {
        LoginActivity login = loginFromSplash();
        tap(login, R.id.google_login);
        // The sign-in screen is started for a result, and this pulls that launch.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // Robolectric records the launch in the plain started queue as well; it is discarded here
        // so openNext below reads the social form's intent.
        shadowOf(login).getNextStartedActivity();
        // the Google account chooser (sign-in stand-in) returns the account the user picked
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("id", "g-42").putExtra("email", "karim@example.com").putExtra("idToken", "token-42")
                .putExtra("givenName", "Karim").putExtra("familyName", "Ahmed"));
        // Settles so the server lookup of the returned account can finish and start the next
        // screen.
        Device.settle();
        return openNext(login, SocialLoginActivity.class);
    }

    @Test
    public void aNewGoogleAccountFillsTheSocialFormWhichSignsUpThroughAnOtp() {
        SocialLoginActivity social = socialFormOfANewGoogleAccount();

        // The form is prefilled with the given and family names joined by a space, and with the
        // account's email.
        assertEquals("Karim Ahmed", ((EditText) social.findViewById(R.id.et_name)).getText().toString());
        assertEquals("karim@example.com", ((EditText) social.findViewById(R.id.et_email)).getText().toString());
        // The email comes from the account, so its field is locked.
        assertFalse(social.findViewById(R.id.et_email).isEnabled());

        // Clearing the prefilled name triggers the required-name error.
        type(social, R.id.et_name, "");
        tap(social, R.id.submit_button);
        assertEquals("Please enter your name", fieldError(social, R.id.et_name).toString());

        type(social, R.id.et_name, "Karim Ahmed");
        // "17" has two digits and fails the ten-digit rule.
        type(social, R.id.et_number, "17");
        tap(social, R.id.submit_button);
        assertEquals("Please enter a valid 10 digit mobile number", fieldError(social, R.id.et_number).toString());

        type(social, R.id.et_number, "1911000003");
        tap(social, R.id.submit_button);
        OtpActivity otp = openNext(social, OtpActivity.class);
        // The OTP screen is told the account came from Google sign-in.
        assertEquals("google", otp.getIntent().getStringExtra("login_method"));

        typeCode(otp, StubSms.lastCode("1911000003"));
        assertTrue(PrefsUtil.getBoolean(otp, "is_login", false));
        // After the code, the first name saved is the account's given name alone.
        assertEquals("Karim", PrefsUtil.getString(otp, "pref_first_name", ""));
        assertEquals("karim@example.com", PrefsUtil.getString(otp, "pref_email", ""));
        openNext(otp, HomeActivity.class);
    }

    /** Back from the OTP screen, a second submit of the social form opens the OTP screen once. */
    @Test
    public void aSecondSubmitOfTheSocialFormOpensTheOtpScreenOnce() {
        SocialLoginActivity social = socialFormOfANewGoogleAccount();
        type(social, R.id.et_number, "1911000003");
        tap(social, R.id.submit_button);
        openNext(social, OtpActivity.class);

        // Submitting again after returning from the OTP screen must start exactly one new OTP
        // screen. openNext consumes it, and the assertNull proves no duplicate.
        tap(social, R.id.submit_button);
        openNext(social, OtpActivity.class);
        assertNull(shadowOf(social).getNextStartedActivity());
    }

    @Test
    public void aKnownGoogleAccountLogsInWithoutTheForm() {
        LoginActivity login = loginFromSplash();
        tap(login, R.id.google_login);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        // This account id is one the server knows, so no form is needed.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("id", "g-1").putExtra("email", "rahim@example.com").putExtra("idToken", "token-1")
                .putExtra("givenName", "Rahim").putExtra("familyName", "Uddin"));
        Device.settle();

        // The login completes on the login screen itself, with the method and favourites saved
        // before home opens.
        assertTrue(PrefsUtil.getBoolean(login, "is_login", false));
        assertEquals("google", PrefsUtil.getString(login, "pref_login_method", ""));
        assertEquals(Arrays.asList("P1", "S4"), FavController.favList);
        openNext(login, HomeActivity.class);
    }
}
