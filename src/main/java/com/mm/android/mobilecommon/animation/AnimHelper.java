package com.mm.android.mobilecommon.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * One-shot view animations.
 */
public class AnimHelper {

    /**
     * Fades the view from one alpha to another over the duration in milliseconds.
     */
    public static void startAlphaAnimation(View view, float from, float to, int duration, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Moves the view vertically from one translation to another over the duration in
     * milliseconds.
     */
    public static void startSlideAnimation(View view, int fromY, int toY, int duration, TimeInterpolator interpolator,
                                           Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
