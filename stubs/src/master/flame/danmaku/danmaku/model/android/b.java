// Stand-in for the danmaku renderer's base bullet painter and its proxy, under the obfuscated names master.flame.danmaku.danmaku.model.android.b / b.a of the build the app was written against.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.ralnevio.v4.bo.c;

/**
 * Measures and paints bullets for a DanmakuView.
 */
public abstract class b {

    /**
     * Told around a bullet's life on screen.
     */
    public static abstract class a {
        /** Before the bullet is first drawn. */
        public abstract void a(c danmaku, boolean fromWorkerThread);

        /** When the bullet is taken off the view. */
        public abstract void a(c danmaku);
    }

    /**
     * Sets the bullet's width (n) and height (o) for the paint's text size.
     */
    public abstract void a(c danmaku, TextPaint paint, boolean fromWorkerThread);

    /**
     * Paints the outline of the text, top-left at (left, top).
     */
    public abstract void a(c danmaku, String text, Canvas canvas, float left, float top, Paint paint);

    /**
     * Paints what lies behind the bullet whose top-left is (left, top).
     */
    public abstract void a(c danmaku, Canvas canvas, float left, float top);

    /**
     * Paints the whole bullet, measured already, with its top-left at (left, top).
     */
    public abstract void drawDanmaku(c danmaku, Canvas canvas, float left, float top, TextPaint paint);
}
