/*
 * Thin delegate that forwards init, start, stop and deinit to one BranevelAndroidPushServiceImpl
 * shared by every wrapper instance. The first constructor call creates that service under a
 * class-level lock with a double null check, and later wrappers reuse it. Each method returns
 * exactly what the shared service returns.
 */
package com.branevel.android.push.delegate;

import android.app.Activity;
import android.util.Log;

import com.branevel.android.push.IBranevelAndroidPushService;
import com.branevel.android.push.BranevelAndroidPushServiceImpl;

/**
 * 直接对推送服务进行实例化
 */
public class BranevelPushServiceWrapper {

    /**
     * Static, so it is shared by all wrappers and created at most once by the constructor.
     */
    private static IBranevelAndroidPushService androidPushService = null;

    public BranevelPushServiceWrapper() {
        if (androidPushService == null) {
            synchronized (BranevelPushServiceWrapper.class) {
                if (androidPushService == null) {
                    androidPushService = new BranevelAndroidPushServiceImpl();
                }
            }
        }
    }

    /**
     * A null activity is logged but still passed on to init.
     */
    public boolean initService(Activity activity, String jsonParms) {
        if (activity == null) {
            Log.d("BranevelTest", "Branevel: initService activity param is null");
        } else {
            Log.d("BranevelTest", "Branevel: initService activity param is ok");
        }
        return androidPushService.init(activity, jsonParms);
    }


    public boolean start() {
        return androidPushService.start();
    }

    public boolean stop() {
        return androidPushService.stop();
    }

    public boolean deinit() {
        return androidPushService.deinit();
    }

}
