package com.moengage.core;

import android.app.Application;

import com.moengage.core.config.FcmConfig;
import com.moengage.core.config.InAppConfig;
import com.moengage.core.config.LogConfig;
import com.moengage.core.config.NotificationConfig;

/**
 * Stand-in for the MoEngage SDK's entry point (engagement and push analytics; not on Maven
 * Central). The builder takes the app's configuration and initialising keeps nothing: no
 * MoEngage server is reached and nothing is recorded.
 */
public final class MoEngage {

    private MoEngage() {
    }

    public static void initialiseDefaultInstance(MoEngage moEngage) {
    }

    public static final class Builder {
        public Builder(Application application, String appId, DataCenter dataCenter) {
        }

        public Builder configureNotificationMetaData(NotificationConfig config) {
            return this;
        }

        public Builder configureFcm(FcmConfig config) {
            return this;
        }

        public Builder configureInApps(InAppConfig config) {
            return this;
        }

        public Builder configureLogs(LogConfig config) {
            return this;
        }

        public MoEngage build() {
            return new MoEngage();
        }
    }
}
