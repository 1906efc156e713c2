/*
 * Configures a barcode scan screen, launches it as CaptureActivity and reacts to the decoded text.
 * A caller sets images, texts and feedback flags, then calls StartScan. StartScan prepares the
 * success beep, publishes this object in the static currentScanner, keeps the screen on and passes
 * asset paths, texts and the flashlight flag to the activity as Intent extras. handleResult needs
 * setCaptureActivity to have been called first, because it finishes the scan screen through that
 * weak reference before it toasts and calls the listener. The beep MediaPlayer is built once and
 * reused across scans until ReleasePlayer drops it.
 */
package com.midevo.ccfmx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.Toast;

import com.midevo.ccfmx.barcodescanner.CaptureActivity;
import com.midevo.ccfmx.barcodescanner.Listener;
import com.midevo.ccfmx.commlib.SdkUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class CCBarcodeScanner {

	/**
	 * Weak, so this scanner does not keep the scan screen alive; get() returns null once the
	 * activity has been collected.
	 */
	private WeakReference<CaptureActivity> captureActivityWeakReference;
	public Context AppContext;
	public Activity SharedActivity;
	/**
	 * Static, so it counts results from every scanner instance in the process, going up by one on
	 * each handleResult call.
	 */
	public static int scanCount = 0;
	/**
	 * Holds the scanner whose StartScan ran last; a later StartScan on another instance replaces
	 * it.
	 */
	public static CCBarcodeScanner currentScanner = null;
	public final static int msgid_scanresult_ok = R.color.ccsuperplayer_black_a10_color;
	public final static int msgid_scanresult_failed = com.amap.api.navi.R.color.amap_navi_color2;
	public final static int msgid_auto_focus = R.color.ccsuperplayer_white;
	public final static int msgid_restart_preview = R.color.ccsuperplayer_default_bg;
	public final static int msgid_decode_succeeded = R.color.ccsuperplayer_biz_audio_progress_bg;
	public final static int msgid_decode = R.color.ccsuperplayer_black;
	public final static int msgid_quit = R.color.ccsuperplayer_biz_audio_progress_second;
	public final static int msgid_decode_failed = R.color.ccsuperplayer_transparent;

	public Listener.ScanResult_Listener scanResult_Listener;

	private float BEEP_VOLUME = 1.0f;
	private boolean playBeep;

	private MediaPlayer mediaPlayer;

	public CCBarcodeScanner(Activity activity) {
		this.SharedActivity = activity;
		this.AppContext = activity.getApplicationContext();
	}

	private int x = 0;
	private int y = 0;
	private int cropWidth = 0;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public void setCropWidth(int cropWidth) {
		this.cropWidth = cropWidth;
	}

	public int getCropHeight() {
		return cropHeight;
	}

	public void setCropHeight(int cropHeight) {
		this.cropHeight = cropHeight;
	}

	private int cropHeight = 0;

	public Bitmap backButtonBitmap = null;

	public void setBackButtonBitmap(Bitmap value) {
		this.backButtonBitmap = value;
	}

	public Bitmap captureCropBitmap = null;

	public void setCaptureCropBitmap(Bitmap value) {
		this.captureCropBitmap = value;
	}

	/**
	 * Each cached drawable here is built on its first get from whatever bitmap is set at that
	 * moment. A later set call on the bitmap does not reach the cached drawable, because the cache
	 * is never cleared.
	 */
	private Drawable captureCropDrawable = null;

	public Drawable getCaptureCropDrawable() {
		if (captureCropDrawable == null)
			captureCropDrawable = new BitmapDrawable(captureCropBitmap);
		return captureCropDrawable;
	}

	public Bitmap maskBitmap = null;

	public void setMaskBitmap(Bitmap value) {
		this.maskBitmap = value;
	}

	public Bitmap scanLineBitmap = null;

	public void setScanLineBitmap(Bitmap value) {
		this.scanLineBitmap = value;
	}

	public Bitmap flashOnBitmap = null;

	public void setFlashOnBitmap(Bitmap value) {
		this.flashOnBitmap = value;
	}

	private Drawable flashOnDrawable = null;

	public Drawable getFlashOnDrawable() {
		if (flashOnDrawable == null)
			flashOnDrawable = new BitmapDrawable(flashOnBitmap);
		return flashOnDrawable;
	}

	private Bitmap flashOffBitmap = null;

	public void setFlashOffBitmap(Bitmap value) {
		this.flashOffBitmap = value;
	}

	private Drawable flashOffDrawable = null;

	public Drawable getFlashOffDrawable() {
		if (flashOffDrawable == null)
			flashOffDrawable = new BitmapDrawable(flashOffBitmap);
		return flashOffDrawable;
	}

	private Bitmap photoBitmapUnpressed = null;

	public void setPhotoBitmapUnpressed(Bitmap value) {
		this.photoBitmapUnpressed = value;
	}

	private Drawable photoDrawableUnpressed = null;

	public Drawable getPhotoDrawableUnpressed() {
		if (photoDrawableUnpressed == null)
			photoDrawableUnpressed = new BitmapDrawable(photoBitmapUnpressed);
		return photoDrawableUnpressed;
	}

	private Bitmap photoBitmapPressed = null;

	public void setPhotoBitmapPressed(Bitmap value) {
		this.photoBitmapPressed = value;
	}

	private Drawable photoDrawablePressed = null;

	public Drawable getPhotoDrawablePressed() {
		if (photoDrawablePressed == null)
			photoDrawablePressed = new BitmapDrawable(photoBitmapPressed);
		return photoDrawablePressed;
	}

	private boolean showScanFromPhotoButton = true;

	public boolean getShowScanFromPhotoButton() {
		return showScanFromPhotoButton;
	}

	public void setShowScanFromPhotoButton(boolean value) {
		this.showScanFromPhotoButton = value;
	}

	/**
	 * 扫码界面方向（0 或 1）。
	 */
	public int screenOrientation = 1;

	/**
	 * The image path fields below are built from this value when the object is constructed, so
	 * changing it later does not move them. initBeepSound, however, reads it at call time, so the
	 * beep file does follow a changed folder.
	 */
	public String assetsFolder = "ccbarcodescanner/";

	/**
	 * 扫码界面背景图片（路径在 assets 下）
	 */
	public String Scan_BackImage = assetsFolder + "scan_back.png";

	/**
	 * 扫码遮罩层图片（路径在 assets 下）
	 */
	public String Scan_Mask_Image = assetsFolder + "scan_mask.png";

	/**
	 * 扫码相机取景框图片（路径在 assets 下）
	 */
	public String Capture_Image = assetsFolder + "capture.png";

	/**
	 * 扫码线条图片（路径在 assets 下）
	 */
	public String Scan_Line_Image = assetsFolder + "scan_line.png";

	/**
	 * 打开闪光灯图片（路径在 assets 下）
	 */
	public String Flashlight_On_Image = assetsFolder + "flashlight_on.png";

	/**
	 * 关闭闪光灯图片（路径在 assets 下）
	 */
	public String Flashlight_Off_Image = assetsFolder + "flashlight_off.png";

	/**
	 * 闪光灯开启 TIP.
	 */
	private String Flashlight_On_Tips = "\ufffd\ufffd\ufffd\ufffd";

	/**
	 * 闪光灯关闭 TIP.
	 */
	private String Flashlight_Off_Tips = "\ufffd\u0635\ufffd";

	/**
	 * 扫码标题。
	 */
	private String Scan_Title = "\ufffd\ufffd\u03ac\ufffd\ufffd/\ufffd\ufffd\ufffd\ufffd";

	/**
	 * 扫码 TIP。
	 */
	private String Scan_Tips = "\ufffd\ufffd\ufffd\ufffd\u03ac\ufffd\ufffd/\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06a3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0536\ufffd\u0268\ufffd\ufffd";

	/**
	 * 扫码额外 TIP。
	 */
	private String Scan_ExtraTips = "";

	/**
	 * 是否开启闪光灯。
	 */
	private boolean Flashlight = false;

	/**
	 * 是否开启震动。
	 */
	private int Vibrate = 1;

	/**
	 * 震动时间长度。
	 */
	private long VibrateDuartion = 200L;

	/**
	 * 是否播放扫码成功提示音。
	 */
	private int PlayVoice = 1;

	/**
	 * 是否扫码结果成功时 Toast 提升。
	 */
	private int ToastResult = 1;

	/**
	 * 成功提示音文件名（路径在 assets 下）
	 */
	private String Voice_Scan_Succeeded = "scan_succeeded.mp3";

	/**
	 * Only 0 and 1 are accepted; any other value, such as 2, is ignored and the previous
	 * orientation stays.
	 */
	public void setScreenOrientation(int value) {
		if (value == 0) {
			this.screenOrientation = 0;
		} else if (value == 1) {
			this.screenOrientation = 1;
		}
	}

	public void setCaptureActivity(CaptureActivity value) {
		this.captureActivityWeakReference = new WeakReference<CaptureActivity>(value);
	}

	private static void setCurrentScanner(CCBarcodeScanner currentScanner) {
		CCBarcodeScanner.currentScanner = currentScanner;
	}

	/**
	 * <summary>
	 * 开始扫码。
	 * </summary>
	 */
	public void StartScan() {
		// 准备播放扫码成功提示音。
		if (mediaPlayer == null) {
			// playBeep is only recomputed while no player exists; once a player is built, later
			// ringer changes are not checked until it is released.
			playBeep = true;
			AudioManager audioService = (AudioManager) AppContext
					.getSystemService(Context.AUDIO_SERVICE);
			// In silent or vibrate ringer mode playBeep is false, so initBeepSound builds nothing
			// and mediaPlayer stays null; the next StartScan then checks the ringer again.
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				playBeep = false;
			}
			initBeepSound();
		}

		// Set before the activity starts, so the static reference already points here when the
		// scan screen comes up.
		CCBarcodeScanner.setCurrentScanner(this);

		// 保持屏幕点亮。
		SdkUtils.KeepScreenOn(SharedActivity);

		// 启动扫码界面。
		Intent intent = new Intent(AppContext, CaptureActivity.class);
		// Extras are keyed by the field names, and any code reading them must use the same key
		// strings. The texts and flashlight flag are copied in at this moment, so changing them
		// after StartScan does not change this Intent.
		intent.putExtra("Scan_BackImage", this.Scan_BackImage);
		intent.putExtra("Scan_Mask_Image", this.Scan_Mask_Image);
		intent.putExtra("Capture_Image", this.Capture_Image);
		intent.putExtra("Scan_Line_Image", this.Scan_Line_Image);
		intent.putExtra("Flashlight_On_Image", this.Flashlight_On_Image);
		intent.putExtra("Flashlight_Off_Image", this.Flashlight_Off_Image);
		intent.putExtra("Flashlight_On_Tips", this.Flashlight_On_Tips);
		intent.putExtra("Flashlight_Off_Tips", this.Flashlight_Off_Tips);
		intent.putExtra("Scan_Title", this.Scan_Title);
		intent.putExtra("Scan_Tips", this.Scan_Tips);
		intent.putExtra("Scan_ExtraTips", this.Scan_ExtraTips);
		intent.putExtra("Flashlight", this.Flashlight);
		// Started from the shared activity rather than the application context, so the new screen
		// joins that activity's task without extra Intent flags.
		this.SharedActivity.startActivity(intent);
	}

	/**
	 * 处理扫码结果。
	 * @param content 扫码结果文本内容。
	 */
	public void handleResult(String content) {
		scanCount++;

		// Feedback runs first, then the scan screen is finished through the weak reference, so
		// setCaptureActivity must already hold that screen.
		playBeepSoundAndVibrate();

		captureActivityWeakReference.get().finish();

		// Only exactly 1 shows the toast; 0 or any other value skips it. It uses the application
		// context, so it does not depend on the scan screen that was just finished.
		if (this.getToastResult() == 1) {
			Toast.makeText(AppContext, content, Toast.LENGTH_SHORT)
					.show();
		}

		if (scanResult_Listener != null) {
			// The listener always gets code 0 and an empty message here, with the decoded text as
			// the third argument.
			scanResult_Listener.OnResult(0, "", content);
		}
	}

	public void SetScanResult_Listener(Listener.ScanResult_Listener listener) {
		this.scanResult_Listener = listener;
	}

	/**
	 * <summary>
	 * 获取或设置提示音音量（范围：0.0~1.0）。默认值：1.0。
	 * </summary>
	 */
	public float getBEEP_VOLUME() {
		return this.BEEP_VOLUME;
	}

	/**
	 * The volume is applied only when initBeepSound builds the player, so changing it after the
	 * first StartScan leaves the existing player's volume unchanged.
	 */
	public void setBEEP_VOLUME(float value) {
		this.BEEP_VOLUME = value;
	}

	/**
	 * 获取或设置 闪光灯开启文本提示。
	 */
	public String getFlashlight_On_Tips() {
		return Flashlight_On_Tips;
	}

	public void setFlashlight_On_Tips(String value) {
		Flashlight_On_Tips = value;
	}

	/**
	 * 获取或设置 闪光灯关闭文本提示。
	 */
	public String getFlashlight_Off_Tips() {
		return Flashlight_Off_Tips;
	}

	public void setFlashlight_Off_Tips(String value) {
		Flashlight_Off_Tips = value;
	}

	/**
	 * 获取或设置扫码 标题。
	 */
	public String getScan_Title() {
		return Scan_Title;
	}

	public void setScan_Title(String value) {
		Scan_Title = value;
	}

	/**
	 * 获取或设置扫码 文本提示。
	 */
	public String getScan_Tips() {
		return Scan_Tips;
	}

	public void setScan_Tips(String value) {
		Scan_Tips = value;
	}

	/**
	 * 获取或设置扫码 附加文本提示。
	 */
	public String getScan_ExtraTips() {
		return Scan_ExtraTips;
	}

	public void setScan_ExtraTips(String value) {
		Scan_ExtraTips = value;
	}

	/**
	 * <summary>
	 * 获取或设置是否开启震动。默认值：1。
	 * </summary>
	 */
	public int getVibrate() {
		return this.Vibrate;
	}

	/**
	 * Vibration runs only when this is exactly 1; for example 2 disables it just like 0.
	 */
	public void setVibrate(int value) {
		this.Vibrate = value;
	}

	/**
	 * 获取或设置是否开启闪光灯。
	 */
	public boolean getFlashlight() {
		return this.Flashlight;
	}

	public void setFlashlight(boolean value) {
		this.Flashlight = value;
	}

	/**
	 * <summary>
	 * 获取或设置震动时间长度，单位：毫秒。默认值：200。
	 * </summary>
	 */
	public long getVibrateDuartion() {
		return this.VibrateDuartion;
	}

	/**
	 * Passed as milliseconds to Vibrator.vibrate; the default 200 gives a 200 ms pulse.
	 */
	public void setVibrateDuartion(long value) {
		this.VibrateDuartion = value;
	}

	/**
	 * <summary>
	 * 获取或设置是否播放扫码结果成功提升。默认值：1。
	 * </summary>
	 */
	public int getPlayVoice() {
		return this.PlayVoice;
	}

	/**
	 * The beep also needs playBeep and a built player, so setting 1 plays nothing when the ringer
	 * was not normal at StartScan.
	 */
	public void setPlayVoice(int value) {
		this.PlayVoice = value;
	}

	/**
	 * 获取或设置成功提示音文件名（路径在 assets 下）
	 */
	public String getVoice_Scan_Succeeded() {
		return Voice_Scan_Succeeded;
	}

	public void setVoice_Scan_Succeeded(String value) {
		Voice_Scan_Succeeded = value;
	}

	/**
	 * 获取或设置是否扫码结果成功时 Toast 提升。。默认值：1。
	 */
	public int getToastResult() {
		return this.ToastResult;
	}

	public void setToastResult(int value) {
		this.ToastResult = value;
	}

	/**
	 * Builds the beep player once, only when playBeep is set and no player exists yet. The file is
	 * read from assetsFolder plus the voice file name, so with the defaults it opens
	 * "ccbarcodescanner/scan_succeeded.mp3". On IOException the file is closed and the player is
	 * released and dropped to null, which later makes playBeepSoundAndVibrate skip the sound but
	 * still vibrate.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			mediaPlayer = getMediaPlayer(AppContext);
			// Music stream, so the beep follows the media volume rather than the ringer volume.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetManager assetMgr = AppContext.getAssets();
			AssetFileDescriptor file = null;
			try {
				file = assetMgr.openFd(this.assetsFolder
						+ this.getVoice_Scan_Succeeded());
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The player holds its own reference to the data once setDataSource returns, so
				// the asset descriptor is closed right away.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				// Synchronous prepare: it blocks the calling thread until the file is ready, so a
				// later start() plays at once.
				mediaPlayer.prepare();
			} catch (IOException e) {
				if (file != null) {
					try {
						file.close();
					} catch (IOException ex) {
					}
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	public void playBeepSoundAndVibrate() {
		// Sound needs all three conditions. Vibration below is independent, so with a silent
		// ringer a scan still vibrates when Vibrate is 1.
		if (playBeep && mediaPlayer != null
				&& this.getPlayVoice() == 1) {
			mediaPlayer.start();
		}

		if(this.getVibrate() == 1){
			Vibrator vibrator = (Vibrator) AppContext.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(this.getVibrateDuartion());
		}
	}

	private MediaPlayer getMediaPlayer(Context context) {
		final MediaPlayer mPlayer = new MediaPlayer();

		// On Android 4.4+ create a SubtitleController via reflection, give it
		// a Handler and attach it to the MediaPlayer as subtitle anchor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return mPlayer;
		}
		try {
			final Class<?> mediaTimeProviderClass = Class
					.forName("android.media.MediaTimeProvider");
			final Class<?> subtitleControllerClass = Class
					.forName("android.media.SubtitleController");
			final Class<?> anchorClass = Class
					.forName("android.media.SubtitleController$Anchor");
			final Class<?> listenerClass = Class
					.forName("android.media.SubtitleController$Listener");
			// The reflective lookups and calls can fail on builds where these hidden classes or
			// members differ. Any exception lands in the outer catch, and the plain player is
			// still returned.
			final Object subtitleController = subtitleControllerClass
					.getConstructor(Context.class, mediaTimeProviderClass,
							listenerClass)
					.newInstance(context, null, null);

			final Field mHandlerField = subtitleControllerClass
					.getDeclaredField("mHandler");
			// Access is opened only for this one write and closed again in finally, even when the
			// write fails.
			mHandlerField.setAccessible(true);
			try {
				// new Handler() binds to the calling thread's looper. On a thread without one the
				// constructor throws, the outer catch takes it and the plain player is returned.
				mHandlerField.set(subtitleController, new Handler());
			} catch (IllegalAccessException ex) {
				// If the write is refused, the player is returned without a subtitle controller
				// attached.
				return mPlayer;
			} finally {
				mHandlerField.setAccessible(false);
			}

			// The method is found by name on the player's runtime class and invoked with the
			// controller and a null anchor.
			mPlayer.getClass()
					.getMethod("setSubtitleAnchor", subtitleControllerClass,
							anchorClass)
					.invoke(mPlayer, subtitleController, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPlayer;
	}

	/**
	 * Does nothing when the beep has finished playing.
	 */
	private MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
		}
	};

	/**
	 * Stops the player only while it is playing, then releases it and sets it to null, so the next
	 * StartScan builds a new player and checks the ringer again.
	 */
	private void ReleasePlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
