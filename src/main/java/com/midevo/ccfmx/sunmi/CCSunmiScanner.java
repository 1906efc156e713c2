/*
 * Opens the Sunmi QR scanner app as an activity for result, with an explicit package and a request
 * code that defaults to 0. The stored context must be an Activity.
 */
package com.midevo.ccfmx.sunmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CCSunmiScanner {
    private Context mContext;
    private int mRequestCode = 0;

    public CCSunmiScanner(Context context) {
        mContext = context;
    }

    public void setSunmiScanActivityRequestCode(int reqCode){
        mRequestCode = reqCode;
    }

    public void StartScan(){
        Intent intent = new Intent("com.summi.scan");
        intent.setPackage("com.sunmi.sunmiqrcodescanner");
        ((Activity)mContext).startActivityForResult(intent, mRequestCode);
    }
}
