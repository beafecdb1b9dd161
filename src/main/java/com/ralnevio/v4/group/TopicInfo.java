/*
 * Holds one topic decoded from a server JSON object, using the same attachment encoding as
 * FeedItem and also counting how many pictures and resources arrived. parseJson reads the plain
 * fields with opt lookups, so missing keys default to "" or 0. It then decodes pic, resource and
 * video, in that order, from entity-escaped JSON array strings. Only a malformed attachment string
 * can stop parsing, and the fields after it keep their old values. The String overload parses the
 * text and delegates, ignoring null or empty input.
 */
package com.ralnevio.v4.group;

import android.text.TextUtils;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.data.feed.FeedJsonUtil;
import com.baidu.next.tieba.data.feed.PicData;
import com.baidu.next.tieba.data.feed.VideoData;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicInfo extends OrmObject {
    private String avatar;
    private String content;
    private int endTime;  // 结束时间
    private String topicId;
    private String link;
    private String nickName;
    private String userName;
    private String digest;  // 摘要
    private int serverTimeStamp; // 服务器时间
    private String userId;
    private String groupId;
    private int praiseNum;
    private int trampleNum;
    private int totalCnt;
    private PicData pic;
    private VideoData video;
    private FeedJsonUtil resource;
    private String resourceOriginString;
    private int duration;
    private int status;
    private int type;
    private int createTime;
    /**
     * Length of the decoded pic array; it stays 0 when the key is absent, empty or an empty array.
     */
    private int picSize;
    /**
     * Same count for the resource array; video has no matching count.
     */
    private int resSize;

    public String getResourceOriginString() {
        return this.resourceOriginString;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getContent() {
        return this.content;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public String getLink() {
        return this.link;
    }

    public String getNickName() {
        return this.nickName;
    }

    public PicData getPic() {
        return this.pic;
    }

    public FeedJsonUtil getResource() {
        return this.resource;
    }

    public int getServerTimeStamp() {
        return this.serverTimeStamp;
    }

    public VideoData getVideo() {
        return video;
    }

    public String getDigest() {
        return this.digest;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public int getPraiseNum() {
        return this.praiseNum;
    }

    public int getTrampleNum() {
        return this.trampleNum;
    }

    public int getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Raw server "type" integer; this class is not an adapter item, so it keeps the plain getType
     * name.
     */
    public int getType() {
        return this.type;
    }

    public int getCreateTime() {
        return this.createTime;
    }

    public int getTotalCnt() {
        return this.totalCnt;
    }

    public int getPicSize() {
        return picSize;
    }

    public int getResSize() {
        return this.resSize;
    }

    public void parseJson(JSONObject jsonObject) {
        // A null object is ignored and all fields keep their values.
        if (jsonObject != null) {
            try {
                this.avatar = jsonObject.optString("avatar");
                this.content = jsonObject.optString("content");
                this.endTime = jsonObject.optInt("end_time");
                this.topicId = jsonObject.optString("gtopic_id");
                this.link = jsonObject.optString("link");
                // Read from "nick_name", not from the "nickname" key that FeedItem uses.
                this.nickName = jsonObject.optString("nick_name");
                this.userName = jsonObject.optString("user_name");
                this.digest = jsonObject.optString("digest");
                this.serverTimeStamp = jsonObject.optInt("timestamp");
                this.userId = jsonObject.optString("user_id");
                this.groupId = jsonObject.optString("group_id");
                // praiseNum and trampleNum hold the zan_num and cai_num keys.
                this.praiseNum = jsonObject.optInt("zan_num");
                this.trampleNum = jsonObject.optInt("cai_num");
                this.duration = jsonObject.optInt("duration");
                this.status = jsonObject.optInt("status");
                this.type = jsonObject.optInt("type");
                this.createTime = jsonObject.optInt("create_time");
                this.totalCnt = jsonObject.optInt("total_count");

                // Same &quot;-escaped array-in-a-string encoding that FeedItem decodes.
                String picJsonString = jsonObject.optString("pic");
                if (!TextUtils.isEmpty(picJsonString)) {
                    picJsonString = picJsonString.replace("&quot;", "\"");
                    // For example, an unescaped value of [{...},{...},{...}] sets pic from the
                    // first element and picSize to 3. An invalid string throws here and skips
                    // resource and video.
                    JSONArray array = new JSONArray(picJsonString);
                    if (array != null && array.length() > 0) {
                        this.pic = PicData.parseJson(array.getJSONObject(0));
                        this.picSize = array.length();
                    }
                }

                String resJsonString = jsonObject.optString("resource");
                // The raw string is kept with its &quot; entities, and is "" when the key is
                // absent.
                this.resourceOriginString = resJsonString;
                if (!TextUtils.isEmpty(resJsonString)) {
                    resJsonString = resJsonString.replace("&quot;", "\"");
                    // A malformed resource string throws after resourceOriginString is stored,
                    // leaving resource and resSize at their previous values and skipping video.
                    JSONArray array = new JSONArray(resJsonString);
                    if (array != null && array.length() > 0) {
                        this.resource = FeedJsonUtil.parseJson(array.getJSONObject(0));
                        this.resSize = array.length();
                    }
                }

                String videoJsonString = jsonObject.optString("video");
                if (!TextUtils.isEmpty(videoJsonString)) {
                    videoJsonString = videoJsonString.replace("&quot;", "\"");
                    JSONArray array = new JSONArray(videoJsonString);
                    if (array != null && array.length() > 0) {
                        this.video = VideoData.parseJson(array.getJSONObject(0));
                    }
                }
            } catch (Exception e) {
                if (BaseApplication.getInst().isDebugMode()) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void parseJson(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                parseJson(new JSONObject(jsonString));
            } catch (Exception e) {
                if (BaseApplication.getInst().isDebugMode()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
