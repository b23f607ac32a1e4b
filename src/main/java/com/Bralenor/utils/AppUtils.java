/*
 * Static helpers for the login screens, all stateless. The connection check asks the system
 * ConnectivityManager about the active network. User and session data go into PrefsUtil under
 * fixed keys, which other code reads back. Error text is shown through DialogUtil. Many public
 * methods are aliases that forward to one implementation, so a change in the target reaches every
 * alias.
 */
package com.Bralenor.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.Bralenor.MyApplication;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.login.BaseLoginResponse;
import com.dominos.bd.R;

import java.util.HashMap;

/** Helpers the login screens share: connection check, storing the logged-in user, error messages. */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Returns false when the service is missing or there is no active network, and true only when
     * the active network reports itself connected; this is a link check, not a test that a server
     * can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isInternetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * The context is not used; the result is whatever Util.getHeaders returns for a null first
     * argument and false.
     */
    public static HashMap<String, String> getHeaders(Context context) {
        return Util.getHeaders(null, false);
    }

    public static BaseConfigResponse getConfigResponse(Context context) {
        return Util.getConfigResponse(context);
    }

    /**
     * Null entries are skipped, so optional views can be passed as they are; with no views nothing
     * happens.
     */
    public static void setClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /** Stores the logged-in user: the login flag, id, names, email, mobile and how they logged in. */
    public static void saveLoginDetails(Context context, BaseLoginResponse.LoginAttributes attributes,
                                        String loginType, String mobile) {
        // Attributes must be non-null, since each field is read directly; null fields are stored
        // as given.
        PrefsUtil.putBoolean(context, "is_login", true);
        PrefsUtil.putString(context, "user_id", attributes.userId);
        PrefsUtil.putString(context, "pref_first_name", attributes.firstName);
        PrefsUtil.putString(context, "pref_last_name", attributes.lastName);
        PrefsUtil.putString(context, "pref_email", attributes.email);
        // A passed mobile takes priority; only when it is null is the number from the login
        // response used.
        PrefsUtil.putString(context, "pref_user_mobile", mobile != null ? mobile : attributes.mobile);
        PrefsUtil.putString(context, "pref_login_type", loginType);
    }

    public static void saveUserData(Context context, BaseLoginResponse.LoginAttributes attributes,
                                    String loginType, String mobile) {
        saveLoginDetails(context, attributes, loginType, mobile);
    }

    public static void saveUserDetails(Context context, BaseLoginResponse.LoginAttributes attributes,
                                       String loginType, String mobile) {
        saveLoginDetails(context, attributes, loginType, mobile);
    }

    /** The profile's name, id, email and mobile (as updateUserProfile). */
    public static void saveUserDetails(Context context, String name, String userId, String email, String mobile) {
        // Unlike the four-argument overloads, this one writes pref_user_name instead of first and
        // last names, and keeps stored email or mobile when the new one is null.
        updateUserProfile(context, name, userId, email, mobile);
    }

    /** Keeps the session's tokens; API calls with auth send the access token. */
    public static void saveLoginResponse(BaseLoginResponse response) {
        // With no response or no token, the tokens already stored stay as they are.
        if (response == null || response.token == null) {
            return;
        }
        // The application context is used, so no caller context is needed.
        Context context = MyApplication.getInstance();
        PrefsUtil.putString(context, "pref_auth_token", response.token.accessToken);
        PrefsUtil.putString(context, "pref_refresh_token", response.token.refreshToken);
    }

    /** The name the app greets the user with, and the profile's id, email and mobile. */
    public static void updateUserProfile(Context context, String name, String userId, String email, String mobile) {
        PrefsUtil.putString(context, "pref_user_name", name);
        // The user id is written even when null, unlike the email and mobile below.
        PrefsUtil.putString(context, "user_id", userId);
        if (email != null) {
            PrefsUtil.putString(context, "pref_email", email);
        }
        if (mobile != null) {
            PrefsUtil.putString(context, "pref_user_mobile", mobile);
        }
    }

    /** A failed login attempt forgets the login method stored for it. */
    public static void onLoginFailed(String loginMethod) {
        Context context = MyApplication.getInstance();
        // The key is removed only when the stored method equals this one exactly: with "google"
        // stored, a failed "facebook" attempt leaves it in place.
        if (loginMethod != null && loginMethod.equals(PrefsUtil.getString(context, "pref_login_method", null))) {
            PrefsUtil.remove(context, "pref_login_method");
        }
    }

    public static void resetLoginMethod(String loginMethod) {
        onLoginFailed(loginMethod);
    }

    public static void clearSocialLogin(String loginMethod) {
        onLoginFailed(loginMethod);
    }

    /** The server's message under its header, or the generic error when there is none. */
    public static void showErrorMessage(Activity activity, String message, String header) {
        // When the message is empty, the generic_error string is used instead; DialogUtil leaves
        // out the title when the header is empty.
        String text = StringUtils.isEmpty(message) ? activity.getString(R.string.generic_error) : message;
        // The dialog cannot be cancelled and replaces any message dialog already showing; with a
        // null listener, OK only closes it.
        DialogUtil.showAlertDialog(activity, header, text, activity.getString(android.R.string.ok), null);
    }

    public static void showErrorDialog(Activity activity, String message, String header) {
        showErrorMessage(activity, message, header);
    }

    public static void showError(Activity activity, String message, String header) {
        showErrorMessage(activity, message, header);
    }

    public static void showLoginError(Activity activity, String message, String header) {
        showErrorMessage(activity, message, header);
    }
}
