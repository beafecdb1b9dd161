// Stand-in for the danmaku renderer's parser base, under the obfuscated name com.ralnevio.v4.bq.a of the build the app was written against.
package com.ralnevio.v4.bq;

import com.ralnevio.v4.bo.l;

/**
 * Gives the bullets a DanmakuView starts with.
 */
public abstract class a {

    private l danmakus;

    /**
     * Makes the bullets; called once.
     */
    protected abstract l b();

    public l c() {
        if (danmakus == null) {
            danmakus = b();
        }
        return danmakus;
    }
}
