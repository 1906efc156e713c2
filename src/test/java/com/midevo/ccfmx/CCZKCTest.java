/*
 * Checks CCZKC against a fake printer service bound under the ZKC component name. Connecting sets
 * module flag 8, each print call passes through to the matching service method, and unbinding sets
 * flag 9. The second test unbinds one instance before it connects and another after, and checks
 * that a later finalize sends no second flag 9.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Looper;

import com.smartdevice.aidl.IZKCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCZKCTest {

    /** The device's printer service: logs what reaches it. */
    static class Device extends IZKCService.Stub {
        /**
         * Each service call appends its name and arguments followed by ';', so the whole call
         * order can be compared as one string.
         */
        final StringBuilder log = new StringBuilder();
        public void setModuleFlag(int flag) { log.append("flag ").append(flag).append(';'); }
        public void printerInit() { log.append("init;"); }
        public String getPrinterStatus() { return "ok"; }
        public boolean checkPrinterAvailable() { return true; }
        public void generateSpace() { log.append("space;"); }
        public void printGBKText(String text) { log.append("gbk ").append(text).append(';'); }
        public void printUnicodeText(String text) { log.append("unicode ").append(text).append(';'); }
        /**
         * Image calls log the bitmap's width, 8 in these tests.
         */
        public void printImageGray(Bitmap bmp) { log.append("gray ").append(bmp.getWidth()).append(';'); }
        public void printRasterImage(Bitmap bmp) { log.append("raster ").append(bmp.getWidth()).append(';'); }
        public void printBitmap(Bitmap bmp) { log.append("bitmap ").append(bmp.getWidth()).append(';'); }
        public void printBitmapAlgin(Bitmap bmp, int align, int width, int height) {
            log.append("align ").append(align).append(',').append(width).append(',').append(height).append(';');
        }
    }

    /** CCZKC unbinds again when finalized: kept reachable so that no later test's looper gets it. */
    private static CCZKC zkc, early, late;

    @Test
    public void bindsTheServicePowersOnAndPrints() {
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device();
        // From here on, binding to this component name yields the fake service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.smartdevice.aidl", "ZKCService"), device);
        zkc = new CCZKC(app);
        // The connection is delivered on the main looper, so the service is not connected until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(zkc.checkZKCDeviceService());
        assertEquals("ok", zkc.getPrinterStatus());
        assertTrue(zkc.checkPrinterAvailable());
        Bitmap bmp = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        zkc.printerInit();
        zkc.printGBKText("价格");
        zkc.printPic(bmp, CCZKC.ImageType_GRAY);
        zkc.printPic(bmp, CCZKC.ImageType_RASTER);
        zkc.printPic(bmp, CCZKC.ImageType_POINT);
        // 7 matches no image type, so nothing is logged for it: the log goes from "bitmap 8"
        // straight to "align".
        zkc.printPic(bmp, 7);
        zkc.printBitmapAlgin(bmp, 1, 8, 4);
        zkc.generateSpace();
        zkc.unbindService();
        // Flag 8 comes from connecting, before any call, and flag 9 comes from unbinding.
        assertEquals("flag 8;init;gbk 价格;gray 8;raster 8;bitmap 8;align 1,8,4;space;flag 9;", device.log.toString());
    }

    @Test
    public void unbindsBeforeConnectAndPowersOffOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.smartdevice.aidl", "ZKCService"), device);
        early = new CCZKC(app);
        // Unbinds before the looper has delivered its connection.
        early.unbindService();
        late = new CCZKC(app);
        shadowOf(Looper.getMainLooper()).idle();
        late.unbindService();
        // The connections of both instances were unbound, the early one included.
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
        late.finalize();
        // The last two entries are late's flag 8 and flag 9, so finalize added no other flag 9.
        assertTrue(device.log.toString().endsWith("flag 8;flag 9;"));
    }
}
