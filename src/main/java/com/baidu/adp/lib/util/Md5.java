/*
 * Digests the bytes with MD5 and writes the 16-byte result as 32 lower-case hex characters. Any
 * failure, including null data, is logged and returns null.
 */
package com.baidu.adp.lib.util;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex text.
 */
public class Md5 {

    public static String toMd5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking each nibble with 0xf keeps sign extension out, so the byte -1 gives
                // "ff".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            BdLog.e(e);
            return null;
        }
    }
}
