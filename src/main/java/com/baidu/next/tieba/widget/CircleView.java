/*
 * Draws a circular progress indicator: a full ring in a background paint and, on top, an arc whose
 * sweep grows with the progress value, starting from the top. init, run by both constructors,
 * reads the ring size and stroke widths from dimension resources and builds the two paints and the
 * arc bounds once. setProgress stores the value and invalidates the view, so onDraw repaints with
 * the new sweep.
 */
package com.baidu.next.tieba.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.next.tieba.R;

/**
 * A circular progress view: a background ring and a progress arc starting at the top.
 */
public class CircleView extends View {

    /**
     * A progress equal to maxProgress (100) corresponds to a full 360-degree sweep.
     */
    private static int maxAngle = 360;
    private static int maxProgress = 100;

    private int circleSize;
    private int progressStrokeWidth;
    private int backgroundStrokeWidth;

    private Paint progressPaint;
    private Paint backgroundPaint;
    private RectF arcBounds;
    private int progress = 0;

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        circleSize = getResources().getDimensionPixelSize(R.dimen.ds100);
        progressStrokeWidth = getResources().getDimensionPixelSize(R.dimen.ds4);
        backgroundStrokeWidth = getResources().getDimensionPixelSize(R.dimen.ds2);

        progressPaint = new Paint();
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setColor(getResources().getColor(R.color.cp_cont_g));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        backgroundPaint.setColor(getResources().getColor(R.color.common_color_10042));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);

        // The square is inset by the progress stroke width from the top-left, so the stroke is not
        // clipped at those edges. Its size comes only from resources and does not follow the
        // view's measured size.
        arcBounds = new RectF(progressStrokeWidth, progressStrokeWidth, circleSize + progressStrokeWidth, circleSize + progressStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcBounds, 0, maxAngle, false, backgroundPaint);
        // Angle 270 is the top, because Canvas measures angles clockwise from the 3 o'clock
        // position. The sweep uses integer arithmetic, multiplying before dividing: progress 25
        // gives 90 degrees, and 33 gives 11880 / 100 = 118.
        canvas.drawArc(arcBounds, 270, maxAngle * progress / maxProgress, false, progressPaint);
    }

}
