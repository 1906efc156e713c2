/*
 * Receives the push SDK's broadcast callbacks and either logs them or passes them on to listeners
 * held by the CCXGPushClient singleton. When a notification is shown, its custom content is read
 * as JSON; a BadgeCount field sets the launcher icon's badge through ShortcutBadger, and the
 * title, content and custom content then go to the received listener. A notification click goes to
 * the click listener, while a dismissal, text message, tag change, unregister or register result
 * is only logged. The attribute and account handlers do nothing.
 */
package com.midevo.ccfmx.tencent.xgpush;

import android.content.Context;
import android.util.Log;

import com.midevo.ccfmx.CCXGPushClient;
import me.leolin.shortcutbadger.ShortcutBadger;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        String text = ""+message.toString();
        message.getCustomContent();
        Log.d(LogTag, text);
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        String text = "";
        if (context == null || message == null) {
            return;
        }
        // Only the clicked type reaches the listener; a deleted notification is only logged, and
        // any other action type logs an empty string.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            text = "\u0368\u05aa\ufffd\ufffd\ufffd\ufffd :" + message;

            //回调点击监听
            if (CCXGPushClient.getInstance() != null) {
                // Both the singleton and its listener field are checked, so a client that was
                // never set up or has no listener skips the callback without error.
                if (CCXGPushClient.getInstance().notificationClickedCallbackListener != null) {
                    CCXGPushClient.getInstance().notificationClickedCallbackListener.OnNotificationClickedCallback(message.getTitle(), message.getContent(), message.getCustomContent());
                }
            }
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            text = "\u0368\u05aa\ufffd\ufffd\ufffd\ufffd\ufffd :" + message;
        }
        Log.d(LogTag, text);
    }


    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }

        try {
            // Custom content that is not valid JSON throws JSONException, which is caught, so the
            // badge is skipped but the received callback below still runs.
            JSONObject jsonObject = new JSONObject(notifiShowedRlt.getCustomContent());

            if (jsonObject.has("BadgeCount")) {
                //徽章数量
                int BadgeCount = jsonObject.getInt("BadgeCount");

                //应用角标数字
                ShortcutBadger.applyCount(context, BadgeCount);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs whether or not badge parsing worked.
        if (CCXGPushClient.getInstance() != null) {
            if (CCXGPushClient.getInstance().notificationReceivedCallbackListener != null) {
                CCXGPushClient.getInstance().notificationReceivedCallbackListener.OnNotificationReceivedCallback(notifiShowedRlt.getTitle(), notifiShowedRlt.getContent(), notifiShowedRlt.getCustomContent());
            }
        }
    }


    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Success logs an empty string; a failure logs only the code, so errorCode 5 logs "5".
        if (errorCode != 0) {
            text = "" + errorCode;
        }
        Log.d(LogTag, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "\"" + tagName + "\"\ufffd\ufffd\ufffd\u00f3\u0279\ufffd";
        if (errorCode != 0) {
            // On failure the tag name and code are joined with no separator: tag vip and code 2
            // log "vip2 after a leading quote.
            text = "\"" + tagName + "" + errorCode;
        }
        Log.d(LogTag, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "\"" + tagName + "\"\u027e\ufffd\ufffd\ufffd\u0279\ufffd";
        if (errorCode != 0) {
            // Same failure format as a set-tag result: a quote, the tag name, then the code with
            // no separator.
            text = "\"" + tagName + "" + errorCode;
        }
        Log.d(LogTag, text);

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text;
        if (errorCode == 0) {
            // On success only the device token is logged; on failure the result object is logged
            // followed by the code.
            text = "" + message.getToken();
        } else {
            text = message + "" + errorCode;
        }
        Log.d(LogTag, text);
    }

    /**
     * The SDK requires these callbacks to be overridden; attribute and account results are
     * ignored.
     */
    @Override
    public void onSetAttributeResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteAttributeResult(Context context, int i, String s) {

    }

    @Override
    public void onSetAccountResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {

    }
}
