package com.valdelix.mylibrary.view.photoviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.valdelix.mylibrary.utils.StringUtils;

/**
 * A Fresco image view that fits the picture in the view and zooms it with a pinch or a double
 * tap; a zoomed picture is dragged with one finger. The zoom is a Matrix applied when drawing.
 */
public class PhotoView extends SimpleDraweeView {

    /**
     * 1 is the fitted size, so a pinch never shrinks the picture below fit.
     */
    private static final float MIN_SCALE = 1f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    private int mImageWidth;
    private int mImageHeight;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // getDisplayRect recomputes this fit by hand, so the two must stay the same scale type.
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The zoom is kept between MIN_SCALE and MAX_SCALE.
                if (scale * factor < MIN_SCALE) {
                    // For example, with scale 3.5 and a pinch factor of 1.5 the result would be
                    // 5.25; the factor becomes 4 / 3.5 ≈ 1.14 instead.
                    factor = MIN_SCALE / scale;
                } else if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // During a pinch the moving focus already places the picture, so a scroll is not
                // added on top.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mMatrix.postTranslate(-distanceX, -distanceY);
                fixBounds();
                // At a side edge (or not zoomed) the horizontal swipe goes back to the parent,
                // so a ViewPager can turn the page.
                RectF rect = getDisplayRect();
                // The ±1 px allows for float rounding. A fitted picture as wide as the view counts
                // as at an edge. distanceX < 0 means the finger moves right, so the left edge
                // matters.
                boolean atEdge = rect.width() <= getWidth() + 1
                        || (distanceX < 0 && rect.left >= -1)
                        || (distanceX > 0 && rect.right <= getWidth() + 1);
                ViewParent parent = getParent();
                // With two fingers down the parent stays shut out, so a pinch is never taken over
                // as a page swipe.
                if (atEdge && parent != null && e2.getPointerCount() == 1) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap zooms in around the tapped point, or back out when already zoomed.
                if (getScale() < DOUBLE_TAP_SCALE - 0.01f) {
                    float factor = DOUBLE_TAP_SCALE / getScale();
                    mMatrix.postScale(factor, factor, e.getX(), e.getY());
                } else {
                    // An identity matrix is the plain fitted picture, with no zoom and no offset.
                    mMatrix.reset();
                }
                fixBounds();
                return true;
            }
        });
    }

    /**
     * Loads the picture decoded at about width x height; the zoom starts again from fit.
     */
    public void setImageUri(String uri, int width, int height) {
        // Until the new picture reports its size, the display rect is the whole view.
        mImageWidth = 0;
        mImageHeight = 0;
        mMatrix.reset();
        if (StringUtils.isEmpty(uri)) {
            setController(null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setResizeOptions(new ResizeOptions(width, height))
                .setAutoRotateEnabled(true)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo != null) {
                            // The picture's size gives the rectangle it fills once fitted.
                            mImageWidth = imageInfo.getWidth();
                            mImageHeight = imageInfo.getHeight();
                            // The zoom is reset again because any zoom made before the size was
                            // known was clamped against the whole view.
                            mMatrix.reset();
                            invalidate();
                        }
                    }
                })
                .build();
        setController(controller);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        // The matrix only ever gets equal x/y scales and translations, so the x scale is the zoom.
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * The picture's rectangle on screen: fitted to the view, then zoomed and moved by the matrix.
     */
    private RectF getDisplayRect() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (mImageWidth > 0 && mImageHeight > 0) {
            // For example, a 1000x500 picture in a 500x500 view: fit = min(0.5, 1) = 0.5, so the
            // rect is (0, 125, 500, 375) before the matrix.
            float fit = Math.min(viewWidth / mImageWidth, viewHeight / mImageHeight);
            float w = mImageWidth * fit;
            float h = mImageHeight * fit;
            mDisplayRect.set((viewWidth - w) / 2, (viewHeight - h) / 2, (viewWidth + w) / 2, (viewHeight + h) / 2);
        } else {
            mDisplayRect.set(0, 0, viewWidth, viewHeight);
        }
        // mDisplayRect is reused, so each call overwrites the rect returned by the one before.
        mMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Keeps the picture centred on an axis where it is smaller than the view, and without gaps
     * at the edges where it is larger.
     */
    private void fixBounds() {
        RectF rect = getDisplayRect();
        float dx = offset(rect.left, rect.right, getWidth());
        float dy = offset(rect.top, rect.bottom, getHeight());
        // The correction is applied after the scale or translate, so the next getDisplayRect sees
        // the fixed position.
        mMatrix.postTranslate(dx, dy);
        invalidate();
    }

    /**
     * Returns the shift on one axis. With size 500 and a 300-long picture at 100..400, it returns
     * 150 - 100 = 50. With a 1000-long picture at 50..1050, it returns -50.
     */
    private static float offset(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view keeps the gesture (and takes it back for a pinch) until onScroll finds the
        // picture at an edge.
        ViewParent parent = getParent();
        int action = event.getActionMasked();
        // A second finger takes the gesture back even after onScroll has released it to the
        // parent.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumed, so the view keeps getting the rest of the stream for the detectors.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The zoom is drawn on top of Fresco's own fit. Restoring the canvas keeps later drawing
        // unzoomed.
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
