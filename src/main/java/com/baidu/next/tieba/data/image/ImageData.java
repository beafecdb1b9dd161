package com.baidu.next.tieba.data.image;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One picture for the big-image viewer (BigImageActivityConfig): a network address or a local
 * path. Serializable because the list rides in an Intent extra.
 */
public class ImageData implements Serializable {

    private String url;
    private String originalUrl;
    private String imageUrl;
    private String imagePath;

    /**
     * The address to show: url, else the network imageUrl, else the local imagePath.
     */
    public String getUrl() {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        return imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
