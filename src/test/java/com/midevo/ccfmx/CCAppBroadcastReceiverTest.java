/*
 * Checks what the app's receiver does on boot: each run writes application meta-data, registers
 * FMXNativeActivity as the launcher activity, broadcasts ACTION_BOOT_COMPLETED and drains the main
 * looper. With both switches on and a package name given, a push-registration toast and a launch
 * of the main activity are expected. Without them, nothing is expected.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.embarcadero.firemonkey.FMXNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CCAppBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void boot(Bundle metaData) {
        // Meta-data is written straight into the package info Robolectric keeps, so the receiver
        // reads it as if it were declared in the manifest; passing null removes it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        ComponentName main = new ComponentName(app, FMXNativeActivity.class);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter is added so that a launch intent for the package resolves to
        // FMXNativeActivity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast before the test looks at toasts or started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootRegistersPushAndLaunchesTheAppWhenSwitchedOn() {
        Bundle metaData = new Bundle();
        metaData.putBoolean("startXGPushServiceOnBootCompleted", true);
        metaData.putBoolean("startAppOnBootCompleted", true);
        metaData.putString("appPackageName", app.getPackageName());
        boot(metaData);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("+++ register push sucess. token:"));
        assertEquals(FMXNativeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootDoesNothingWithoutTheSwitchesOrAPackageName() {
        Bundle metaData = new Bundle();
        metaData.putBoolean("startAppOnBootCompleted", true);
        // The launch switch alone, without appPackageName, and then no meta-data at all must both
        // produce no toast and no started activity.
        boot(metaData);
        boot(null);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
