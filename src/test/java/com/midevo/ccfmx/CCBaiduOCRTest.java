/*
 * Runs CCBaiduOCR end to end inside Robolectric: the host is a real FMXNativeActivity, recognition
 * starts CameraActivity, and a shadow camera returns a fixed PNG, so the photo reaches the
 * wrapper's listeners. All three listeners append their arguments as one list to results, so tests
 * read results by index in the order the callbacks arrived. The licence-file init in setUp runs
 * before any listener is set and therefore adds nothing to results.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.midevo.ccfmx.baidu.ocr.FileUtil;
import com.midevo.ccfmx.baidu.ocr.ui.camera.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CCBaiduOCRTest.CameraWithPhoto.class)
public class CCBaiduOCRTest {

    /** The device's camera: takes the photo a test hands in (Robolectric's own gives none). */
    @Implements(Camera.class)
    public static class CameraWithPhoto extends ShadowCamera {
        /**
         * Static, so it is shared across tests; setUp refills it from the icon_car.png asset
         * before any picture is taken.
         */
        static byte[] photo;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback receives the bytes, synchronously on the caller's thread and
            // with a null camera; the shutter and raw callbacks are never called.
            jpeg.onPictureTaken(photo, null);
        }
    }

    private FMXNativeActivity host;
    private CCBaiduOCR ocr;
    private final List<List<Object>> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // setupActivity takes the host through create, start and resume, so it can start other
        // activities.
        host = Robolectric.setupActivity(FMXNativeActivity.class);
        try (InputStream in = host.getAssets().open("icon_car.png")) {
            CameraWithPhoto.photo = in.readAllBytes();
        }
        ocr = new CCBaiduOCR(host);
        ocr.initAccessTokenLicenseFile(); // refused: no token of an earlier test is left in the SDK
        ocr.SetInitAccessTokenWithAkSk_Listener((code, msg, token) -> results.add(Arrays.asList(code, msg, token)));
        ocr.SetRecognize_GeneralBasic_Listener((code, msg, path, json) -> results.add(Arrays.asList(code, msg, path, json)));
        ocr.SetRecognize_IDCard_Listener((code, msg, path, side, name, gender, ethnic, birthday, address, idNumber,
                risk, status, authority, signDate, expiry, direction, json) -> results.add(Arrays.asList(code, msg, path,
                side, name, gender, ethnic, birthday, address, idNumber, risk, status, authority, signDate, expiry, direction, json)));
    }

    /** Takes the photo in the CameraActivity the host just started; its broadcast reaches the receiver. */
    private CameraActivity shoot() {
        Intent launch = shadowOf(host).getNextStartedActivity();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, launch).setup().get();
        // The content view's first child is the camera screen's root layout, and its second child
        // is clicked to take the picture; this relies on the view order CameraActivity builds.
        ViewGroup layout = (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
        // Idling runs the posted work and the result broadcast before any listener result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    @Test
    public void generalAndIdCardFrontReachTheirListenersWithThePhoto() throws Exception {
        ocr.initAccessTokenWithAkSk("ak", "sk");
        // Code 0 together with a non-empty token in the third slot means the key pair was
        // accepted.
        assertEquals(0, results.get(0).get(0));
        assertNotEquals("", results.get(0).get(2));
        // Every recognition must report this same path as its photo path.
        String photo = FileUtil.getSaveFile(host).getAbsolutePath();

        ocr.ocr_general_basic();
        CameraActivity camera = shoot();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        List<Object> general = results.get(1);
        assertEquals(Arrays.asList(0, "", photo), general.subList(0, 3));
        // The general result JSON must contain a width field; passing the JSON as the assertion
        // message shows it if the check fails.
        assertTrue((String) general.get(3), ((String) general.get(3)).contains("\"width\":"));

        ocr.ocr_id_card_front();
        shoot();
        List<Object> card = results.get(2);
        assertEquals(Arrays.asList(0, "", photo, "front"), card.subList(0, 4));
        // Slot 15 is the direction, -1 here; slot 16, the JSON, must report the photo's byte
        // count, which shows the whole asset reached recognition.
        assertEquals(-1, card.get(15));
        assertTrue(((String) card.get(16)).contains("\"bytes\":" + CameraWithPhoto.photo.length));
        ocr.Dispose();
    }

    @Test
    public void emptyKeysFailAndNoCameraStarts() {
        // An empty access key must fail with a non-zero code and an empty token.
        ocr.initAccessTokenWithAkSk("", "sk");
        assertNotEquals(0, results.get(0).get(0));
        assertEquals("", results.get(0).get(2));

        ocr.ocr_general_basic();
        // Without a token, general recognition starts no camera and shows this toast instead.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("AccessToken尚未获取！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void licencePathsAreRefused() {
        ocr.initAccessTokenLicenseFile();
        assertNotEquals(0, results.get(0).get(0));
        assertEquals("", results.get(0).get(2));
        ocr.ocr_id_card_front();
        shoot();
        // After the refused licence init, the ID card recognition reports code 110.
        assertEquals(110, results.get(1).get(0));

        ocr.IDcardQualityProcessInit();
        // The quality-control init reports its failure through a toast posted to the main looper,
        // which is why the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本地质量控制初始化错误，错误原因： 授权本地质量控制token获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idCardErrorGivesEmptyFieldsAndDirectionMinusOne() {
        String missing = host.getFilesDir() + "/none.jpg";
        // A path to a file that does not exist is recognised directly, without any camera.
        ocr.recIDCard("back", missing);
        List<Object> card = results.get(0);
        assertNotEquals(0, card.get(0));
        assertEquals(missing, card.get(2));
        // On error, all twelve string fields from side to expiry and the JSON are empty and
        // direction is -1; only the path is echoed back.
        assertEquals(Arrays.asList("", "", "", "", "", "", "", "", "", "", "", "", -1, ""), card.subList(3, 17));
    }
}
