/*
 * Wraps one SharedPreferences file behind a lazily created singleton. getInstance builds it under
 * a lock on first call. Every getter and setter then looks the file up again through the
 * application context instead of holding on to it. Reads return the caller's default when a key is
 * absent, and writes commit through apply.
 */
package com.baidu.next.tieba.sharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.next.tieba.BaseApplication;

/**
 * 应用的键值设置，存在 SharedPreferences 文件 "common_settings" 里。
 */
public class SharedPrefManager {
    private static SharedPrefManager instance;
    private final String fileName;

    /**
     * Protected, so only subclasses can choose another file name; getInstance always uses
     * common_settings.
     */
    protected SharedPrefManager(String fileName) {
        this.fileName = fileName;
    }

    public static synchronized SharedPrefManager getInstance() {
        if (instance == null) {
            instance = new SharedPrefManager("common_settings");
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return BaseApplication.getInst().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply changes the in-memory values at once and writes to disk in the background without
        // reporting failure, so a read right after already sees the new value.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
