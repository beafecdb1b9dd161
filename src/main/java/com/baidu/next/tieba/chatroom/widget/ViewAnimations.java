/*
 * Builds a new fade on each call: hideAnimation takes alpha from 1 to 0 and showAnimation from 0
 * to 1, both over 300 milliseconds.
 */
package com.baidu.next.tieba.chatroom.widget;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 话题墙显示/隐藏的动画
 */
public class ViewAnimations {

    public static Animation hideAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        return animation;
    }

    public static Animation showAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }
}
