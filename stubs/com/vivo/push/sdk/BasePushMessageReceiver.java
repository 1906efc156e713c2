// Stand-in for the vivo push receiver: dispatches the push service's broadcast (a "reg_id", or a
// notification's "title" and "content", "clicked" when opened) to the methods apps override.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("reg_id")) {
            onReceiveRegId(context, intent.getStringExtra("reg_id"));
            return;
        }
        UPSNotificationMessage msg = new UPSNotificationMessage(intent.getStringExtra("title"), intent.getStringExtra("content"));
        if (intent.getBooleanExtra("clicked", false)) {
            onNotificationMessageClicked(context, msg);
        } else {
            onNotificationMessageArrived(context, msg);
        }
    }

    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage msg) {
        return false;
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

    public void onReceiveRegId(Context context, String regId) {
    }
}
