/*
 * Checks that a decode from the YouBoXun scanner reaches the result listener. The test registers
 * the broadcast receiver, opens the scanner in host trigger mode, sets the barcode the scan
 * manager will read and starts a decode.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.device.ScanManager;
import android.os.Looper;

import com.embarcadero.firemonkey.FMXNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCYouBoXunBarcodeScannerTest {

    @Test
    public void aDecodeReachesTheListener() {
        CCYouBoXunBarcodeScanner scanner = new CCYouBoXunBarcodeScanner(Robolectric.setupActivity(FMXNativeActivity.class));
        final String[] got = new String[1];
        scanner.setScanResultListener((errCode, errMsg, value) -> got[0] = value);
        scanner.registerReceiver();
        assertTrue(scanner.openScanner());
        scanner.switchOutputMode(0);
        scanner.setTriggerMode("HOST");
        // A static field on ScanManager that holds the value the next decode returns.
        ScanManager.barcodeInView = "6901234567892";
        scanner.startDecode();
        // The result comes through the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6901234567892", got[0]);
    }
}
