/*
 * A page transformer that leaves the current page and earlier pages untouched. It holds the next
 * page in place and shrinks it toward its centre.
 */
package com.nortarex.travel.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页效果：左边（当前）一页照常滑走，右边下一页留在原地、从后面由半大放大到整页。
 * 用 setPageTransformer(true, ...) 设置，这样左边的页画在上层。
 */
public class ForegroundToBackgroundTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		// Resets all values, because pages are reused and may still carry an earlier scale or
		// shift.
		if (position <= 0) {
			page.setTranslationX(0);
			page.setScaleX(1f);
			page.setScaleY(1f);
			return;
		}
		// Clamped so that pages more than one step to the right share the same half-size,
		// stationary state.
		float p = Math.min(position, 1f);
		// 抵消 ViewPager 本身的位移，让这一页停在原处
		page.setTranslationX(-p * page.getWidth());
		// The scale goes from 1 at position 0 to 0.5 at position 1; for example, position 0.4
		// gives 0.8.
		float scale = 1f - 0.5f * p;
		page.setPivotX(page.getWidth() * 0.5f);
		page.setPivotY(page.getHeight() * 0.5f);
		page.setScaleX(scale);
		page.setScaleY(scale);
	}
}
