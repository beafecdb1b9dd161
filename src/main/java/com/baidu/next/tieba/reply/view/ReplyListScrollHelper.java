/*
 * Makes a RefreshListView act as a panel that slides over a container. The helper inserts two
 * header spacers, a transparent top one whose click closes the screen through the callback and one
 * sized to the navigation bar. On each scroll it moves the container by the tracked scroll delta,
 * clamped between minus the navigation bar height and an upper bound that depends on the first
 * visible row. It also fades fadeView in as the container rises and shows the bar's bottom line
 * once the list is scrolled. resizeSpacers must run after layout so the spacers take their real
 * heights.
 */
package com.baidu.next.tieba.reply.view;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.reply.utils.ScrollOffsetTracker;
import com.baidu.next.tieba.reply.view.header.ReplyNavigationBar;
import com.baidu.next.tieba.widget.RefreshListView;

public class ReplyListScrollHelper {
    private Context context;
    private RefreshListView listView;
    private View topSpacer;
    private View headerSpacer;
    /**
     * If set, scrollListener and touchListener are called before this helper's own scroll and
     * touch handling.
     */
    private AbsListView.OnScrollListener scrollListener;
    private ScrollOffsetTracker offsetCalculator;
    private View.OnTouchListener touchListener;
    private ViewGroup container;
    private View fadeView;
    private View navBarHolder;
    private View navBar;
    private FloatScrollView.TouchListener scrollCallback;

    public ReplyListScrollHelper(Context context, RefreshListView listView, ViewGroup container, View navBar,
            View fadeView, FloatScrollView.TouchListener callback) {
        this.context = context;
        this.listView = listView;
        this.container = container;
        this.fadeView = fadeView;
        if (fadeView != null) {
            // fadeView starts fully transparent, and only updateFadeAlpha raises its alpha.
            fadeView.setAlpha(0f);
        }
        this.navBarHolder = this.container.findViewById(R.id.navigation_bar_empty_holder);
        this.navBar = navBar;
        this.scrollCallback = callback;
        topSpacer = new View(context);
        topSpacer.setBackgroundColor(Color.TRANSPARENT);
        topSpacer.setLayoutParams(
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelOffset(R.dimen.ds50)));
        // Added before headerSpacer, so it is the first header row; tapping this transparent strip
        // calls finish on the callback.
        listView.addHeaderView(topSpacer);
        topSpacer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollCallback != null) {
                    scrollCallback.finish();
                }
            }
        });

        offsetCalculator = new ScrollOffsetTracker(listView.getListView());
        headerSpacer = new View(this.context);
        headerSpacer.setLayoutParams(
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelOffset(R.dimen.ds300)));
        listView.addHeaderView(headerSpacer);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // The container is not moved until headerSpacer has a non-zero measured height.
                if (!isHeaderSpacerShown()) {
                    return;
                }
                int scrollDelta = offsetCalculator.computeScrollDelta(firstVisibleItem, visibleItemCount);
                int oldTranslY = (int) container.getTranslationY();
                // Downward deltas are capped at 0 while row 0 is visible, and at minus the bar
                // height otherwise. Upward deltas stop at minus the bar height. With a bar of 120,
                // a translation of -100 and a delta of -50 give -150, which is clamped to -120;
                // from -120, a delta of +30 gives -90 when firstVisibleItem is 0 but stays -120
                // when it is 2.
                if (scrollDelta > 0) {
                    int max = getMaxTranslation(firstVisibleItem);
                    container.setTranslationY((oldTranslY + scrollDelta > max) ? max : (oldTranslY + scrollDelta));
                } else {
                    int min = getNavBarHeight();
                    container.setTranslationY(
                            (oldTranslY + scrollDelta <= -min) ? -min : (oldTranslY + scrollDelta));
                }
                updateFadeAlpha();
                if (navBar instanceof ReplyNavigationBar) {
                    // Header rows count as positions, so the line appears as soon as the top
                    // spacer scrolls off.
                    if (firstVisibleItem >= 1) {
                        ((ReplyNavigationBar)navBar).getBottomLine().setVisibility(View.VISIBLE);
                    } else {
                        ((ReplyNavigationBar)navBar).getBottomLine().setVisibility(View.GONE);
                    }
                }
            }
        });

        listView.getListView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchListener != null) {
                    touchListener.onTouch(v, event);
                }
                // Returning false leaves the event for the list's own scrolling and clicks.
                return false;
            }
        });
    }

    /**
     * The threshold is two thirds of the bar height. With a bar of 120 it is 80, so a translation
     * of -100 gives (100-80)/40 = 0.5, -120 gives 1, and anything from -80 up gives 0.
     */
    private void updateFadeAlpha() {
        if (fadeView != null) {
            int oldTranslation = (int) container.getTranslationY();
            int showThreshold = getNavBarHeight() * 2 / 3;
            if (-oldTranslation == getNavBarHeight()) {
                fadeView.setAlpha(1);
            } else if (-oldTranslation > showThreshold) {
                float alpha = (-oldTranslation - showThreshold) /
                        (float) (getNavBarHeight() - showThreshold);
                fadeView.setAlpha(alpha);
            } else {
                fadeView.setAlpha(0f);
            }
        }
    }

    /**
     * Posting to navBar defers the measurement until after layout, so getHeight returns real
     * sizes. The ready listener runs only after both spacers have been resized.
     */
    public void resizeSpacers(final FloatScrollView.ScrollReadyListener ready) {
        navBar.post(new Runnable() {
            @Override
            public void run() {
                headerSpacer.getLayoutParams().height = navBar.getHeight();
                topSpacer.getLayoutParams().height = navBarHolder.getHeight();
                headerSpacer.requestLayout();
                topSpacer.requestLayout();
                if (ready != null) {
                    ready.onReady();
                }
            }
        });
    }

    /**
     * Uses the holder's layout-params height rather than its measured height.
     */
    private int getNavBarHeight() {
        return navBarHolder.getLayoutParams().height;
    }

    /**
     * Returns 0 while the first row is visible and minus the holder height once the list has
     * scrolled past it.
     */
    private int getMaxTranslation(int firstVisibleItem) {
        return firstVisibleItem > 0 ? -navBarHolder.getLayoutParams().height : 0;
    }

    private boolean isHeaderSpacerShown() {
        return headerSpacer.getHeight() != 0;
    }

    /**
     * Expanded means the container sits exactly at translation 0.
     */
    public boolean isExpanded() {
        return container.getTranslationY() == 0;
    }
}
