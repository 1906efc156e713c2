/*
 * Test helper that resets the push library's process-wide state, writes manifest meta-data and
 * records the host's broadcasts as strings. Tests call reset before creating activities and
 * register a receiver through host(). They read results through received(), which first drains the
 * main looper so pending broadcasts are delivered.
 */
package com.branevel.android.push;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.branevel.android.push.delegate.BranevelPushServiceWrapper;
import com.branevel.android.push.huawei.BranevelAndroidHuaweiPushRevicer;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Resets the push library's process-wide state, sets the host's meta-data, and plays the host's receiver of its broadcasts. */
public class PushTestSupport extends BroadcastReceiver {

    /**
     * Each entry is the action, a space and the data extra. A broadcast without that extra records
     * the text "null" after the action.
     */
    public final List<String> received = new ArrayList<>();

    public static void reset() {
        BranevelAndroidPushUtils.Activity = null;
        BranevelAndroidPushUtils.CanSendToken.set(false);
        // The fields are cleared by name through reflection, so a renamed field in the library
        // makes every test fail here.
        for (String field : new String[] {"PreBroadcastTCSender", "PushSelectors", "DefaultPushService"}) {
            ReflectionHelpers.setStaticField(BranevelAndroidPushUtils.class, field, null);
        }
        ReflectionHelpers.setStaticField(BranevelPushServiceWrapper.class, "androidPushService", null);
        // Replaced with a fresh empty list rather than null.
        ReflectionHelpers.setStaticField(BranevelAndroidHuaweiPushRevicer.class, "pushCallbacks", new ArrayList<>());
    }

    public static PushTestSupport host(Context context) {
        PushTestSupport host = new PushTestSupport();
        // Only these three actions are recorded. Other broadcasts never reach onReceive.
        IntentFilter filter = new IntentFilter("branevel.push.token");
        filter.addAction("branevel.push.message_arrived");
        filter.addAction("branevel.push.transmission_content");
        context.registerReceiver(host, filter);
        return host;
    }

    /** The host app's meta-data (key, value, ...), as its manifest would hold it. */
    public static void meta(Context context, String... meta) {
        // Writes into the shadow package manager's own package info, so lookups of application
        // meta-data see the values. Entries come in key, value pairs: an odd count throws on the
        // last key, and a repeated key keeps its last value.
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        for (int i = 0; i < meta.length; i += 2) {
            metaData.putString(meta[i], meta[i + 1]);
        }
    }

    /** What the host received so far, as "action data". */
    public List<String> received() {
        // Runs the tasks queued on the main looper, which delivers broadcasts that were sent but
        // not yet dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        return received;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent.getAction() + " " + intent.getStringExtra("data"));
    }
}
