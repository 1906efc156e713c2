// Stand-in for the Xiaomi MiPush receiver: dispatches the push service's broadcast (extra "type":
// pass_through, clicked, arrived, command or register) to the methods apps override.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatch reads plain "type", "title", "content", "command" and "result_code" extras,
        // which the real MiPush receiver does not use; it decodes the SDK's own message intents.
        String type = String.valueOf(intent.getStringExtra("type"));
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content"));
        MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"), intent.getLongExtra("result_code", 0L));
        if (type.equals("pass_through")) {
            onReceivePassThroughMessage(context, message);
        } else if (type.equals("clicked")) {
            onNotificationMessageClicked(context, message);
        } else if (type.equals("arrived")) {
            onNotificationMessageArrived(context, message);
        } else if (type.equals("command")) {
            onCommandResult(context, command);
        } else if (type.equals("register")) {
            onReceiveRegisterResult(context, command);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
