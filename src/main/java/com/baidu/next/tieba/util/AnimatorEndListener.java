/*
 * Empty implementations of the start, cancel and repeat callbacks, so subclasses write only
 * onAnimationEnd. The platform also calls onAnimationEnd after a cancel.
 */
package com.baidu.next.tieba.util;

import android.animation.Animator;

/**
 * 只关心动画结束的 AnimatorListener
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animator animation);

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
