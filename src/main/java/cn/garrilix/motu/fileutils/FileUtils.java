/*
 * Checks whether a path names an existing file or folder, answering false for null too.
 */
package cn.garrilix.motu.fileutils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * False for an empty path.
     */
    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }
}
