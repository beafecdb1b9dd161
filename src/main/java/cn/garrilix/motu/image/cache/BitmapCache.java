package cn.garrilix.motu.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads local pictures into image views off the main thread, keeping the decoded ones in an
 * ImageCache. A view shows the placeholder until its picture is decoded.
 */
public class BitmapCache {

    private final Context context;
    /** Longest side the pictures are decoded at; 0 keeps them as they are. */
    private final int imageSize;
    private Bitmap placeholder;
    private ImageCache imageCache;
    /** The key each view was last asked to show. */
    private final Map<ImageView, String> viewKeys = new WeakHashMap<ImageView, String>();

    public BitmapCache(Context context, int imageSize) {
        this.context = context;
        this.imageSize = imageSize;
    }

    public void setPlaceholderBitmap(Bitmap bitmap) {
        placeholder = bitmap;
    }

    /**
     * The cache serves the screen that owns the fragment manager.
     */
    public void addCache(FragmentManager fragmentManager, ImageCache.CacheConfig config) {
        imageCache = new ImageCache(config);
    }

    public void removeCache(FragmentManager fragmentManager) {
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    public void close() {
        if (imageCache != null) {
            imageCache.clear();
            imageCache = null;
        }
    }

    /**
     * Shows the picture at localPath under the key url. With skipCache the file is decoded again
     * even when the cache has it.
     */
    public void loadImage(final String url, final ImageView view, final String localPath, boolean skipCache) {
        if (view == null || TextUtils.isEmpty(localPath)) {
            return;
        }
        final String key = TextUtils.isEmpty(url) ? localPath : url;
        viewKeys.put(view, key);
        Bitmap cached = (skipCache || imageCache == null) ? null : imageCache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (placeholder != null) {
            view.setImageBitmap(placeholder);
        }
        new android.os.AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return decode(localPath);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                if (imageCache != null) {
                    imageCache.put(key, bitmap);
                }
                if (!key.equals(viewKeys.get(view))) {
                    return;
                }
                view.setImageBitmap(bitmap);
            }
        }.execute();
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (imageSize > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= imageSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
