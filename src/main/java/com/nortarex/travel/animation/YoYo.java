/*
 * Small builder that stores a technique and a duration, then plays a fresh animator on the target
 * view.
 */
package com.nortarex.travel.animation;

import android.view.View;

/**
 * 播放视图动画的入口：YoYo.with(Techniques.SlideInUp).duration(1000).playOn(view)。
 */
public class YoYo {

	private final Techniques technique;
	private long duration = 1000;

	private YoYo(Techniques technique) {
		this.technique = technique;
	}

	public static YoYo with(Techniques technique) {
		return new YoYo(technique);
	}

	public YoYo duration(long duration) {
		this.duration = duration;
		return this;
	}

	public void playOn(View target) {
		// Creates a new animator on each call, using 1000 ms unless duration was set.
		technique.getAnimator().setDuration(duration).animate(target);
	}
}
