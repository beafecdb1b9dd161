/*
 * Computes a file's MD5 digest by streaming it in 8192-byte chunks, so memory use stays at one
 * buffer whatever the file size.
 */
package com.baidu.next.tieba.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    /**
     * The MD5 of a file's bytes as 32 lower-case hex digits; null when the file cannot be read.
     */
    public static String getMd5(File file) {
        // Null, missing files and directories return null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff reads the byte as unsigned and %02x pads it. For example, -1 gives "ff"
                // and 10 gives "0a", so the 16 digest bytes always yield 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
