package com.ralnevio.v4.media;

/**
 * Turns camera preview frames (NV21, as the sensor gives them, lying on their side) upright: the
 * back camera's by a quarter turn clockwise, the front camera's by a quarter turn the other way,
 * mirrored as the user sees it. The result is NV21 of height x width.
 */
public class FrameConverter {

    /**
     * A front camera frame of width x height.
     */
    public static byte[] convertKeyFrame(byte[] data, int width, int height) {
        return rotate(data, width, height, true);
    }

    /**
     * A back camera frame of width x height.
     */
    public static byte[] convertFrame(byte[] data, int width, int height) {
        return rotate(data, width, height, false);
    }

    private static byte[] rotate(byte[] data, int width, int height, boolean front) {
        byte[] out = new byte[width * height * 3 / 2];
        // luma: out is height wide and width tall
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                // front: a turn the other way then a mirror gives the same column order
                int sx = front ? width - 1 - x : x;
                out[i++] = data[y * width + sx];
            }
        }
        // chroma: V,U pairs at half resolution
        int frame = width * height;
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                int sx = front ? width - 2 - x : x;
                out[i++] = data[frame + y * width + sx];
                out[i++] = data[frame + y * width + sx + 1];
            }
        }
        return out;
    }
}
