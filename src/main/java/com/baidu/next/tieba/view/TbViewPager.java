/*
 * A ViewPager that shares horizontal swipes with its parent and tolerates malformed touch events.
 * onTouchEvent keeps the parent from intercepting while a gesture runs. The exceptions are the
 * first page, when the finger moves right, and the last page, when it moves left, past the paging
 * slop; there the parent may take the edge swipe. Events whose action pointer index is out of
 * range are swallowed in all three touch entry points. The value last passed to
 * requestDisallowInterceptTouchEvent is recorded so that multi-touch events can be dispatched with
 * interception briefly allowed.
 */
package com.baidu.next.tieba.view;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class TbViewPager extends ViewPager {

    /**
     * X position from the last down or pointer change, reset to 0 on up or cancel; move events
     * measure their drag from it.
     */
    private float lastX;
    /**
     * Mirrors the value most recently passed to requestDisallowInterceptTouchEvent, whether from a
     * child or from this class itself.
     */
    private boolean disallowIntercept = false;
    private int touchSlop;

    public TbViewPager(Context context) {
        super(context);

        initTouchSlop();
    }

    public TbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The paging slop is scaled for screen density and used as the edge-swipe threshold below.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean handled;
        if (shouldIgnoreEvent(motionEvent)) {
            handled = true;
        } else {
            // With two or more pointers while a disallow is in force, it is lifted for this one
            // dispatch so the pager can intercept, then set again.
            if (motionEvent.getPointerCount() > 1 && disallowIntercept) {
                this.requestDisallowInterceptTouchEvent(false);
                handled = super.dispatchTouchEvent(motionEvent);
                this.requestDisallowInterceptTouchEvent(true);
            } else {
                handled = false;
                try {
                    handled = super.dispatchTouchEvent(motionEvent);
                } catch (Exception e) {

                }
            }
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean handled;
        if (shouldIgnoreEvent(motionEvent)) {
            handled = true;
        } else {
            handled = super.onInterceptTouchEvent(motionEvent);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled;
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            // Values 5 and 6 are MotionEvent's pointer-down and pointer-up actions; a pointer
            // change re-bases lastX using getX(), which is pointer 0's position.
            case 5:
            case 6:
                setParentDisallowIntercept(true);
                lastX = motionEvent.getX();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setParentDisallowIntercept(false);
                lastX = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                float diff = motionEvent.getX() - lastX;
                // Example with a slop of 16 px on the first page: a drag of +20 lets the parent
                // intercept, while +10 keeps it blocked. Middle pages keep whatever was set at
                // down. With a single page, the first-page branch is the one taken.
                if (getCurrentItem() == 0) {
                    if (diff >= touchSlop) {
                        setParentDisallowIntercept(false);
                    } else {
                        setParentDisallowIntercept(true);
                    }
                } else if (getCurrentItem() == getAdapter().getCount() - 1) {
                    if (diff <= -touchSlop) {
                        setParentDisallowIntercept(false);
                    } else {
                        setParentDisallowIntercept(true);
                    }
                }
                break;
        }

        if (shouldIgnoreEvent(motionEvent)) {
            handled = true;
        } else {
            try {
                handled = super.onTouchEvent(motionEvent);
            } catch (IllegalArgumentException iae) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * The pointer index is taken from the action bits, so it is 0 for plain down, move and up. The
     * event is ignored when that pointer's id is -1 or the index is not below the pointer count.
     */
    private boolean shouldIgnoreEvent(MotionEvent motionEvent) {
        int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        return motionEvent.getPointerId(pointerIndex) == -1 || pointerIndex == -1
                || pointerIndex >= motionEvent.getPointerCount();
    }

    private void setParentDisallowIntercept(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
