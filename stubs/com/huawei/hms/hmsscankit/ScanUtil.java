// Stand-in for the Huawei scan kit's entry point (the camera scanner is a device, not rebuilt):
// startScan starts the scan request for a result; the scanner answers with an HmsScan under RESULT.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {

    public static final String RESULT = "SCAN_RESULT";
    public static final String ACTION_SCAN = "com.huawei.hms.scankit.ACTION_SCAN";

    /**
     * This stub ignores the options, unlike the scan kit.
     */
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(ACTION_SCAN), requestCode);
        return 0;
    }
}
