// Stand-in for the player SDK's native core com.baidu.video.playercore.CyberPlayerCore: it decodes no video codec; it reads MP4 files whose video samples are JPEG pictures (as the javacv stand-in writes them) with the platform's picture decoder.
package com.baidu.video.playercore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The media side of a CyberPlayer: size, length and the frames of one file. Frames come out as
 * RGBA pixels at the video's size; a sample that is no JPEG picture comes out black.
 */
public class CyberPlayerCore {

    private Track track;
    private int width;
    private int height;
    private int durationMs;
    private int[] frameTimesMs = new int[0];

    CyberPlayerCore() {
    }

    /**
     * For network sources; the stand-in plays local files only, so these are ignored.
     */
    public static void setWebReferer_UserAgent(String key, String value) {
    }

    public static void setHeader(String value) {
    }

    /**
     * The CPU checks of the native core: without it no feature is reported (0).
     */
    public static int CPUhasNEON() {
        return 0;
    }

    public static int CPUhasVFPv3() {
        return 0;
    }

    public static int CPUisARMv7() {
        return 0;
    }

    /**
     * Reads what the file holds. A file that is no MP4 has no frames; its size and length are
     * asked of the platform's metadata reader.
     */
    void open(String path) {
        close();
        try {
            Movie movie = MovieCreator.build(path);
            for (Track t : movie.getTracks()) {
                if ("vide".equals(t.getHandler())) {
                    track = t;
                } else {
                    t.close();
                }
            }
        } catch (IOException | RuntimeException e) {
            track = null;
        }
        if (track != null) {
            AbstractSampleEntry entry = track.getSampleDescriptionBox().getSampleEntry();
            if (entry instanceof VisualSampleEntry) {
                width = ((VisualSampleEntry) entry).getWidth();
                height = ((VisualSampleEntry) entry).getHeight();
            }
            long timescale = track.getTrackMetaData().getTimescale();
            long[] durations = track.getSampleDurations();
            frameTimesMs = new int[durations.length];
            long time = 0;
            for (int i = 0; i < durations.length; i++) {
                frameTimesMs[i] = (int) (time * 1000 / timescale);
                time += durations[i];
            }
            durationMs = (int) (time * 1000 / timescale);
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (RuntimeException e) {
                // unknown size and length
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException e) {
                    // nothing held
                }
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getDurationMs() {
        return durationMs;
    }

    int getFrameCount() {
        return frameTimesMs.length;
    }

    int getFrameTimeMs(int index) {
        return frameTimesMs[index];
    }

    /**
     * The index of the frame shown at the given time.
     */
    int frameAt(int timeMs) {
        int index = 0;
        while (index + 1 < frameTimesMs.length && frameTimesMs[index + 1] <= timeMs) {
            index++;
        }
        return index;
    }

    /**
     * The frame's pixels, RGBA, width * height * 4 bytes, positioned at 0.
     */
    ByteBuffer getFrame(int index) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        List<Sample> samples = track.getSamples();
        ByteBuffer sample = samples.get(index).asByteBuffer();
        byte[] data = new byte[sample.remaining()];
        sample.get(data);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null && width > 0 && height > 0) {
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            bitmap.copyPixelsToBuffer(pixels);
        }
        pixels.clear();
        return pixels;
    }

    void close() {
        if (track != null) {
            try {
                track.close();
            } catch (IOException e) {
                // already closed
            }
        }
        track = null;
        width = 0;
        height = 0;
        durationMs = 0;
        frameTimesMs = new int[0];
    }
}
