package com.valdelix.mylibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class BitmapUtils {

    // Longest side, in pixels, that compressBitmap decodes to.
    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the image file subsampled by a power of two so that neither side exceeds MAX_SIDE.
     * Null when the file cannot be decoded.
     */
    public static Bitmap compressBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This decodes only the size. On failure outWidth and outHeight are -1, so the loop ends
        // at once and the real decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For a 4000x3000 image, 4000/2 = 2000 is still too big and 4000/4 = 1000 fits, so
        // sampleSize is 4 and the result is 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A new bitmap with the source centred on a frame of the given colour, paddingX wide on the
     * left and right and paddingY high on the top and bottom.
     */
    public static Bitmap bitmapCombine(Bitmap src, int paddingX, int paddingY, int color) {
        // The result is always ARGB_8888, whatever the source's config.
        Bitmap result = Bitmap.createBitmap(src.getWidth() + 2 * paddingX, src.getHeight() + 2 * paddingY,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        canvas.drawBitmap(src, paddingX, paddingY, null);
        return result;
    }
}
