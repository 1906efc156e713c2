/*
 * Sends XG push broadcasts through the app and checks what reaches the CCXGPushClient callbacks.
 * push broadcasts a type, an action type, a fixed title and content, and custom JSON, then idles
 * the main looper. A shown push should reach the received callback and set the launcher badge. A
 * clicked push should reach the click callback only for a click action.
 */
package com.midevo.ccfmx.tencent.xgpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.embarcadero.firemonkey.FMXNativeActivity;
import com.midevo.ccfmx.CCXGPushClient;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    /**
     * JUnit makes a new test object for each test, so each test gets its own activity, client and
     * result list.
     */
    private final Activity activity = Robolectric.buildActivity(FMXNativeActivity.class).setup().get();
    private final CCXGPushClient client = new CCXGPushClient(activity);
    private final List<String> got = new ArrayList<>();

    private void push(String type, int actionType, String customContent) {
        activity.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).putExtra(XGPushBaseReceiver.TYPE, type)
                .putExtra(XGPushBaseReceiver.ACTION_TYPE, actionType).putExtra(XGPushBaseReceiver.TITLE, "Sale")
                .putExtra(XGPushBaseReceiver.CONTENT, "Today only").putExtra(XGPushBaseReceiver.CUSTOM_CONTENT, customContent));
        // Broadcast delivery is queued on the main looper; without idling, the callbacks would not
        // have run by the time the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shownNotificationReachesTheHostAndSetsTheBadge() {
        // A launcher page for this app, and a launcher that takes badge broadcasts.
        Application app = activity.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(app, FMXNativeActivity.class);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        ResolveInfo badgeReceiver = new ResolveInfo();
        badgeReceiver.activityInfo = new ActivityInfo();
        badgeReceiver.activityInfo.packageName = "org.example.launcher";
        badgeReceiver.activityInfo.name = "org.example.launcher.BadgeReceiver";
        packages.addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), badgeReceiver);

        client.SetNotificationReceivedCallbackListener((title, content, custom) -> got.add(title + "|" + content + "|" + custom));
        push("showed", 0, "{\"BadgeCount\":3}");
        assertEquals(List.of("Sale|Today only|{\"BadgeCount\":3}"), got);
        // The badge broadcast is expected to carry the count 3 taken from BadgeCount in the custom
        // JSON, plus the launcher activity's class name.
        Intent badge = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).findFirst().get();
        assertEquals(3, badge.getIntExtra("badge_count", -1));
        assertEquals(main.getClassName(), badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void onlyAClickedNotificationReachesTheClickListener() {
        client.SetNotificationClickedCallbackListener((title, content, custom) -> got.add(title + "|" + custom));
        // The deleted action is sent first and must be ignored, so only the clicked push carrying
        // id 7 is recorded.
        push("clicked", XGPushClickedResult.NOTIFACTION_DELETED_TYPE, "{}");
        push("clicked", XGPushClickedResult.NOTIFACTION_CLICKED_TYPE, "{\"id\":7}");
        assertEquals(List.of("Sale|{\"id\":7}"), got);
    }
}
