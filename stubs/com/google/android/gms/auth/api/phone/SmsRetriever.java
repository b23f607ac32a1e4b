/* Stand-in for Google Play services' SMS Retriever (play-services-auth-api-phone needs play-services-base, which the registry does not serve, and the Play services app): only the members the app calls. */
package com.google.android.gms.auth.api.phone;

import android.content.Context;

/** Listens for the one SMS that carries the app's OTP; here no SMS is ever read (the stub server's SMS is read at /stub/sms). */
public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_CONSENT_INTENT = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context);
    }
}
