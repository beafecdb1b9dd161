package com.baidu.next.tieba.util;

import android.view.View;

import com.ralnevio.v4.throttle.ClickThrottle;

/**
 * A click listener that drops repeated clicks: after one click, further clicks within 500 ms are
 * ignored. Create it on the main thread (the throttle's timer runs there).
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private final ClickThrottle throttle = new ClickThrottle();

    @Override
    public final void onClick(View v) {
        if (!throttle.tryAcquire()) {
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
