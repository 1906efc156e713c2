/*
 * Plugs Xiaomi's MiPush client into the push selector and service interfaces. selector returns
 * this instance only on a device whose manufacturer matches XIAOMI, with SDK level 15 or higher
 * and both app id and app key metadata present; otherwise it returns null. init must come first.
 * It stores the activity, applies metadata overrides for device type and push channel, and, in the
 * app's main process only, registers a logger and asks MiPush for a token. start, stop and deinit
 * then resume, pause or unregister push. Token broadcasts come from both the registration callback
 * and start.
 */
package com.branevel.android.push.xiaomi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.branevel.android.push.IBranevelAndroidPushSelector;
import com.branevel.android.push.IBranevelAndroidPushService;
import com.branevel.android.push.BranevelAndroidPushUtils;

import java.util.List;

public class BranevelAndroidPushServiceXiaomiImpl implements IBranevelAndroidPushSelector {
    private static String MANUFACTURER = "XIAOMI";
    private static String TAG = "com.branevel.android.push.xiaomi.BranevelAndroidPushServiceXiaomiImpl";

    private static String META_DEVICETYPE = "com.branevel.android.push.xiaomi.devicetype";
    private static String META_PUSHCHANNEL = "com.branevel.android.push.xiaomi.pushchannel";
    private static String META_APPID = "com.branevel.android.push.xiaomi.appid";
    private static String META_APPKEY = "com.branevel.android.push.xiaomi.appkey";

    /**
     * These are static, so values that init writes here are shared by every instance and persist
     * across later init calls.
     */
    private static String DeviceType ="ANDROID_XIAOMI";
    private static String PushChannel = MANUFACTURER;

    private Activity activity=null;

    /**
     * Written inside the registration callback and read in start; volatile makes that write
     * visible to whichever thread runs start.
     */
    private volatile String token = null;
    private String appId=null;
    private String appKey=null;

    @Override
    public IBranevelAndroidPushService selector(Activity activity, String jsonParms) {
        BranevelAndroidPushServiceXiaomiImpl xiaomi = this;
        if( !MANUFACTURER.equalsIgnoreCase(BranevelAndroidPushUtils.getMANUFACTURER())){
            xiaomi = null;
        }else{
            if( BranevelAndroidPushUtils.getAndroidSdkVersion() < 15 ){
                xiaomi = null;
            }else{
                appId = BranevelAndroidPushUtils.getMetaData(activity,META_APPID);
                appKey = BranevelAndroidPushUtils.getMetaData(activity,META_APPKEY);
                if( appId == null || appKey == null ){
                    xiaomi = null;
                }
            }
        }

        return xiaomi;
    }

    @Override
    public boolean init(Activity activity, String jsonParms) {
        this.activity = activity;

        appId =BranevelAndroidPushUtils.getMetaData(activity,META_APPID);
        appKey =BranevelAndroidPushUtils.getMetaData(activity,META_APPKEY);
        String deviceType = BranevelAndroidPushUtils.getMetaData(activity,META_DEVICETYPE);
        if( !BranevelAndroidPushUtils.isBlank(deviceType)){
            DeviceType = deviceType;
        }
        // Runs after the metadata override, so on a non-Xiaomi device "ANDROID_OTHER" wins over
        // any configured device type.
        if( !MANUFACTURER.equalsIgnoreCase(BranevelAndroidPushUtils.getMANUFACTURER()) )
        {
            DeviceType = "ANDROID_OTHER";
        }
        String pushChannel = BranevelAndroidPushUtils.getMetaData(activity,META_PUSHCHANNEL);
        if( !BranevelAndroidPushUtils.isBlank(pushChannel)){
            PushChannel = pushChannel;
        }
        // Registration happens only in the main process, so secondary app processes never request
        // a token.
        if( shouldInit() ) {
            Log.i(TAG,"Branevel: xiaomi shouldInit is true.");
            registerUserLogger();

            MiPushClient.registerToken(this.activity, appId, appKey, null, new MiPushClient.UPSRegisterCallBack() {
                @Override
                public void onResult(MiPushClient.TokenResult tokenResult) {
                    // A nonzero result code or an empty token is dropped without logging, leaving
                    // token unchanged.
                    if( tokenResult.getResultCode() == 0L && !TextUtils.isEmpty(tokenResult.getToken()) ){
                        BranevelAndroidPushServiceXiaomiImpl.this.token = tokenResult.getToken();
                        Log.d(TAG,"Branevel: 小米成功獲取token:"+BranevelAndroidPushServiceXiaomiImpl.this.token);
                        BranevelAndroidPushUtils.broadcastToken(DeviceType,PushChannel,BranevelAndroidPushServiceXiaomiImpl.this.token);
                    }
                }
            });
        }

        Log.d(TAG,"Branevel xiaomi  end init.");

        return true;
    }

    @Override
    public boolean start() {
        boolean ret = true;
        if ( activity == null ) {
            ret = false;
        } else {
            MiPushClient.resumePush(this.activity,null);
            if (TextUtils.isEmpty(token)) {
                token = MiPushClient.getRegId(this.activity);
            }
            if (BranevelAndroidPushUtils.isBlank(token)) {
                Log.e(TAG, "Branevel: 暂时无法获取到xiaomi push token.");
            } else {
                BranevelAndroidPushUtils.broadcastToken(DeviceType, PushChannel, token);
            }
        }
        return ret;
    }

    @Override
    public boolean stop() {
        boolean ret = true;
        if ( activity == null ){
            ret = false;
        }else{
            MiPushClient.pausePush(this.activity,null);
            Log.v(TAG,"Branevel: pausePush.");
        }
        return ret;
    }

    @Override
    public boolean deinit() {
        boolean ret = true;
        if ( activity == null ){
            ret = false;
        }else{
            MiPushClient.unregisterPush(this.activity);
            Log.v(TAG,"Branevel: unregisterPush.");
        }
        return ret;
    }

    /**
     * True only if some running process entry has this pid and a name equal to the package name. A
     * process named like "package:remote" therefore returns false, and so does a null activity.
     */
    private boolean shouldInit() {
        boolean ret = false;
        if ( activity != null ){
            ActivityManager am = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = activity.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Sends MiPush SDK log output to Log.d under a fixed tag with a "Branevel:" prefix. setTag is
     * ignored, so the tag never changes.
     */
    private void registerUserLogger()
    {
        LoggerInterface newLogger = new LoggerInterface() {

            String newLoggerTag = "com.branevel.android.push.xiaomi.newLoggerTag";

            public void setTag(String tag) {
                // ignore
            }

            public void log(String content, Throwable t) {
                Log.d(newLoggerTag, "Branevel:"+content, t);
            }

            public void log(String content) {
                Log.d(newLoggerTag, "Branevel:"+content);
            }
        };

        Logger.setLogger(this.activity, newLogger);
    }

    public void test(){
        Log.d(TAG,"Branevel test");
    }
}
