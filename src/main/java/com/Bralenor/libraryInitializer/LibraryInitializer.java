/*
 * An androidx.startup initializer that brings up Firebase when the app starts, applies Remote
 * Config fetch settings and XML defaults, and returns the default FirebaseApp as its result.
 */
package com.Bralenor.libraryInitializer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.Bralenor.utils.DominosLog;
import com.dominos.bd.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Collections;
import java.util.List;

public class LibraryInitializer implements Initializer<FirebaseApp> {
    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // It has no dependencies, so Startup does not wait on any other initializer before running
        // it.
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public FirebaseApp create(@NonNull Context context) {
        FirebaseApp.initializeApp(context);
        DominosLog.log("ActivityTaskManager","firebase initialize");
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A one-second minimum fetch interval lets nearly every fetch reach the server instead of
        // the cache. Both settings calls are asynchronous, and create returns without awaiting
        // them.
        firebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1L).build());
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        return FirebaseApp.getInstance();
    }
}
