/*
 * A FragmentTabHost that can play slide animations when the selected tab changes. Callers turn
 * animation on with setOpenAnimation, choose an axis with setAnimationOritation, and supply the
 * four animations for that axis. setCurrentTab compares the new index with the old one to pick a
 * direction. It starts an out animation on the old view, switches tabs, then starts an in
 * animation on the new view. addTab also keeps a count of tabs added through it.
 */
package com.nortarex.travel.activity;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TabHost;

/**
 * Description:
 * setAnimationOritation()设置动画方向包括垂直和水平
 */

public class AnimationTabHost extends FragmentTabHost {
    /**
     * Axis values for mOritation; since an int field starts at 0, the default axis is vertical.
     */
    public static final int ORITATION_VERTICAL = 0;
    public static final int ORITATION_HORIZONTAL = 1;


    /**
     * Off by default, so setCurrentTab behaves like the plain FragmentTabHost until enabled.
     */
    private boolean isOpenAnimation = false;
    /**
     * Counts only calls to addTab; nothing in this class lowers it.
     */
    private int mTabCount;
    private int mOritation;

    private Animation slideUpIn;
    private Animation slideUpOut;
    private Animation slideDownIn;
    private Animation slideDownOut;

    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;

    public AnimationTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenAnimation(boolean isOpen) {
        this.isOpenAnimation = isOpen;
    }

    public void setAnimationOritation(int oritation) {
        this.mOritation = oritation;
    }

    public void setTabVerticalAnimation(Animation upIn,
                                        Animation upOut, Animation downIn,
                                        Animation downOut) {
        this.slideUpIn = upIn;
        this.slideUpOut = upOut;
        this.slideDownIn = downIn;
        this.slideDownOut = downOut;
    }

    public void setTabHorizontalAnimation(Animation leftIn,
                                          Animation leftOut, Animation rightIn,
                                          Animation rightOut) {
        this.slideLeftIn = leftIn;
        this.slideLeftOut = leftOut;
        this.slideRightIn = rightIn;
        this.slideRightOut = rightOut;
    }

    public int getTabCount() {
        return this.mTabCount;
    }

    @Override
    public void addTab(TabHost.TabSpec tabSpec) {
        this.mTabCount += 1;
        super.addTab(tabSpec);
    }

    @Override
    public void setCurrentTab(int index) {
        // Read before super.setCurrentTab, because afterwards getCurrentTab returns the new index
        // and the direction could not be found.
        int mCurrentTabID = AnimationTabHost.this.getCurrentTab();
        // Null when no tab has been shown yet, so the first selection plays no animation.
        View preView = getCurrentView();
        Animation vOut = null;
        if (preView != null && isOpenAnimation) {
            // 向左侧移动
            if (index > mCurrentTabID) {
                if (mOritation == ORITATION_HORIZONTAL) {
                    vOut = slideLeftOut;
                } else {
                    vOut = slideDownOut;
                }
            } else if (index < mCurrentTabID) {
                if (mOritation == ORITATION_HORIZONTAL) {
                    vOut = slideRightOut;
                } else {
                    vOut = slideUpOut;
                }
            }
            // Null when the index is unchanged or when no animation was set for this axis and
            // direction; either way nothing plays.
            if (vOut != null) {
                getCurrentView().startAnimation(vOut);
            }
        }

        super.setCurrentTab(index);

        // Uses preView, captured before the switch, so the in animation only plays when an
        // outgoing view existed.
        if (isOpenAnimation && preView != null) {
            Animation vIn = null;
            if (index > mCurrentTabID) {
                if (mOritation == ORITATION_HORIZONTAL) {
                    vIn = slideLeftIn;
                } else {
                    vIn = slideDownIn;
                }

            } else if (index < mCurrentTabID) {
                if (mOritation == ORITATION_HORIZONTAL) {
                    vIn = slideRightIn;
                } else {
                    vIn = slideUpIn;
                }
            }
            if (vIn != null) {
                // After super.setCurrentTab, getCurrentView returns the newly selected tab's view.
                getCurrentView().startAnimation(vIn);
            }
        }

    }


}
