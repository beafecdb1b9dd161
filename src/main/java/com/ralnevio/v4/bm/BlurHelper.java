package com.ralnevio.v4.bm;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture for a background: it is shrunk by the scale, then each pixel is averaged with
 * its neighbours within the radius (a box blur across, then down).
 */
public class BlurHelper {

    private final Context context;
    private Bitmap result;
    private boolean finished = false;

    public BlurHelper(Context context) {
        this.context = context;
    }

    /**
     * scale 1 keeps the size; radius is in pixels of the shrunk picture. The blurred picture is
     * ready at once (getResult); it is null if the source could not be read.
     */
    public void blur(int scale, int radius, Bitmap source) {
        finished = false;
        result = null;
        try {
            if (source != null) {
                int s = Math.max(1, scale);
                Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / s),
                        Math.max(1, source.getHeight() / s), true);
                int w = small.getWidth();
                int h = small.getHeight();
                int[] pixels = new int[w * h];
                small.getPixels(pixels, 0, w, 0, 0, w, h);
                int[] across = new int[pixels.length];
                boxBlur(pixels, across, w, h, radius, 1, w);
                boxBlur(across, pixels, h, w, radius, w, 1);
                result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        finished = true;
    }

    /**
     * Averages along lines: a line has length pixels, step apart; lines start lineStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    public Bitmap getResult() {
        return result;
    }

    public boolean isFinished() {
        return finished;
    }
}
