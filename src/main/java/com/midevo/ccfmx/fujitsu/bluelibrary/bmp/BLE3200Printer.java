/*
 * Lazily builds one shared BLE3200Printer: getInstance stores the application context in mContext
 * before first touching the holder class, so the instance is built from that context. Later calls
 * only overwrite mContext and return the same instance.
 */
package com.midevo.ccfmx.fujitsu.bluelibrary.bmp;

import android.content.Context;

import com.midevo.ccfmx.fujitsu.bluelibrary.BLEPrinter;

public class BLE3200Printer extends BLEPrinter {
    private final static String TAG = "BLE3200Printer";

    private static Context mContext;

    private BLE3200Printer(Context context) {
        super(context);
    }

    public static BLE3200Printer getInstance(Context context){
        mContext = context.getApplicationContext();
        return SinglePrinter.INSTANCE;
    }

    private static class SinglePrinter{
        private static final BLE3200Printer INSTANCE = new BLE3200Printer(mContext);
    }

}
