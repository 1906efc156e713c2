/*
 * Connects the app to vivo push through the vivo PushClient SDK, following the same selector,
 * init, start, stop and deinit sequence. selector checks the manufacturer, SDK support and the two
 * vivo meta-data values, and init initializes the client. start turns push on and broadcasts the
 * registration ID, either right away or from the state listener. DeviceType and PushChannel are
 * public and static because the message receiver reads them when the SDK reports a new
 * registration ID.
 */
package com.branevel.android.push.vivo;

import android.app.Activity;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.branevel.android.push.IBranevelAndroidPushSelector;
import com.branevel.android.push.IBranevelAndroidPushService;
import com.branevel.android.push.BranevelAndroidPushUtils;

public class BranevelAndroidPushServiceVivoImpl implements IBranevelAndroidPushSelector {
    private static String TAG = BranevelAndroidPushServiceVivoImpl.class.getName();
    private static String MANUFACTURER = "VIVO";
    private static String META_DEVICETYPE = "com.branevel.android.push.vivo.devicetype";
    private static String META_PUSHCHANNEL = "com.branevel.android.push.vivo.pushchannel";
    private static String META_APPID = "com.vivo.push.app_id";
    private static String META_APPKEY = "com.vivo.push.api_key";

    /**
     * Shared with BranevelAndroidVivoPushMessageReceiver, so an override applied in init also
     * changes the values the receiver broadcasts.
     */
    public static String DeviceType = "ANDROID_VIVO";
    public static String PushChannel = MANUFACTURER;

    private Activity activity = null;
    private String token = null;


    private String appId = null;
    private String appKey = null;


    @Override
    public IBranevelAndroidPushService selector(Activity activity, String jsonParms) {
        if (!MANUFACTURER.equalsIgnoreCase(BranevelAndroidPushUtils.getMANUFACTURER())) return null;
        if(!PushClient.getInstance(activity).isSupport()) return null;

        appId  = BranevelAndroidPushUtils.getMetaData(activity,META_APPID);
        appKey = BranevelAndroidPushUtils.getMetaData(activity,META_APPKEY);
        if ((appId == null) || (appKey == null) ) return null;
        return this;
    }

    @Override
    public boolean init(Activity activity,String jsonParms) {
        // Stored first, because start, stop and deinit return false while activity is null.
        this.activity = activity;

        String tmpDeviceType  = BranevelAndroidPushUtils.getMetaData(activity,META_DEVICETYPE);
        if (!BranevelAndroidPushUtils.isBlank(tmpDeviceType)) DeviceType = tmpDeviceType;
        String tmpPushChannel = BranevelAndroidPushUtils.getMetaData(activity,META_PUSHCHANNEL);
        if (!BranevelAndroidPushUtils.isBlank(tmpPushChannel)) PushChannel = tmpPushChannel;

        // 注册接口
        boolean bRet = true;
        try {
            BranevelAndroidPushUtils.Log.i(TAG, "初始化注册,调用register接口");
            // Any exception from initialize makes init return false; the stored activity and
            // overrides remain set.
            PushClient.getInstance(this.activity).initialize();

        } catch (Exception e) {
            BranevelAndroidPushUtils.Log.e(TAG, "初始化注册,调用register接口出错",e);
            bRet = false;
        }
        return bRet;
    }

    @Override
    public boolean start() {
        if (activity == null) return false;
        // The listener fetches the registration ID if it is still blank and broadcasts it once
        // push has been turned on, whatever state value is reported.
        PushClient.getInstance(activity).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                BranevelAndroidPushUtils.Log.i(TAG, "Branevel vivo turnOnPush: " + state);
                if (BranevelAndroidPushUtils.isBlank(token)) token = PushClient.getInstance(activity).getRegId();
                if (BranevelAndroidPushUtils.isBlank(token)) {
                    BranevelAndroidPushUtils.Log.i(TAG, "Branevel  无法获取到vivo push token2.");
                } else {
                    BranevelAndroidPushUtils.broadcastToken(DeviceType, PushChannel, token);
                }

            }
        });

        // This check runs without waiting for the listener, so start returns true only if an ID is
        // already available at call time; the listener may still broadcast one later.
        if (BranevelAndroidPushUtils.isBlank(token)) token = PushClient.getInstance(activity).getRegId();
        if (BranevelAndroidPushUtils.isBlank(token)) {
            BranevelAndroidPushUtils.Log.i(TAG, "Branevel  无法获取到vivo push token.");

        } else {
            BranevelAndroidPushUtils.broadcastToken(DeviceType, PushChannel, token);
            return true;
        }
        return false;
    }

    @Override
    public boolean stop() {
        if (activity == null) return false;

        // The state reported by turnOffPush is only logged, and stop returns true without waiting
        // for it.
        PushClient.getInstance(activity).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                BranevelAndroidPushUtils.Log.i(TAG, "Branevel vivo turnOffPush: " + state);

            }
        });

        BranevelAndroidPushUtils.Log.v(TAG, "pausePush.");
        return true;
    }

    @Override
    public boolean deinit() {
        // Returns true whenever init has run; no SDK call is made here.
        if (activity == null) return false;

        BranevelAndroidPushUtils.Log.v(TAG, "unregisterPush.");
        return true;
    }

    @Override
    public void test() {
        BranevelAndroidPushUtils.Log.d(TAG, "Branevel test");
    }
}
