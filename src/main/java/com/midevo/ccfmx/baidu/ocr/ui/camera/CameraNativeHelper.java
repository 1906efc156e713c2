package com.midevo.ccfmx.baidu.ocr.ui.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.idcardquality.IDcardQualityProcess;

/**
 * Starts and releases the local ID-card quality model. Failures reach the callback on the main
 * thread: 10 the native library did not load, 11 the token was not authorised, 12 the model did
 * not load.
 */
public class CameraNativeHelper {
    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    /**
     * Success is silent. The callback runs only on failure, and it is posted to the main thread
     * rather than called inline.
     */
    public static void init(Context context, String token, final CameraNativeInitCallback callback) {
        int code = 0;
        Throwable error = null;
        try {
            // The model is loaded only after the token has been accepted.
            if (IDcardQualityProcess.init(token) != 0) {
                code = 11;
            } else if (IDcardQualityProcess.initModel(context) != 0) {
                code = 12;
            }
        } catch (UnsatisfiedLinkError e) {
            code = 10;
            error = e;
        }
        if (code != 0) {
            final int errorCode = code;
            // The callback always gets a Throwable; one is built here when nothing was caught.
            final Throwable e = error != null ? error : new IllegalStateException("quality control init failed: " + code);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(errorCode, e);
                }
            });
        }
    }

    public static void release() {
        IDcardQualityProcess.releaseModel();
    }
}
