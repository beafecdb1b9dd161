package com.baidu.next.tieba.image;

import org.json.JSONObject;

/**
 * Answer of the picture upload (image server c/s/uploadPicture):
 * {error_code, error_msg, picId, picInfo:{originPic:{picUrl,width,height}, bigPic:{...}}}.
 */
public class ImageUploadResult {

    public int error_code;
    public String error_msg;
    public String picId;
    public picInfo picInfo;

    /**
     * The stored sizes of one uploaded picture: the original, and the big one that lists show.
     */
    public static class picInfo {
        public PicDetailedInfo originPic;
        public PicDetailedInfo bigPic;
    }

    public static class PicDetailedInfo {
        public String picUrl;
        public int width;
        public int height;

        static PicDetailedInfo parseJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            PicDetailedInfo info = new PicDetailedInfo();
            info.picUrl = json.optString("picUrl", null);
            info.width = json.optInt("width");
            info.height = json.optInt("height");
            return info;
        }
    }

    /**
     * A missing error_code reads as -1.
     */
    public static ImageUploadResult parseJson(JSONObject json) {
        ImageUploadResult result = new ImageUploadResult();
        result.error_code = json.optInt("error_code", -1);
        result.error_msg = json.optString("error_msg");
        result.picId = json.optString("picId", null);
        JSONObject info = json.optJSONObject("picInfo");
        if (info != null) {
            result.picInfo = new picInfo();
            result.picInfo.originPic = PicDetailedInfo.parseJson(info.optJSONObject("originPic"));
            result.picInfo.bigPic = PicDetailedInfo.parseJson(info.optJSONObject("bigPic"));
        }
        return result;
    }
}
