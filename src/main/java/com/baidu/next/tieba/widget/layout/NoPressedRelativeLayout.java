package com.baidu.next.tieba.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose pressed state is not passed down to its children, so tapping the
 * container does not light up every child.
 */
public class NoPressedRelativeLayout extends RelativeLayout {

    public NoPressedRelativeLayout(Context context) {
        super(context);
    }

    public NoPressedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPressedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // children keep their own pressed state
    }
}
