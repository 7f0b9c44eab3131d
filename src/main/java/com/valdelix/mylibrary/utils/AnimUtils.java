/*
 * Two animation helpers. One plays a tween animation on a TextView; the other starts a frame
 * animation in an ImageView. A null view skips the work.
 */
package com.valdelix.mylibrary.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class AnimUtils {

	public static void doAnimation(Context context, TextView textView, int animRes) {
		// A resource id of 0 means no animation and is skipped, just like a null view.
		if (animRes != 0 && textView != null) {
			Animation animation = AnimationUtils.loadAnimation(context, animRes);
			textView.startAnimation(animation);
		}
	}

	public static void setImageAnimation(ImageView imageView, int animDrawableRes) {
		if (imageView != null) {
			imageView.setImageResource(animDrawableRes);
			// The cast needs animDrawableRes to be a frame-animation drawable; any other drawable
			// type throws ClassCastException here.
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
			animationDrawable.start();
		}
	}
}
