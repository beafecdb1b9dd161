/*
 * Returns a copy of a bitmap in its own pixel config, or ARGB_8888 when getConfig() returns null.
 * Null or recycled input, or an OutOfMemoryError during the copy, yields null.
 */
package cn.garrilix.lib;

import android.graphics.Bitmap;

public class BitmapCopier {
    public static Bitmap copyBitmap(Bitmap originalBitmap, boolean isMutable) {
        Bitmap bmp = null;
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            return bmp;
        }
        Bitmap.Config config = originalBitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        try {
            bmp = originalBitmap.copy(config, isMutable);
        } catch (OutOfMemoryError e) {
        }
        return bmp;
    }
}
