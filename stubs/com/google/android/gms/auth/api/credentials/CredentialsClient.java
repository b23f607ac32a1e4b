/* Stand-in for Google Play services auth (play-services-auth needs play-services-base, which the registry does not serve, and the Play services app): only the members the app calls. */
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The phone-number hint picker: an intent for Play services' picker screen (action
 * com.google.android.gms.auth.api.credentials.PICKER); its result carries the chosen Credential.
 */
public class CredentialsClient {
    private final Context context;

    CredentialsClient(Context context) {
        this.context = context;
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        Intent picker = new Intent("com.google.android.gms.auth.api.credentials.PICKER")
                .putExtra("phoneNumbers", request.phoneNumbers);
        return PendingIntent.getActivity(context, 0, picker, PendingIntent.FLAG_IMMUTABLE);
    }
}
