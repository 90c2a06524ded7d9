package com.ixnevel.c4umembers.activityswitcher_animation;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/** The entry animation of the account screens: the screen's container slides in from the window's right edge. */
public class ActivitySwitcher {

	private static final long DURATION = 300;

	/** Starts the entry animation on container (the screen's R.id.container), as wide as the window. */
	public static void animationIn(View container, WindowManager wm) {
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		TranslateAnimation slideIn = new TranslateAnimation(metrics.widthPixels, 0, 0, 0);
		slideIn.setDuration(DURATION);
		slideIn.setInterpolator(new DecelerateInterpolator());
		container.startAnimation(slideIn);
	}
}
