/*
 * Reacts only to the boot-completed broadcast. It reads this app's manifest meta-data, registers
 * XG push when startXGPushServiceOnBootCompleted is true, and launches the package named by
 * appPackageName when startAppOnBootCompleted is true. The two steps do not depend on each other.
 */
package com.midevo.ccfmx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class CCAppBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){
        if( Intent.ACTION_BOOT_COMPLETED.equals( intent.getAction() ) ){
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA );
                // A missing meta-data bundle or a missing key counts as false.
                boolean retPush = appInfo.metaData != null ? appInfo.metaData.getBoolean("startXGPushServiceOnBootCompleted", false) : false;
                if( retPush ){
                    XGPushManager.registerPush( context, new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            // Both callbacks only show a short toast; the token in data is not
                            // stored here.
                            Toast.makeText(context,
                                    "+++ register push sucess. token:" + data,
                                    Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            Toast.makeText(context,
                                    "+++ register push fail. msg:" + msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                String packageName = "";
                boolean retStartApp = false;
                if( appInfo.metaData != null ){
                    retStartApp = appInfo.metaData.getBoolean("startAppOnBootCompleted", false);
                    packageName = appInfo.metaData.getString("appPackageName", "");
                }
                // Launching needs the flag and a non-empty package name; the empty default from
                // getString skips it.
                if( retStartApp && !packageName.equals("")) {
                    Intent intentApp = context.getPackageManager().getLaunchIntentForPackage( packageName );
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher entry, and then nothing is started.
                    if( intentApp != null ) {
                        context.startActivity(intentApp);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
