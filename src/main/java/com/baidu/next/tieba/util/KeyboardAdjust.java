package com.baidu.next.tieba.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In the immersive (full-screen) style the window no longer shrinks for the soft keyboard. This
 * helper gives the content view the height left above the keyboard while it is shown, and the
 * original height otherwise.
 */
public class KeyboardAdjust {

    private final View contentChild;
    private int originalHeight;
    private int usableHeightPrevious;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public static KeyboardAdjust create(Activity activity) {
        return new KeyboardAdjust(activity);
    }

    private KeyboardAdjust(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        contentChild = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (contentChild == null) {
            return;
        }
        originalHeight = contentChild.getLayoutParams().height;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeIfNeeded();
            }
        };
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void resizeIfNeeded() {
        Rect visible = new Rect();
        contentChild.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom;
        if (usableHeight != usableHeightPrevious) {
            int fullHeight = contentChild.getRootView().getHeight();
            int keyboardHeight = fullHeight - usableHeight;
            ViewGroup.LayoutParams params = contentChild.getLayoutParams();
            // A difference of more than a quarter of the screen is taken to be the keyboard.
            if (keyboardHeight > fullHeight / 4) {
                params.height = fullHeight - keyboardHeight;
            } else {
                params.height = originalHeight;
            }
            contentChild.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }

    /**
     * Stops following the keyboard and gives the content its original height back.
     */
    public void release() {
        if (contentChild == null || layoutListener == null) {
            return;
        }
        contentChild.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        layoutListener = null;
        contentChild.getLayoutParams().height = originalHeight;
        contentChild.requestLayout();
    }
}
