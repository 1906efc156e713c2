/*
 * Runs the barcode capture screen for CCBarcodeScanner.currentScanner, building all its views in
 * code and opening the back camera in onResume. Scanning is a loop of one-shot preview frames.
 * Each frame goes from onPreviewFrame to decodeHandler on a decode thread, and the answer comes
 * back to handler on the main thread. Handler then either asks for one more frame or passes the
 * text to the scanner and sets done, after which later messages are dropped. A photo picked from
 * the gallery is decoded on its own thread and joins the same handler path. onPause stops and
 * joins the decode thread before releasing the camera, and onResume rebuilds both and recomputes
 * the crop rectangle.
 */
package com.midevo.ccfmx.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.midevo.ccfmx.CCBarcodeScanner;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The capture screen that CCBarcodeScanner.StartScan opens. It previews the back camera, decodes
 * preview frames inside the scanner's crop rectangle (screen pixels; none set: a centred square)
 * with ZXing on a decode thread, and hands the first text to currentScanner.handleResult, which
 * finishes this screen. The scanner's bitmaps win over the asset images named in the extras.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Handler.Callback, Camera.PreviewCallback {

    /**
     * Request code for the gallery pick; onActivityResult ignores any result carrying a different
     * code.
     */
    private static final int REQUEST_PHOTO = 1;

    private CCBarcodeScanner scanner;
    /**
     * Main-thread handler. Decode results, repeated autofocus requests and gallery results all
     * arrive here, and onPause clears its queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Used only on the decode thread; decode resets it after every attempt, so no state carries
     * from one frame to the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Created anew in each onResume, because onPause quits and joins the previous one.
     */
    private HandlerThread decodeThread;
    Handler decodeHandler;
    /**
     * Non-null only between onResume and onPause; handleMessage checks it before touching the
     * camera.
     */
    Camera camera;
    /**
     * Read once per resume; decode treats every frame as having this size.
     */
    private Camera.Size previewSize;
    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed, so onResume can attach a surface that
     * outlived the pause.
     */
    private boolean hasSurface;
    private boolean portrait;
    private boolean flashlight;
    /**
     * Set by the first accepted result. handleMessage then ignores all messages until onResume
     * clears it.
     */
    private boolean done;
    /**
     * In screen pixels and recomputed in each onResume. Finder draws around it, and decode scales
     * it onto the frame.
     */
    private final Rect crop = new Rect();
    private int screenWidth;
    private int screenHeight;
    /**
     * May end up null when neither the scanner nor the named asset supplies an image; the flash
     * icon then shows nothing.
     */
    private Drawable flashOn;
    private Drawable flashOff;
    private ImageView flashView;
    private TextView flashTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scanner that was current when this screen was created is kept for the whole screen
        // and told about this activity.
        scanner = CCBarcodeScanner.currentScanner;
        scanner.setCaptureActivity(this);
        portrait = scanner.screenOrientation == 1;
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        flashlight = getIntent().getBooleanExtra("Flashlight", false);
        // The on-image counts the scanner's drawable only when flashOnBitmap is set; for the
        // off-image, pick itself checks whether the drawable holds a bitmap.
        flashOn = pick(scanner.flashOnBitmap != null ? scanner.getFlashOnDrawable() : null, "Flashlight_On_Image");
        flashOff = pick(scanner.getFlashOffDrawable(), "Flashlight_Off_Image");

        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        holder = preview.getHolder();
        holder.addCallback(this);
        root.addView(preview);
        // Added after the preview, so the mask and scan line are drawn over the camera image and
        // under the two bars.
        root.addView(new Finder());

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // The bar background comes only from the asset named in Scan_BackImage; passing null to
        // pick skips the scanner.
        bar.setBackground(pick(null, "Scan_BackImage"));
        Button back = new Button(this);
        if (scanner.backButtonBitmap != null) {
            back.setBackground(new BitmapDrawable(getResources(), scanner.backButtonBitmap));
        } else {
            back.setText("返回");
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(back);
        // Weight 1 with zero width lets the title take all the space that the buttons leave.
        bar.addView(text(getIntent().getStringExtra("Scan_Title")), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (scanner.getShowScanFromPhotoButton()) {
            Button photo = new Button(this);
            // Pressed and unpressed images are used only when the unpressed drawable holds a
            // bitmap; otherwise the button shows a text label.
            if (((BitmapDrawable) scanner.getPhotoDrawableUnpressed()).getBitmap() != null) {
                StateListDrawable states = new StateListDrawable();
                states.addState(new int[]{android.R.attr.state_pressed}, scanner.getPhotoDrawablePressed());
                // The empty state set goes last as the fallback, because StateListDrawable uses
                // the first state that matches.
                states.addState(new int[0], scanner.getPhotoDrawableUnpressed());
                photo.setBackground(states);
            } else {
                photo.setText("相册");
            }
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
                }
            });
            bar.addView(photo);
        }
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        bottom.addView(text(getIntent().getStringExtra("Scan_Tips")));
        bottom.addView(text(getIntent().getStringExtra("Scan_ExtraTips")));
        flashView = new ImageView(this);
        flashTips = text("");
        // The icon and the tip text share one toggle, so tapping either flips the torch.
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlashlight(!flashlight);
            }
        };
        flashView.setOnClickListener(toggle);
        flashTips.setOnClickListener(toggle);
        bottom.addView(flashView);
        bottom.addView(flashTips);
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so that a screen that already took a result scans again after a resume.
        done = false;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The scanner's rectangle is used only when both its width and height are positive.
        if (scanner.getCropWidth() > 0 && scanner.getCropHeight() > 0) {
            crop.set(scanner.getX(), scanner.getY(), scanner.getX() + scanner.getCropWidth(), scanner.getY() + scanner.getCropHeight());
        } else {
            // Default is a centred square three fifths of the shorter side. Example, 1080x1920
            // screen: side 648, crop (216, 636, 864, 1284).
            int side = Math.min(screenWidth, screenHeight) * 3 / 5;
            crop.set((screenWidth - side) / 2, (screenHeight - side) / 2, (screenWidth + side) / 2, (screenHeight + side) / 2);
        }
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Decodes one frame and always answers, with succeeded plus the text or failed
                // with null, so the main loop can ask for the next frame.
                if (msg.what == CCBarcodeScanner.msgid_decode) {
                    String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    handler.obtainMessage(text != null ? CCBarcodeScanner.msgid_decode_succeeded : CCBarcodeScanner.msgid_decode_failed, text).sendToTarget();
                } else if (msg.what == CCBarcodeScanner.msgid_quit) {
                    // Stops this thread's looper; onPause joins the thread right after queueing
                    // this message.
                    Looper.myLooper().quit();
                }
                return true;
            }
        });
        camera = Camera.open();
        // Portrait turns the displayed preview a quarter; decode turns the frame data the same
        // way, so the crop lines up with what is shown.
        camera.setDisplayOrientation(portrait ? 90 : 0);
        previewSize = camera.getParameters().getPreviewSize();
        // The surface survived the pause, so it is attached to the new camera now.
        if (hasSurface) {
            surfaceCreated(holder);
        }
        // Re-applies the remembered torch state to the new camera object and refreshes the flash
        // icon and tip.
        setFlashlight(flashlight);
        // Starts the loop through the handler, so the preview starts only if the camera is open
        // and no result has been taken.
        handler.sendEmptyMessage(CCBarcodeScanner.msgid_restart_preview);
    }

    @Override
    protected void onPause() {
        // The quit message is queued behind any pending frame, so that frame is finished first;
        // join then waits until no decode can still post a result.
        decodeHandler.sendEmptyMessage(CCBarcodeScanner.msgid_quit);
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared.
            Thread.currentThread().interrupt();
        }
        // Runs after the join, so results posted by the last decode are dropped together with
        // pending autofocus repeats.
        handler.removeCallbacksAndMessages(null);
        // Cleared before stopping so that no frame is delivered to a released camera.
        camera.setOneShotPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // While no camera is open, or once a result has been taken, every message is dropped, so
        // late results and focus repeats do nothing.
        if (camera == null || done) {
            return true;
        }
        // Starts the preview, asks for exactly one frame and starts the autofocus loop.
        if (msg.what == CCBarcodeScanner.msgid_restart_preview) {
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
            handler.sendEmptyMessage(CCBarcodeScanner.msgid_auto_focus);
        } else if (msg.what == CCBarcodeScanner.msgid_decode_failed) {
            camera.setOneShotPreviewCallback(this);
        } else if (msg.what == CCBarcodeScanner.msgid_auto_focus) {
            // Each completed focus schedules the next attempt 1.5 s later, whether it succeeded or
            // not; the early return above ends the loop.
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    handler.sendEmptyMessageDelayed(CCBarcodeScanner.msgid_auto_focus, 1500);
                }
            });
        } else if (msg.what == CCBarcodeScanner.msgid_decode_succeeded || msg.what == CCBarcodeScanner.msgid_scanresult_ok) {
            done = true;
            scanner.handleResult((String) msg.obj);
        }
        // msgid_scanresult_failed: a photo without a code leaves the camera scan running.
        return true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Sends the frame buffer with the preview width and height in arg1 and arg2; decode reads
        // only the first width*height bytes, the luminance plane of the default NV21 preview
        // format.
        decodeHandler.obtainMessage(CCBarcodeScanner.msgid_decode, previewSize.width, previewSize.height, data).sendToTarget();
    }

    /**
     * Runs on the decode thread. In portrait the camera's landscape frame is turned a quarter, as
     * the preview is, so that the crop maps onto it by scaling alone.
     */
    private String decode(byte[] data, int width, int height) {
        if (portrait) {
            // Only the luminance plane is turned; the chroma bytes after width*height are dropped,
            // and the luminance source never reads them.
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height-1-y, a clockwise quarter turn.
                    // Example, 640x480 frame: source (0,0) lands at index 479, the end of the
                    // first 480-wide row.
                    turned[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = turned;
            // The width and height swap places, so 640x480 becomes 480x640.
            int turnedWidth = height;
            height = width;
            width = turnedWidth;
        }
        // Scales the crop from screen pixels to frame pixels along each axis. Example, 1080x1920
        // screen with a turned 480x640 frame: crop (216, 636, 864, 1284) becomes (96, 212, 384,
        // 428).
        Rect r = new Rect(crop.left * width / screenWidth, crop.top * height / screenHeight,
                crop.right * width / screenWidth, crop.bottom * height / screenHeight);
        // Clamps the rectangle to the frame; a crop lying wholly outside it gives null, which
        // counts as a failed frame.
        if (!r.intersect(0, 0, width, height)) {
            return null;
        }
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, r.left, r.top, r.width(), r.height(), false)))).getText();
        } catch (ReaderException e) {
            // No code found, or a bad checksum or format, is reported as null, which leads to one
            // more frame.
            return null;
        } finally {
            // Runs on every path, including success, so the next frame starts from a fresh reader.
            reader.reset();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing intent leaves the camera scan
        // running untouched.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        final Uri uri = data.getData();
        // The photo is decoded on a fresh thread, off the main thread, and its outcome is posted
        // to handler like a camera result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    // An unreadable image leaves bitmap null and the next line throws; the catch
                    // below turns that into a failed scan.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // A separate reader is used here because the shared one belongs to the decode
                    // thread.
                    text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
                } catch (Exception e) {
                    // no readable image or no code in it
                }
                // This may be posted after onPause; handleMessage drops it while camera is null.
                handler.obtainMessage(text != null ? CCBarcodeScanner.msgid_scanresult_ok : CCBarcodeScanner.msgid_scanresult_failed, text).sendToTarget();
            }
        }).start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only attaches the display; the preview itself starts from msgid_restart_preview.
        hasSurface = true;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * The state is remembered even when the camera has no torch mode, in which case only the icon
     * and tip change.
     */
    private void setFlashlight(boolean on) {
        flashlight = on;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        flashView.setImageDrawable(on ? flashOn : flashOff);
        // The tip text comes from the Flashlight_On_Tips or Flashlight_Off_Tips extra of the
        // launching intent.
        flashTips.setText(getIntent().getStringExtra(on ? "Flashlight_On_Tips" : "Flashlight_Off_Tips"));
    }

    private TextView text(String value) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * The scanner's drawable when it holds a bitmap, else the image at the asset path in the extra.
     */
    private Drawable pick(Drawable set, String extra) {
        // A scanner drawable that wraps a null bitmap counts as unset, so the asset is tried
        // instead.
        if (set != null && ((BitmapDrawable) set).getBitmap() != null) {
            return set;
        }
        // An asset that cannot be opened gives null; Finder's paint skips null drawables, and the
        // flash icon shows nothing.
        try (InputStream in = getAssets().open(getIntent().getStringExtra(extra))) {
            return new BitmapDrawable(getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Draws the mask around the crop, the capture frame on it and the scan line moving down it.
     */
    private class Finder extends View {
        /**
         * Resolved once when onCreate builds the view. Mask and line always wrap the scanner
         * bitmap, even a null one, and pick then falls back to the asset.
         */
        private final Drawable mask = pick(new BitmapDrawable(getResources(), scanner.maskBitmap), "Scan_Mask_Image");
        private final Drawable frame = pick(scanner.captureCropBitmap != null ? scanner.getCaptureCropDrawable() : null, "Capture_Image");
        private final Drawable line = pick(new BitmapDrawable(getResources(), scanner.scanLineBitmap), "Scan_Line_Image");
        private int lineTop;

        Finder() {
            super(CaptureActivity.this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Four strips cover everything outside the crop: the top and bottom across the full
            // width, and the left and right between them. The crop itself is left unmasked so the
            // preview shows through.
            paint(canvas, mask, 0, 0, getWidth(), crop.top);
            paint(canvas, mask, 0, crop.top, crop.left, crop.bottom);
            paint(canvas, mask, crop.right, crop.top, getWidth(), crop.bottom);
            paint(canvas, mask, 0, crop.bottom, getWidth(), getHeight());
            paint(canvas, frame, crop.left, crop.top, crop.right, crop.bottom);
            // The line moves down 5 px per draw and wraps at the crop height; Math.max(1, …) keeps
            // an empty crop from dividing by zero. Example, height 648: 5, 10, …, 645, then 2.
            lineTop = (lineTop + 5) % Math.max(1, crop.height());
            // The line is 8 px tall, so near the bottom it can extend up to 7 px past crop.bottom.
            paint(canvas, line, crop.left, crop.top + lineTop, crop.right, crop.top + lineTop + 8);
            // Schedules the next draw after 30 ms, which keeps the line moving for as long as the
            // view is shown.
            postInvalidateDelayed(30);
        }

        private void paint(Canvas canvas, Drawable drawable, int left, int top, int right, int bottom) {
            if (drawable != null) {
                drawable.setBounds(left, top, right, bottom);
                drawable.draw(canvas);
            }
        }
    }
}
