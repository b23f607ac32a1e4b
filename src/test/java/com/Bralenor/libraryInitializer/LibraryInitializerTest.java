/*
 * Checks that starting the content providers runs LibraryInitializer eagerly through
 * androidx.startup, that FirebaseApp is configured with the app's google_app_id, and that Remote
 * Config is usable and returns an empty string for a key it does not have.
 */
package com.Bralenor.libraryInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.startup.AppInitializer;
import com.Bralenor.support.Device;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryInitializerTest {

    /** The app's start creates the manifest's startup provider, which runs the initializer: Firebase is set up. */
    @Test
    public void theInitializerRunsAtAppStart() throws Exception {
        // Starts the manifest's providers as an app launch would, including the startup provider.
        Device.startProviders();

        assertTrue(AppInitializer.getInstance(RuntimeEnvironment.getApplication()).isEagerlyInitialized(LibraryInitializer.class));
        assertEquals(RuntimeEnvironment.getApplication().getString(com.dominos.bd.R.string.google_app_id),
                FirebaseApp.getInstance().getOptions().getApplicationId());
        assertEquals("", FirebaseRemoteConfig.getInstance().getString("any_key"));
    }
}
