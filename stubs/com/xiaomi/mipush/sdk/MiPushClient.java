// Stand-in for the Xiaomi MiPush client (its push server is not here): registerToken hands out a
// token made on this machine, kept in the app's preferences as the registration id, and refuses
// a registration without app id and key.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class MiPushClient {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerToken(Context context, String appId, String appKey, String config, UPSRegisterCallBack callBack) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            callBack.onResult(new TokenResult(null, 70000001L));
            return;
        }
        String token = getRegId(context);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs(context).edit().putString("regId", token).apply();
        }
        callBack.onResult(new TokenResult(token, 0L));
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    /**
     * This and pausePush do nothing in this stub, unlike MiPush, which resumes or pauses delivery
     * from its server.
     */
    public static void resumePush(Context context, String category) {
    }

    public static void pausePush(Context context, String category) {
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().apply();
    }

    public interface ICallbackResult<R> {
        void onResult(R result);
    }

    public interface UPSRegisterCallBack extends ICallbackResult<TokenResult> {
    }

    public static class TokenResult {
        private final String token;
        private final long resultCode;

        public TokenResult(String token, long resultCode) {
            this.token = token;
            this.resultCode = resultCode;
        }

        public String getToken() {
            return token;
        }

        public long getResultCode() {
            return resultCode;
        }
    }
}
