package com.kakao.channel.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * Animator callbacks that do nothing, so a listener overrides only the ones it needs.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
