package com.midevo.ccfmx.commlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for reading files bundled in the app's assets.
 */
public class AssertsHelper {

    /**
     * Decodes the named file under assets; null when it can't be read.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // The stream is closed on every path, including a failed decode.
        try (InputStream is = context.getAssets().open(fileName)) {
            // BitmapFactory gives null for data it can't decode, so callers must null-check either
            // way.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
