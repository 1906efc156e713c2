/*
 * Holds skin images for the player controls as static bitmaps, which callers supply through
 * setters or the public fields, and turns each one into a drawable on demand using the resources
 * of a static context. Each bitmap getter builds its BitmapDrawable on the first call and returns
 * that same cached object afterwards. So the bitmap must be set before the first get, and an
 * instance must have been constructed before any getter runs, or the context is null. The seekbar,
 * progress and VTT background methods build fresh shape drawables from fixed colours and dp sizes
 * on every call and keep no state.
 */
package com.midevo.ccfmx.superplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * Every member is static, so all instances share one context and one set of images; creating an
 * instance only stores the context.
 */
public class CCSuperPlayerViewParams {
    /**
     * Each constructor call overwrites this, so the latest instance's context is used; every
     * bitmap getter calls getResources on it, so it must be set first.
     */
    private static Context context;

    public CCSuperPlayerViewParams(Context context) {
        this.context = context;
    }

    /**
     * Public, so it can be assigned directly as well as through the setter; either way, the change
     * only reaches a drawable that has not been cached yet.
     */
    public static Bitmap btnBackPlayBitmap;
    private static  Drawable btnBackPlayDrawable;

    /**
     * Replacing the bitmap after getBtnBackPlayDrawable has run leaves the cached drawable
     * wrapping the old bitmap, because nothing here clears the cache.
     */
    public static void setBtnBackPlayBitmap(Bitmap bitmap) {
        btnBackPlayBitmap = bitmap;
    }

    /**
     * The null check makes the drawable once, from whatever bitmap is set at that moment; later
     * calls return the same object, so bounds or alpha set by one user show up for every other
     * user.
     */
    public static Drawable getBtnBackPlayDrawable() {
        if (btnBackPlayDrawable == null) {
            btnBackPlayDrawable = new BitmapDrawable(context.getResources(),btnBackPlayBitmap);
        }
        return btnBackPlayDrawable;
    }

    // --------- 点播皮肤图片 ---------

    // 封面图片背景
    public static Bitmap vodThumbBitmap;
    /**
     * Filled only by the non-refresh path of getVodThumbDrawable.
     */
    private static Drawable vodThumbDrawable;

    public static void setVodThumbBitmap(Bitmap bitmap) {
        vodThumbBitmap = bitmap;
    }

    /**
     * Same as calling getVodThumbDrawable with refresh set to false, so it returns the shared
     * cached instance.
     */
    public static Drawable getVodThumbDrawable() {
        return getVodThumbDrawable(false);
    }

    public static Drawable getVodThumbDrawable(boolean refresh) {
        // A refresh call builds a new drawable every time and never stores it, so the cached
        // instance is untouched and the caller can style its own copy separately.
        if (refresh) { // 需要不同样式，刷新使用
            return new BitmapDrawable(context.getResources(),vodThumbBitmap);
        }
        // Without refresh, the usual lazy cache applies, built from the bitmap set at the first
        // such call.
        if (vodThumbDrawable == null) {
            vodThumbDrawable = new BitmapDrawable(context.getResources(),vodThumbBitmap);
        }
        return vodThumbDrawable;
    }

    public static Bitmap playerTopShadowBitmap;
    private static Drawable playerTopShadowDrawable;

    public static void setPlayerTopShadowBitmap(Bitmap bitmap) {
        playerTopShadowBitmap = bitmap;
    }

    public static Drawable getPlayerTopShadowDrawable() {
        if (playerTopShadowDrawable == null) {
            playerTopShadowDrawable = new BitmapDrawable(context.getResources(),playerTopShadowBitmap);
        }
        return playerTopShadowDrawable;
    }

    public static Bitmap playerBottomShadowBitmap;
    private static Drawable playerBottomShadowDrawable;

    public static void setPlayerBottomShadowBitmap(Bitmap bitmap) {
        playerBottomShadowBitmap = bitmap;
    }

    public static Drawable getPlayerBottomShadowDrawable() {
        if (playerBottomShadowDrawable == null) {
            playerBottomShadowDrawable = new BitmapDrawable(context.getResources(),playerBottomShadowBitmap);
        }
        return playerBottomShadowDrawable;
    }


    public static Bitmap vodPauseNormalBitmap;
    private static Drawable vodPauseNormalDrawable;

    public static void setVodPauseNormalBitmap(Bitmap bitmap) {
        vodPauseNormalBitmap = bitmap;
    }

    public  static Drawable getVodPauseNormalDrawable() {
        if (vodPauseNormalDrawable == null) {
            vodPauseNormalDrawable = new BitmapDrawable(context.getResources(),vodPauseNormalBitmap);
        }
        return vodPauseNormalDrawable;
    }

    public static Bitmap vodPlayNormalBitmap;
    private static Drawable vodPlayNormalDrawable;

    public static void setVodPlayNormalBitmap(Bitmap bitmap) {
        vodPlayNormalBitmap = bitmap;
    }

    public static Drawable getVodPlayNormalDrawable() {
        if (vodPlayNormalDrawable == null) {
            vodPlayNormalDrawable = new BitmapDrawable(context.getResources(),vodPlayNormalBitmap);
        }
        return vodPlayNormalDrawable;
    }

    public static Bitmap vodFullScreenBitmap;
    private static Drawable vodFullScreenDrawable;

    public static void setVodFullScreenBitmap(Bitmap bitmap) {
        vodFullScreenBitmap = bitmap;
    }

    public static Drawable getVodFullScreenDrawable() {
        if (vodFullScreenDrawable == null) {
            vodFullScreenDrawable = new BitmapDrawable(context.getResources(),vodFullScreenBitmap);
        }
        return vodFullScreenDrawable;
    }

    public static Bitmap replayBitmap;
    private static Drawable replayDrawable;

    public static void setReplayBitmap(Bitmap bitmap) {
        replayBitmap = bitmap;
    }

    public static Drawable getReplayDrawable() {
        if (replayDrawable == null) {
            replayDrawable = new BitmapDrawable(context.getResources(),replayBitmap);
        }
        return replayDrawable;
    }

    public static Bitmap floatCloseBitmap;
    private static Drawable floatCloseDrawable;

    public static void setFloatCloseBitmap(Bitmap bitmap) {
        floatCloseBitmap = bitmap;
    }

    public static Drawable getFloatCloseDrawable() {
        if (floatCloseDrawable == null) {
            floatCloseDrawable = new BitmapDrawable(context.getResources(),floatCloseBitmap);
        }
        return floatCloseDrawable;
    }

    public static Bitmap danmukuOffBitmap;
    /**
     * Typed as BitmapDrawable rather than Drawable, so the getter returns the concrete type with
     * no cast needed; the snapshot and more-button entries below do the same.
     */
    private static BitmapDrawable danmukuOffDrawable;

    public static void setDanmukuOffBitmap(Bitmap bitmap) {
        danmukuOffBitmap = bitmap;
    }

    public static BitmapDrawable getDanmukuOffDrawable() {
        if (danmukuOffDrawable == null) {
            danmukuOffDrawable = new BitmapDrawable(context.getResources(),danmukuOffBitmap);
        }
        return danmukuOffDrawable;
    }

    public static Bitmap danmukuOnBitmap;
    private static Drawable danmukuOnDrawable;

    public static void setDanmukuOnBitmap(Bitmap bitmap) {
        danmukuOnBitmap = bitmap;
    }

    public static Drawable getDanmukuOnDrawable() {
        if (danmukuOnDrawable == null) {
            danmukuOnDrawable = new BitmapDrawable(context.getResources(),danmukuOnBitmap);
        }
        return danmukuOnDrawable;
    }

    public static Bitmap snapshotNormalBitmap;
    private static BitmapDrawable snapshotNormalDrawable;

    public static void setSnapshotNormalBitmap(Bitmap bitmap) {
        snapshotNormalBitmap = bitmap;
    }

    public static BitmapDrawable getSnapshotNormalDrawable() {
        if (snapshotNormalDrawable == null) {
            snapshotNormalDrawable = new BitmapDrawable(context.getResources(),snapshotNormalBitmap);
        }
        return snapshotNormalDrawable;
    }

    public static Bitmap vodMoreNormalBitmap;
    private static BitmapDrawable vodMoreNormalDrawable;

    public static void setVodMoreNormalBitmap(Bitmap bitmap) {
        vodMoreNormalBitmap = bitmap;
    }

    public static BitmapDrawable getVodMoreNormalDrawable() {
        if (vodMoreNormalDrawable == null) {
            vodMoreNormalDrawable = new BitmapDrawable(context.getResources(),vodMoreNormalBitmap);
        }
        return vodMoreNormalDrawable;
    }

    public static Bitmap playerUnlockBitmap;
    private static Drawable playerUnlockDrawable;

    public static void setPlayerUnlockBitmap(Bitmap bitmap) {
        playerUnlockBitmap = bitmap;
    }

    public static Drawable getPlayerUnlockDrawable() {
        if (playerUnlockDrawable == null) {
            playerUnlockDrawable = new BitmapDrawable(context.getResources(),playerUnlockBitmap);
        }
        return playerUnlockDrawable;
    }

    /**
     * Unlike the other bitmaps this one is private, so setPlayerLockBitmap is the only way to
     * supply it.
     */
    private static Bitmap playerLockBitmap;
    private static Drawable playerLockDrawable;

    public static void setPlayerLockBitmap(Bitmap bitmap) {
        playerLockBitmap = bitmap;
    }

    public static Drawable getPlayerLockDrawable() {
        if (playerLockDrawable == null) {
            playerLockDrawable = new BitmapDrawable(context.getResources(),playerLockBitmap);
        }
        return playerLockDrawable;
    }

    public static Bitmap volumeMinBitmap;
    private static Drawable volumeMinDrawable;

    public static void setVolumeMinBitmap(Bitmap bitmap) {
        volumeMinBitmap = bitmap;
    }

    public static Drawable getVolumeMinDrawable() {
        if (volumeMinDrawable == null) {
            volumeMinDrawable = new BitmapDrawable(context.getResources(),volumeMinBitmap);
        }
        return volumeMinDrawable;
    }

    public static Bitmap volumeMaxBitmap;
    private static Drawable volumeMaxDrawable;

    public static void setVolumeMaxBitmap(Bitmap bitmap) {
        volumeMaxBitmap = bitmap;
    }

    public static Drawable getVolumeMaxDrawable() {
        if (volumeMaxDrawable == null) {
            volumeMaxDrawable = new BitmapDrawable(context.getResources(),volumeMaxBitmap);
        }
        return volumeMaxDrawable;
    }

    public static Bitmap lightMinBitmap;
    private static Drawable lightMinDrawable;

    public static void setLightMinBitmap(Bitmap bitmap) {
        lightMinBitmap = bitmap;
    }

    public static Drawable getLightMinDrawable() {
        if (lightMinDrawable == null) {
            lightMinDrawable = new BitmapDrawable(context.getResources(),lightMinBitmap);
        }
        return lightMinDrawable;
    }

    public static Bitmap lightMaxBitmap;
    private static Drawable lightMaxDrawable;

    public static void setLightMaxBitmap(Bitmap bitmap) {
        lightMaxBitmap = bitmap;
    }

    public static Drawable getLightMaxDrawable() {
        if (lightMaxDrawable == null) {
            lightMaxDrawable = new BitmapDrawable(context.getResources(),lightMaxBitmap);
        }
        return lightMaxDrawable;
    }
    public static Bitmap playBitmap;
    private static Drawable playDrawable;

    public static void setPlayBitmap(Bitmap bitmap) {
        playBitmap = bitmap;
    }

    /**
     * The getter name does not match its field: it wraps playBitmap, which setPlayBitmap fills.
     */
    public static Drawable getPlayNormalDrawable() {
        if (playDrawable == null) {
            playDrawable = new BitmapDrawable(context.getResources(),playBitmap);
        }
        return playDrawable;
    }



    //--------- surfaceview播放器seekbar ---------
    // green seekbar thumb
    public static GradientDrawable getGreenThumbDrawable(Context context) {
        // Built fresh on each call, so each seekbar gets its own instance and state changes on one
        // thumb leave the others alone.
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.RECTANGLE);
        // Both sides are 20dp converted to pixels for this context's density and truncated by the
        // int cast; at density 2.0 that gives 40 by 40 pixels.
        thumb.setSize((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,context.getResources().getDisplayMetrics())),
                (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,context.getResources().getDisplayMetrics())));
        // A 10dp radius is half of the 20dp side, so the square is drawn as a circle; at density
        // 2.0 that is a 20 pixel radius on a 40 pixel square.
        thumb.setCornerRadius((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,context.getResources().getDisplayMetrics())));
        // Two identical colours make a gradient with no visible change, so the fill is solid.
        thumb.setColors(new int[]{
                Color.parseColor("#eeeeee"),
                Color.parseColor("#eeeeee")
        });
        // This 1dp outline is truncated by the cast, so at density 1.5 the 1.5 pixel result
        // becomes 1 pixel.
        thumb.setStroke((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,context.getResources().getDisplayMetrics())),
                Color.parseColor("#33da33"));
        return thumb;
    }

    // gray seekbar thumb
    public static GradientDrawable getGrayThumbDrawable(Context context) {
        // Same shape, size and fill as the green thumb; only the outline colour differs, so
        // swapping between the two changes just the border.
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.RECTANGLE);
        thumb.setSize((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,context.getResources().getDisplayMetrics())),
                (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,context.getResources().getDisplayMetrics())));
        thumb.setCornerRadius((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,context.getResources().getDisplayMetrics())));
        thumb.setColors(new int[]{
                Color.parseColor("#eeeeee"),
                Color.parseColor("#eeeeee")
        });
        thumb.setStroke((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,context.getResources().getDisplayMetrics())),
                Color.parseColor("#666666"));
        return thumb;
    }

    // green seekbar filled track
    public static GradientDrawable getGreenTrackDrawable(Context context) {
        // Filled part of the seekbar: the same 20dp square with 10dp corners as the thumbs but
        // with no outline, filled with the green used for the green thumb's border.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setSize((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,context.getResources().getDisplayMetrics())),
                (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,context.getResources().getDisplayMetrics())));
        background.setCornerRadius((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,context.getResources().getDisplayMetrics())));
        background.setColors(new int[]{
                Color.parseColor("#33da33"),
                Color.parseColor("#33da33")
        });
        return background;
    }

    // gray seekbar filled track
    public static GradientDrawable getGrayTrackDrawable(Context context) {
        // Gray counterpart of the green track, with the same size and corners.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setSize((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,context.getResources().getDisplayMetrics())),
                (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,context.getResources().getDisplayMetrics())));
        background.setCornerRadius((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,context.getResources().getDisplayMetrics())));
        background.setColors(new int[]{
                Color.parseColor("#888888"),
                Color.parseColor("#888888")
        });
        return background;
    }

    // video progress bar
    public static LayerDrawable getVideoProgressLayerDrawable() {
        // Takes no context because nothing here is sized in dp; the layers take their size from
        // the bounds the progress bar gives them.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColors(new int[]{
                Color.parseColor("#6b6666"),
                Color.parseColor("#6b6666")
        });
        // The empty GradientDrawable is only a placeholder until setDrawable below. A ClipDrawable
        // shows a share of its child set by its level, from 0 to 10000, measured from the left
        // edge; at level 5000 the left half is shown.
        ClipDrawable progress = new ClipDrawable(new GradientDrawable(), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        GradientDrawable progressBg = new GradientDrawable();
        progressBg.setShape(GradientDrawable.RECTANGLE);
        progressBg.setColors(new int[]{
                Color.WHITE,
                Color.WHITE
        });
        // Puts the white fill inside the clip wrapper, so the visible progress is white over the
        // gray background.
        progress.setDrawable(progressBg);

        // Layer order matters: index 0 is drawn first, so the gray background sits under the
        // clipped white progress.
        Drawable[] layers = new Drawable[2];
        layers[0] = background;
        layers[1] = progress;
        return new LayerDrawable(layers);
    }

    // VTT text background
    public static GradientDrawable getTvVttTextBackgroundDrawable(Context context) {
        // Built fresh per call with a 20dp corner radius, which is 40 pixels at density 2.0.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,context.getResources().getDisplayMetrics())));
        // The colour string is ARGB: alpha 0x7E, about half opacity, over black.
        background.setColor(Color.parseColor("#7E000000"));
        return background;
    }
}
