/*
 * Draws a circular progress ring. A thin full circle is drawn as the background, then a thicker
 * arc on top sweeps clockwise from the top in proportion to a percentage. Sizes and colours come
 * from resources once, at construction. setProgress redraws only when the value actually changes.
 */
package com.baidu.tieba.localvideo.compress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.next.tieba.R;

public class CompressProgressView extends View {
    /**
     * Pixel size of the square the arcs are drawn in. Both strokes are centred on this square's
     * edge.
     */
    private int ringDiameter;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private int progressStrokeWidth;
    private int backgroundStrokeWidth;
    private RectF arcRect;
    /**
     * Percentage drawn by the foreground arc. The view itself does not clamp it; callers are
     * expected to pass 0 to 100.
     */
    private int progress = 0;

    public CompressProgressView(Context context) {
        super(context);

        init();
    }

    public CompressProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CompressProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Skips invalidate() when the value is unchanged, so repeated progress reports with the same
     * percent cost no redraw.
     */
    public void setProgress(int percent) {
        if (percent != progress) {
            progress = percent;
            invalidate();
        }
    }

    public void init() {
        ringDiameter = getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds100);
        progressStrokeWidth = getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds4);
        backgroundStrokeWidth = getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds2);

        progressPaint = new Paint();
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setColor(getResources().getColor(R.color.mv_compressing_color_progress));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        backgroundPaint.setColor(getResources().getColor(R.color.mv_compressing_color_background));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);

        // Offsetting the square by the progress stroke width keeps the thicker stroke, which
        // straddles the arc line, inside the view's left and top edges.
        arcRect = new RectF(progressStrokeWidth, progressStrokeWidth,
                ringDiameter + progressStrokeWidth, ringDiameter+progressStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An angle of 270 degrees is the top of the circle in Canvas angles, so both arcs start at
        // twelve o'clock.
        canvas.drawArc(arcRect, 270, 360, false, backgroundPaint);
        // Integer arithmetic gives the sweep in whole degrees. For example, 37% gives 360*37 =
        // 13320, and 13320/100 = 133 degrees.
        canvas.drawArc(arcRect, 270, 360*progress/100, false, progressPaint);
    }
}
