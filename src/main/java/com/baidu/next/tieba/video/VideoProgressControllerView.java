/*
 * Draws a thin two-colour line whose filled width is the position's share of the min-to-max range.
 * While running, a Runnable posted on this view polls the attached TextureVideoView every 100 ms
 * and reposts itself. stopProgress, onPlayCompleted and releaseProgress all clear running, remove
 * the Runnable and set the final position.
 */
package com.baidu.next.tieba.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The progress line of an inline player: while started it follows the player's position over
 * the range set (in ms), drawn as a filled part of a thin line.
 */
public class VideoProgressControllerView extends View {

    private static final long POLL_MS = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextureVideoView player;
    private int min = 0;
    private int max = 0;
    private int position = 0;
    /**
     * Stops startProgress from posting the poll twice, and the Runnable checks it so that it stops
     * reposting once the flag turns false.
     */
    private boolean running = false;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // With no player attached, the poll ends without reposting while running stays true,
            // so startProgress posts nothing more until stopProgress resets the flag.
            if (running && player != null) {
                // While the video is not playing, the position keeps its last value instead of
                // taking the 0 that an unprepared player reports.
                if (player.isPlaying()) {
                    setPosition(player.getCurrentPosition());
                }
                postDelayed(this, POLL_MS);
            }
        }
    };

    public VideoProgressControllerView(Context context) {
        this(context, null);
    }

    public VideoProgressControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoProgressControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The track is white at alpha 0x66 (about 40% opaque), and the progress part is solid
        // white.
        trackPaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        progressPaint.setColor(Color.WHITE);
    }

    public void setPlayer(TextureVideoView player) {
        this.player = player;
    }

    /**
     * Resets the line to min; for example, setProgressRange(0, 15000) suits a 15 s clip.
     */
    public void setProgressRange(int min, int max) {
        this.min = min;
        this.max = max;
        setPosition(min);
    }

    public void startProgress() {
        if (!running) {
            running = true;
            post(poll);
        }
    }

    public void stopProgress() {
        running = false;
        removeCallbacks(poll);
        setPosition(min);
    }

    /**
     * The line stays full at the end.
     */
    public void onPlayCompleted() {
        running = false;
        removeCallbacks(poll);
        setPosition(max);
    }

    public void releaseProgress() {
        stopProgress();
        player = null;
    }

    private void setPosition(int ms) {
        position = ms;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses 2 dp converted to pixels and centres the line vertically.
        float lineHeight = 2 * getResources().getDisplayMetrics().density;
        float top = (getHeight() - lineHeight) / 2;
        canvas.drawRect(0, top, getWidth(), top + lineHeight, trackPaint);
        // With an empty or inverted range (max <= min, as before setProgressRange), only the track
        // is drawn, which avoids a division by zero.
        if (max > min) {
            // The fraction is clamped to 0..1: with min 0, max 15000 and position 6000 it fills
            // 0.4 of the width, and a position past max stays full.
            float part = Math.max(0, Math.min(1, (position - min) / (float) (max - min)));
            canvas.drawRect(0, top, getWidth() * part, top + lineHeight, progressPaint);
        }
    }
}
