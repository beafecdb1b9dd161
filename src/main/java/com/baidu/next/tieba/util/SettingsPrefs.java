/*
 * A lazily created singleton SharedPrefManager bound to the "settings" file; getInstance is
 * synchronized, so concurrent first calls still create only one instance.
 */
package com.baidu.next.tieba.util;

import com.baidu.next.tieba.sharedPref.SharedPrefManager;

/**
 * 全局开关与升级计数等设置（gpu_open、httpclient、updateCount……），与 SharedPrefManager
 * 相同的存取方式，单独存在 "settings" 文件里。
 */
public class SettingsPrefs extends SharedPrefManager {
    private static SettingsPrefs instance;

    private SettingsPrefs() {
        super("settings");
    }

    public static synchronized SettingsPrefs getInstance() {
        if (instance == null) {
            instance = new SettingsPrefs();
        }
        return instance;
    }
}
