/*
 * Wraps the IM SDK's shared TIMManager for one app id. init records the context and id,
 * initializes the SDK, and installs a user config whose connection listener ignores every event.
 * login hands the user id and signature to the same manager and relays the outcome to the callback
 * set through setLoginCallBack. logout drops its outcome, so callers learn nothing about it.
 */
package com.midevo.ccfmx;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;

public class CCTXIM {
    private Context context = null;
    private int sdkAppId = 0;
    private TIMSdkConfig config = null;
    TIMUserConfig userConfig = null;
    /**
     * Read when the login outcome arrives, not when login is called, so setting or clearing it
     * before then still takes effect.
     */
    private TIMCallBack loginCallBack = null;

    public CCTXIM() {

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(int appId) {
        sdkAppId = appId;
    }

    /**
     * The caller's callback for the outcome of login. Passing null drops it.
     */
    public void setLoginCallBack(TIMCallBack callBack) {
        loginCallBack = callBack;
    }

    public void init(Context context, int sdkappId) {
        this.setContext(context);
        this.setSdkAppId(sdkappId);
        // SDK 初始化
        config = new TIMSdkConfig(sdkappId);
        TIMManager.getInstance().init(context, config);
        // 用户配置
        userConfig = new TIMUserConfig();
        // 设置连接状态监听器
        userConfig.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int code, String desc) {
            }

            @Override
            public void onWifiNeedAuth(String name) {
            }
        });
        // Attaches the config to the same manager that login and logout later use.
        TIMManager.getInstance().setUserConfig(userConfig);
        return;
    }

    public void login(String uid, String sig) {
        // This returns before login finishes. The outcome arrives later, passed on to the
        // callback set with setLoginCallBack.
        TIMManager.getInstance().login(
                uid,
                sig,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        // With no callback set, the outcome is dropped.
                        if (loginCallBack != null) {
                            loginCallBack.onError(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (loginCallBack != null) {
                            loginCallBack.onSuccess();
                        }
                    }
                });
        return;
    }

    public void logout() {
        // Returns at once, and whether logout succeeded or failed is not reported.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        return;
    }
}
