// Stand-in for the danmaku renderer's clock, under the obfuscated name com.ralnevio.v4.bo.e of the build the app was written against.
package com.ralnevio.v4.bo;

/**
 * The time a DanmakuView has reached.
 */
public class e {
    /** In milliseconds. */
    public long a;
}
