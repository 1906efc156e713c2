// Stand-in for Baidu's native ID-card quality model (vendor native code, not rebuilt). Its token
// authorisation is a licence check: it always refuses, so no model is ever loaded.
package com.baidu.idcardquality;

import android.content.Context;

public class IDcardQualityProcess {
    // 0 authorises the token; the stand-in never does
    public static int init(String token) {
        return -1;
    }

    // 0 loads the model; reached only after an authorised token
    public static int initModel(Context context) {
        return -1;
    }

    public static void releaseModel() {
    }
}
