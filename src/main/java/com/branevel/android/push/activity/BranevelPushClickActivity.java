/*
 * Handles a tap on a push notification: it reads the tc query parameter from the launching
 * intent's data URI, passes it to BranevelAndroidPushUtils.preBroadcastTransmissionContent, starts
 * the activity named in this activity's own manifest metadata, and then finishes. onCreate uses
 * getMetaData twice, once for the target class name and once for an optional action. The started
 * intent carries the same content as the transmissionContent extra, so the target activity can
 * read it too.
 */
package com.branevel.android.push.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.branevel.android.push.BranevelAndroidPushUtils;

public class BranevelPushClickActivity extends Activity {

    private final static String TAG = "BranevelPushClickActivity";


    /**
     * 主activity实现的metadata key
     */
    private static String mainActivityClassNameMetaKey = "main_activity_classname";

    /**
     * Manifest metadata key for the launch action; when it is absent, onCreate falls back to
     * android.intent.action.MAIN.
     */
    private static String mainActivityActionMetaKey = "main_activity_action";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String transmissionContent = null;
        // 接收从消息推送过来的参数
        Intent intent = getIntent();
        if (intent != null) {
            // 透传内容放在点击链接的 tc 参数中
            Uri uri = intent.getData();
            Log.i(TAG, "Branevel: , intent.getData() = " + uri);
            if (uri != null) {
                transmissionContent = uri.getQueryParameter("tc");
                Log.i(TAG, "Branevel: , transmissionContent = " + transmissionContent);
                // The content is handed over before the target activity is started, and this
                // happens even when no target is configured.
                BranevelAndroidPushUtils.preBroadcastTransmissionContent(transmissionContent);
            }
        }

        String mainActivityClassName = getMetaData(mainActivityClassNameMetaKey);
        // Without the class-name metadata nothing is launched, but the activity still reaches
        // finish().
        if (mainActivityClassName != null) {
            try {
                String mainActivityAction = getMetaData(mainActivityActionMetaKey);
                Log.i(TAG, "Branevel: 准备拉起activity: " + mainActivityClassName + ",action: " + mainActivityAction);

                // The class name must load in this process; if it does not, the
                // ClassNotFoundException is only logged and no activity starts.
                Class mainClz = Class.forName(mainActivityClassName);

                Intent mainIntent = new Intent(this, mainClz);
                if (mainActivityAction == null) {
                    mainActivityAction = "android.intent.action.MAIN";
                }
                mainIntent.setAction(mainActivityAction);
                // REORDER_TO_FRONT brings an existing instance of the target activity forward
                // instead of stacking a new copy, and NEW_TASK allows the launch to join or create
                // its task.
                mainIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                );

                if (transmissionContent != null) {
                    mainIntent.putExtra("transmissionContent", transmissionContent);
                }
                startActivity(mainIntent);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "Branevel: 无法获取[" + mainActivityClassName + "]实现", e);
            }
        }

        // Runs on every path, so this activity never stays on screen.
        finish();
    }

    /**
     * Reads the metadata of this activity's own manifest entry, not the application's, and
     * converts the value with String.valueOf, so an integer 5 comes back as "5"; it returns null
     * when the key or the bundle is missing or the lookup throws.
     */
    public String getMetaData(String key) {
        String result = null;
        PackageManager pm = getPackageManager();
        if (null == pm) {
            Log.d(TAG, "In getMetaData, Failed to get 'PackageManager' instance.");
            return result;
        }

        try {
            ActivityInfo ai = pm.getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA);
            if (null != ai && null != ai.metaData) {
                Object valueObj = ai.metaData.get(key);
                if (valueObj != null) {
                    result = String.valueOf(valueObj);
                }
                Log.d(TAG, "In getMetaData, Success to read meta data for the " + key + ", value is " + result);
                return result;
            }
            Log.d(TAG, "In getMetaData, Failed to read meta data for the " + key);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "In getMetaData, Failed to read meta data for the " + key + ", Exception Message is " + e.getMessage());
        }

        return result;
    }

}
