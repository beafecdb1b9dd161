/*
 * Tracks a ListView's scrolling so that list rows whose tag is a ListItemCallback hear about it.
 * The scroll listener pauses image loading through FrescoLoader during a fling and resumes it
 * otherwise, records the scroll direction, and while not flinging tells the row at the middle of
 * the visible range which way the list moves. dispatchItemState is the single path that reaches
 * the rows: state 0 goes to the center row only, and states 1 to 4 go to every attached child. The
 * isIdle and isFlinging flags are shared by both listeners and dispatchItemState, and they gate
 * the center notifications. Rows being recycled while the list is away from its top receive
 * onScrollTouch.
 */
package com.baidu.next.tieba.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.next.tieba.util.FrescoLoader;

public class ListScrollHelper {

    /**
     * The list whose listeners are installed once, in the constructor; with a null list the helper
     * does nothing, because every use checks it first.
     */
    private ListView listView;
    /**
     * Cleared only by the fling scroll state; touch scrolling and idle both set it back to true,
     * so center tracking continues while a finger drags the list.
     */
    private boolean isIdle = true;
    /**
     * Set and cleared only inside dispatchItemState, for states 2 and 3, and only while some
     * attached child carries a ListItemCallback tag.
     */
    private boolean isFlinging;

    /**
     * Adapter position of the last center row notified; it starts at -1, so the first qualifying
     * onScroll always dispatches.
     */
    private int lastPosition = -1;
    private boolean isScrollingUp = false;

    public ListScrollHelper(ListView view) {
        listView = view;
        setupListeners();
    }

    private void setupListeners() {
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                // First visible position seen on the previous onScroll; comparing against it gives
                // the direction, and an equal value leaves isScrollingUp unchanged.
                private int previousFirstVisible = 0;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            isIdle = true;
                            FrescoLoader.resume();
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            FrescoLoader.resume();
                            isIdle = true;
                            break;
                        case SCROLL_STATE_FLING:
                            FrescoLoader.pause();
                            isIdle = false;
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem > previousFirstVisible) {
                        // 向下滑动
                        isScrollingUp = false;
                    }
                    if (firstVisibleItem < previousFirstVisible) {
                        // 向上滑动
                        isScrollingUp = true;
                    }

                    // Center notifications are sent only while neither flag marks a fling, and
                    // only when the center position changes, so scrolling within the same center
                    // row sends nothing further.
                    if (isIdle && !isFlinging) {
                        // 获取最佳视区的位置
                        int topPosition = firstVisibleItem + visibleItemCount - 1;
                        // The middle visible row. For example, first 10 with 5 visible gives 12.
                        int centerPosition = firstVisibleItem + visibleItemCount / 2;

                        // 向上滑动最上位置
                        int upPosition = firstVisibleItem + visibleItemCount;
                        // 向下滑动最上位置
                        int downPosition = firstVisibleItem - 1;

                        int atPosition = centerPosition;

                        if (lastPosition != atPosition) {
                            lastPosition = atPosition;
                            dispatchItemState(0, lastPosition, isScrollingUp);
                        }
                    }

                    // Stored after the comparisons so that the next call compares against this
                    // frame's value.
                    previousFirstVisible = firstVisibleItem;
                }
            });

            listView.setRecyclerListener(new AbsListView.RecyclerListener() {
                @Override
                public void onMovedToScrapHeap(View view) {
                    // Rows scrapped while the first visible position is 0 are not notified.
                    if (listView.getFirstVisiblePosition() != 0) {
                        if (view.getTag() instanceof ListItemCallback) {
                            ((ListItemCallback) view.getTag()).onScrollTouch();
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards state to dispatchItemState using the last recorded center position and a downward
     * direction (false).
     */
    public void notifyItemState(int state, int centerPosition) {
        dispatchItemState(state, lastPosition, false);
    }

    /**
     * 发送消息通知指定位置的View滚动状态
     * state 0 notifies the item at the given position, states 1-4 notify every visible item
     */
    public void dispatchItemState(int state, int centerPosition, boolean localIsScrollingUp) {
        if (listView != null) {
            // Converts the adapter position to a child index; for example, center 12 with first
            // visible 10 gives child 2. Values below 0 are raised to 0, and an index equal to the
            // child count makes getChildAt return null, which the null check below skips.
            int localPosition = centerPosition - listView.getFirstVisiblePosition();
            if (localPosition < 0) localPosition = 0;
            if (localPosition > listView.getChildCount()) localPosition = listView.getChildCount();
            View centerView = listView.getChildAt(localPosition);
            if (centerView != null) {
                if (centerView.getTag() instanceof ListItemCallback) {
                    switch (state) {
                        case 0:
                            ((ListItemCallback) centerView.getTag()).onScrollDirection(localIsScrollingUp);
                            break;
                        default:
                            break;
                    }
                }
            }

            // Runs for every state, but only states 1 to 4 act here; state 0 passes through this
            // loop with no effect.
            for (int i = 0; i < listView.getChildCount(); i++) {
                View childV = listView.getChildAt(i);
                if (childV != null) {
                    if (childV.getTag() instanceof ListItemCallback) {
                        switch (state) {
                            case 1:
                                ((ListItemCallback) childV.getTag()).onScrollTouch();
                                break;
                            case 2:
                                // While this flag is set, onScroll sends no center notifications,
                                // until a state 3 dispatch clears it.
                                isFlinging = true;
                                ((ListItemCallback) childV.getTag()).onScrollFling();
                                break;
                            case 3:
                                isFlinging = false;
                                ((ListItemCallback) childV.getTag()).onScrollIdle();
                                break;
                            case 4:
                                ((ListItemCallback) childV.getTag()).onScrollSettled();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
