// Stand-in for the Oppo (HeyTap) push client's app-level message service (same delivery as
// PushService, for app messages).
package com.heytap.mcssdk;

public class AppPushService extends PushService {

    public static final String ACTION_RECEIVE_APP = "com.heytap.mcs.action.RECEIVE_APP_MESSAGE";
}
