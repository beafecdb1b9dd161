/*
 * Hands out one cached writable database from the helper, reopening it when it is found closed. It
 * can also drop the file, so the next access builds the database again.
 */
package com.baidu.adp.base.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 管理PhoneDatabaseHelper打开的数据库
 */
public class DatabaseManager {

    private final PhoneDatabaseHelper mHelper;

    private SQLiteDatabase mDatabase;

    public DatabaseManager(PhoneDatabaseHelper helper) {
        mHelper = helper;
    }

    /**
     * @return 打开的可写数据库, 第一次调用时打开(需要时建表)
     */
    public synchronized SQLiteDatabase getOpenedDatabase() {
        // A database closed elsewhere is replaced by a fresh getWritableDatabase() call.
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * 执行一条SQL语句
     *
     * @return 执行出错时返回false
     */
    public boolean execSQLNoException(String sql) {
        try {
            getOpenedDatabase().execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 关闭并删除数据库文件, 下次getOpenedDatabase()时重新创建
     */
    public synchronized void deleteDatabase() {
        try {
            mHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the cache forces getOpenedDatabase() to go back to the helper, which creates
        // the file anew after the delete below.
        mDatabase = null;
        mHelper.getContext().deleteDatabase(mHelper.getDatabaseName());
    }
}
