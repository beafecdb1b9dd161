/*
 * Holds one picked picture. toJson and parseJson, visible only inside this package, carry
 * filePath, albumId and desc for WriteImagesInfo. serverPicInfo is left out of that JSON, so it
 * does not survive a round trip.
 */
package com.baidu.next.tieba.data.image;

import com.baidu.next.tieba.image.ImageUploadResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picked local picture. serverPicInfo is filled in by the upload; desc is the text sent with it.
 */
public class ImageFileInfo {

    private String filePath;
    private String albumId;

    public String desc;

    public ImageUploadResult.picInfo serverPicInfo;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumnId(String albumId) {
        this.albumId = albumId;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("filePath", filePath);
        json.put("albumId", albumId);
        json.put("desc", desc);
        return json;
    }

    void parseJson(JSONObject json) {
        // The null fallback keeps a missing key null; toJson omits null values, so a null field
        // comes back null.
        filePath = json.optString("filePath", null);
        albumId = json.optString("albumId", null);
        desc = json.optString("desc", null);
    }
}
