// Stand-in for javacv's com.googlecode.javacv.cpp.opencv_core (its opencv_core images and cvFlip), kept in plain Java memory.
package com.googlecode.javacv.cpp;

import java.nio.ByteBuffer;

public class opencv_core {

    /**
     * Unsigned 8-bit channels.
     */
    public static final int IPL_DEPTH_8U = 8;

    /**
     * An image of height rows, each width pixels of nChannels interleaved channels.
     */
    public static class IplImage {
        private final int width;
        private final int height;
        private final int depth;
        private final int nChannels;
        private ByteBuffer data;

        private IplImage(int width, int height, int depth, int nChannels) {
            this.width = width;
            this.height = height;
            this.depth = depth;
            this.nChannels = nChannels;
            this.data = ByteBuffer.allocate(width * height * nChannels * Math.max(1, depth / 8));
        }

        public static IplImage create(int width, int height, int depth, int channels) {
            return new IplImage(width, height, depth, channels);
        }

        /**
         * A new view of the pixels on each call, positioned at the first byte; writing through it
         * changes the image.
         */
        public ByteBuffer getByteBuffer() {
            ByteBuffer view = data.duplicate();
            view.clear();
            return view;
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }

        public int depth() {
            return depth;
        }

        public int nChannels() {
            return nChannels;
        }

        /**
         * Bytes per row.
         */
        public int widthStep() {
            return width * nChannels * Math.max(1, depth / 8);
        }

        /**
         * Frees the pixels; the image is not to be used afterwards.
         */
        public void release() {
            data = null;
        }
    }

    /**
     * Mirrors src into dst (same size and layout): flipMode 0 reverses the rows (around the
     * x-axis), a positive mode reverses the pixels in each row (around the y-axis), a negative
     * one does both.
     */
    public static void cvFlip(IplImage src, IplImage dst, int flipMode) {
        int rowBytes = src.widthStep();
        int pixelBytes = rowBytes / src.width();
        byte[] in = new byte[rowBytes * src.height()];
        src.getByteBuffer().get(in);
        byte[] out = new byte[in.length];
        for (int y = 0; y < src.height(); y++) {
            int toRow = flipMode > 0 ? y : src.height() - 1 - y;
            if (flipMode == 0) {
                System.arraycopy(in, y * rowBytes, out, toRow * rowBytes, rowBytes);
                continue;
            }
            for (int x = 0; x < src.width(); x++) {
                System.arraycopy(in, y * rowBytes + x * pixelBytes,
                        out, toRow * rowBytes + (src.width() - 1 - x) * pixelBytes, pixelBytes);
            }
        }
        dst.getByteBuffer().put(out);
    }
}
