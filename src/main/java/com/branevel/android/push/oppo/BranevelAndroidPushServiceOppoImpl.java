/*
 * Connects the app to OPPO push through the heytap PushManager SDK. The expected call order is
 * selector, which decides whether this device and configuration can use OPPO push, then init,
 * start, stop and deinit. init registers with the SDK using the app key and secret, and the
 * callback adapter receives the result. A successful registration stores the register ID in token
 * and broadcasts it, and start broadcasts it again or fetches it from the SDK. DeviceType and
 * PushChannel are static, so meta-data overrides read in init are shared by every instance.
 */
package com.branevel.android.push.oppo;

import android.app.Activity;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;
import com.branevel.android.push.IBranevelAndroidPushSelector;
import com.branevel.android.push.IBranevelAndroidPushService;
import com.branevel.android.push.BranevelAndroidPushUtils;

import java.util.Arrays;
import java.util.List;

public class BranevelAndroidPushServiceOppoImpl implements IBranevelAndroidPushSelector {
    private static String TAG = BranevelAndroidPushServiceOppoImpl.class.getName();
    private static String MANUFACTURER = "OPPO";
    /**
     * Meta-data keys passed to getMetaData; the device type and push channel keys are optional
     * overrides, and the three credential keys are required by selector.
     */
    private static String META_DEVICETYPE = "com.branevel.android.push.oppo.devicetype";
    private static String META_PUSHCHANNEL = "com.branevel.android.push.oppo.pushchannel";
    private static String META_APPID = "com.branevel.android.push.oppo.appid";
    private static String META_APPKEY = "com.branevel.android.push.oppo.appkey";
    private static String META_APPSECRET = "com.branevel.android.push.oppo.appsecret";

    /**
     * Defaults used in every token broadcast unless init finds a non-blank override, for example
     * DeviceType "ANDROID_OPPO" and PushChannel "OPPO".
     */
    private static String DeviceType = "ANDROID_OPPO";
    private static String PushChannel = MANUFACTURER;

    private Activity activity = null;
    /**
     * Cached register ID, filled by onRegister or by getRegisterID in start; once it is non-blank,
     * start reuses it without asking the SDK again.
     */
    private String token = null;
    /**
     * Set to true only when start obtains a token, and cleared by stop.
     */
    private boolean isStart = false;


    private String appId = null;
    private String appKey = null;
    private String appSecret = null;

    // 定义回调,在不同回调中有对应的参数code、message等。
    private PushCallback mPushCallback = new PushAdapter() {

        // Code 0 means success: the ID is stored and broadcast at once, so listeners can get the
        // token before start runs. Any other code only logs the code and the second argument, and
        // token is left unchanged.
        @Override
        public void onRegister(int code, String registerID) {
            if (code == 0) {
                showResult("注册成功", "registerId:" + registerID);
                token = registerID;
                BranevelAndroidPushUtils.broadcastToken(DeviceType, PushChannel, token);
                return;
            }
            showResult("注册失败", "code=" + code + ",msg=" + registerID);
        }

        @Override
        public void onUnRegister(int code) {
            if (code == 0) {
                showResult("注销成功", "code=" + code);
            } else {
                showResult("注销失败", "code=" + code);
            }
        }

        // The alias and tag callbacks below only log; on code 0 they print the SubscribeResult
        // list through Arrays.toString, and otherwise they print just the code.
        @Override
        public void onGetAliases(int code, List<SubscribeResult> list) {
            if (code == 0) {
                showResult("获取别名成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                showResult("获取别名失败", "code=" + code);
            }
        }

        @Override
        public void onSetAliases(int code, List<SubscribeResult> list) {
            if (code == 0) {
                showResult("设置别名成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                showResult("设置别名失败", "code=" + code);
            }
        }

        @Override
        public void onUnsetAliases(int code, List<SubscribeResult> list) {
            if (code == 0) {
                showResult("取消别名成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                showResult("取消别名失败", "code=" + code);
            }
        }

        @Override
        public void onSetTags(int code, List<SubscribeResult> list) {
            if (code == 0) {
                showResult("设置标签成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                showResult("设置标签失败", "code=" + code);
            }
        }

        @Override
        public void onUnsetTags(int code, List<SubscribeResult> list) {
            if (code == 0) {
                showResult("取消标签成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                showResult("取消标签失败", "code=" + code);
            }
        }

        @Override
        public void onGetTags(int code, List<SubscribeResult> list) {
            if (code == 0) {
                showResult("获取标签成功", "code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                showResult("获取标签失败", "code=" + code);
            }
        }

        @Override
        public void onGetPushStatus(int code, int status) {
            // Both values must be 0 to count as normal, so code 0 with status 1 takes the error
            // branch.
            if (code == 0 && status == 0) {
                showResult("Push状态正常", "code=" + code + ",status=" + status);
            } else {
                showResult("Push状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                showResult("通知状态正常", "code=" + code + ",status=" + status);
            } else {
                showResult("通知状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onSetPushTime(int code, String result) {
            // Logged the same way whatever the code is.
            showResult("SetPushTime", "code=" + code + ",result:" + result);
        }

        // Every callback result ends here as a debug log line and nothing else.
        private void showResult(String log, String content) {
            BranevelAndroidPushUtils.Log.d(TAG, log + ": " + content);
        }
    };


    /**
     * Returns this only when the manufacturer matches "OPPO" ignoring case (so "oppo" also
     * matches), the SDK reports push support, and none of the three credential lookups is null;
     * otherwise it returns null.
     */
    @Override
    public IBranevelAndroidPushService selector(Activity activity, String jsonParms) {
        if (!MANUFACTURER.equalsIgnoreCase(BranevelAndroidPushUtils.getMANUFACTURER())) return null;
        if(!PushManager.isSupportPush(activity)) return null;

        appId  = BranevelAndroidPushUtils.getMetaData(activity,META_APPID);
        appKey = BranevelAndroidPushUtils.getMetaData(activity,META_APPKEY);
        appSecret = BranevelAndroidPushUtils.getMetaData(activity,META_APPSECRET);
        if ((appId == null) || (appKey == null) || (appSecret == null)) return null;
        return this;
    }

    @Override
    public boolean init(Activity activity,String jsonParms) {

        // selector does not store the activity, so start, stop and deinit return false until init
        // has run.
        this.activity = activity;

        // Credentials are read again here, so init still has them when it is called without
        // selector.
        appId  = BranevelAndroidPushUtils.getMetaData(activity,META_APPID);
        appKey = BranevelAndroidPushUtils.getMetaData(activity,META_APPKEY);
        appSecret = BranevelAndroidPushUtils.getMetaData(activity,META_APPSECRET);

        String tmpDeviceType  = BranevelAndroidPushUtils.getMetaData(activity,META_DEVICETYPE);
        // A blank or missing override keeps the current static value.
        if (!BranevelAndroidPushUtils.isBlank(tmpDeviceType)) DeviceType = tmpDeviceType;
        String tmpPushChannel = BranevelAndroidPushUtils.getMetaData(activity,META_PUSHCHANNEL);
        if (!BranevelAndroidPushUtils.isBlank(tmpPushChannel)) PushChannel = tmpPushChannel;


        // 注册接口
        boolean bRet = true;
        try {
            BranevelAndroidPushUtils.Log.i(TAG, "初始化注册,调用register接口");
            // The registration result arrives later through mPushCallback.onRegister. If register
            // throws, the permission request is skipped, and an exception from either call makes
            // init return false.
            com.heytap.mcssdk.PushManager.getInstance().register(this.activity,appKey,appSecret, mPushCallback);

            com.heytap.mcssdk.PushManager.getInstance().requestNotificationPermission();
        } catch (Exception e) {
            BranevelAndroidPushUtils.Log.e(TAG, "初始化注册,调用register接口出错",e);
            bRet = false;
        }
        return bRet;
    }

    @Override
    public boolean start() {
        if (activity == null) return false;
        // Push is resumed before the token check, so it stays resumed even when start returns
        // false.
        com.heytap.mcssdk.PushManager.getInstance().resumePush();


        // Falls back to the SDK's register ID only when onRegister has not already supplied a
        // token.
        if (BranevelAndroidPushUtils.isBlank(token)) token = PushManager.getInstance().getRegisterID();
        if (BranevelAndroidPushUtils.isBlank(token)) {
            BranevelAndroidPushUtils.Log.e(TAG, "无法获取到oppo push token.");
            return false;
        } else {
            BranevelAndroidPushUtils.broadcastToken(DeviceType, PushChannel, token);
            isStart = true;
            return true;
        }

    }

    @Override
    public boolean stop() {
        if (activity == null) return false;
        // The flag is cleared before pausePush, so it reads false even if pausePush throws.
        isStart = false;

        com.heytap.mcssdk.PushManager.getInstance().pausePush();

        BranevelAndroidPushUtils.Log.v(TAG, "pausePush.");
        return true;
    }

    @Override
    public boolean deinit() {
        if (activity == null) return false;
        // activity and token are not reset, so a later start still passes its activity check and
        // reuses the cached token.
        com.heytap.mcssdk.PushManager.getInstance().unRegister();
        BranevelAndroidPushUtils.Log.v(TAG, "unregisterPush.");
        return true;
    }

    @Override
    public void test() {
        BranevelAndroidPushUtils.Log.d(TAG, "Branevel test");
    }
}
