/*
 * Circular progress view that draws a translucent full ring and then a white arc over it for the
 * current progress. The setters store a new max or progress and call invalidate, so the next draw
 * reflects the change.
 */
package com.baidu.next.tieba.chatroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 当前话题倒计时的圆形进度条
 */
public class CircleProgressBar extends View {

    private int max = 100;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke of 2 dp, converted to pixels with the screen density.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // The oval is inset by the stroke width because the stroke straddles the path, so the ring
        // stays inside the view bounds.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        // When max is zero or negative, only the track is drawn, which avoids dividing by zero.
        if (max > 0) {
            paint.setColor(Color.WHITE);
            // The arc starts at -90 degrees, which is 12 o'clock, and sweeps clockwise; for
            // example, progress 25 with max 100 sweeps 90 degrees, to 3 o'clock.
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}
