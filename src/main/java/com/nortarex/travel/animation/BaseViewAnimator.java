/*
 * Template for one view animation: a subclass fills the shared AnimatorSet in prepare, and animate
 * then applies the stored duration and starts the set.
 */
package com.nortarex.travel.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * 一种视图动画：子类在 prepare 里往 getAnimatorAgent() 放属性动画，animate 时一起播放。
 */
public abstract class BaseViewAnimator {

	private final AnimatorSet animatorSet = new AnimatorSet();
	/**
	 * Default of 1000 ms, used when setDuration is never called.
	 */
	private long duration = 1000;

	public abstract void prepare(View target);

	public AnimatorSet getAnimatorAgent() {
		return animatorSet;
	}

	public BaseViewAnimator setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public void animate(View target) {
		// prepare runs first, so the duration set next applies to the animators it added.
		prepare(target);
		animatorSet.setDuration(duration);
		animatorSet.start();
	}
}
