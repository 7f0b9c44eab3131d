package com.valdelix.mylibrary.view.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text can carry a light band sweeping from left to right, driven by Shimmer.
 */
public class ShimmerTextView extends TextView {

    private static final int REFLECTION_COLOR = Color.WHITE;

    private boolean shimmering;
    /** Position of the band: 0 is just left of the text, 1 just right of it. */
    private float progress;
    private LinearGradient gradient;
    private int gradientColor;
    private int gradientWidth;
    private final Matrix gradientMatrix = new Matrix();

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
        invalidate();
    }

    void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        // The band is drawn only once the view has a width.
        if (shimmering && width > 0) {
            // The gradient is rebuilt when the width or the text colour has changed.
            int color = getCurrentTextColor();
            if (gradient == null || gradientWidth != width || gradientColor != color) {
                // The gradient runs from text colour to white to text colour across the view
                // width. CLAMP keeps text outside it in the text colour.
                gradient = new LinearGradient(0, 0, width, 0,
                        new int[]{color, REFLECTION_COLOR, color}, new float[]{0f, 0.5f, 1f},
                        Shader.TileMode.CLAMP);
                gradientWidth = width;
                gradientColor = color;
            }
            // The shift runs from -width to +width. For example, with width 200 and progress 0.5
            // the shift is 0 and the white middle sits at x = 100.
            gradientMatrix.setTranslate(-width + 2 * width * progress, 0);
            gradient.setLocalMatrix(gradientMatrix);
            getPaint().setShader(gradient);
        } else {
            // The shader is removed, or the last gradient would stay on the paint.
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
