/*
 * Leaves only onAnimationStart abstract, so a subclass must write the start step while end, cancel
 * and repeat do nothing.
 */
package com.mm.android.mobilecommon.animation;

import android.animation.Animator;

/**
 * Animator listener that only hears the start.
 */
public abstract class AnimatorStartListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
