/*
 * Receives HMS push callbacks for the token, pass-through messages, notification events and
 * connection state. It relays them as Intents to a static list of IPushCallback listeners and
 * forwards tokens and messages through BranevelAndroidPushUtils. The listener list is shared by
 * every receiver instance and guarded by CALLBACK_LOCK for register, unregister and dispatch.
 * Token notices use ACTION_TOKEN with the token stored under an extra of the same name. The other
 * notices use ACTION_UPDATEUI with a "log" text. BranevelAndroidPushServiceHuaweiImpl registers
 * one of these listeners to learn the token.
 */
package com.branevel.android.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.branevel.android.push.BranevelAndroidPushUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BranevelAndroidHuaweiPushRevicer extends PushReceiver {

    public static final String TAG = "com.branevel.android.push.huawei.BranevelAndroidHuaweiPushRevicer";

    /**
     * 更新UI的标志
     */
    public static final String ACTION_UPDATEUI = "action.updateUI";
    /**
     * token标识
     */
    public static final String ACTION_TOKEN = "action.updateToken";

    /**
     * Static and shared by all instances; the same callback may be added twice, and remove drops
     * only the first match.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<IPushCallback>();
    /**
     * The single lock for every access to pushCallbacks.
     */
    private static final Object CALLBACK_LOCK = new Object();

    /**
     *
     * 注册接收到消息的回调
     *
     * @param cb
     */
    public static void registerPushCallback(IPushCallback cb) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.add(cb);
        }
    }

    /**
     *
     * 解除注册接收到消息的回调
     *
     * @param cb
     */
    public static void unRegisterPushCallback(IPushCallback cb) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(cb);
        }
    }

    /**
     * 更新token回调
     *
     * @param context
     * @param token
     * @param extras
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {

        Log.d(TAG, "Branevel: onToken获取到token:" + token);
        System.out.println("onToken获取到token:" + token);

        // belongId is used only in the log text sent to listeners.
        String belongId = extras.getString("belongId");

        /**
         * 此处将token的更新通知给已注册的回调
         */
        Intent intent = new Intent();
        intent.setAction(ACTION_TOKEN);
        intent.putExtra(ACTION_TOKEN, token);
        // The ACTION_TOKEN intent is dispatched before the UI notice and the broadcast, so a
        // listener that stores the token has it by the time broadcastToken runs.
        callBack(intent);

        /**
         * 此处使用简单的回调进行UI标示
         */
        Intent intent2 = new Intent();
        intent2.setAction(ACTION_UPDATEUI);
        intent2.putExtra("log", "belongId is:" + belongId + " Token is:" + token);
        callBack(intent2);

        /**
         * 此处广播推送通道和token
         */
        BranevelAndroidPushUtils.broadcastToken(BranevelAndroidPushServiceHuaweiImpl.DeviceType, BranevelAndroidPushServiceHuaweiImpl.PushChannel, token);

    }

    /**
     * 处理push上来的这种类型消息（透传消息）
     *
     * @param context
     * @param msg
     * @param bundle
     *
     * @return
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // For a body like {"title":"A"}, the broadcast receives "A" and an empty content
            // string.
            String result = new String(msg, "UTF-8");
            // 获取消息内容
            JSONObject jsonObj = new JSONObject(result);
            // Either key passes this check; an absent one is read as empty.
            if (jsonObj.has("title") || jsonObj.has("content")) {
                BranevelAndroidPushUtils.broadcastMessageArrived(jsonObj.optString("title"), jsonObj.optString("content"));
            }
            /**
             * 这里演示简单的回调形式，用于触发UI的刷新
             */
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("log", "Receive a push pass message with the message:" + result);

            Log.d(TAG, "Branevel: Receive a push pass message with the message:" + result);
            callBack(intent);
        } catch (Exception e) {
            // A decoding or JSON failure is reported to listeners with the exception message
            // instead of propagating to HMS.
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("log", "Receive push pass message, exception:" + e.getMessage());
            Log.d(TAG, "Branevel: Receive push pass message, exception:" + e.getMessage());
            callBack(intent);
        }
        return false;
    }

    /**
     * 事件回调，通知被点击时取消对应通知
     *
     * @param context
     * @param event
     * @param extras
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        Log.i(TAG, "Branevel: huawei onEvent: " + event);
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when the key is missing and means there is no notification to
            // cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        // The superclass is called only after the notification has been cancelled.
        super.onEvent(context, event, extras);
    }

    /**
     * push连接状态更新回调
     *
     * @param context
     * @param pushState 建立连接或者连接断开
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "The Push connection status is:" + pushState);

        Log.d(TAG, "Branevel: The Push connection status is:" + pushState);
        callBack(intent);
    }

    /**
     * 触发回调动作
     *
     */
    private static void callBack(Intent intent) {
        // Listeners run while the lock is held, so other threads that register or unregister wait
        // until every listener has returned.
        synchronized (CALLBACK_LOCK) {
            for (IPushCallback cb : pushCallbacks) {
                // Null entries can be registered and are skipped here.
                if (cb != null) {
                    cb.onReceive(intent);
                }
            }
        }
    }

    /**
     * 推送事件回调接口
     *
     */
    public interface IPushCallback {
        abstract void onReceive(Intent intent);
    }
}
