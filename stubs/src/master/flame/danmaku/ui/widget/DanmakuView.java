// Stand-in for the danmaku renderer's view master.flame.danmaku.ui.widget.DanmakuView, with the obfuscated member names of the build the app was written against.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevio.v4.bo.c;
import com.ralnevio.v4.bo.e;
import com.ralnevio.v4.bo.l;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.b;

/**
 * Keeps the bullets added to it and, once started, scrolls each one from the right edge to the
 * left one in its line, from its time on; bullets stay after they have gone by, so seeking back
 * shows them again. The clock counts milliseconds from start and stands still while paused.
 */
public class DanmakuView extends View {

    /** The time a bullet takes to cross the view at a speed factor of 1. */
    private static final long CROSSING_MS = 3800;

    private static class Item {
        final c danmaku;
        boolean shown;
        int line;

        Item(c danmaku) {
            this.danmaku = danmaku;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Item> items = new ArrayList<Item>();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final e timer = new e();

    private com.ralnevio.v4.bn.c.a callback;
    private DanmakuContext danmakuContext;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean shown = true;
    private boolean drawingCache;
    private boolean finishTold;
    /** The clock while it stands (before start, while paused); else it runs from timeBase. */
    private long time;
    private long timeBase;
    private float lineHeight;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(com.ralnevio.v4.bn.c.a callback) {
        this.callback = callback;
    }

    /**
     * Prepares the view with the parser's bullets and the settings, then tells the callback.
     */
    public void a(com.ralnevio.v4.bq.a parser, DanmakuContext context) {
        danmakuContext = context;
        l danmakus = parser.c();
        if (danmakus != null) {
            for (c danmaku : danmakus) {
                a(danmaku);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.a();
                }
            }
        });
    }

    /**
     * Whether drawn bullets may be kept as pictures; this view draws them afresh each frame.
     */
    public void a(boolean enable) {
        drawingCache = enable;
    }

    /**
     * Starts the clock from where it stands.
     */
    public void l() {
        if (!started || paused) {
            timeBase = SystemClock.uptimeMillis() - time;
        }
        started = true;
        paused = false;
        postInvalidate();
    }

    /**
     * Moves the clock to the given time; bullets from then on show again.
     */
    public void a(Long ms) {
        long to = ms == null ? 0 : ms;
        if (started && !paused) {
            timeBase = SystemClock.uptimeMillis() - to;
        } else {
            time = to;
        }
        synchronized (items) {
            for (Item item : items) {
                if (item.danmaku.a >= to) {
                    item.shown = false;
                }
            }
            finishTold = false;
        }
        postInvalidate();
    }

    /**
     * Adds a bullet; it shows from its time (a) on. May be called from any thread.
     */
    public void a(c danmaku) {
        synchronized (items) {
            items.add(new Item(danmaku));
            finishTold = false;
        }
        postInvalidate();
    }

    public void h() {
        if (started && !paused) {
            time = getCurrentTime();
            paused = true;
        }
    }

    public void i() {
        if (paused) {
            timeBase = SystemClock.uptimeMillis() - time;
            paused = false;
            postInvalidate();
        }
    }

    /**
     * Whether it is paused.
     */
    public boolean j() {
        return paused;
    }

    /**
     * Whether it is prepared.
     */
    public boolean g() {
        return prepared;
    }

    /**
     * Takes off the bullets still to come.
     */
    public void f() {
        remove(false);
    }

    /**
     * Takes off the bullets on screen and those gone by.
     */
    public void c() {
        remove(true);
    }

    /**
     * Stops and empties the view; it has to be prepared again.
     */
    public void e() {
        remove(false);
        remove(true);
        started = false;
        paused = false;
        prepared = false;
        time = 0;
        callback = null;
        postInvalidate();
    }

    /**
     * Shows the bullets again after n().
     */
    public void m() {
        shown = true;
        postInvalidate();
    }

    /**
     * Hides the bullets; the clock goes on.
     */
    public void n() {
        shown = false;
        postInvalidate();
    }

    public long getCurrentTime() {
        return started && !paused ? SystemClock.uptimeMillis() - timeBase : time;
    }

    private void remove(boolean begun) {
        long now = getCurrentTime();
        List<c> removed = new ArrayList<c>();
        synchronized (items) {
            for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
                c danmaku = it.next().danmaku;
                if ((danmaku.a <= now) == begun) {
                    it.remove();
                    removed.add(danmaku);
                }
            }
        }
        b.a proxy = danmakuContext == null ? null : danmakuContext.getProxy();
        if (proxy != null) {
            for (c danmaku : removed) {
                proxy.a(danmaku);
            }
        }
        postInvalidate();
    }

    /**
     * The first of the lines whose bullets all start left of where the new one starts, else the
     * line whose last bullet ends furthest left.
     */
    private static int freeLine(float[] lineEnds, int lines, float left) {
        int best = 0;
        for (int line = 0; line < lines; line++) {
            float end = line < lineEnds.length ? lineEnds[line] : Float.NEGATIVE_INFINITY;
            if (end <= left) {
                return line;
            }
            if (end < lineEnds[best]) {
                best = line;
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || danmakuContext == null) {
            return;
        }
        long now = getCurrentTime();
        timer.a = now;
        if (callback != null) {
            callback.a(timer);
        }
        List<Item> snapshot;
        synchronized (items) {
            snapshot = new ArrayList<Item>(items);
        }
        b stuffer = danmakuContext.getStuffer();
        b.a proxy = danmakuContext.getProxy();
        float crossing = CROSSING_MS * danmakuContext.getScrollSpeedFactor();
        boolean toCome = false;
        // The right edge of the last bullet in each line, to put a new bullet in a free line.
        float[] lineEnds = new float[0];
        for (Item item : snapshot) {
            c danmaku = item.danmaku;
            if (danmaku.a + crossing < now) {
                continue;
            }
            toCome = true;
            if (danmaku.a > now || !shown) {
                continue;
            }
            paint.setTextSize(danmaku.j * danmakuContext.getTextScale());
            paint.setColor(Color.WHITE);
            if (!item.shown) {
                if (proxy != null) {
                    proxy.a(danmaku, false);
                }
                stuffer.a(danmaku, paint, false);
                lineHeight = Math.max(lineHeight, danmaku.o);
            }
            float left = getWidth() - (now - danmaku.a) / crossing * (getWidth() + danmaku.n);
            if (!item.shown) {
                item.shown = true;
                int lines = danmakuContext.getMaxLines(danmaku.type);
                if (lines <= 0) {
                    lines = Math.max(1, (int) (getHeight() / lineHeight));
                }
                item.line = freeLine(lineEnds, lines, left);
                if (callback != null) {
                    callback.a(danmaku);
                }
            }
            if (item.line >= lineEnds.length) {
                lineEnds = Arrays.copyOf(lineEnds, item.line + 1);
            }
            lineEnds[item.line] = Math.max(lineEnds[item.line], left + danmaku.n);
            stuffer.drawDanmaku(danmaku, canvas, left, item.line * lineHeight, paint);
        }
        if (!toCome && !snapshot.isEmpty() && !finishTold) {
            finishTold = true;
            if (callback != null) {
                callback.b();
            }
        }
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
