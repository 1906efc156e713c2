// Stand-in for the iFlytek speech SDK's setup with the app id (its cloud sign-in is not rebuilt).
// It keeps the app id of "appid=..."; recognizers and synthesizers made without one report an
// invalid parameter to their init listener.
package com.iflytek.cloud;

import android.content.Context;
import android.text.TextUtils;

public class SpeechUtility {
    private static String appId;

    public static SpeechUtility createUtility(Context context, String params) {
        appId = params.startsWith("appid=") ? params.substring("appid=".length()) : null;
        return new SpeechUtility();
    }

    static int initCode() {
        return TextUtils.isEmpty(appId) ? SpeechRecognizer.ERROR_INVALID_PARAM : 0;
    }
}
