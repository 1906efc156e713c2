/*
 * Receives MiPush callbacks and logs each message at verbose level. Notification arrival is the
 * only event passed on: its title and content are handed to the shared broadcast helper. Clicks,
 * pass-through messages, command results and register results are only logged. The register result
 * is not used for the token, which comes from the service's registration callback or start.
 */
package com.branevel.android.push.xiaomi;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.branevel.android.push.BranevelAndroidPushUtils;

public class BranevelAndroidXiaomiMessageReceiver extends PushMessageReceiver {
    private static String TAG = "com.branevel.android.push.xiaomi.BranevelAndroidXiaomiMessageReceiver";
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v( TAG, "Branevel: onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v( TAG, "Branevel: onNotificationMessageClicked is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v( TAG, "Branevel: onNotificationMessageArrived is called. " + message.toString());
        // Passes title and content through unchanged.
        BranevelAndroidPushUtils.broadcastMessageArrived(message.getTitle(),message.getContent());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v( TAG, "Branevel: onCommandResult is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v( TAG, "Branevel: onReceiveRegisterResult is called. " + message.toString());
    }
}
