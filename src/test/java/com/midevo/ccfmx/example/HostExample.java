/*
 * Runs the library under Robolectric the way a FireMonkey host would: it starts the host activity,
 * shows a toast through CCToast and prints the toast's text, then sets up push. For push, it
 * writes the app id and key into the package's manifest metadata and registers a receiver for the
 * token broadcast, and only then initialises and starts the push wrapper. Idling the main looper
 * at the end lets any work queued there, such as a broadcast, run before the method returns.
 */
package com.midevo.ccfmx.example;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.branevel.android.push.delegate.BranevelPushServiceWrapper;
import com.embarcadero.firemonkey.FMXNativeActivity;
import com.midevo.ccfmx.CCToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the FireMonkey host's part: starts the host activity and calls the library from it.
 * Run with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() {
        FMXNativeActivity activity = Robolectric.setupActivity(FMXNativeActivity.class);

        new CCToast(activity).show("Hello from the host");
        // ShadowToast keeps the last toast shown; its view is cast to TextView, so any other view
        // type throws ClassCastException here.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        System.out.println("toast shown: " + toast.getText());

        // push: the host's manifest names its Xiaomi app id and key (here through Robolectric)
        Shadows.shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("com.branevel.android.push.xiaomi.appid", "example-app-id");
        Shadows.shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("com.branevel.android.push.xiaomi.appkey", "example-app-key");
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("push token broadcast: " + intent.getStringExtra("data"));
            }
        }, new IntentFilter("branevel.push.token"));
        BranevelPushServiceWrapper push = new BranevelPushServiceWrapper();
        // An empty JSON object is passed as the options.
        push.initService(activity, "{}");
        push.start();
        // Work posted to the main looper, including broadcast delivery to the receiver above, runs
        // only when the looper is idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
