// Stand-in for the danmaku renderer's settings, master.flame.danmaku.danmaku.model.android.DanmakuContext, with the obfuscated member names of the build the app was written against.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

/**
 * How a DanmakuView shows its bullets. Each setter returns this context.
 */
public class DanmakuContext {

    /**
     * Makes bullets.
     */
    public static class Factory {
        /**
         * A new bullet of the given type (1: scrolls from right to left).
         */
        public com.ralnevio.v4.bo.c a(int type) {
            return new com.ralnevio.v4.bo.c(type);
        }
    }

    /** The bullet factory. */
    public final Factory t = new Factory();

    private int style;
    private float[] styleValues = new float[0];
    private boolean duplicateMerging;
    private float scrollSpeedFactor = 1f;
    private float textScale = 1f;
    private b stuffer = new i();
    private b.a proxy;
    private final Map<Integer, Integer> maxLines = new HashMap<Integer, Integer>();
    private final Map<Integer, Boolean> preventOverlapping = new HashMap<Integer, Boolean>();

    /**
     * A new context with the defaults: plain text, speed and size factors 1, no line limit.
     */
    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /**
     * The text decoration style and its values (0: none).
     */
    public DanmakuContext a(int style, float... values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    /**
     * Whether bullets with the same text are shown as one.
     */
    public DanmakuContext a(boolean duplicateMerging) {
        this.duplicateMerging = duplicateMerging;
        return this;
    }

    /**
     * Multiplies the time a bullet takes to cross the view.
     */
    public DanmakuContext b(float scrollSpeedFactor) {
        this.scrollSpeedFactor = scrollSpeedFactor;
        return this;
    }

    /**
     * Multiplies every bullet's text size.
     */
    public DanmakuContext a(float textScale) {
        this.textScale = textScale;
        return this;
    }

    /**
     * The painter of the bullets, and who is told around their life on screen.
     */
    public DanmakuContext a(b stuffer, b.a proxy) {
        this.stuffer = stuffer;
        this.proxy = proxy;
        return this;
    }

    /**
     * The most lines bullets of a type may take, by type.
     */
    public DanmakuContext a(Map<Integer, Integer> maxLines) {
        this.maxLines.clear();
        if (maxLines != null) {
            this.maxLines.putAll(maxLines);
        }
        return this;
    }

    /**
     * By type, whether bullets must not cover each other.
     */
    public DanmakuContext b(Map<Integer, Boolean> preventOverlapping) {
        this.preventOverlapping.clear();
        if (preventOverlapping != null) {
            this.preventOverlapping.putAll(preventOverlapping);
        }
        return this;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public float getTextScale() {
        return textScale;
    }

    public b getStuffer() {
        return stuffer;
    }

    public b.a getProxy() {
        return proxy;
    }

    /**
     * The line limit for the type, 0 when there is none.
     */
    public int getMaxLines(int type) {
        Integer lines = maxLines.get(type);
        return lines == null ? 0 : lines;
    }
}
