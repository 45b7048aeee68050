/*
 * Maps each animation name to its animator class, so callers choose an animation by enum value.
 */
package com.nortarex.travel.animation;

/**
 * 可用的视图动画种类，每种对应一个 BaseViewAnimator 子类。
 */
public enum Techniques {

	SlideInUp(SlideInUpAnimator.class);

	private final Class<? extends BaseViewAnimator> animatorClass;

	Techniques(Class<? extends BaseViewAnimator> animatorClass) {
		this.animatorClass = animatorClass;
	}

	/** 每次新建一个动画对象，同一视图可反复播放 */
	public BaseViewAnimator getAnimator() {
		try {
			// Needs a public no-argument constructor; reflection failures are rethrown unchecked.
			return animatorClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
