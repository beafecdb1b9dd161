package com.baidu.adp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.lib.cache.BdKVCache;
import com.ralnevio.v4.cache2.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's text caches (CacheManager over BdCacheService): put and get, expiry, and eviction of
 * the least recently used entries beyond the cache's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BdBaseApplication.class)
public class BdKVCacheTest {

    @Test
    public void putGetExpireAndEvict() throws Exception {
        BdKVCache<String> cache = CacheManager.getInstance().getCache("home");

        cache.setForever("feed", "[1,2,3]");
        cache.set("banner", "sale", 60 * 1000);
        cache.set("token", "abc", 1);
        assertEquals("[1,2,3]", cache.get("feed"));
        assertEquals("sale", cache.get("banner"));
        cache.setForever("feed", "[4]");
        assertEquals("[4]", cache.get("feed"));
        Thread.sleep(20);
        assertNull(cache.get("token"));
        assertNull(cache.get("missing"));

        // "home" keeps 10 entries: feed and banner plus eight more fill it
        for (int i = 0; i < 8; i++) {
            Thread.sleep(2);
            cache.setForever("item" + i, "v" + i);
        }
        Thread.sleep(2);
        assertEquals("[4]", cache.get("feed"));
        Thread.sleep(2);
        cache.setForever("item8", "v8");
        // banner was used least recently and is dropped; feed was just read and stays
        assertNull(cache.get("banner"));
        assertEquals("[4]", cache.get("feed"));
        assertEquals("v0", cache.get("item0"));
        assertEquals("v8", cache.get("item8"));

        // another name is another cache
        assertNull(CacheManager.getInstance().getScopedCache("home", "42").get("feed"));
    }
}
