package com.midevo.ccfmx.commlib;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SdkUtils {

    /**
     * Formats a time in milliseconds; an empty pattern means "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatUTC(long timeMillis, String pattern) {
        // Null and "" both count as empty.
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        // A new formatter per call, as SimpleDateFormat instances can't be shared between threads.
        // Uses the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * Keeps the screen on while the activity's window is shown.
     */
    public static void KeepScreenOn(final Activity activity) {
        // Window flags are set on the UI thread; called from that thread, the runnable runs at
        // once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }
}
