// Stand-in for the danmaku renderer's draw handler and its callback, under the obfuscated names com.ralnevio.v4.bn.c / c.a of the build the app was written against.
package com.ralnevio.v4.bn;

public final class c {

    private c() {
    }

    /**
     * What a DanmakuView tells the app; everything comes on the main thread.
     */
    public interface a {
        /** The view is prepared and can be started. */
        void a();

        /** The clock moved; called on each frame drawn. */
        void a(com.ralnevio.v4.bo.e timer);

        /** A bullet comes on screen. */
        void a(com.ralnevio.v4.bo.c danmaku);

        /** Every bullet the view holds has gone by. */
        void b();
    }
}
