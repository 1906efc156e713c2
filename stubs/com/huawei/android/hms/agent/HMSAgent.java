// Stand-in for the Huawei HMS agent 2.x (HMS Core and its push server are not here): init and
// connect answer success, and getToken hands out a token made on this machine through the
// app's PushReceiver (action REGISTRATION), kept until deleteToken, as the push server does.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class HMSAgent {

    private static Context context;
    private static String token;

    public static boolean init(Activity activity) {
        context = activity.getApplicationContext();
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(0);
    }

    public static void destroy() {
        context = null;
    }

    public static final class Push {

        public static void getToken(GetTokenHandler handler) {
            if (context == null) {
                handler.onResult(-1);
                return;
            }
            Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(context.getPackageName());
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            intent.putExtra("device_token", token.getBytes(StandardCharsets.UTF_8));
            intent.putExtra("belongId", "1");
            context.sendBroadcast(intent);
            handler.onResult(0);
        }

        /**
         * The token argument is ignored here, unlike the HMS agent, which deletes the token it is
         * given.
         */
        public static void deleteToken(String deleted, DeleteTokenHandler handler) {
            token = null;
            handler.onResult(0);
        }
    }
}
