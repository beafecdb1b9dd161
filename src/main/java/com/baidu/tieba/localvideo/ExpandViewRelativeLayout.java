package com.baidu.tieba.localvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * A RelativeLayout that can grow or shrink its height in an animation (startScroll), and tells a
 * ScrollCallback how far a finger is pulled across it, whichever child gets the touch.
 */
public class ExpandViewRelativeLayout extends RelativeLayout {

    public interface ScrollCallback {
        void onPullStart();

        /**
         * totalDy: the whole pull, negative upwards.
         */
        void onPullEnd(float totalDy);

        void onPullRelease();

        /**
         * value: the pull since it started, negative upwards.
         */
        void onPulling(float value);
    }

    private ScrollCallback scrollCallback;
    private boolean touchConsume = false;
    private final Scroller scroller;
    private float downY;

    public ExpandViewRelativeLayout(Context context) {
        this(context, null);
    }

    public ExpandViewRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandViewRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }

    public void setScrollCallBack(ScrollCallback callback) {
        scrollCallback = callback;
    }

    /**
     * With true, touches that no child takes stop here instead of reaching the views below.
     */
    public void setOnTouchConsume(boolean consume) {
        touchConsume = consume;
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

    @Override
    public void computeScroll() {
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
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollCallback != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getRawY();
                    scrollCallback.onPullStart();
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrollCallback.onPulling(ev.getRawY() - downY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scrollCallback.onPullEnd(ev.getRawY() - downY);
                    scrollCallback.onPullRelease();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event) || touchConsume;
    }
}
