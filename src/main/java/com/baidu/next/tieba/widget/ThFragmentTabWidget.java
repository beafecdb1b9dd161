package com.baidu.next.tieba.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of equal-width tabs (ThFragmentTabIndicator) with a line under the current one. The line
 * follows a pager through updateIndicator(position, offset).
 */
public class ThFragmentTabWidget extends LinearLayout {

    public interface TabSelectionListener {
        /**
         * @param index the tab tapped
         * @param fromScroll always false here: a tap, not a page scroll
         */
        void onTabSelected(int index, boolean fromScroll);
    }

    private TabSelectionListener tabSelectionListener;
    private int currentTab = -1;
    private int indicatorPosition = 0;
    private float indicatorOffset = 0f;
    private int lineHeight;
    private final Paint linePaint = new Paint();

    public ThFragmentTabWidget(Context context) {
        this(context, null);
    }

    public ThFragmentTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(Color.parseColor("#F62792"));
        linePaint.setStyle(Paint.Style.FILL);
        setLineType(2);
    }

    /**
     * The thickness of the line under the current tab, in dp.
     */
    public void setLineType(int lineType) {
        lineHeight = (int) (lineType * getResources().getDisplayMetrics().density + 0.5f);
        invalidate();
    }

    public void addView(ThFragmentTabIndicator tab) {
        final int index = getChildCount();
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        tab.setFocusable(true);
        tab.setClickable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabSelectionListener != null) {
                    tabSelectionListener.onTabSelected(index, false);
                }
            }
        });
        super.addView(tab, lp);
        if (currentTab == -1) {
            setCurrentTab(0, false);
        }
    }

    public void setTabSelectionListener(TabSelectionListener listener) {
        this.tabSelectionListener = listener;
    }

    /**
     * Marks the tab at index as selected and moves the line under it.
     */
    public void setCurrentTab(int index, boolean byClick) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        currentTab = index;
        indicatorPosition = index;
        indicatorOffset = 0f;
        invalidate();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Places the line between tab position and the next one, offset (0..1) of the way.
     */
    public void updateIndicator(int position, float offset) {
        indicatorPosition = position;
        indicatorOffset = offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0 || lineHeight <= 0) {
            return;
        }
        float tabWidth = (float) getWidth() / count;
        float left = (indicatorPosition + indicatorOffset) * tabWidth;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), linePaint);
    }
}
