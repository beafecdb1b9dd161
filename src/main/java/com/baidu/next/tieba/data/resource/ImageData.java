package com.baidu.next.tieba.data.resource;

/**
 * A picture inside a group resource (element of its pic JSON array, read with Gson).
 */
public class ImageData {

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
