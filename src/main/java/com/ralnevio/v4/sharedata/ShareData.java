/*
 * Title, URL and thumbnail of a share, built by fromJson from the nested "data" object of a
 * response. A null input returns null. fromJson does not read url, so it stays null until setUrl
 * is called.
 */
package com.ralnevio.v4.sharedata;

import org.json.JSONObject;

public class ShareData {
    private String title;
    private String url;
    private String thumbnail;//缩略图
    public static ShareData fromJson(JSONObject jsonResultObject) {
        if (jsonResultObject == null) {
            return null;
        }
        ShareData shareData = new ShareData();
        JSONObject data = jsonResultObject.optJSONObject("data");
        // A missing "data" object is replaced by an empty one, so optString yields empty strings
        // instead of causing a NullPointerException.
        if (data == null) {
            data = new JSONObject();
        }
        shareData.setTitle(data.optString("title"));
        shareData.setThumbnail(data.optString("thumbnail"));
        return shareData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
