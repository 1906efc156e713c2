/*
 * Forwards each message the OPPO SDK hands to this app push service to BranevelAndroidPushUtils,
 * passing only the message title and content as an arrival broadcast.
 */
package com.branevel.android.push.oppo;

import android.content.Context;

import com.heytap.mcssdk.AppPushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.branevel.android.push.BranevelAndroidPushUtils;

public class BranevelAndroidOppoAppPushService extends AppPushService {

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        BranevelAndroidPushUtils.broadcastMessageArrived(appMessage.getTitle(), appMessage.getContent());
    }
}
