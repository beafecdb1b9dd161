/*
 * Hands out named text caches that live in one private SQLite database file, opened through the
 * application context. The singleton keeps one BdKVCache per name space, so repeated requests for
 * the same name get the same object. Every cache shares the database handle opened on first use.
 */
package com.baidu.adp.lib.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.base.BdBaseApplication;

import java.util.HashMap;

/**
 * 键值缓存服务: 按名字取得缓存, 数据存在应用的缓存数据库中
 */
public class BdCacheService {

    /**
     * 缓存满时的淘汰方式
     */
    public enum CacheEvictPolicy {
        /**
         * 写入时超出容量, 删除最久没有读写的项
         */
        LRU_ON_INSERT,
        /**
         * 不淘汰
         */
        NO_EVICT
    }

    /**
     * 缓存的存储方式
     */
    public enum CacheStorage {
        /**
         * SQLite中每个缓存一张表
         */
        SQLite_CACHE_PER_TABLE
    }

    private static final String DB_NAME = "adp_cache.db";

    private static BdCacheService sInstance = null;

    /**
     * Maps a name space to its cache. For a name already present, later calls return the stored
     * cache, and their policy and size arguments have no effect.
     */
    private final HashMap<String, BdKVCache<String>> mTextCaches = new HashMap<String, BdKVCache<String>>();

    private SQLiteDatabase mDatabase;

    public static synchronized BdCacheService sharedInstance() {
        if (sInstance == null) {
            sInstance = new BdCacheService();
        }
        return sInstance;
    }

    private BdCacheService() {
    }

    /**
     * 取得(需要时创建)名为nameSpace的文本缓存
     *
     * @param maxSize 缓存最多保存的项数, 按evictPolicy淘汰
     */
    public synchronized BdKVCache<String> getAndStartTextCache(String nameSpace, CacheStorage storage,
                                                               CacheEvictPolicy evictPolicy, int maxSize) {
        BdKVCache<String> cache = mTextCaches.get(nameSpace);
        if (cache == null) {
            // Every non-word character becomes an underscore, so "user-info.v2" gives table
            // cache_kv_user_info_v2. Names that differ only in such characters land in the same
            // table. A null nameSpace throws here.
            cache = new BdKVCache<String>(getDatabase(), "cache_kv_" + nameSpace.replaceAll("\\W", "_"),
                    evictPolicy, maxSize);
            mTextCaches.put(nameSpace, cache);
        }
        return cache;
    }

    private SQLiteDatabase getDatabase() {
        // A handle closed elsewhere is reopened here, but caches already made keep the handle they
        // were built with.
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = BdBaseApplication.getInst().getContext().openOrCreateDatabase(DB_NAME,
                    Context.MODE_PRIVATE, null);
        }
        return mDatabase;
    }
}
