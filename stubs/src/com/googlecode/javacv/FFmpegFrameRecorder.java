// Stand-in for javacv's com.googlecode.javacv.FFmpegFrameRecorder: no codec here, each frame is stored as a JPEG picture (the platform's encoder) in an MP4 video track written with mp4parser.
package com.googlecode.javacv;

import android.graphics.Bitmap;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.DecoderConfigDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ESDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.SLConfigDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Records pictures into an MP4 file whose video track holds one JPEG picture per frame (MPEG-4
 * object type 0x6C), timed by the recorder's timestamps. The file opens with any MP4 reader,
 * so it can be cut, joined and read back. Sound is not recorded: there is no audio encoder.
 * Frames wait in a side file (the output path plus ".frames") until stop() writes the MP4.
 */
public class FFmpegFrameRecorder extends FrameRecorder {

    /** MPEG-4 objectTypeIndication for JPEG pictures. */
    private static final int OBJECT_TYPE_JPEG = 0x6C;
    private static final long TIMESCALE = 90000;

    private final File file;
    private final File framesFile;
    private FileOutputStream framesOut;
    private final List<Integer> frameSizes = new ArrayList<Integer>();
    private final List<Long> frameTimes = new ArrayList<Long>();
    private int frameWidth;
    private int frameHeight;

    public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight, int audioChannels) {
        this.file = new File(filename);
        this.framesFile = new File(filename + ".frames");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.audioChannels = audioChannels;
    }

    public FFmpegFrameRecorder(File file, int imageWidth, int imageHeight) {
        this(file.getPath(), imageWidth, imageHeight, 0);
    }

    @Override
    public synchronized void start() throws Exception {
        frameSizes.clear();
        frameTimes.clear();
        try {
            framesOut = new FileOutputStream(framesFile);
        } catch (IOException e) {
            throw new Exception("cannot open " + framesFile, e);
        }
    }

    /**
     * 4-channel images are taken as RGBA, 2-channel ones as NV21 (camera preview); others are
     * not recorded. A picture of another size than the recorder's is scaled to it.
     */
    @Override
    public synchronized boolean record(opencv_core.IplImage image) throws Exception {
        if (framesOut == null) {
            throw new Exception("recorder not started");
        }
        if (image == null) {
            return false;
        }
        Bitmap bitmap = toBitmap(image);
        if (bitmap == null) {
            return false;
        }
        if (imageWidth > 0 && imageHeight > 0
                && (bitmap.getWidth() != imageWidth || bitmap.getHeight() != imageHeight)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
        }
        frameWidth = bitmap.getWidth();
        frameHeight = bitmap.getHeight();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The quality is fixed at 90. Unlike javacv, which hands videoQuality, videoBitrate,
        // videoCodec and the video options to the FFmpeg encoder, this stub never reads them.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try {
            jpeg.writeTo(framesOut);
        } catch (IOException e) {
            throw new Exception("cannot write frame", e);
        }
        frameSizes.add(jpeg.size());
        frameTimes.add(timestamp);
        timestamp += (long) (1000000 / (frameRate > 0 ? frameRate : 30));
        return true;
    }

    /**
     * There is no audio encoder, so the samples are not written.
     */
    @Override
    public synchronized boolean record(int sampleRate, Buffer... samples) throws Exception {
        if (framesOut == null) {
            throw new Exception("recorder not started");
        }
        return false;
    }

    @Override
    public synchronized void stop() throws Exception {
        if (framesOut == null) {
            return;
        }
        try {
            framesOut.close();
            framesOut = null;
            writeMp4();
        } catch (IOException e) {
            throw new Exception("cannot write " + file, e);
        } finally {
            framesFile.delete();
        }
    }

    @Override
    public synchronized void release() throws Exception {
        if (framesOut != null) {
            try {
                framesOut.close();
            } catch (IOException e) {
                // the frames are dropped anyway
            }
            framesOut = null;
            framesFile.delete();
        }
        frameSizes.clear();
        frameTimes.clear();
    }

    /**
     * With no frame recorded the file is left empty.
     */
    private void writeMp4() throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        if (frameSizes.isEmpty()) {
            out.close();
            return;
        }
        RandomAccessFile frames = new RandomAccessFile(framesFile, "r");
        try {
            MappedByteBuffer data = frames.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, frames.length());
            Movie movie = new Movie();
            // The output is always MP4 with this one track. The format set on the recorder is
            // ignored, while javacv uses it to choose the output container.
            movie.addTrack(new JpegTrack(data, frameSizes, frameTimes, frameWidth, frameHeight, frameRate));
            Container container = new DefaultMp4Builder().build(movie);
            container.writeContainer(out.getChannel());
        } finally {
            out.close();
            frames.close();
        }
    }

    private static Bitmap toBitmap(opencv_core.IplImage image) {
        int w = image.width();
        int h = image.height();
        if (image.nChannels() == 4) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(image.getByteBuffer());
            return bitmap;
        }
        if (image.nChannels() == 2) {
            byte[] nv21 = new byte[w * h * 3 / 2];
            image.getByteBuffer().get(nv21);
            int[] argb = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int luma = Math.max((nv21[y * w + x] & 0xff) - 16, 0);
                    int uv = w * h + (y >> 1) * w + (x & ~1);
                    int v = (nv21[uv] & 0xff) - 128;
                    int u = (nv21[uv + 1] & 0xff) - 128;
                    int r = clamp(1.164f * luma + 1.596f * v);
                    int g = clamp(1.164f * luma - 0.813f * v - 0.391f * u);
                    int b = clamp(1.164f * luma + 2.018f * u);
                    argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
                }
            }
            return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        }
        // One- and three-channel images come out null, so record gives false for them, while
        // javacv takes them as gray and BGR pictures and converts them.
        return null;
    }

    private static int clamp(float c) {
        return c < 0 ? 0 : c > 255 ? 255 : (int) c;
    }

    /**
     * The recorded pictures as an MP4 video track; each sample is one JPEG picture.
     */
    private static final class JpegTrack extends AbstractTrack {
        private final SampleDescriptionBox sampleDescriptionBox = new SampleDescriptionBox();
        private final TrackMetaData trackMetaData = new TrackMetaData();
        private final List<Sample> samples = new ArrayList<Sample>();
        private final long[] durations;

        JpegTrack(ByteBuffer data, List<Integer> sizes, List<Long> times, int width, int height, double frameRate) {
            super("jpeg");
            int offset = 0;
            for (int size : sizes) {
                ByteBuffer sample = data.duplicate();
                sample.position(offset);
                sample.limit(offset + size);
                samples.add(new SampleImpl(sample.slice()));
                offset += size;
            }
            durations = new long[times.size()];
            long frameLength = (long) (TIMESCALE / (frameRate > 0 ? frameRate : 30));
            for (int i = 0; i < durations.length; i++) {
                long d = i + 1 < durations.length
                        ? (times.get(i + 1) - times.get(i)) * TIMESCALE / 1000000 : frameLength;
                durations[i] = Math.max(d, 1);
            }

            VisualSampleEntry entry = new VisualSampleEntry("mp4v");
            entry.setDataReferenceIndex(1);
            entry.setWidth(width);
            entry.setHeight(height);
            entry.setHorizresolution(72);
            entry.setVertresolution(72);
            entry.setFrameCount(1);
            entry.setDepth(24);
            entry.setCompressorname("JPEG");
            DecoderConfigDescriptor decoderConfig = new DecoderConfigDescriptor();
            decoderConfig.setObjectTypeIndication(OBJECT_TYPE_JPEG);
            decoderConfig.setStreamType(4);
            SLConfigDescriptor slConfig = new SLConfigDescriptor();
            slConfig.setPredefined(2);
            ESDescriptor es = new ESDescriptor();
            es.setEsId(1);
            es.setDecoderConfigDescriptor(decoderConfig);
            es.setSlConfigDescriptor(slConfig);
            ESDescriptorBox esds = new ESDescriptorBox();
            esds.setEsDescriptor(es);
            entry.addBox(esds);
            sampleDescriptionBox.addBox(entry);

            Date now = new Date();
            trackMetaData.setCreationTime(now);
            trackMetaData.setModificationTime(now);
            trackMetaData.setTimescale(TIMESCALE);
            trackMetaData.setWidth(width);
            trackMetaData.setHeight(height);
            trackMetaData.setLanguage("und");
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return sampleDescriptionBox;
        }

        @Override
        public long[] getSampleDurations() {
            return durations;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return trackMetaData;
        }

        @Override
        public String getHandler() {
            return "vide";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }
}
