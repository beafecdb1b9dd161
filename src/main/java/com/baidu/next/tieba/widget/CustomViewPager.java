/*
 * A pager whose swiping can be switched off with setScrollable. When it is off, the pager never
 * intercepts touches, so its child pages receive them.
 */
package com.baidu.next.tieba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.next.tieba.view.TbViewPager;

public class CustomViewPager extends TbViewPager {

    private boolean scrollable = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        } else {
            // Away from the first page, the parent is asked not to intercept, so it cannot take
            // the drag. On page 0 the parent may still intercept, for example to handle a swipe
            // past the first page.
            if (getCurrentItem() != 0) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            try {
                // Any exception thrown by the superclass while intercepting is treated as not
                // intercepting.
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
    }
}
