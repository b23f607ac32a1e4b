/* Stand-in for Google Play services auth (play-services-auth needs play-services-base, which the registry does not serve, and the Play services app): only the members the app calls. */
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;

/** The hint picker needs the Play services app, which is not on this device: there is no picker intent. */
public class CredentialsClient {
    CredentialsClient() {
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        return null;
    }
}
