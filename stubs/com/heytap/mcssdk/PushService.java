// Stand-in for the Oppo (HeyTap) push client's message service: the push service starts it with
// the message's "title" and "content" extras, and it hands them to processMessage.
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.mode.AppMessage;

public class PushService extends Service {

    public static final String ACTION_RECEIVE = "com.heytap.mcs.action.RECEIVE_MCS_MESSAGE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            processMessage(this, new AppMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
        return START_NOT_STICKY;
    }

    public void processMessage(Context context, AppMessage appMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
