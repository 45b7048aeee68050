/*
 * Fades the target from alpha 0 to 1 while sliding it up from 50 pixels below its resting place,
 * with both animations played together.
 */
package com.nortarex.travel.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideInUpAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                ObjectAnimator.ofFloat(target, "translationY", 50, 0)
        );
    }
}
