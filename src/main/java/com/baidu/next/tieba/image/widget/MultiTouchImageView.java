/*
 * Keeps its own matrix on top of the Fresco drawee's fit-centred drawing. The scale detector
 * changes the zoom, the gesture detector moves the picture and reports single taps, and onDraw
 * applies the matrix to the canvas. After each change, fixTranslation() pulls the picture back
 * over the view. It uses the picture size given by setImageSize() to know where the fitted picture
 * sits.
 */
package com.baidu.next.tieba.image.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnevio.v4.touchview.PhotoTapListener;

/**
 * A picture view for the big-image pages: fitted to the view, zoomed with two fingers (up to three
 * times), moved with one finger while zoomed, and a single tap goes to the tap listener.
 */
public class MultiTouchImageView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f;

    /**
     * The matrix starts as the identity, which shows the fitted picture. It only ever scales
     * evenly and moves, so its x scale is the zoom.
     */
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private PhotoTapListener onViewTapListener;
    private int imageWidth;
    private int imageHeight;

    public MultiTouchImageView(Context context) {
        super(context);
        init(context);
    }

    public MultiTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The factor is trimmed so the zoom stays between 1 and 3. At 2.5, a factor of 1.5
                // would give 3.75, so it becomes 1.2. At 1.2, a factor of 0.5 becomes 1/1.2.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size the picture cannot move, and returning false leaves the
                // scroll unhandled.
                if (getScale() <= 1f) {
                    return false;
                }
                // The detector gives the distance as last position minus new position, so it is
                // negated to make the picture follow the finger.
                drawMatrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(MultiTouchImageView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(PhotoTapListener listener) {
        this.onViewTapListener = listener;
    }

    /**
     * The pixel size of the picture shown; the zoom starts again from the fitted picture.
     */
    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        // Resetting the matrix returns to the fitted size, since the old zoom and offset belong to
        // the old picture.
        drawMatrix.reset();
        invalidate();
    }

    public float getScale() {
        drawMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Keeps the zoomed picture over the view: centred while it is smaller, edge to edge otherwise.
     */
    private void fixTranslation() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        RectF rect = new RectF(0, 0, viewWidth, viewHeight);
        // Without a size, the whole view stands in for the picture. With one, rect becomes the
        // fitted picture's bounds, centred in the view.
        if (imageWidth > 0 && imageHeight > 0) {
            float fit = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
            float width = imageWidth * fit;
            float height = imageHeight * fit;
            rect.set((viewWidth - width) / 2, (viewHeight - height) / 2, (viewWidth + width) / 2, (viewHeight + height) / 2);
        }
        // The current zoom and offset carry the fitted bounds to where the picture is now drawn.
        drawMatrix.mapRect(rect);
        drawMatrix.postTranslate(correction(rect.left, rect.right, viewWidth), correction(rect.top, rect.bottom, viewHeight));
    }

    private static float correction(float start, float end, float size) {
        // In a 1000 px view, a span of 100..700 is narrower than the view and moves by 100 to sit
        // centred at 200..800. A wider span of 50..2050 moves by -50 to touch the left edge. A
        // span of -1500..500 moves by 500 to reach the right edge.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed in, the pager leaves the moves to the picture.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // Every event is consumed so the detectors see the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The matrix is applied inside save and restore, so the zoom affects only this view's own
        // drawing.
        canvas.concat(drawMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
