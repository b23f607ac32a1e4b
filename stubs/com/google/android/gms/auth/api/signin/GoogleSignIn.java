/* Stand-in for Google Play services auth (play-services-auth needs play-services-base, which the registry does not serve, and the Play services app): only the members the app calls. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Google sign-in: no account is signed in until a sign-in result names one (the result intent's
 * extras "id", "email", "idToken", "givenName", "familyName"); it stays signed in for the running
 * app (a new app process starts signed out).
 */
public final class GoogleSignIn {
    private static Context owner;
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    private static synchronized void ownedBy(Context context) {
        Context app = context.getApplicationContext();
        if (owner != app) {
            owner = app;
            lastAccount = null;
        }
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        ownedBy(activity);
        return new GoogleSignInClient(activity, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        ownedBy(context);
        return lastAccount;
    }

    /** The account the sign-in result carries; a result without one fails with status 12501 (cancelled). */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                data.getStringExtra("idToken"), data.getStringExtra("givenName"), data.getStringExtra("familyName"));
        return Tasks.forResult(lastAccount);
    }
}
