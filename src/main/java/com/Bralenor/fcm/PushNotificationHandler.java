/*
 * Routes incoming push data and refreshed tokens to two channels: the MoEngage SDK, and an
 * in-house path that shows live notifications or hands off WebRTC incoming calls. Each channel is
 * gated on the cached base config from Util.getBaseConfig. A missing config, or a missing
 * analytics block for MoEngage, counts as enabled. handleRemoteMessage classifies a message and
 * dispatches it, while onTokenRefreshed registers a new token with both channels. initMoengage
 * builds and installs the SDK's default instance with this app's notification and in-app settings,
 * and message handling logs its failures instead of throwing them.
 */
package com.Bralenor.fcm;

import android.app.Application;
import android.content.Context;

import com.Bralenor.activity.SplashActivity;
import com.Bralenor.activity.language.ChooseLanguageActivity;
import com.Bralenor.activity.login.LoginActivity;
import com.Bralenor.livenotifications.presentation.util.LiveNotificationManager;
import com.Bralenor.livenotifications.presentation.util.LiveNotificationTokenHelper;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.Bralenor.webrtc.presentation.util.WebRTCUtil;
import com.dominos.bd.R;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.core.MoEngage;
import com.moengage.core.config.LogConfig;
import com.moengage.core.config.InAppConfig;
import com.moengage.core.config.NotificationConfig;
import com.moengage.pushbase.MoEPushHelper;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class PushNotificationHandler {

  private static final String LOG_TAG = "a";

  /**
   * True only when the data carries a unique_id equal to the in-house marker string; any other or
   * absent unique_id is not in-house.
   */
  private static boolean isUniqueInHouseMessage(RemoteMessage remoteMessage) {
    return remoteMessage.getData().containsKey("unique_id") &&
            Objects.equals(remoteMessage.getData().get("unique_id"), "dominos_in_house_notifications");
  }

  /**
   * Lets the MoEngage SDK recognise its own payloads from the data map alone.
   */
  private static boolean isMoengageMessage(RemoteMessage remoteMessage) {
      return MoEPushHelper.getInstance().isFromMoEngagePlatform(remoteMessage.getData());
  }

  /**
   * Objects.equals returns false when the action key is absent, so no separate null check is
   * needed.
   */
  private static boolean isIncomingCallMessage(RemoteMessage remoteMessage){
    return Objects.equals(remoteMessage.getData().get("action"),"incoming_call") ;
  }

  public static void initMoengage(Application application){
      BaseConfigResponse configResponse = Util.getBaseConfig(application);
      // A null config or a null analytics block both enable MoEngage, so a launch with no cached
      // config still initialises the SDK. Example: a config whose isMoengageEnables is false skips
      // the whole build.
      if (configResponse == null || configResponse.analytics == null || configResponse.analytics.isMoengageEnables) {
          MoEngage moEngage = new MoEngage.Builder(application, "YOUR_MOENGAGE_APP_ID", com.moengage.core.DataCenter.DATA_CENTER_3)
                  .configureNotificationMetaData(new NotificationConfig(R.drawable.notification_icon, R.drawable.notification_icon,
                          R.color.dom_tooltip_title_grey_text, true, true, true))
                  .configureFcm(new com.moengage.core.config.FcmConfig(false))
                  .configureInApps(new InAppConfig(getMoengageExcludedActivities()))
                  .configureLogs(new LogConfig(5, true))
                  .build();
          // When the gate fails nothing is installed here, so no default instance is set by this
          // method.
          MoEngage.initialiseDefaultInstance(moEngage);
      }
  }

  public static void updateInAppMessaging(Context context, Boolean isOptedOut){
    try {
      BaseConfigResponse configResponse = Util.getBaseConfig(context);
      if (configResponse == null || configResponse.analytics == null || configResponse.analytics.isMoengageEnables) {
        // isOptedOut is unboxed here, so it must not be null; a null throws and is logged by the
        // catch below. When not opted out, both in-app messages and nudges are requested for this
        // context.
        if (!isOptedOut) {
          com.moengage.inapp.MoEInAppHelper.getInstance().showInApp(context);
          com.moengage.inapp.MoEInAppHelper.getInstance().showNudge(context);
        }
      }
    }catch (Exception e){
      DominosLog.log(LOG_TAG, e.getMessage());
    }
  }

  /**
   * Builds a new set on each call with the splash, language-choice and login activities, passed to
   * InAppConfig as the screens where in-app messages are not shown.
   */
  private static Set<Class<?>> getMoengageExcludedActivities(){
      Set<Class<?>> excludedActivities = new HashSet<>();
      excludedActivities.add(SplashActivity.class);
      excludedActivities.add(ChooseLanguageActivity.class);
      excludedActivities.add(LoginActivity.class);
      return excludedActivities;
  }
  /**
   * Incoming-call payloads go to the WebRTC singleton, and every other in-house payload is shown
   * as a live notification. Errors from either path are logged, not rethrown.
   */
  private static void handleInHouseMessage(RemoteMessage remoteMessage, Context context){
    try{
      if(isIncomingCallMessage(remoteMessage)){
        WebRTCUtil webRTCUtil = WebRTCUtil.Companion.getInstance();
        webRTCUtil.handleIncomingCall(remoteMessage);
      }else {
        LiveNotificationManager.INSTANCE.showNotification(context,remoteMessage);
      }
    }catch (Exception e){
      DominosLog.log(LOG_TAG, e.getMessage());
    }
  }

  public static void refreshInHouseToken(String token, Context context){
    BaseConfigResponse configResponse = Util.getBaseConfig(context);
    if (configResponse == null || configResponse.isInHouseNotificationEnabled) {
      try {
        // The token is saved before syncing, so it stays stored even if syncToken throws.
        PrefsUtil.putString(context, "fcm_token", token);
        LiveNotificationTokenHelper.INSTANCE.syncToken();
      } catch (Exception e) {
        DominosLog.log(LOG_TAG,"Inside inhouse refresh exception:" + e.getMessage());
      }
    }
  }

  private static void handleMoengageMessage(RemoteMessage remoteMessage, Context context){
    try {
      com.moengage.firebase.MoEFireBaseHelper.getInstance().passPushPayload(context,remoteMessage.getData());
    } catch (Exception e) {
      DominosLog.log(LOG_TAG, e.getMessage());
    }
  }

  /**
   * Uses the config passed in by the caller instead of reading it again; a null config or a null
   * analytics block still sends the token.
   */
  private static void sendMoengageToken(String token, Context context, BaseConfigResponse configResponse){
    if (configResponse == null || configResponse.analytics == null || configResponse.analytics.isMoengageEnables) {
      com.moengage.firebase.MoEFireBaseHelper.getInstance().passPushToken(context, token);
    }
  }


  public static void handleRemoteMessage(RemoteMessage remoteMessage, Context context){
    try {
      // The full data map is logged before any routing decision.
      DominosLog.logInfo(LOG_TAG,remoteMessage.getData().toString());
      BaseConfigResponse configResponse = Util.getBaseConfig(context);
      // The MoEngage check comes first, so a payload MoEngage recognises is never treated as
      // in-house, even if it carries the in-house unique_id. When MoEngage is disabled, such a
      // payload is dropped, not rerouted, and payloads matching neither check are ignored.
      if(isMoengageMessage(remoteMessage)) {
        if (configResponse == null || configResponse.analytics == null || configResponse.analytics.isMoengageEnables) {
          handleMoengageMessage(remoteMessage, context);
        }
      }else if(isUniqueInHouseMessage(remoteMessage)){
        if (configResponse == null || configResponse.isInHouseNotificationEnabled) {
          handleInHouseMessage(remoteMessage, context);
        }
      }
    }catch (Exception e){
      DominosLog.log(LOG_TAG,e.getMessage());
    }
  }

  /**
   * In-house registration runs first and outside this method's try. The MoEngage step has its own
   * try, so its failure is logged separately.
   */
  public static void onTokenRefreshed(String token,Context context){
      refreshInHouseToken(token,context);
      try{
          BaseConfigResponse configResponse = Util.getBaseConfig(context);
          sendMoengageToken(token,context,configResponse);
      }catch (Exception e){
          DominosLog.log(LOG_TAG,"Inside Moengage exception:" + e.getMessage());
      }
  }

}
