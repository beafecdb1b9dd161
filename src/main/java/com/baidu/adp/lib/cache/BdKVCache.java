/*
 * Keeps key-value pairs in one SQLite table, each row carrying its save time, its last-hit time
 * and an absolute expiry in milliseconds. get checks expiry in Java, deletes a stale row when it
 * reads one, and refreshes last_hit_time on a hit. set and setForever both go through put, which
 * replaces any row with the same key. Under LRU_ON_INSERT, put then trims the table to the
 * mMaxSize most recently hit rows.
 */
package com.baidu.adp.lib.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 存在一张SQLite表中的键值缓存. 每项带有过期时间, 过期的项读不到.
 * 读写都是同步的数据库操作, 应在后台线程调用.
 */
public class BdKVCache<T> {

    private final SQLiteDatabase mDatabase;

    private final String mTableName;

    private final BdCacheService.CacheEvictPolicy mEvictPolicy;

    private final int mMaxSize;

    BdKVCache(SQLiteDatabase database, String tableName, BdCacheService.CacheEvictPolicy evictPolicy,
              int maxSize) {
        mDatabase = database;
        mTableName = tableName;
        mEvictPolicy = evictPolicy;
        mMaxSize = maxSize;
        // m_value has no declared type, so each value keeps the storage class it was written with:
        // a blob for byte arrays, text for anything else.
        mDatabase.execSQL("create table if not exists " + mTableName
                + " (m_key text primary key, m_value, save_time integer, last_hit_time integer,"
                + " time_to_expire integer)");
    }

    /**
     * @return 没有或已过期时返回null
     */
    @SuppressWarnings("unchecked")
    public synchronized T get(String key) {
        Object value = null;
        long expire = 0;
        Cursor cursor = mDatabase.rawQuery("select m_value, time_to_expire from " + mTableName
                + " where m_key = ?", new String[]{key});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Blob rows come back as byte[] and every other value as String. A T that was neither
            // is therefore read back as the String.valueOf text that put stored.
            value = cursor.getType(0) == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(0) : cursor.getString(0);
            expire = cursor.getLong(1);
        } finally {
            cursor.close();
        }
        long now = System.currentTimeMillis();
        // An expiry of Long.MAX_VALUE from setForever never falls below now. An entry whose expiry
        // equals now is still returned.
        if (expire < now) {
            remove(key);
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("last_hit_time", now);
        mDatabase.update(mTableName, values, "m_key = ?", new String[]{key});
        // The cast is unchecked, so a mismatched T fails only where the caller uses the value.
        return (T) value;
    }

    /**
     * 保存, maxAgeInMillis毫秒后过期
     */
    public void set(String key, T value, long maxAgeInMillis) {
        // With maxAgeInMillis 0, the entry reads as live only within the same millisecond. An age
        // near Long.MAX_VALUE overflows the sum to a negative time, so that entry reads as
        // expired.
        put(key, value, System.currentTimeMillis() + maxAgeInMillis);
    }

    /**
     * 保存, 永不过期
     */
    public void setForever(String key, T value) {
        put(key, value, Long.MAX_VALUE);
    }

    private synchronized void remove(String key) {
        mDatabase.delete(mTableName, "m_key = ?", new String[]{key});
    }

    private synchronized void put(String key, T value, long expire) {
        if (key == null) {
            return;
        }
        // 写入null等于删除
        if (value == null) {
            remove(key);
            return;
        }
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("m_key", key);
        if (value instanceof byte[]) {
            values.put("m_value", (byte[]) value);
        } else {
            values.put("m_value", String.valueOf(value));
        }
        values.put("save_time", now);
        values.put("last_hit_time", now);
        values.put("time_to_expire", expire);
        // CONFLICT_REPLACE removes the old row for the key and inserts a fresh one. This resets
        // save_time and gives the key a new rowid.
        mDatabase.insertWithOnConflict(mTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (mEvictPolicy == BdCacheService.CacheEvictPolicy.LRU_ON_INSERT && mMaxSize > 0) {
            // Keeps the mMaxSize rows with the latest last_hit_time, with the higher rowid winning
            // ties. With mMaxSize 2 and rows last hit at 10, 20 and 30, the row at 10 is deleted.
            // Expired rows still count toward the limit until a read removes them.
            mDatabase.execSQL("delete from " + mTableName + " where m_key not in (select m_key from "
                    + mTableName + " order by last_hit_time desc, rowid desc limit ?)", new Object[]{mMaxSize});
        }
    }
}
