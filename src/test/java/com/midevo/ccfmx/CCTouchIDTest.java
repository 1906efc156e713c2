/*
 * Checks that CCTouchID forwards the fingerprint manager's outcomes to its listener in the order
 * they happen. A shadow fingerprint manager with hardware and one enrolled print lets the test
 * start authentication, then drive a failure followed by a success.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;

import com.embarcadero.firemonkey.FMXNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class CCTouchIDTest {

    @Test
    public void anAuthenticationReachesTheListener() {
        Activity host = Robolectric.setupActivity(FMXNativeActivity.class);
        // The system service's shadow, through which the test controls hardware, enrolled prints
        // and outcomes.
        ShadowFingerprintManager reader = Shadow.extract(host.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        CCTouchID touchID = new CCTouchID(host);
        // Collects the callbacks in the order they arrive.
        final StringBuilder got = new StringBuilder();
        touchID.setListener(new CCTouchID.Listener() {
            public void onAuthenticationSucceeded() {
                got.append("succeeded");
            }

            public void onAuthenticationError(int errorCode, String errString) {
            }

            public void onAuthenticationHelp(int helpCode, String helpString) {
            }

            public void onAuthenticationFailed() {
                got.append("failed ");
            }
        });
        assertTrue(touchID.isHardwareDetected() && touchID.hasEnrolledFingerprints());
        // An authentication must be pending before the shadow can report outcomes to it.
        touchID.authenticate();
        reader.authenticationFails();
        reader.authenticationSucceeds();
        // "failed " carries its own trailing space, so the two callbacks in order read "failed
        // succeeded".
        assertEquals("failed succeeded", got.toString());
    }
}
