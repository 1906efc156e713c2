/*
 * Receives vivo SDK callbacks and forwards arrived notification titles and content, and each new
 * registration ID, through BranevelAndroidPushUtils.
 */
package com.branevel.android.push.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.BasePushMessageReceiver;
import com.branevel.android.push.BranevelAndroidPushUtils;

public class BranevelAndroidVivoPushMessageReceiver extends BasePushMessageReceiver {


    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage msg) {

        BranevelAndroidPushUtils.broadcastMessageArrived(msg.getTitle(),msg.getContent());

        return true;
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        // Uses the static device type and channel from the vivo service, so overrides read there
        // during init are reflected in this broadcast.
        BranevelAndroidPushUtils.broadcastToken(BranevelAndroidPushServiceVivoImpl.DeviceType,BranevelAndroidPushServiceVivoImpl.PushChannel,regId);
    }

}
