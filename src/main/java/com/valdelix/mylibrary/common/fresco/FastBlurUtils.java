package com.valdelix.mylibrary.common.fresco;

import android.graphics.Bitmap;

public class FastBlurUtils {

    /**
     * Box blur of the given radius, a horizontal then a vertical pass. With canReuseInBitmap the
     * (mutable) bitmap itself is blurred and returned, otherwise a blurred copy.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap
                : sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        // A radius below 1 blurs nothing. The bitmap (the original or its copy) is returned
        // unchanged.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass blurs rows and writes them transposed, so two passes cover both directions.
        blurRows(pix, tmp, w, h, radius);
        blurRows(tmp, pix, h, w, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each row of in (w x h) with a sliding window of 2r+1 pixels, edges clamped, and
     * writes the result transposed into out (h x w).
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        // The window holds 2r+1 pixels, so r = 2 averages 5 pixels per output pixel.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // This fills the window for x = 0. Indices below 0 are clamped to the first pixel, so
            // with r = 2 the first pixel is counted three times.
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                // The unsigned shift keeps alpha in 0..255 instead of sign-extending the top byte.
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // The window slides by one: pixel x-r drops out and pixel x+r+1 comes in, both
                // clamped to the row. The sum always covers div entries.
                int pOut = in[row + Math.max(x - r, 0)];
                int pIn = in[row + Math.min(x + r + 1, w - 1)];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
