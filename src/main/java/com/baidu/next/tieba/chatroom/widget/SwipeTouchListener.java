/*
 * Turns touches into numbered gestures through a GestureDetector: flings become direction codes
 * and confirmed single taps become 5. Each one goes to onSwipe, which does nothing here, so users
 * override it as ResourceView does.
 */
package com.baidu.next.tieba.chatroom.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public SwipeTouchListener(Context ctx) {
        detector = new GestureDetector(ctx, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true on down lets the detector see the rest of the gesture; otherwise onTouch
         * would return false for ACTION_DOWN, and no fling or tap would follow.
         */
        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = true;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The dominant axis picks the direction, and both the distance and the speed must
                // exceed 100 (px and px/s). A move of dx -150, dy 40 at -800 px/s gives 1; a
                // positive dy means downward and gives 4.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipe(2);
                        } else {
                            onSwipe(1);
                        }
                    }
                } else {
                    if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                        if (diffY > 0) {
                            onSwipe(4);
                        } else {
                            onSwipe(3);
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                result = false;
            }
            return result;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            onSwipe(5);
            return false;
        }
    }

    /**
     * 1: 左滑, 2: 右滑, 3: 上滑, 4: 下滑, 5: 单击
     */
    public void onSwipe(int direction) {
    }

}
