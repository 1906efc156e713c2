/*
 * Connects to the Sunmi payment SDK and tracks whether that service is connected. Building an
 * instance stores the context in a static field and applies the system locale to the app's
 * resources. initPaySDK, which needs that context, then requests the connection. Its callbacks set
 * the connected flag and then notify the listener on a new thread. CCSunmiCard reads cards through
 * the kernel held in mSMPayKernel.
 */
package com.midevo.ccfmx.sunmi;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import sunmi.paylib.SunmiPayKernel;

public class CCSunmiPayKernel {
    //盒子尽量第一时间初始化
    private static String TAG = "CCSunmiPayKernel";
    private static boolean isServiceConnected;

    public CCSunmiPayKernel(Context context) {
        CCSunmiPayKernel.context = context;
        initLocaleLanguage();
    }

    /**
     * Copies the system locale into the application's resource configuration and applies it with
     * the current display metrics.
     */
    private static void initLocaleLanguage() {
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = Resources.getSystem().getConfiguration().locale;
        resources.updateConfiguration(config, dm);
    }

    public static Context context = null;

    public static void initPaySDK() {
        mSMPayKernel = SunmiPayKernel.getInstance();
        // When no instance is returned, the SDK is not started and no connect or disconnect
        // callback ever fires.
        if (mSMPayKernel == null) {
            Log.d(TAG, "initPaySDK:mSMPayKernel is null ");
            return;
        }

        mSMPayKernel.initPaySDK(context, new SunmiPayKernel.ConnectCallback() {

            @Override
            public void onConnectPaySDK() {
                // The flag is set before the listener thread starts, so isServiceConnected already
                // reads true when the listener runs.
                setServiceConnected(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener!=null) listener.onConnectPaySDK();
                    }
                }).start();

            }

            @Override
            public void onDisconnectPaySDK() {
                setServiceConnected(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener!=null) listener.onDisconnectPaySDK();
                    }
                }).start();
            }
        });

    }

    /**
     * Does nothing when no kernel was obtained, and it leaves the connected flag unchanged.
     */
    public static void destroyPaySDK(){
        if (mSMPayKernel!=null) mSMPayKernel.destroyPaySDK();
    }

    public static SunmiPayKernel mSMPayKernel;

    public static boolean isServiceConnected() {
        return isServiceConnected;
    }

    public static void setServiceConnected(boolean serviceConnected) {
        isServiceConnected = serviceConnected;
    }

    public interface CCSunmiPayKernelListener {
        void onConnectPaySDK();
        void onDisconnectPaySDK();
    }

    /**
     * There is one listener; while it is null, connection changes still update the flag.
     */
    public static CCSunmiPayKernelListener listener;

    public static void setListener(CCSunmiPayKernelListener listener) {
        CCSunmiPayKernel.listener = listener;
    }
}
