package com.baidu.next.tieba.like;

import android.view.View;

/**
 * What a tap on a reply's like button does: the cards and pages hand the tapped view to it.
 */
public interface LikeAction {
    void handleClick(View v);
}
