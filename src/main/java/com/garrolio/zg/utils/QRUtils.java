/*
 * Renders text as a square QR code bitmap and can draw a logo over its centre.
 */
package com.garrolio.zg.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRUtils {

    /**
     * 生成 size x size 的二维码图片，logo 不为空时画在中间（占边长的 1/5）；
     * 使用最高纠错级别，被 logo 遮住的部分仍可识别。
     */
    public static Bitmap createCode(String text, Bitmap logo, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A one-module quiet zone instead of the default wider margin, so the code fills more of
        // the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        // ZXing scales the code up to the requested size, but it returns a larger matrix when size
        // is too small for the data, so the real dimensions are read back from the matrix below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        if (logo != null) {
            // Example: at 500 px the logo is 100 px, with left and top at 200, so it covers
            // 200..300. The logo is stretched to that square without keeping its aspect ratio.
            int logoSize = Math.min(width, height) / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }
}
