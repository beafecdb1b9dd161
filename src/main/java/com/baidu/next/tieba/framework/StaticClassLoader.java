/*
 * Runs the class-name preload list and, when it reports failure, falls back to PackageHelper's
 * package loader; any exception is printed and swallowed.
 */
package com.baidu.next.tieba.framework;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.PackageHelper;

/**
 * 载入所需的Static Class
 *
 */
public class StaticClassLoader {

    public static void loadStaticClasses() {
        try {
            if (StaticClassPreloader.preloadClasses()) {
                BdLog.i("loadStaticClasses success");
            } else {
                PackageHelper.loadPackageStaticClasses();
                // Logged after the fallback, so "fail" marks the list preload, not the fallback.
                BdLog.i("loadStaticClasses fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
