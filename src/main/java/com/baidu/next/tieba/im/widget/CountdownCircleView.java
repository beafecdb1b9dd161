/*
 * Draws a ring that shrinks from a full circle to nothing over five seconds, then reports the end
 * once. start() records the start time and posts a tick that reposts itself every 50 ms. Each tick
 * only asks for a redraw, and onDraw works out the arc from the time passed rather than from a
 * tick count.
 */
package com.baidu.next.tieba.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 推荐群轮换的倒计时圆环：start 后圆环在 DURATION 内走完一圈，走完时回调 onFinish。
 */
public class CountdownCircleView extends View {

    private static final long DURATION = 5000;
    private static final long FRAME = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Callback callback;
    private long startTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            invalidate();
            // Once five seconds have passed, the tick clears running before the view redraws, so
            // the last draw shows no ring and no tick is reposted. The callback runs on the main
            // thread, where posted view runnables run.
            if (System.currentTimeMillis() - startTime >= DURATION) {
                running = false;
                if (callback != null) {
                    callback.onFinish();
                }
            } else {
                postDelayed(this, FRAME);
            }
        }
    };

    public CountdownCircleView(Context c) {
        this(c, null);
    }

    public CountdownCircleView(Context c, AttributeSet a) {
        super(c, a);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        paint.setColor(0xFFF62792);
    }

    public void start() {
        // A pending tick is dropped first, so a restart does not leave two tick loops running at
        // once.
        removeCallbacks(tick);
        startTime = System.currentTimeMillis();
        running = true;
        postDelayed(tick, FRAME);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
        invalidate();
    }

    public void setCallback(Callback cb) {
        this.callback = cb;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        float stroke = paint.getStrokeWidth();
        // The oval is inset by the stroke width so the 2 dp line is not clipped at the view's
        // edges.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // This is the share of the time used, capped at 1. At 2500 ms it is 0.5, so the arc starts
        // at the top (-90 degrees) and sweeps 180 degrees.
        float passed = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) DURATION);
        canvas.drawArc(oval, -90, 360f * (1f - passed), false, paint);
    }

    public interface Callback {
        void onFinish();
    }
}
