package com.baidu.tieba.localvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Scroller;

/**
 * A GridView that can grow or shrink its height in an animation (startScroll), telling a
 * GridScrollCallback each height on the way.
 */
public class ExpandGridView extends GridView {

    public interface GridScrollCallback {
        /**
         * value: the height of the grid now.
         */
        void onGridScroll(float value);
    }

    private static final int DEFAULT_DURATION = 300;

    private final Scroller scroller;
    private GridScrollCallback scrollCallback;

    public ExpandGridView(Context context) {
        this(context, null);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }

    public void setScrollCallBack(GridScrollCallback callback) {
        scrollCallback = callback;
    }

    public void startScroll(int x, int y, int dx, int dy) {
        startScroll(x, y, dx, dy, DEFAULT_DURATION);
    }

    /**
     * Animates the height from y to y + dy over duration ms (x and dx are not used).
     */
    public void startScroll(int x, int y, int dx, int dy, int duration) {
        scroller.abortAnimation();
        scroller.startScroll(x, y, dx, dy, duration);
        setHeight(y);
        postInvalidateOnAnimation();
    }

    public boolean isAnimating() {
        return !scroller.isFinished();
    }

    /**
     * True when the content is no longer at its top.
     */
    public boolean isContentScrolled() {
        if (getChildCount() == 0) {
            return false;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() > 0 || first.getTop() < getPaddingTop();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            setHeight(scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = Math.max(0, height);
            setLayoutParams(params);
            if (scrollCallback != null) {
                scrollCallback.onGridScroll(params.height);
            }
        }
    }
}
