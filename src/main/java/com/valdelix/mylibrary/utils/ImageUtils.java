/*
 * Static conversions between Bitmap, byte array and Drawable, a resource-URI builder, a watermark
 * composer and a view snapshot helper. Each method stands alone and shares no state. Most of them
 * return null when the main input is null rather than throwing.
 */
package com.valdelix.mylibrary.utils;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    /**
     * Bitmap转字节
     *
     * @param bitmap 不为null的Bitmap
     * @return 字节
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored and the encoded bytes keep all
        // pixels and alpha.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 字节转Bitmap
     *
     * @param bytes 字节
     * @return Bitmap
     */
    public static Bitmap Bytes2Bimap(byte[] bytes) {
        // An empty array returns null; a non-empty array that does not decode also yields null
        // from BitmapFactory.
        if (bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Drawable转Bitmap
     *
     * @param drawable Drawable
     * @return Bitmap
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // 取drawable的长宽
        int w = drawable.getIntrinsicWidth();
        // The intrinsic size must be positive; a drawable without one (such as a plain colour,
        // which reports -1) makes createBitmap throw.
        int h = drawable.getIntrinsicHeight();
        // 取drawable的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应的bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应的bitmap的画布
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap, or draw would paint at whatever size the drawable last
        // had.
        drawable.setBounds(0, 0, w, h);
        // 把drawable内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Bitmap转Drawable
     *
     * @param bitmap Bitmap
     * @return Drawable
     */
    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // 因为BtimapDrawable是Drawable的子类，最终直接使用bd对象即可。
        return new BitmapDrawable(bitmap);
    }

    public static Uri getDrawableUri(Resources resources, int drawbaleRes) {
        Uri uri = null;
        try {
            uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + resources.getResourcePackageName(drawbaleRes)
                    + "/"
                    + resources.getResourceTypeName(drawbaleRes)
                    + "/"
                    + resources.getResourceEntryName(drawbaleRes));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 为图片添加水印，此方法原理为在Canvas上绘制两张图片，水印图片可以按照规定位置摆放
     *
     * @param src        原图片
     * @param watermark  水印图片
     * @param paintAlpha 水印透明度
     * @return 加上水印后的新图片
     */
    public static Bitmap setWatermark(Bitmap src, Bitmap watermark, int paintAlpha) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // The output is always RGB_565, so any transparency in src is lost in the result.
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src

        Paint paint = new Paint();
        // 加入透明度
        paint.setAlpha(paintAlpha);

        LogUtils.i(w + "/" + h + ";" + watermark.getWidth() + "/" + watermark.getHeight());
        // Only the longer side drives the scale; a square source keeps scale 1 and the watermark
        // is left at its own size.
        float scale = 1;
        if (w > h) {
            // Example: a 1080x720 source with a 400 px wide watermark gives 1080 / 3.6 / 400 =
            // 0.75, so the mark is shrunk to 300 px wide.
            scale = w / 3.6f / watermark.getWidth();
        } else if (h > w) {
            scale = h / 6.8f / watermark.getHeight();
        }

        LogUtils.i(w + "/" + h + ";" + watermark.getWidth() + "/" + watermark.getHeight() + ";" + scale);

        // The watermark is only ever shrunk, never enlarged; with a scale of 1 or more it is drawn
        // at its own size. The copies are then drawn with a 15 px margin at four corners, plus one
        // centred copy.
        if (scale < 1) {
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            watermark = Bitmap.createBitmap(watermark, 0, 0, watermark.getWidth(), watermark.getHeight(), matrix, true);
        }

        //左上角
        cv.drawBitmap(watermark, 15, 15, paint);

        //左下角
        cv.drawBitmap(watermark, 15, h - watermark.getHeight() - 15, paint);

        //中间
        cv.drawBitmap(watermark, (w - watermark.getWidth()) / 2, (h - watermark.getHeight()) / 2, paint);

        //右下
        cv.drawBitmap(watermark, w - watermark.getWidth() - 15, h - watermark.getHeight() - 15, paint);

        //右上
        cv.drawBitmap(watermark, w - watermark.getWidth() - 15, 15, paint);

        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();// 恢复

        //回收
        if (!watermark.isRecycled()) {
            // When no scaling took place, this recycles the caller's own watermark bitmap, so the
            // caller must not use it after this call.
            watermark.recycle();
        }

        return newb;
    }

    public static Bitmap loadBitmapFromViewBySystem(View v) {
        if (v == null) {
            return null;
        }
        // Drawing-cache mode stays on after return, and the view keeps ownership of the cached
        // bitmap.
        v.setDrawingCacheEnabled(true);
        // 启用DrawingCache并创建位图
        v.buildDrawingCache();
        // This can be null if the view has not been laid out or its size is zero.
        return v.getDrawingCache();

    }

}
