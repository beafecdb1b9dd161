/*
 * Holds the description of one video: source and compressed output paths, duration, cover image
 * path, pixel width and height, title, size, thumbnail and an enabled flag. Each field has a
 * setter and most have a getter. The conversion service reads width and height from the instance
 * VideoInfoReader returns to size its output.
 */
package com.baidu.tieba.video.convert;

import android.graphics.Bitmap;

public class VideoInfo2 {
    private String sourcePath; //视频源路径
    private String outputPath;//压缩后路径
    private long duration; //时长
    private String coverPath;//首帧图路径
    /**
     * Zero until set; the service treats a zero or negative width or height as unknown and keeps
     * its default output size.
     */
    private int width;//视频宽
    private int height;//视频高
    private String title;//视频标题
    private long size;

    private Bitmap thumbnail; //缩略图

    /**
     * New instances start disabled until setEnabled(true) is called.
     */
    private boolean enabled = false;

    public VideoInfo2() {

    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public synchronized Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }
    
    public boolean isEnabled(){
        return this.enabled;
    }
}
