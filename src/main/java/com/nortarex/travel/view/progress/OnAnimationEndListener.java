package com.nortarex.travel.view.progress;

/**
 * Callback listener for notification of
 * completion of any custom view's animation
 */

interface OnAnimationEndListener {
    /**
     * Called once when the custom view's animation has finished.
     */
    void onAnimationEnd();
}
