package com.baidu.adp.lib.util;

import com.baidu.adp.base.BdBaseApplication;

import java.util.Enumeration;

import dalvik.system.DexFile;

/**
 * Loads classes of the app's own code.
 */
public class PackageHelper {
    private static final String STATIC_CLASS_SUFFIX = "Static";

    /**
     * Loads every top-level class of the app's code whose name ends in "Static", so that their
     * static blocks register their tasks and listeners.
     */
    public static void loadPackageStaticClasses() throws Exception {
        DexFile dexFile = new DexFile(BdBaseApplication.getInst().getApp().getPackageCodePath());
        try {
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                if (className.indexOf('$') < 0 && className.endsWith(STATIC_CLASS_SUFFIX)) {
                    try {
                        Class.forName(className);
                    } catch (Throwable e) {
                        BdLog.e(className + " load fail");
                    }
                }
            }
        } finally {
            dexFile.close();
        }
    }
}
