package com.midevo.ccfmx.baidu.ocr;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /**
     * The one photo file: CameraActivity writes it and every recognition reads it.
     */
    public static File getSaveFile(Context context) {
        // App-private storage needs no storage permission, and each photo overwrites the previous
        // one.
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
