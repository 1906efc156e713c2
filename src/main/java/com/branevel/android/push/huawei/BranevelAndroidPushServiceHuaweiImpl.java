/*
 * Huawei and Honor push backend. selector decides whether this device can use HMS push and returns
 * either itself or null, after which init, start, stop and deinit drive HMSAgent. init reads the
 * app id and optional device type and channel overrides from metadata, initialises and connects
 * HMSAgent, registers a listener on BranevelAndroidHuaweiPushRevicer that stores the incoming
 * token, and requests a token. The token arrives asynchronously, so start called right after init
 * may still find none and request it again. start, stop and deinit return false until init has
 * received a non-null activity.
 */
package com.branevel.android.push.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.branevel.android.push.IBranevelAndroidPushSelector;
import com.branevel.android.push.IBranevelAndroidPushService;
import com.branevel.android.push.BranevelAndroidPushUtils;

import java.lang.reflect.Method;

public class BranevelAndroidPushServiceHuaweiImpl implements IBranevelAndroidPushSelector {

    private static String MANUFACTURER_HUAWEI = "HUAWEI";
    private static String MANUFACTURER_HONOR = "HONOR";

    private static String META_DEVICETYPE = "com.branevel.android.push.huawei.devicetype";
    private static String META_PUSHCHANNEL = "com.branevel.android.push.huawei.pushchannel";
    private static String META_APPID = "com.huawei.hms.client.appid";

    private static String TAG = "com.branevel.android.push.huawei.BranevelAndroidPushServiceHuaweiImpl";


    /**
     * Public and static: init overwrites it for every instance, and
     * BranevelAndroidHuaweiPushRevicer.onToken reads it.
     */
    public static String DeviceType = "ANDROID_HUAWEI";

    /**
     * Defaults to "HUAWEI" until init finds a non-empty pushchannel metadata value.
     */
    public static String PushChannel = MANUFACTURER_HUAWEI;


    private Activity activity = null;

    /**
     * Set only by the listener that init registers, and cleared by stop.
     */
    private String token = null;


    /**
     * Runs its checks in order and rejects at the first failure: for example, a device on SDK 22
     * gets null before the EMUI level is read, and an hwid versionCode of 20401299 fails while
     * 20401300 passes.
     */
    @Override
    public IBranevelAndroidPushService selector(Activity activity, String jsonParms) {
        if (!MANUFACTURER_HUAWEI.equalsIgnoreCase(BranevelAndroidPushUtils.getMANUFACTURER())
                && !MANUFACTURER_HONOR.equalsIgnoreCase(BranevelAndroidPushUtils.getMANUFACTURER())) {
            return null;
        }
        // 判断Android SDK版本。
        if (BranevelAndroidPushUtils.getAndroidSdkVersion() < 23) {
            return null;
        }
        // 判断EMUI版本。
        if (checkEmuiApiLevel() < 10.0) {
            return null;
        }
        if (checkHwidVersion(activity) < 20401300) {
            return null;
        }

        // The same app id metadata is required again in init.
        String appId = BranevelAndroidPushUtils.getMetaData(activity, META_APPID);
        if (appId == null) {
            return null;
        }
        return this;
    }

    @Override
    public boolean init(Activity activity, String jsonParms) {
        this.activity = activity;
        if (this.activity == null) {
            Log.d(TAG, "Branevel: init activity is null");
        }

        boolean ret;

        String appId = BranevelAndroidPushUtils.getMetaData(activity, META_APPID);
        if (appId == null) {
            ret = false;
        } else {
            String deviceType = BranevelAndroidPushUtils.getMetaData(activity, META_DEVICETYPE);
            // Empty metadata values keep the defaults.
            if (!BranevelAndroidPushUtils.isBlank(deviceType)) {
                DeviceType = deviceType;
            }
            String pushChannel = BranevelAndroidPushUtils.getMetaData(activity, META_PUSHCHANNEL);
            if (pushChannel != null && !"".equals(pushChannel)) {
                PushChannel = pushChannel;
            }

            Log.d(TAG,  "Branevel: HMSAgent.init");
            // If HMSAgent.init fails, no listener is registered, no connection or token request is
            // made, and init returns false.
            ret = HMSAgent.init(this.activity);
            if (ret) {
                Log.d(TAG,  "Branevel: HMSAgent.init Succ");
                // Each successful init adds another listener, and that listener writes the token
                // into this instance.
                BranevelAndroidHuaweiPushRevicer.registerPushCallback(new BranevelAndroidHuaweiPushRevicer.IPushCallback() {
                    @Override
                    public void onReceive(Intent intent) {
                        if (BranevelAndroidHuaweiPushRevicer.ACTION_TOKEN.equalsIgnoreCase(intent.getAction())) {
                            String tk = intent.getStringExtra(BranevelAndroidHuaweiPushRevicer.ACTION_TOKEN);
                            BranevelAndroidPushServiceHuaweiImpl.this.token = tk;
                            Log.d(TAG,  "Branevel: 获取到token:" + tk + ", intent:" + intent.toString());
                            // Broadcasts the token that was just stored.
                            BranevelAndroidPushUtils.broadcastToken(DeviceType, PushChannel, token);
                        }
                    }
                });

                HMSAgent.connect(this.activity, new ConnectHandler() {
                    @Override
                    public void onConnect(int rst) {
                        Log.d(TAG,  "Branevel: HMS connect end:" + rst);
                    }
                });

                // The result code is only logged; the token itself comes back through the
                // receiver's onToken and the listener above.
                hmsGetToken();

            }
        }

        return ret;
    }

    @Override
    public boolean start() {
        Log.d(TAG,  "Branevel : start, token: " + token);
        if (this.activity == null) {
            Log.d(TAG,  "Branevel : activity is null");
            return false;
        }
        // A null or empty token triggers a new request instead of a broadcast.
        if (token == null || "".equals(token)) {
            Log.d(TAG,  "Branevel no Token");
            hmsGetToken();
        } else {
            Log.d(TAG,  "BranevelAndroidPushUtils.broadcastToken");
            BranevelAndroidPushUtils.broadcastToken(DeviceType, PushChannel, token);
        }
        return true;
    }

    @Override
    public boolean stop() {
        if (this.activity == null) {
            return false;
        }

        // Whatever token is held, even null, is sent for deletion; clearing it afterwards makes
        // the next start request a new one.
        hmsDeleteToken(token);
        token = null;
        return true;
    }

    @Override
    public boolean deinit() {
        if (this.activity == null) {
            return false;
        }
        // After the agent is destroyed, a new init is needed before HMS calls can be made again.
        HMSAgent.destroy();
        return true;
    }

    private void hmsDeleteToken(final String token) {
        Log.d(TAG,  "Branevel delete token: begin");
        HMSAgent.Push.deleteToken(token, new DeleteTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.d(TAG,  "Branevel delete token: end" + rtnCode);
            }
        });
    }

    private void hmsGetToken() {
       Log.d(TAG,  "Branevel get token: begin");
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.d(TAG,  "Branevel get token: end" + rtnCode);
            }
        });
    }

    /**
     * Reads the system property ro.build.hw_emui_api_level through reflection on
     * android.os.SystemProperties.get. Any failure, such as a missing class or an empty or
     * non-numeric value, leaves 0, which makes selector reject the device; "21", for example,
     * becomes 21.0 and passes the 10.0 check.
     */
    private double checkEmuiApiLevel() {
        int emuiApiLevel = 0;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");

            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);

            emuiApiLevel = Integer.parseInt((String) getMethod.invoke(systemPropertiesClass,
                    "ro.build.hw_emui_api_level"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG,  "Branevel emuiApiLevel=" + emuiApiLevel);
        return emuiApiLevel;
    }

    /**
     * Returns the versionCode of the com.huawei.hwid package, or 0 when it is not installed.
     */
    private int checkHwidVersion(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        int hwidVersion = 0;
        try {

            PackageInfo pi = pm.getPackageInfo("com.huawei.hwid", 0);
            if (pi != null) {
                hwidVersion = pi.versionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG,  "Branevel checkHwidVersion=" + hwidVersion);
        return hwidVersion;
    }

    @Override
    public void test() {
        // Only writes a log line.
        Log.d(TAG,  "Branevel test");
    }
}
