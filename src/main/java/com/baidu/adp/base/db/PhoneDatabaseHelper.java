/*
 * Builds tables through subclass hooks: a new database gets createAllTables, and a downgrade wipes
 * and recreates every table, so the stored rows are lost. onUpgrade is still left to subclasses,
 * since SQLiteOpenHelper declares it abstract.
 */
package com.baidu.adp.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用数据库的SQLiteOpenHelper基类: 新建库时createAllTables, 降级时清空重建.
 */
public abstract class PhoneDatabaseHelper extends SQLiteOpenHelper {

    private final Context mContext;

    public PhoneDatabaseHelper(Context context, String name, int version) {
        // The null CursorFactory means the default cursors are used.
        super(context, name, null, version);
        mContext = context;
    }

    /**
     * 创建全部表
     */
    public abstract void createAllTables(SQLiteDatabase db);

    /**
     * 删除全部表
     */
    public abstract void clearAllTables(SQLiteDatabase db);

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Clearing first makes recreation start from no tables, so createAllTables does not run
        // into ones that already exist.
        clearAllTables(db);
        createAllTables(db);
    }

    /**
     * 执行DDL语句, 忽略任何错误
     */
    protected boolean executeDDLSqlIgnoreAnyErrors(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    Context getContext() {
        return mContext;
    }
}
