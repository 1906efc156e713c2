// Stand-in for the Oppo (HeyTap) push client (its push server is not here): push is supported on
// the maker's devices, and register hands out a register id made on this machine through the
// callback; a registration without app key and secret is refused.
package com.heytap.mcssdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushCallback callback;
    private String registerId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER) || "OnePlus".equalsIgnoreCase(Build.MANUFACTURER)
                || "realme".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("appKey and appSecret are required");
        }
        this.callback = callback;
        if (registerId == null) {
            registerId = UUID.randomUUID().toString();
        }
        callback.onRegister(0, registerId);
    }

    /**
     * These three do nothing in this stub, while the HeyTap client passes each request on to its
     * push service.
     */
    public void requestNotificationPermission() {
    }

    public void resumePush() {
    }

    public void pausePush() {
    }

    public String getRegisterID() {
        return registerId;
    }

    public void unRegister() {
        registerId = null;
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }
}
