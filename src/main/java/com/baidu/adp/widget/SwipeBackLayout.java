/*
 * ViewDragHelper tracks only the left edge. An edge drag captures the activity's former content
 * view, which can move horizontally between 0 and the layout width. On release the content settles
 * either back to 0 or fully off to the right, computeScroll drives that animation, and when
 * dragging goes idle with the content at full width the activity finishes without a transition.
 * mContentLeft records the dragged offset so a layout pass does not snap the content back.
 */
package com.baidu.adp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 从屏幕左边缘向右滑动关闭Activity的布局. attachToActivity把Activity的内容放进本布局.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * 松手时内容移出超过宽度的这个比例就关闭页面
     */
    private static final float FINISH_SCROLL_PERCENT = 0.3f;

    /**
     * Created in the constructor with DragCallback; both touch overrides feed it events.
     */
    private final ViewDragHelper mDragHelper;

    private Activity mActivity;

    private View mContentView;

    private boolean mSwipeBackEnabled = true;

    /**
     * Last left offset of the content view reported by the drag helper; 0 means not displaced.
     */
    private int mContentLeft = 0;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * 把activity窗口的内容移到本布局中, 本布局成为窗口的内容
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // The decor's first child, the window content, moves into this layout, and this layout
        // takes its place in the decor; if the decor has no child, mContentView stays null and
        // swiping stays inert.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild != null) {
            decor.removeView(decorChild);
            addView(decorChild);
            mContentView = decorChild;
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSwipeBackEnabled(boolean enabled) {
        mSwipeBackEnabled = enabled;
    }

    public boolean isSwipeBackEnabled() {
        return mSwipeBackEnabled;
    }

    /**
     * 窗口和本布局都用透明背景, 滑动时露出下面的页面
     */
    public void setBgTransparent() {
        setBackgroundColor(Color.TRANSPARENT);
        if (mActivity != null) {
            mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeBackEnabled || mContentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // ViewDragHelper decides whether the gesture is an edge drag to take from the children.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeBackEnabled || mContentView == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps this layout receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 布局时保持内容被拖动到的位置
        if (mContentView != null && mContentLeft != 0) {
            // FrameLayout's layout puts the child back at its laid-out left; the difference
            // restores the dragged position, e.g. content laid at 0 with mContentLeft 200 is
            // shifted by 200.
            mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        // Keeps posting frames while the settle animation started in onViewReleased is still
        // moving.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 只在从左边缘开始的拖动中捕获(见onEdgeDragStarted)
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (mSwipeBackEnabled && mContentView != null) {
                mDragHelper.captureChildView(mContentView, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Full width as the drag range, used by ViewDragHelper for slop checks and settle
            // duration.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamps to 0..width, so the content never moves left of its origin or past fully
            // off-screen.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            // With width 1000: released at left 350 finishes (350 > 300); released at 250 with a
            // slow fling settles back to 0; any rightward velocity above the helper's minimum
            // finishes whatever the position.
            boolean finish = xvel > mDragHelper.getMinVelocity()
                    || releasedChild.getLeft() > width * FINISH_SCROLL_PERCENT;
            mDragHelper.settleCapturedViewAt(finish ? width : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Finishes only after settling ends with the content at or past the full width, and
            // skips an activity already finishing; overridePendingTransition(0, 0) suppresses the
            // exit animation because the content has already slid away.
            if (state == ViewDragHelper.STATE_IDLE && mActivity != null && getWidth() > 0
                    && mContentLeft >= getWidth() && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }
    }
}
