package com.valdelix.mylibrary.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText showing a clear icon on the right while it has focus and text; tapping the icon
 * empties the field.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A right drawable given in the layout is used as the icon; otherwise the platform's one.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables draws a drawable only with bounds, so the bounds are set once here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Sets the icon for the starting state; a new field has no focus, so the icon starts
        // hidden.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the TextView constructor, before the icon exists.
        if (mClearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts only while the icon is shown; index 2 is the right drawable.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit zone runs from the icon's left edge through the right padding to the view's
            // edge.
            boolean onIcon = event.getX() >= right - mClearDrawable.getBounds().width()
                    && event.getX() <= getWidth();
            if (onIcon) {
                setText("");
            }
        }
        // The event still reaches EditText, so the tap also focuses the field and places the
        // cursor.
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        boolean visible = isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Drawables are replaced only on a change, since setting them requests a layout; the other
        // three sides are kept.
        if ((drawables[2] != null) != visible) {
            setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
        }
    }
}
