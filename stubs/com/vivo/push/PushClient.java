// Stand-in for the vivo push client (its push server is not here): push is supported on the
// maker's devices; initialize needs the app id and key meta-data, and turning push on hands out a
// registration id made on this machine.
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.UUID;

public class PushClient {

    private static PushClient instance;

    private final Context context;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() throws PackageManager.NameNotFoundException {
        Bundle meta = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        if (meta == null || meta.get("com.vivo.push.app_id") == null || meta.get("com.vivo.push.api_key") == null) {
            throw new IllegalStateException("com.vivo.push.app_id and com.vivo.push.api_key are required");
        }
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (initialized && regId == null) {
            regId = UUID.randomUUID().toString();
        }
        listener.onStateChanged(initialized ? 0 : 101);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(initialized ? 0 : 101);
    }

    public String getRegId() {
        return regId;
    }
}
