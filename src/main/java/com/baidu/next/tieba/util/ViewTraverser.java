package com.baidu.next.tieba.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a view tree depth first until the visitor answers true.
 */
public class ViewTraverser {

    public interface Visitor {
        /**
         * @return true to stop the walk
         */
        boolean visit(View view);
    }

    /**
     * includeRoot decides whether the root itself is visited. Returns true when the walk was
     * stopped by the visitor.
     */
    public static boolean traverse(ViewGroup root, boolean includeRoot, Visitor visitor) {
        if (root == null || visitor == null) {
            return false;
        }
        if (includeRoot && visitor.visit(root)) {
            return true;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (visitor.visit(child)) {
                return true;
            }
            if (child instanceof ViewGroup && traverse((ViewGroup) child, false, visitor)) {
                return true;
            }
        }
        return false;
    }
}
