/*
 * Each execute call starts its own AsyncTask. On a worker thread, load opens the address over
 * HttpURLConnection for http and https, or through the ContentResolver for any other scheme. It
 * then decodes the picture with BitmapFactory and scales it to the requested size. onPostExecute
 * runs on the main thread and passes on only non-null results. Calls made in parallel share the
 * same context, size and callback.
 */
package com.baidu.next.tieba.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a picture (http(s), content or file address) off the main thread and hands it back
 * scaled to width x height. A picture that cannot be read gives no callback.
 */
public class BitmapTask {

    public interface Callback {
        void onBitmapReady(Bitmap bitmap);
    }

    private final Context context;
    private final int width;
    private final int height;
    private final Callback callback;

    public BitmapTask(Context context, int width, int height, Callback callback) {
        // Keeps the application context so that a slow load does not hold an Activity; it falls
        // back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    public void execute(final Uri uri) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return load(uri);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null callback or a failed load ends the task silently.
                if (bitmap != null && callback != null) {
                    callback.onBitmapReady(bitmap);
                }
            }
        }.execute();
    }

    private Bitmap load(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            String scheme = uri.getScheme();
            // The scheme match is case-sensitive; anything other than exactly "http" or "https",
            // including a null scheme, goes to the ContentResolver.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                in = connection.getInputStream();
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            // decodeStream returns null for data it cannot decode, which then yields no callback.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // Scales only when both targets are positive and differ from the decoded size. For
            // example, a 400x300 picture with a 200x200 target becomes 200x200, ignoring the
            // aspect ratio. Zero or negative targets keep the decoded size.
            if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                // createScaledBitmap can return its source unchanged, so the source is recycled
                // only when a separate copy was made.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                return scaled;
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        } finally {
            // Closes the stream before disconnecting, and a failed close is dropped so the result
            // still returns.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
