/*
 * Receives HMS push intents and, when one carries a selfshow_info byte array, decodes it as UTF-8
 * JSON. It then passes notifyTitle and content from msgContent.psContent to
 * BranevelAndroidPushUtils.broadcastMessageArrived. The superclass sees every intent first, and
 * intents without that extra go no further here. A missing key or a parse error ends in the catch,
 * which only prints the stack trace.
 */
package com.branevel.android.push.huawei;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.support.api.push.PushEventReceiver;
import com.branevel.android.push.BranevelAndroidPushUtils;

import org.json.JSONObject;

public class BranevelAndroidHuaweiPushEventReceiver extends PushEventReceiver {
    public static final String TAG = "com.branevel.android.push.huawei.BranevelAndroidHuaweiPushRevicer";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        try {
            if (intent.getByteArrayExtra("selfshow_info") != null) {
                String extras = new String(intent.getByteArrayExtra("selfshow_info"), "UTF-8");
                Log.d(TAG, "Branevel: huawei 消息到达 action: " + intent.getAction() + ",Extras: " + extras);
                JSONObject extrasJson = new JSONObject(extras);
                // Expects a payload shaped like
                // {"msgContent":{"psContent":{"notifyTitle":...,"content":...}}}; getJSONObject
                // and getString throw if any level is absent.
                JSONObject msgContent = extrasJson.getJSONObject("msgContent");
                JSONObject psContent = msgContent.getJSONObject("psContent");
                BranevelAndroidPushUtils.broadcastMessageArrived(psContent.getString("notifyTitle"), psContent.getString("content"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
