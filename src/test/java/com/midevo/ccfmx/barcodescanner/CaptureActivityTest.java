/*
 * Checks the ZXing capture screen end to end. CCBarcodeScanner starts CaptureActivity, the test
 * feeds the camera preview NV21 frames with a QR code drawn into the luma plane, and the decoded
 * text reaches the scanner's listener. With a crop set, a code outside it is not read, and the
 * next frame is still decoded.
 */
package com.midevo.ccfmx.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midevo.ccfmx.CCBarcodeScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private final CCBarcodeScanner scanner = new CCBarcodeScanner(Robolectric.setupActivity(FMXNativeActivity.class));
    /**
     * The last value reported to the listener; null until a decode succeeds.
     */
    private String result;

    private CaptureActivity startScan() {
        scanner.SetScanResult_Listener(new Listener.ScanResult_Listener() {
            @Override
            public void OnResult(int errCode, String errMsg, String value) {
                result = value;
            }
        });
        // Gives every data source empty media info, which Robolectric's MediaPlayer needs before
        // it can load one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        scanner.StartScan();
        // The intent StartScan sent from the host activity launches the capture activity through
        // its setup lifecycle.
        return Robolectric.buildActivity(CaptureActivity.class, shadowOf(scanner.SharedActivity).getNextStartedActivity()).setup().get();
    }

    /** Feeds the preview an NV21 frame, white but for a QR code of the text centred at the given fractions of it. */
    private void feed(CaptureActivity capture, String text, double cx, double cy) throws Exception {
        Camera.Size size = capture.camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane and a half-size chroma plane, so a 640 x 480 preview
        // needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 100, 100);
        // Corner of the 100 x 100 code: centred at 0.5 of a 640-wide frame, left is 320 - 50 =
        // 270; the code must fit inside the frame.
        int left = (int) (size.width * cx) - 50, top = (int) (size.height * cy) - 50;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                // A dark module becomes luma 0 at row top + y and column left + x.
                if (qr.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        shadowOf(capture.camera).invokePreviewCallback(frame);
        // Decoding runs on the decode handler's looper and the result reaches the host through the
        // main looper, so both are idled, in that order.
        shadowOf(capture.decodeHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCodeInThePreviewReachesTheHost() throws Exception {
        CaptureActivity capture = startScan();
        feed(capture, "6901234567892", 0.5, 0.5);
        assertEquals("6901234567892", result);
        assertTrue(capture.isFinishing());
    }

    @Test
    public void onlyTheCropIsReadAndAFailedFrameAsksForTheNext() throws Exception {
        DisplayMetrics screen = scanner.AppContext.getResources().getDisplayMetrics();
        scanner.setScreenOrientation(0);
        scanner.setCropWidth(screen.widthPixels / 2);
        // The crop is half the screen width and the full screen height.
        scanner.setCropHeight(screen.heightPixels);
        CaptureActivity capture = startScan();
        feed(capture, "right", 0.75, 0.5);
        // The code at three quarters of the width lies outside the crop, so nothing is reported.
        assertNull(result);
        feed(capture, "left", 0.25, 0.5);
        // A code inside the crop on the following frame is read, so decoding goes on after a miss.
        assertEquals("left", result);
    }
}
