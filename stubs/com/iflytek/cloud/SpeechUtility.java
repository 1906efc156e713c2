// Stand-in for the iFlytek speech SDK's setup with the app id (its cloud sign-in is not rebuilt).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
