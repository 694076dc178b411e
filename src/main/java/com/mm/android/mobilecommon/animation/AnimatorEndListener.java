/*
 * Leaves only onAnimationEnd abstract, so a subclass must write the end step while start, cancel
 * and repeat do nothing.
 */
package com.mm.android.mobilecommon.animation;

import android.animation.Animator;

/**
 * Animator listener that only hears the end.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
