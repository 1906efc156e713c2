// Stand-in for the Huawei push SDK's notification event receiver: the SDK's own handling of the
// notification broadcast (ACTION_PUSH, "selfshow_info") is the system UI's, so it does nothing here.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushEventReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH = "com.huawei.intent.action.PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
