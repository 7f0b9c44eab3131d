/*
 * Sets up each activity in a fixed order in onCreate: registers it with PageManager, makes a
 * UIHandler on the main looper, builds the edge-swipe detector, then inflates getLayoutId and
 * calls initViews and setListener. Every touch passes through dispatchTouchEvent, which feeds the
 * detector before normal dispatch, so the swipe never takes the event away from the views.
 * onDestroy drops pending handler work and removes the activity from PageManager.
 */
package com.garrolio.zg.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.mylibrary.base.handler.IHandler;
import com.valdelix.mylibrary.base.handler.UIHandler;
import com.valdelix.mylibrary.view.dialog.AlertDialog;
import com.garrolio.zg.common.PageManager;

/**
 * Base of every activity: layout from getLayoutId, then initViews and setListener; it is kept in
 * PageManager while alive, and a fast swipe from the left edge acts as back unless
 * mEnableSlideBack is off.
 */
public abstract class BaseActivity extends AppCompatActivity implements IHandler {

    /**
     * The same object as this, typed as the base so helpers and subclasses can pass it as the
     * page.
     */
    protected BaseActivity mContext;
    protected UIHandler mHandler;
    /**
     * Read on every touch, so a subclass may switch it at any time.
     */
    protected boolean mEnableSlideBack = true;

    private GestureDetector mSlideDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        PageManager.get().addActivity(this);
        mHandler = new UIHandler(getMainLooper());
        mHandler.setHandler(this);
        // Built before setContentView so dispatchTouchEvent has a detector from the first touch.
        initSlideBack();
        setContentView(getLayoutId());
        // initViews runs once the layout is set, so findViewById works there; setListener follows
        // and can use the views found there.
        initViews(savedInstanceState);
        setListener();
    }

    protected abstract int getLayoutId();

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void setListener() {
    }

    @Override
    public void handleMessage(Message msg) {
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public AlertDialog showMessageDialog(String title, String content, String okHint, String cancelHint, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        AlertDialog alertDialog = new AlertDialog(this).builder().setTitle(title);
        alertDialog.setMsg(content)
                .setPositiveButton(okHint, okListener)
                .setNegativeButton(cancelHint, cancelListener)
                .show();
        return alertDialog;
    }

    private void initSlideBack() {
        // density turns the dp thresholds into pixels: at density 3 the edge zone is 72px, the
        // distance 240px and the speed 1800px per second.
        final float density = getResources().getDisplayMetrics().density;
        mSlideDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // starts within 24dp of the left edge and moves mostly to the right
                if (e1 == null || e1.getX() > 24 * density) {
                    // e1 can be null when the gesture's down event was not seen by the detector.
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = Math.abs(e2.getY() - e1.getY());
                // Example at density 1: dx 300 and dy 100 pass, as 300 > 80 and 300 > 200, if the
                // speed is above 600px per second.
                if (dx > 80 * density && dx > 2 * dy && velocityX > 600 * density) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mEnableSlideBack) {
            // Its result is ignored, so the touch still reaches the views below.
            mSlideDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so none runs on a destroyed
        // page.
        mHandler.removeCallbacksAndMessages(null);
        PageManager.get().removeActivity(this);
    }
}
