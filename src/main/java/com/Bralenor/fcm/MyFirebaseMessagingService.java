/*
 * Receives Firebase Cloud Messaging callbacks and passes them to PushNotificationHandler. Data
 * messages go to its routing, and each new registration token goes to the Singular SDK first and
 * then to the handler.
 */
package com.Bralenor.fcm;

import androidx.annotation.NonNull;

import com.Bralenor.utils.LogcatLogger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // A message whose data map is empty is dropped here, so notification-only payloads never
        // reach the handler.
        if(!remoteMessage.getData().isEmpty()) {
            PushNotificationHandler.handleRemoteMessage(remoteMessage, getApplicationContext());
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        com.singular.sdk.Singular.setFCMDeviceToken(s);
        PushNotificationHandler.onTokenRefreshed(s,getApplicationContext());
        LogcatLogger.logInfo("FirebaseMsgingService", "Refreshed token");
    }
}
