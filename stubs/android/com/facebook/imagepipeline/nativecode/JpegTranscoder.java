/*
 * Stand-in for Fresco 1.3.0's com.facebook.imagepipeline.nativecode.JpegTranscoder, which
 * scales and rotates a JPEG in Fresco's Android native library (imagepipeline), which this host
 * cannot load. Here the same job is done with BitmapFactory, a Matrix and Bitmap.compress; it
 * has the member ResizeAndRotateProducer calls.
 */
package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JpegTranscoder {

    /** The scale asked for is scaleNumerator / SCALE_DENOMINATOR. */
    public static final int SCALE_DENOMINATOR = 8;

    /** Writes the JPEG read from in to out, scaled, turned clockwise by rotationAngle and at the quality. */
    public static void transcodeJpeg(InputStream in, OutputStream out, int rotationAngle, int scaleNumerator, int quality)
            throws IOException {
        // Unlike Fresco, no argument checks here; Fresco throws IllegalArgumentException for
        // out-of-range scale, quality or angle.
        Bitmap source = BitmapFactory.decodeStream(in);
        if (source == null) {
            throw new IOException("not a decodable JPEG");
        }
        float scale = scaleNumerator / (float) SCALE_DENOMINATOR;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postRotate(rotationAngle);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        try {
            if (!result.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("JPEG encoding failed");
            }
        } finally {
            result.recycle();
            source.recycle();
        }
    }
}
