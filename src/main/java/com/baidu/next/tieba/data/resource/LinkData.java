package com.baidu.next.tieba.data.resource;

/**
 * A link card inside a group resource (element of its resource JSON array, read with Gson).
 */
public class LinkData {

    private String title;
    private String thumbnail;
    private String source_url;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSource_url() {
        return source_url;
    }
}
