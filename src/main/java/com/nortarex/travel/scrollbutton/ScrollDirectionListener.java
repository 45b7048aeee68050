/*
 * Callbacks with no arguments for when scrolling turns upward or downward.
 */
package com.nortarex.travel.scrollbutton;

public interface ScrollDirectionListener {
    public void onScrollUp();

    public void onScrollDown();
}
