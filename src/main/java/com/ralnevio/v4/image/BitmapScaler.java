package com.ralnevio.v4.image;

import android.graphics.Bitmap;

/**
 * Makes a soft copy of a picture: it is shrunk until its longer side is the given size, then
 * drawn back at its own size.
 */
public class BitmapScaler {

    /**
     * A picture already no longer than the size is only copied. Null for no picture or when
     * memory runs out.
     */
    public static Bitmap scaleBitmap(Bitmap source, int size) {
        if (source == null || size <= 0) {
            return null;
        }
        try {
            int w = source.getWidth();
            int h = source.getHeight();
            float factor = Math.min(1f, size / (float) Math.max(w, h));
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(w * factor)),
                    Math.max(1, Math.round(h * factor)), true);
            return Bitmap.createScaledBitmap(small, w, h, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
