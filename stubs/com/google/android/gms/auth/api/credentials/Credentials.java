/* Stand-in for Google Play services auth (play-services-auth needs play-services-base, which the registry does not serve, and the Play services app): only the members the app calls. */
package com.google.android.gms.auth.api.credentials;

import android.content.Context;

public final class Credentials {
    private Credentials() {
    }

    public static CredentialsClient getClient(Context context, CredentialsOptions options) {
        return new CredentialsClient(context);
    }

    public static CredentialsClient getClient(Context context) {
        return new CredentialsClient(context);
    }
}
