/*
 * Checks the XG push client. StartPush reports a register result with code 0 and a 32-hex-digit
 * token. When a clicked notification launched the activity, OnActivityStarted hands that
 * notification's title, content and custom content to the host. A deleted notification, or a start
 * with no notification extras, reports nothing.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CCXGPushClientTest {
    /**
     * Builds a launch intent that looks like one from a notification of the given action type.
     */
    private static Intent launchedFromNotification(int actionType) {
        return new Intent().putExtra(XGPushBaseReceiver.ACTION_TYPE, actionType)
                .putExtra(XGPushBaseReceiver.TITLE, "Sale").putExtra(XGPushBaseReceiver.CONTENT, "Today only")
                .putExtra(XGPushBaseReceiver.CUSTOM_CONTENT, "{\"id\":7}");
    }

    @Test
    public void registersThenReportsTheNotificationThatStartedTheApp() {
        Activity activity = Robolectric.buildActivity(FMXNativeActivity.class,
                launchedFromNotification(XGPushClickedResult.NOTIFACTION_CLICKED_TYPE)).setup().get();
        CCXGPushClient client = new CCXGPushClient(activity);
        List<String> got = new ArrayList<>();
        // Both callbacks append to one list, so the order they arrive in is checked as well.
        client.SetRegisterPushCallbackListener((code, msg, token) -> got.add(code + " " + token));
        client.SetStartupNotificationCallbackListener((title, content, custom) -> got.add(title + "|" + content + "|" + custom));
        client.StartPush(activity);
        // The main looper is idled before the register result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Formatted as "code token": code 0, then 32 lowercase hex digits.
        assertTrue(got.get(0).matches("0 [0-9a-f]{32}"));

        client.OnActivityStarted(activity);
        // Title, content and custom content from the launch intent's extras, joined with "|".
        assertEquals("Sale|Today only|{\"id\":7}", got.get(1));
        client.OnActivityStoped(activity);
    }

    @Test
    public void ignoresAClearedNotificationAndAPlainStart() {
        List<String> got = new ArrayList<>();
        // A deleted-type notification, then an intent with no extras; each gets a fresh activity
        // and client.
        for (Intent intent : new Intent[]{launchedFromNotification(XGPushClickedResult.NOTIFACTION_DELETED_TYPE), new Intent()}) {
            Activity activity = Robolectric.buildActivity(FMXNativeActivity.class, intent).setup().get();
            CCXGPushClient client = new CCXGPushClient(activity);
            client.SetStartupNotificationCallbackListener((title, content, custom) -> got.add(title));
            client.OnActivityStarted(activity);
        }
        assertTrue(got.isEmpty());
    }
}
