package cn.garrilix.motu.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of decoded pictures, sized as a share of the heap the process may use.
 */
public class ImageCache {

    public static class CacheConfig {
        private final Context context;
        private final String uniqueName;
        private float sizePercent = 0.1f;

        /**
         * uniqueName tells the caches of different screens apart.
         */
        public CacheConfig(Context context, String uniqueName) {
            this.context = context;
            this.uniqueName = uniqueName;
        }

        /**
         * The share of the heap, for example 0.04 for 4%.
         */
        public void setSizePercent(float percent) {
            sizePercent = percent;
        }

        int getMemCacheSizeKb() {
            return Math.round(sizePercent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    private final LruCache<String, Bitmap> memoryCache;

    public ImageCache(CacheConfig config) {
        memoryCache = new LruCache<String, Bitmap>(config.getMemCacheSizeKb()) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                int kb = bitmap.getByteCount() / 1024;
                return kb == 0 ? 1 : kb;
            }
        };
    }

    public Bitmap get(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public void clear() {
        memoryCache.evictAll();
    }
}
