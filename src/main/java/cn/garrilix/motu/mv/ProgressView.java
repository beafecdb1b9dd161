package cn.garrilix.motu.mv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * The recording bar: one stretch per recorded segment over the 15 s a video may last, with a
 * mark at the 2 s a video needs at least. While recording (START) the bar grows with the clock;
 * ROLLBACK shows the last segment as about to be deleted, DELETE removes it.
 */
public class ProgressView extends View {

    public enum State {
        START, PAUSE, ROLLBACK, DELETE
    }

    private static final int MAX_MS = 15000;
    private static final int MIN_MS = 2000;

    private final Paint progressPaint = new Paint();
    private final Paint rollbackPaint = new Paint();
    private final Paint breakPaint = new Paint();
    private final Paint minPaint = new Paint();

    /** The end of each recorded segment, in ms from the start of the video. */
    private LinkedList<Integer> timeList = new LinkedList<Integer>();
    private State currentState = State.PAUSE;
    private long startedAt;
    private int paintHeight;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressPaint.setColor(Color.rgb(0xff, 0x5b, 0x8f));
        rollbackPaint.setColor(Color.rgb(0xe0, 0x2b, 0x2b));
        breakPaint.setColor(Color.BLACK);
        minPaint.setColor(Color.WHITE);
    }

    public void setPaintHeight(int height) {
        paintHeight = height;
        invalidate();
    }

    public void setCurrentState(State state) {
        if (state == State.START) {
            startedAt = SystemClock.uptimeMillis();
        } else if (state == State.DELETE) {
            if (!timeList.isEmpty()) {
                timeList.removeLast();
            }
            state = State.PAUSE;
        }
        currentState = state;
        invalidate();
    }

    /**
     * The end of the last segment, 0 with none.
     */
    public int getLastProgress() {
        return timeList.isEmpty() ? 0 : timeList.getLast();
    }

    /**
     * Ends a segment at the given length of the video.
     */
    public void setProgress(int progressMs) {
        timeList.add(progressMs);
        invalidate();
    }

    public boolean isEmpty() {
        return timeList.isEmpty();
    }

    public void setTimeList(LinkedList<Integer> list) {
        timeList = list == null ? new LinkedList<Integer>() : list;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = paintHeight > 0 ? Math.min(paintHeight, getHeight()) : getHeight();
        float msWidth = width / (float) MAX_MS;
        int last = 0;
        for (int i = 0; i < timeList.size(); i++) {
            int end = timeList.get(i);
            boolean doomed = currentState == State.ROLLBACK && i == timeList.size() - 1;
            canvas.drawRect(last * msWidth, 0, end * msWidth, height, doomed ? rollbackPaint : progressPaint);
            canvas.drawRect(end * msWidth - 2, 0, end * msWidth, height, breakPaint);
            last = end;
        }
        if (currentState == State.START) {
            long now = last + SystemClock.uptimeMillis() - startedAt;
            canvas.drawRect(last * msWidth, 0, Math.min(now, MAX_MS) * msWidth, height, progressPaint);
            postInvalidateDelayed(30);
        }
        if (last < MIN_MS) {
            canvas.drawRect(MIN_MS * msWidth, 0, MIN_MS * msWidth + 2, height, minPaint);
        }
    }
}
