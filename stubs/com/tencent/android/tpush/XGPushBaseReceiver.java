// Stand-in for Tencent XG push's XGPushBaseReceiver (not on any registry here): a receiver of ACTION
// broadcasts that turns the intent's extras into the result objects and calls the matching method.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    // TYPE is one of "text", "showed", "clicked", "register"; the others are read by the results.
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String CUSTOM_CONTENT = "custom_content";
    public static final String ACTION_TYPE = "action_type";
    public static final String ERROR_CODE = "error_code";
    public static final String TOKEN = "token";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only these four types are dispatched, and any other or absent type calls nothing; the
        // SDK also calls the unregister, tag, attribute and account methods when those operations
        // finish, which this stub never does.
        switch (String.valueOf(intent.getStringExtra(TYPE))) {
            case "text":
                onTextMessage(context, new XGPushTextMessage(intent));
                break;
            case "showed":
                onNotificationShowedResult(context, new XGPushShowedResult(intent));
                break;
            case "clicked":
                onNotificationClickedResult(context, new XGPushClickedResult(intent));
                break;
            case "register":
                onRegisterResult(context, intent.getIntExtra(ERROR_CODE, 0), new XGPushRegisterResult(intent.getStringExtra(TOKEN)));
                break;
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onSetAttributeResult(Context context, int errorCode, String name);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String name);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);
}
