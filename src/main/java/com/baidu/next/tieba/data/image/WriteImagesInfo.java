/*
 * Keeps the ordered list of chosen pictures together with the picker's limit and flags.
 * toJsonString writes maxImagesAllowed, isOriginalImg and the JSON of each file, and parseJson
 * rebuilds them. isBigQuality is not part of that JSON, so it is lost across a round trip.
 */
package com.baidu.next.tieba.data.image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The pictures chosen for a post or an avatar. It travels to and from the picker as the JSON of
 * toJsonString() ("album_result").
 */
public class WriteImagesInfo {

    /**
     * Null until the first addChooseFile or a successful parseJson.
     */
    private LinkedList<ImageFileInfo> chosedFiles;
    /**
     * Default limit; it is also kept when parsed JSON lacks the key.
     */
    private int maxImagesAllowed = 9;
    private boolean isOriginalImg;
    private boolean isBigQuality;

    public LinkedList<ImageFileInfo> getChosedFiles() {
        return chosedFiles;
    }

    /**
     * Appends without comparing the list size to maxImagesAllowed.
     */
    public void addChooseFile(ImageFileInfo file) {
        if (chosedFiles == null) {
            chosedFiles = new LinkedList<ImageFileInfo>();
        }
        chosedFiles.add(file);
    }

    public int getMaxImagesAllowed() {
        return maxImagesAllowed;
    }

    public void setMaxImagesAllowed(int maxImagesAllowed) {
        this.maxImagesAllowed = maxImagesAllowed;
    }

    public boolean isOriginalImg() {
        return isOriginalImg;
    }

    public void setOriginalImg(boolean isOriginalImg) {
        this.isOriginalImg = isOriginalImg;
    }

    /**
     * Marks the pictures for upload in the big size.
     */
    public void updateQualityBig() {
        // Nothing in this class sets it back to false.
        isBigQuality = true;
    }

    public boolean isBigQuality() {
        return isBigQuality;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("maxImagesAllowed", maxImagesAllowed);
            json.put("isOriginalImg", isOriginalImg);
            JSONArray files = new JSONArray();
            // When there is no list yet, an empty chosedFiles array is written.
            if (chosedFiles != null) {
                for (ImageFileInfo file : chosedFiles) {
                    files.put(file.toJson());
                }
            }
            json.put("chosedFiles", files);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Text that is not JSON leaves this object as it was.
     */
    public void parseJson(String jsonString) {
        // A null string leaves every field unchanged.
        if (jsonString == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            // A missing key keeps the current limit, whereas a missing isOriginalImg below resets
            // to false.
            maxImagesAllowed = json.optInt("maxImagesAllowed", maxImagesAllowed);
            isOriginalImg = json.optBoolean("isOriginalImg", false);
            JSONArray files = json.optJSONArray("chosedFiles");
            // The list is replaced even when the array is absent, so earlier choices are dropped
            // and the result is empty.
            chosedFiles = new LinkedList<ImageFileInfo>();
            if (files != null) {
                for (int i = 0; i < files.length(); i++) {
                    JSONObject fileJson = files.optJSONObject(i);
                    // Entries that are not objects are skipped.
                    if (fileJson != null) {
                        ImageFileInfo file = new ImageFileInfo();
                        file.parseJson(fileJson);
                        chosedFiles.add(file);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
