/*
 * Shows a full-screen camera preview with one shutter button. It writes the captured JPEG to the
 * path in the outputFilePath extra, then both broadcasts and returns the resulting intent. The
 * camera is opened in onResume and released in onPause, while the preview surface may be created
 * before or after the camera; whichever arrives second starts the preview, and surface remembers
 * the holder in between. When nativeEnable is set, the quality model is started first.
 */
package com.midevo.ccfmx.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.midevo.ccfmx.CCBaiduOCR;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the photo for one recognition: a camera preview and a shutter button. The JPEG goes to
 * outputFilePath and is handed on as CCBaiduOCR's recognize-result broadcast (requestCode, or
 * REQUEST_CODE_CAMERA for the ID-card launches that give none; resultCode; contentType), which
 * is also this activity's result.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Non-null only between onResume and onPause.
     */
    private Camera camera;
    /**
     * The last created holder, kept so that onResume can restart the preview on a surface that
     * outlived the pause; surfaceDestroyed clears it.
     */
    private SurfaceHolder surface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean nativeEnable = getIntent().getBooleanExtra("nativeEnable", false);
        if (nativeEnable) {
            // Local quality control; the photo is taken by hand only where nativeEnableManual allows.
            CameraNativeHelper.init(this, getIntent().getStringExtra("nativeToken"), new CameraNativeHelper.CameraNativeInitCallback() {
                @Override
                public void onError(int errorCode, Throwable e) {
                }
            });
        }
        FrameLayout layout = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        layout.addView(preview);
        Button shutter = new Button(this);
        shutter.setText("拍照");
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the JPEG callback is given; the shutter and raw callbacks are null.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera c) {
                        save(data);
                    }
                });
            }
        });
        // Example: nativeEnable true with nativeEnableManual false gives a disabled button; with
        // nativeEnable false the button is always enabled.
        shutter.setEnabled(!nativeEnable || getIntent().getBooleanExtra("nativeEnableManual", false));
        layout.addView(shutter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open with no argument opens the first back-facing camera.
        camera = Camera.open();
        // A surface that survived the pause gets no new surfaceCreated call, so the preview is
        // started here by hand.
        if (surface != null) {
            surfaceCreated(surface);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera in onPause frees it for other apps while this screen is paused, and
        // resets the field that surfaceCreated checks.
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        // The surface came before the camera, so only the holder is kept; onResume starts the
        // preview later.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
    }

    private void save(byte[] jpeg) {
        // If the write fails, the screen ends with no broadcast and no setResult call, so a caller
        // waiting on the activity result sees RESULT_CANCELED.
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("outputFilePath"))) {
            out.write(jpeg);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // When the launching intent has no requestCode extra, REQUEST_CODE_CAMERA stands in for
        // it.
        Intent result = new Intent(CCBaiduOCR.recognizeResultAction)
                .putExtra("requestCode", getIntent().getIntExtra("requestCode", CCBaiduOCR.REQUEST_CODE_CAMERA))
                .putExtra("resultCode", RESULT_OK)
                .putExtra("contentType", getIntent().getStringExtra("contentType"));
        sendBroadcast(result);
        // The same intent is both broadcast and returned as the result, so receivers and a
        // startActivityForResult caller see identical extras.
        setResult(RESULT_OK, result);
        finish();
    }
}
