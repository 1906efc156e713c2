/*
 * Tests how the wrapper picks a vendor push channel from the device maker and the host's manifest
 * meta-data. It also checks that start broadcasts exactly one token per call. A selector that
 * answers and initialises is used. When none answers, or its init fails, Xiaomi serves as
 * ANDROID_OTHER. Tokens are read back from the broadcasts PushTestSupport records.
 */
package com.branevel.android.push.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.branevel.android.push.BranevelAndroidPushUtils;
import com.branevel.android.push.PushTestSupport;
import com.embarcadero.firemonkey.FMXNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BranevelPushServiceWrapperTest {

    /**
     * XIAOMI holds complete key, value pairs. OPPO holds only keys, with values supplied by each
     * test.
     */
    private static final String[] XIAOMI = {"com.branevel.android.push.xiaomi.appid", "id", "com.branevel.android.push.xiaomi.appkey", "key"};
    private static final String[] OPPO = {"com.branevel.android.push.oppo.appid", "com.branevel.android.push.oppo.appkey",
            "com.branevel.android.push.oppo.appsecret"};

    private FMXNativeActivity activity;
    private PushTestSupport host;

    @Before
    public void setUp() {
        PushTestSupport.reset();
        activity = Robolectric.setupActivity(FMXNativeActivity.class);
        host = PushTestSupport.host(activity);
    }

    /** On a device of this maker, with the host app's meta-data (key, value, ...) in its manifest: init + start. */
    private List<String> start(String maker, String... meta) {
        // The maker and meta-data are in place before initService runs.
        ShadowBuild.setManufacturer(maker);
        PushTestSupport.meta(activity, meta);
        BranevelPushServiceWrapper wrapper = new BranevelPushServiceWrapper();
        assertTrue(wrapper.initService(activity, "{}"));
        // initService alone broadcasts nothing; the token comes only from start.
        assertTrue("no token before start()", host.received().isEmpty());
        wrapper.start();
        return host.received();
    }

    private static void assertToken(List<String> received, String deviceType, String channel) {
        assertEquals(received.toString(), 1, received.size());
        String token = received.get(0);
        // A token is one dataSet entry with three pairs: device type, channel, and a 36-character
        // value of hex digits and hyphens, the length of a UUID in text form. Keys are matched as
        // any text without quotes.
        assertTrue(token, token.startsWith("branevel.push.token {\"branevel\":{\"version\":1,\"dataName\":\"dataSet\"},\"dataSet\":[{"));
        assertTrue(token, token.matches(".*\"" + deviceType + "\", \"[^\"]+\":\"" + channel + "\", \"[^\"]+\":\"[0-9a-f-]{36}\"\\}\\]\\}"));
    }

    @Test
    public void startBroadcastsTheDefaultChannelsTokenOnce() {
        // no maker's selector answers on this device: Xiaomi, the last one, serves as ANDROID_OTHER
        assertToken(start("unknown", XIAOMI), "ANDROID_OTHER", "XIAOMI");
    }

    @Test
    public void tokenGoesOutOncePerStart() {
        String first = start("unknown", XIAOMI).get(0);

        // A direct broadcastToken after start is not delivered: the count stays at one.
        BranevelAndroidPushUtils.broadcastToken("ANDROID_OTHER", "XIAOMI", "another");
        assertEquals(1, host.received().size());

        // A second wrapper's start sends the same token again, because the chosen service lives in
        // static state rather than in the wrapper.
        new BranevelPushServiceWrapper().start();
        assertEquals(2, host.received().size());
        assertEquals(first, host.received().get(1));
    }

    @Test
    public void firstAnsweringSelectorWinsAndHuaweiTokenComesThroughItsReceiver() {
        // An EMUI API level and an installed HMS Core package with a version code make the Huawei
        // selector answer on this device.
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "21");
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        hmsCore.versionCode = 20401300;
        shadowOf(activity.getPackageManager()).installPackage(hmsCore);

        assertToken(start("HUAWEI", "com.huawei.hms.client.appid", "host-app-id"), "ANDROID_HUAWEI", "HUAWEI");
    }

    @Test
    public void oppoAnswersWithItsKeys() {
        assertToken(start("OPPO", OPPO[0], "id", OPPO[1], "key", OPPO[2], "secret"), "ANDROID_OPPO", "OPPO");
    }

    @Test
    public void vivoAnswersWithItsKeys() {
        assertToken(start("vivo", "com.vivo.push.app_id", "id", "com.vivo.push.api_key", "key"), "ANDROID_VIVO", "VIVO");
    }

    @Test
    public void failedInitFallsBackToTheDefault() {
        // Oppo answers (the empty secret is present) but its registration fails
        assertToken(start("OPPO", OPPO[0], "id", OPPO[1], "key", OPPO[2], "", XIAOMI[0], XIAOMI[1], XIAOMI[2], XIAOMI[3]),
                "ANDROID_OTHER", "XIAOMI");
    }
}
