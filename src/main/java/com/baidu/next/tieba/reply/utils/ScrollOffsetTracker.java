/*
 * Turns the tops of the visible list children into a vertical scroll distance between two
 * successive calls, matched through an item position visible both times.
 */
package com.baidu.next.tieba.reply.utils;

import android.util.SparseArray;
import android.widget.AbsListView;

// Tracks the tops of the visible children to report how far the list moved between calls
public class ScrollOffsetTracker {
    private AbsListView listView;

    private SparseArray<Integer> childTops;

    public ScrollOffsetTracker(AbsListView listView) {
        this.listView = listView;
    }

    /**
     * Returns 0 on the first call or when no position is visible in both calls. Otherwise it uses
     * the lowest common position: item 5 moving from top 100 to 80 gives -20. visibleItemCount
     * must not exceed the list's child count.
     */
    public int computeScrollDelta(int firstVisibleItem, int visibleItemCount) {
        int delta = 0;
        SparseArray<Integer> oldTops = childTops;
        childTops = new SparseArray<>();
        for (int i = 0; i < visibleItemCount; i++) {
            childTops.put(firstVisibleItem + i, listView.getChildAt(i).getTop());
        }
        if (oldTops != null) {
            for (int i = 0; i < oldTops.size(); i++) {
                int key = oldTops.keyAt(i);
                int oldTop = oldTops.get(key);
                Integer newTop = childTops.get(key);
                if (newTop != null) {
                    delta = newTop - oldTop;
                    break;
                }
            }
        }
        return delta;
    }
}
