/*
 * Robolectric tests that feed vendor push intents and the library's broadcast helpers, then check
 * what reaches the host. Each test starts from reset library state, a fresh FMXNativeActivity, a
 * registered PushTestSupport receiver and a service wrapper initialised with "{}". Results are
 * read back from the broadcasts the host captured.
 */
package com.branevel.android.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.branevel.android.push.delegate.BranevelPushServiceWrapper;
import com.embarcadero.firemonkey.FMXNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BranevelAndroidPushUtilsTest {

    private FMXNativeActivity activity;
    private PushTestSupport host;

    @Before
    public void setUp() {
        // Must run before the activity and wrapper are created, because the library's static state
        // would otherwise carry over from the previous test.
        PushTestSupport.reset();
        activity = Robolectric.setupActivity(FMXNativeActivity.class);
        host = PushTestSupport.host(activity);
        new BranevelPushServiceWrapper().initService(activity, "{}");
    }

    /** The pushed messages the host received, as "title/content", sorted. */
    private List<String> arrived() {
        // The pattern keeps the two quoted values of the single dataSet entry and skips their
        // keys. So a broadcast ending in [{"k":"huawei", "k2":"pass"}]} becomes "huawei/pass". A
        // broadcast that does not match stays unchanged, and sorting removes any dependence on
        // delivery order.
        List<String> messages = new ArrayList<>();
        for (String broadcast : host.received()) {
            messages.add(broadcast.replaceAll("branevel\\.push\\.message_arrived \\{.*\\[\\{\"[^\"]+\":\"(.*)\", \"[^\"]+\":\"(.*)\"}]}", "$1/$2"));
        }
        Collections.sort(messages);
        return messages;
    }

    private void huaweiPassThrough(String json) {
        // The JSON payload goes as UTF-8 bytes under msg_data, and the intent is limited to this
        // app's package.
        activity.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(activity.getPackageName())
                .putExtra("msg_data", json.getBytes(StandardCharsets.UTF_8)));
    }

    /** Starts the service the manifest names for the action, as the push service would. */
    private void oppo(String action, String content) throws Exception {
        // resolveService looks up the service the manifest declares for the action. If none is
        // declared it returns null and the test fails here. startCommand(0, 1) delivers the intent
        // as a first start with start id 1.
        Intent intent = new Intent(action).setPackage(activity.getPackageName()).putExtra("title", "oppo").putExtra("content", content);
        String name = activity.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    @Test
    public void eachVendorsMessageReachesTheHost() throws Exception {
        huaweiPassThrough("{\"title\":\"huawei\",\"content\":\"pass\"}");
        // Self-shown form: the title and content sit nested under msgContent.psContent, not at the
        // top level.
        String selfShow = "{\"msgContent\":{\"psContent\":{\"notifyTitle\":\"huawei\",\"content\":\"shown\"}}}";
        activity.sendBroadcast(new Intent("com.huawei.intent.action.PUSH")
                .putExtra("selfshow_info", selfShow.getBytes(StandardCharsets.UTF_8)));
        activity.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("title", "vivo").putExtra("content", "c"));
        // The type extra "arrived" marks this Xiaomi intent as an arrived message.
        activity.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("type", "arrived")
                .putExtra("title", "xiaomi").putExtra("content", "c"));
        oppo("com.heytap.mcs.action.RECEIVE_MCS_MESSAGE", "c");
        oppo("com.heytap.mcs.action.RECEIVE_APP_MESSAGE", "app");

        // Six sends give six entries. Sorting puts "oppo/app" before "oppo/c".
        assertEquals(Arrays.asList("huawei/pass", "huawei/shown", "oppo/app", "oppo/c", "vivo/c", "xiaomi/c"), arrived());
    }

    @Test
    public void huaweiMessageWithOneKeyArrivesWithTheOtherEmpty() {
        // A missing title or content arrives as empty text, and a payload with neither key yields
        // no message at all, so three sends produce two entries.
        huaweiPassThrough("{\"title\":\"only a title\"}");
        huaweiPassThrough("{\"content\":\"only content\"}");
        huaweiPassThrough("{\"other\":\"neither\"}");

        assertEquals(Arrays.asList("/only content", "only a title/"), arrived());
    }

    @Test
    public void tokenMessageAndContentGoOnlyToThisApp() {
        BranevelAndroidPushUtils.CanSendToken.set(true);
        BranevelAndroidPushUtils.broadcastToken("ANDROID_OTHER", "XIAOMI", "token");
        BranevelAndroidPushUtils.broadcastMessageArrived("title", "content");
        BranevelAndroidPushUtils.broadcastTransmissionContent("content");

        // Exactly the three helper broadcasts are sent, and each names this app's package, so
        // receivers in other apps do not get them.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(3, sent.size());
        for (Intent intent : sent) {
            assertEquals(intent.getAction(), activity.getPackageName(), intent.getPackage());
        }
    }

    @Test
    public void escapeJsonValueEscapesQuotesBackslashesAndControlsAndDropsNul() {
        // Quote, backslash, newline, carriage return and tab each become a backslash pair, while
        // the trailing NUL is removed without a trace.
        assertEquals("a\\\"b\\\\c\\nd\\re\\tf", BranevelAndroidPushUtils.escapeJsonValue("a\"b\\c\nd\re\tf\0"));
        assertEquals("", BranevelAndroidPushUtils.escapeJsonValue(null));
    }
}
