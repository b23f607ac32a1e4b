package com.Bralenor.inappupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import appupdate.UpdateMode;

/**
 * Google Play in-app updates for one activity. startUpdate asks Play for an update and, when one is
 * available and allowed in the set mode, starts Play's update flow. resumeUpdateCheck (on resume)
 * installs a flexible update that finished downloading and brings back an immediate update that was
 * left running. When Play cannot be asked (no Play Store) nothing happens.
 */
public class InAppUpdateManager {
    private static final String TAG = "InAppUpdateManager";
    private static final int REQUEST_CODE_UPDATE = 1530;

    private Activity activity;
    private AppUpdateManager appUpdateManager;
    private UpdateMode updateMode = UpdateMode.FLEXIBLE;
    private String screenName;

    public InAppUpdateManager withActivity(Activity activity) {
        this.activity = activity;
        this.appUpdateManager = AppUpdateManagerFactory.create(activity);
        return this;
    }

    public InAppUpdateManager setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
        return this;
    }

    public InAppUpdateManager setScreenName(String screenName) {
        this.screenName = screenName;
        return this;
    }

    public void startUpdate() {
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(info -> {
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && info.isUpdateTypeAllowed(updateMode.getAppUpdateType())) {
                        startFlow(info);
                    }
                })
                .addOnFailureListener(e -> DominosLog.log(TAG, "update check failed: " + e.getMessage()));
    }

    public void resumeUpdateCheck() {
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(info -> {
                    if (info.installStatus() == InstallStatus.DOWNLOADED) {
                        appUpdateManager.completeUpdate();
                    } else if (updateMode == UpdateMode.IMMEDIATE
                            && info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        startFlow(info);
                    }
                })
                .addOnFailureListener(e -> DominosLog.log(TAG, "update check failed: " + e.getMessage()));
    }

    /** The user's answer to Play's update flow, tracked with the screen it was asked on. */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_CODE_UPDATE) {
            AnalyticsEventBuilder.create("In App Update")
                    .setAction(resultCode == Activity.RESULT_OK ? "Accepted" : "Declined")
                    .setLabel(updateMode.name())
                    .setScreenName(screenName)
                    .send();
        }
    }

    private void startFlow(AppUpdateInfo info) {
        try {
            appUpdateManager.startUpdateFlowForResult(info, activity,
                    AppUpdateOptions.defaultOptions(updateMode.getAppUpdateType()), REQUEST_CODE_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            DominosLog.log(TAG, "update flow not started: " + e.getMessage());
        }
    }
}
