// Stand-in for javacv's com.googlecode.javacv.FrameRecorder (the base of its frame recorders), plain Java.
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core;

import java.nio.Buffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings and clock shared by recorders. The timestamp, in microseconds, is the time of the next
 * frame recorded.
 */
public abstract class FrameRecorder {

    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }

        public Exception(String message, Throwable cause) {
            super(message, cause);
        }
    }

    protected String format;
    protected int imageWidth;
    protected int imageHeight;
    protected int audioChannels;
    protected int sampleRate;
    protected double frameRate = 30;
    protected int videoCodec;
    protected int audioCodec;
    protected int videoBitrate;
    protected int audioBitrate;
    protected double videoQuality = -1;
    protected double audioQuality = -1;
    protected final Map<String, String> videoOptions = new HashMap<String, String>();
    protected long timestamp;

    public void setFormat(String format) {
        this.format = format;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setAudioCodec(int audioCodec) {
        this.audioCodec = audioCodec;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setVideoQuality(double videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void setAudioQuality(double audioQuality) {
        this.audioQuality = audioQuality;
    }

    public void setVideoOption(String key, String value) {
        videoOptions.put(key, value);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public abstract void start() throws Exception;

    /**
     * Finishes the file.
     */
    public abstract void stop() throws Exception;

    /**
     * Frees what the recorder holds; a recording not stopped first is dropped.
     */
    public abstract void release() throws Exception;

    public abstract boolean record(opencv_core.IplImage image) throws Exception;

    /**
     * Records audio samples; sampleRate 0 means the recorder's own.
     */
    public abstract boolean record(int sampleRate, Buffer... samples) throws Exception;
}
