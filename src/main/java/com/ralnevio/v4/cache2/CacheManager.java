/*
 * Hands out string key-value caches from BdCacheService, each stored in its own SQLite table and
 * sized by its base key. getInstance lazily creates the single instance, and its constructor
 * registers it from the background for command 2000998. Any response to that command empties the
 * in-memory cache maps.
 */
package com.ralnevio.v4.cache2;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.cache.BdCacheService;
import com.baidu.adp.lib.cache.BdKVCache;
import com.baidu.adp.lib.util.BdLog;

import java.util.ArrayList;
import java.util.HashMap;

public class CacheManager extends CustomMessageListener {
    public static CacheManager instance = null;
    /**
     * Capacity per base key; missing keys fall back to 20 in getScopedCache.
     */
    private static HashMap<String, Integer> cacheSizes = new HashMap<>();
    static {
        cacheSizes.put("discover", 10);
        cacheSizes.put("home", 10);
    }
    private static ArrayList<String>
            noEvictKeys = new ArrayList<>();
    private static HashMap<String, BdKVCache<String>>
            stringCaches = new HashMap<>();
    private static HashMap<String, BdKVCache<byte[]>>
            byteCaches = new HashMap<>();

    @Override
    public void onMessage(ResponsedMessage message) {
        clearCaches((CustomResponsedMessage)message);
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private CacheManager() {
        super(2000998);
        MessageManager.getInstance().registerListenerFromBackground(this);
    }

    public BdKVCache<String> getCache(String key) {
        return getScopedCache(key, null);
    }

    public BdKVCache<String> getScopedCache(String key, String scope) {
        BdKVCache<String> cache = null;
        if (key == null) {
            return cache;
        }

        // The scope is appended to the key with no separator, while the size lookup uses only the
        // base key. Example: key "home" with scope "42" gives cache "home42" of size 10; key
        // "profile" gives size 20.
        String keyName = scope == null ? key : key + scope;
        cache = stringCaches.get(keyName);
        BdCacheService cacheService = BdCacheService.sharedInstance();
        Integer cacheSize = cacheSizes.get(key);
        if (cacheSize == null || cacheSize == 0) {
            cacheSize = 20;
        }
        BdCacheService.CacheEvictPolicy evictPolicy =
                BdCacheService.CacheEvictPolicy.LRU_ON_INSERT;
        // Keys listed here get NO_EVICT instead of LRU_ON_INSERT.
        if (noEvictKeys.contains(key)) {
            evictPolicy = BdCacheService.CacheEvictPolicy.NO_EVICT;
        }
        try {
            cache = cacheService.getAndStartTextCache(keyName,
                    BdCacheService.CacheStorage.SQLite_CACHE_PER_TABLE,
                    evictPolicy,
                    cacheSize);
        } catch (Exception e) {
            // On failure the exception is logged, and the result is the map lookup, which may be
            // null.
            BdLog.detailException(e);
        }
        return cache;
    }

    public void clearCaches(CustomResponsedMessage<?> message) {
        // Ignores the message; only the two in-memory maps are emptied.
        byteCaches.clear();
        stringCaches.clear();
    }
}
