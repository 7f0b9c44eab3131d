package com.valdelix.mylibrary.view.photoviewer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for PhotoView pages: a pinch hands pointers back and forth between the pager and
 * the page, which can make ViewPager look up a pointer index that no longer exists and throw
 * IllegalArgumentException; such events are dropped here.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A pointer index lost in a pinch makes the pager throw; the event is reported as not
        // intercepted instead.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The same lost pointer can throw here too; the event is dropped as unhandled.
            return false;
        }
    }
}
