/*
 * Drives a ShimmerTextView's progress from 0 to 1 again and again, 1.5 seconds a pass, through an
 * ObjectAnimator. start turns the view's shimmering flag on, and a listener turns it off once the
 * animator ends. cancel ends the run and drops the animator, so the next start builds a new one.
 */
package com.valdelix.mylibrary.view.shimmer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Property;

/**
 * Runs the highlight sweep of a ShimmerTextView until cancelled.
 */
public class Shimmer {

    private static final long DURATION = 1500;

    /**
     * The Property reaches the view's package-level getProgress and setProgress directly, so the
     * animator needs no public setter found by name.
     */
    private static final Property<ShimmerTextView, Float> PROGRESS =
            new Property<ShimmerTextView, Float>(Float.class, "progress") {
                @Override
                public Float get(ShimmerTextView view) {
                    return view.getProgress();
                }

                @Override
                public void set(ShimmerTextView view, Float value) {
                    view.setProgress(value);
                }
            };

    private ObjectAnimator animator;

    /**
     * Starting while already running does nothing.
     */
    public void start(final ShimmerTextView view) {
        if (animator != null && animator.isStarted()) {
            return;
        }
        view.setShimmering(true);
        animator = ObjectAnimator.ofFloat(view, PROGRESS, 0f, 1f);
        animator.setDuration(DURATION);
        // With an infinite repeat the animator ends only through cancel, which also fires
        // onAnimationEnd and clears the flag.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setShimmering(false);
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
