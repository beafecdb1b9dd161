// Stand-in for the danmaku renderer's bullet class, under the obfuscated name com.ralnevio.v4.bo.c of the build the app was written against.
package com.ralnevio.v4.bo;

/**
 * One bullet: what it says, when it enters and how it looks. Made by DanmakuContext's factory,
 * filled in by the app, then added to the DanmakuView.
 */
public class c {

    /** The kind of bullet the factory made it for; 1 scrolls from right to left. */
    public final int type;

    /** When it enters, in milliseconds of the view's clock. */
    public long a;
    /** The text, spans and all. */
    public CharSequence b_3;
    /** The colour of the text's outline. */
    public int e;
    /** The colour of a line under it; 0 for none. */
    public int h;
    /** The text size in pixels. */
    public float j;
    /** The space around the text, in pixels. */
    public int l;
    /** The priority. */
    public int m;
    /** The width and height it takes, set when it is measured. */
    public float n;
    public float o;
    /** Whether it comes from a live source. */
    public boolean u;

    public c(int type) {
        this.type = type;
    }
}
