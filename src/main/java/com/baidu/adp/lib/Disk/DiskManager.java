/*
 * Lazily created singleton that sets up the app's root directory, on external storage when it is
 * mounted writable.
 */
package com.baidu.adp.lib.Disk;

/**
 * 应用的磁盘目录管理
 */
public class DiskManager {

    private static DiskManager sInstance = null;

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DiskManager getInstance() {
        if (sInstance == null) {
            sInstance = new DiskManager();
        }
        return sInstance;
    }

    private DiskManager() {
    }

    /**
     * 以应用名建立应用的根目录: 有存储卡时在存储卡上, 否则在应用的files目录下
     */
    public void initial(String appName) {
        DiskFileFactory factory = new DiskFileFactory();
        // The resolved path is not kept, and a failure to create the directory goes unreported.
        factory.checkDir(appName, true, factory.checkSD());
    }
}
