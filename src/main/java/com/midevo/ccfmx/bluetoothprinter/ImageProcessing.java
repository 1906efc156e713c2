/*
 * Prepares bitmaps for a dot printer: nearest-neighbour resizing, conversion to grey, and ordered
 * dithering into one byte per pixel. All three work on packed ARGB ints and share one 30/59/11
 * luminance weighting.
 */
package com.midevo.ccfmx.bluetoothprinter;

import android.graphics.Bitmap;

public class ImageProcessing {

  /** Nearest-neighbour scaling to w x h. */
  public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
    int sw = bitmap.getWidth(), sh = bitmap.getHeight();
    int[] src = new int[sw * sh];
    int[] dst = new int[w * h];
    bitmap.getPixels(src, 0, sw, 0, 0, sw, sh);
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        dst[y * w + x] = src[(y * sh / h) * sw + x * sw / w];
    return Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
  }

  public static Bitmap toGrayscale(Bitmap bitmap) {
    int w = bitmap.getWidth(), h = bitmap.getHeight();
    int[] pixels = new int[w * h];
    bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
    for (int i = 0; i < pixels.length; i++) {
      int g = gray(pixels[i]);
      pixels[i] = 0xFF000000 | g << 16 | g << 8 | g;
    }
    return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
  }

  /**
   * Ordered dithering with a 16x16 Bayer matrix: out gets 1 for a printed (dark) dot, 0 for blank.
   */
  public static void format_K_dither16x16(int[] argb, int xsize, int ysize, byte[] out) {
    for (int y = 0; y < ysize; y++)
      for (int x = 0; x < xsize; x++) {
        int t = 0;
        // Interleaves four bit pairs of y and x^y into the Bayer index t, from 0 to 255. With it,
        // gray 0 prints at every t and gray 255 at none; t 255 prints gray values up to 254.
        for (int i = 0; i < 4; i++)
          t = (t << 2) | ((((x ^ y) >> i) & 1) << 1) | ((y >> i) & 1);
        // thresholds (t + 0.5) * 255 / 256 lie strictly between black and white
        out[y * xsize + x] = (byte) (gray(argb[y * xsize + x]) * 512 < (2 * t + 1) * 255 ? 1 : 0);
      }
  }

  private static int gray(int c) {
    // The weights sum to 100, so the result stays in 0..255; alpha is ignored.
    return (((c >> 16) & 0xFF) * 30 + ((c >> 8) & 0xFF) * 59 + (c & 0xFF) * 11) / 100;
  }
}
