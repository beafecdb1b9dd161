package com.baidu.next.tieba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One tab label of a ThFragmentTabWidget. Set textColorRes (a colour state list, "selected" for
 * the current tab) and/or tabBackground, then call init() or applyStyle().
 */
public class ThFragmentTabIndicator extends TextView {

    /**
     * Colour (state list) resource of the label; 0 keeps the default colour.
     */
    public int textColorRes = 0;

    /**
     * Background drawable resource of the tab; 0 keeps no background.
     */
    public int tabBackground = 0;

    public ThFragmentTabIndicator(Context context) {
        super(context);
    }

    public ThFragmentTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        applyStyle();
    }

    public void applyStyle() {
        if (textColorRes != 0) {
            setTextColor(getResources().getColorStateList(textColorRes));
        }
        if (tabBackground != 0) {
            setBackgroundResource(tabBackground);
        }
    }
}
