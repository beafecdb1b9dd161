/*
 * A ScrollView that forwards every scroll-position change to one optional listener, calling it
 * after the superclass has handled the change.
 */
package com.baidu.next.tieba.person.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PersonScrollView extends ScrollView
{
    private OnScrollListener scrollListener = null;

    public PersonScrollView(Context context)
    {
        super(context);
    }

    public PersonScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PersonScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves like a plain ScrollView.
        if (scrollListener != null)
        {
            // l and t are the new horizontal and vertical scroll offsets, and oldl and oldt the
            // previous ones, as ScrollView reports them.
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener
    {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * Replaces any previous listener; passing null stops the callbacks.
     */
    public void setOnScrollChangeListener(OnScrollListener listener)
    {
        scrollListener = listener;
    }
}
