/*
 * Fragment-based counterpart of the base activity that also owns a lazily built bitmap cache for
 * image loading. On creation it settles the immersive sticky flag and registers the finish-all
 * receiver. getBitmapCache builds the cache on its first call, with a decoded placeholder, and
 * attaches it through the support fragment manager. onDestroy detaches and closes the caches,
 * unregisters the receiver and releases the keyboard helper before calling super, so the fragment
 * manager is still available while the caches are removed.
 */
package cn.garrilix.motu.photowonder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.garrilix.lib.UmengCount;
import cn.garrilix.motu.image.cache.BitmapCache;
import cn.garrilix.motu.image.cache.ImageCache;

import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.util.KeyboardAdjust;

public class BaseWonderFragmentActivity extends FragmentActivity {
    private boolean useImmersiveSticky = UtilHelper.canUseStyleImmersiveSticky();
    private KeyboardAdjust stickyHelper = null;
    protected String logTag = "BaseWonderFragmentActivity";
    /** Which kind of page the subclass shows; 0 unless it says otherwise. */
    protected int pageMode = 0;
    private Context currentContext = null;

    /**
     * Drawable that is decoded as the cache placeholder; a subclass must change it before the
     * first getBitmapCache call, because the cache is built only once.
     */
    protected int placeholderResId = com.baidu.next.tieba.R.drawable.item_cache;
    protected int fallbackResId = com.baidu.next.tieba.R.drawable.item_cache;

    //image cache
    private BitmapCache bitmapCache = null;
    private BitmapCache secondaryBitmapCache = null;

    // Finishes this screen when the app asks all screens to close.
    private BroadcastReceiver finishAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.garrilix.motu.mv.finish_all".equals(intent.getAction()) && !BaseWonderFragmentActivity.this.isFinishing()) {
                BaseWonderFragmentActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentContext = this;
        if (useImmersiveSticky) {
            useImmersiveSticky = UtilHelper.useNavigationBarStyleImmersiveSticky(this);
        }
        IntentFilter intentFilter = new IntentFilter("cn.garrilix.motu.mv.finish_all");
        registerReceiver(finishAllReceiver, intentFilter);
    }

    private void releaseStickyHelper(){
        if (stickyHelper != null) {
            stickyHelper.release();
            stickyHelper = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengCount.initReport(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        releaseBitmapCaches();
        unregisterReceiver(finishAllReceiver);
        releaseStickyHelper();
        super.onDestroy();
    }

    /**
     * Does not return null: the first call builds the cache, and later calls return that same
     * instance.
     */
    public BitmapCache getBitmapCache() {
        initBitmapCache();
        return bitmapCache;
    }

    // Lazily creates the image cache with the placeholder bitmap.
    private void initBitmapCache() {
        if (bitmapCache == null) {
            bitmapCache = new BitmapCache(this, 0);
            ImageCache.CacheConfig config = new ImageCache.CacheConfig(this, "");
            // Sets the cache's size fraction to 0.04, that is 4 percent.
            config.setSizePercent(0.04F);

            Bitmap empty = null;
            // Decoding can throw or run out of memory; both are caught, so the cache is still
            // created, with a null placeholder in that case.
            try {
                empty = BitmapFactory.decodeResource(getResources(), placeholderResId);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            bitmapCache.setPlaceholderBitmap(empty);
            bitmapCache.addCache(getSupportFragmentManager(), config);
        }
    }

    protected void releaseBitmapCaches() {
        // Each cache is removed from the fragment manager before it is closed, and a cache that
        // was never created is skipped.
        if (bitmapCache != null) {
            bitmapCache.removeCache(getSupportFragmentManager());
            bitmapCache.close();
        }
        if (secondaryBitmapCache != null) {
            secondaryBitmapCache.removeCache(getSupportFragmentManager());
            secondaryBitmapCache.close();
        }
    }
}
