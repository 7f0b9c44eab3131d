/*
 * Draws a six-box numeric input over its own text: the length filter caps input at six characters,
 * and onDraw paints the fill, the outer border and five dividers, then one dot per typed character
 * from left to right. onDraw does not call the EditText drawing, so the digits themselves never
 * show. The dot colour is read once from the text colour when the view is built.
 */
package com.garrolio.zg.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit pay password input: draws six boxes on the content colour and a dot in the text
 * colour in each filled box, instead of the text.
 */
public class PasswordInputView extends EditText {

    private static final int LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A one-dp line, whatever the screen density.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.LTGRAY);
        // Transparent until setContentColor is called.
        contentPaint.setColor(Color.TRANSPARENT);
        dotPaint.setColor(getCurrentTextColor());
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // With the cursor hidden and long press off, no selection or paste menu appears.
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Fill colour inside the boxes.
     */
    public void setContentColor(int color) {
        contentPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the rectangle's edge, so insetting by half its width keeps the
        // whole border inside the view.
        float half = borderPaint.getStrokeWidth() / 2;
        float width = getWidth();
        float height = getHeight();
        // Example: a 300px wide view gives 50px cells, with dividers at 50, 100, 150, 200 and 250.
        float cell = width / LENGTH;
        canvas.drawRect(0, 0, width, height, contentPaint);
        canvas.drawRect(half, half, width - half, height - half, borderPaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, height, borderPaint);
        }
        // A sixth of the smaller side: 50px cells in a 60px high view give a radius of about
        // 8.3px.
        float radius = Math.min(cell, height) / 6;
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(cell * i + cell / 2, height / 2, radius, dotPaint);
        }
    }
}
