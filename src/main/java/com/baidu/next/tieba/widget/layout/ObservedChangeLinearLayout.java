package com.baidu.next.tieba.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The LinearLayout that wraps a screen's navigation bar; the screen watches it through its touch
 * listener.
 */
public class ObservedChangeLinearLayout extends LinearLayout {

    public ObservedChangeLinearLayout(Context context) {
        super(context);
    }

    public ObservedChangeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservedChangeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
