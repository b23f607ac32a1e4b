package appupdate;

import com.google.android.play.core.install.model.AppUpdateType;

/**
 * How an in-app update runs: FLEXIBLE downloads while the app stays usable, IMMEDIATE blocks the app
 * until the update is installed.
 */
public enum UpdateMode {
    FLEXIBLE(AppUpdateType.FLEXIBLE),
    IMMEDIATE(AppUpdateType.IMMEDIATE);

    private final int appUpdateType;

    UpdateMode(int appUpdateType) {
        this.appUpdateType = appUpdateType;
    }

    public int getAppUpdateType() {
        return appUpdateType;
    }
}
