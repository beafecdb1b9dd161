package com.baidu.next.tieba.data.motu;

import android.content.Intent;

import java.io.Serializable;

/**
 * A video to play or to post: local path and/or network address, cover, size, duration in
 * seconds and file length in bytes. videoType 1 is a recorded video, 2 a picked local one.
 * Serializable because it rides in an Intent extra (WriteVideoActivityConfig).
 */
public class VideoInfo implements Serializable {

    private String videoPath;
    private String videoUrl;
    private String thumbPath;
    private String thumbUrl;
    private String videoMd5;
    private int videoDuration;
    private int videoWidth;
    private int videoHeight;
    private long videoLength;
    private int videoType;
    private boolean isCompressedVideo;

    /**
     * Reads the recorder's result extras: "video" (path), "video_w", "video_h", "video_l" (length
     * in milliseconds) and "image" (cover path).
     */
    public void parseFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        videoPath = intent.getStringExtra("video");
        videoWidth = intent.getIntExtra("video_w", 0);
        videoHeight = intent.getIntExtra("video_h", 0);
        videoDuration = (int) (intent.getLongExtra("video_l", 0L) / 1000);
        thumbPath = intent.getStringExtra("image");
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getVideoMd5() {
        return videoMd5;
    }

    public void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public boolean isCompressedVideo() {
        return isCompressedVideo;
    }

    public void setIsCompressedVideo(boolean isCompressedVideo) {
        this.isCompressedVideo = isCompressedVideo;
    }
}
