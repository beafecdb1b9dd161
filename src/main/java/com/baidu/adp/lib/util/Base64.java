package com.baidu.adp.lib.util;

import java.io.IOException;

/**
 * Base64 of the framework: android.util.Base64, with a bad input reported as an IOException.
 */
public class Base64 {

    public static byte[] decode(String str, int flags) throws IOException {
        try {
            return android.util.Base64.decode(str, flags);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
