// Stand-in for the Xiaomi MiPush logger switch: keeps the app's logger.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        // Only stored here; real MiPush sends its own logs to it.
        logger = newLogger;
    }
}
