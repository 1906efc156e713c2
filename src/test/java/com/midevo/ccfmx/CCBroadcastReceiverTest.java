/*
 * Checks that CCBroadcastReceiver, once an action is added and it is registered on a running
 * activity, hands a matching broadcast, with its extras, to its listener.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.embarcadero.firemonkey.FMXNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCBroadcastReceiverTest {

    @Test
    public void anAddedActionReachesTheListener() {
        Activity host = Robolectric.setupActivity(FMXNativeActivity.class);
        CCBroadcastReceiver receiver = new CCBroadcastReceiver();
        final StringBuilder got = new StringBuilder();
        receiver.setListener((context, intent) -> got.append(intent.getStringExtra("text")));
        // The action is added before registerReceiver, the order this test relies on.
        receiver.addAction("com.example.PING");
        receiver.registerReceiver(host);
        host.sendBroadcast(new Intent("com.example.PING").putExtra("text", "ping"));
        // Broadcasts are delivered on the main looper, so it is drained before got is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ping", got.toString());
    }
}
