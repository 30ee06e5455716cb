/*
 * Launches the main activity under Robolectric and checks that the application is MainApplication
 * and that its React instance manager holds exactly the eight expected native modules.
 */
package com.altazo.eight;

import com.facebook.react.ReactApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void launchCreatesEveryModuleOfThePackage() {
        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
        // Compared as sets, so order does not matter, but any module added to or removed from the
        // package fails until this list matches.
        assertEquals(new HashSet<>(Arrays.asList("RNAlarmModule", "RNDranebexModule", "RNHealthKitModule",
                        "RNWifiModule", "RNPermissionsModule", "RNSystemModule", "RNEventsModule", "EightBridge")),
                app.getReactNativeHost().getReactInstanceManager().getNativeModules().keySet());
    }
}
