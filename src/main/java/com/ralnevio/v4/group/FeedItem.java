/*
 * Holds one feed entry decoded from a server JSON object and hands it to a list adapter as an
 * item. parseJson fills the plain fields with tolerant opt lookups. It then decodes the pic,
 * resource and video attachments, each sent as an entity-escaped JSON array string. getType picks
 * the adapter view type from which attachments were decoded, so it reflects the data only after
 * parseJson has run. Parse errors are swallowed and printed only in debug mode, so fields set
 * before a failure keep their new values and the rest keep their old ones.
 */
package com.ralnevio.v4.group;

import android.text.TextUtils;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.data.feed.FeedJsonUtil;
import com.baidu.next.tieba.data.feed.PicData;
import com.baidu.next.tieba.data.feed.VideoData;
import com.ralnevio.v4.adapter3.DelegateAdapterBase;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedItem extends OrmObject implements IAdapterData {
    /**
     * Decoded first element of the resource array, or null until parseJson finds a non-empty one.
     * getType does not look at it.
     */
    private FeedJsonUtil resource;

    // 原始 resource 字符串
    private String resourceOriginString;
    private PicData pic;
    private VideoData video;
    private String avatar;
    private String content;
    private String gtopic_id;
    private String link;
    private String nickname;
    private String user_id;
    private String digest;
    private String groupId;
    private int zanNum;
    private int caiNum;
    private int duration;
    private int status;
    /**
     * Raw server "type" value, exposed as getResourceType because getType already returns the
     * adapter view id.
     */
    private int type;
    private int createTime;
    private int endTime;
    private String userName;

    public String getResourceOriginString() {
        return this.resourceOriginString;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getContent() {
        return this.content;
    }

    public String getGtopic_id() {
        return this.gtopic_id;
    }

    public String getLink() {
        return this.link;
    }

    public String getNickname() {
        return this.nickname;
    }

    public PicData getPic() {
        return this.pic;
    }

    public FeedJsonUtil getResource() {
        return this.resource;
    }

    public String getUser_id() {
        return user_id;
    }

    public VideoData getVideo() {
        return video;
    }

    public String getDigest() {
        return this.digest;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public int getZanNum() {
        return zanNum;
    }

    public int getCaiNum() {
        return caiNum;
    }

    public int getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    public int getCreateTime() {
        return createTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getUserName() {
        return this.userName;
    }

    public int getResourceType() {
        return this.type;
    }

    /**
     * Requires a non-null object; a null one throws on the first lookup and the catch leaves every
     * field unchanged.
     */
    public void parseJson(JSONObject jsonObject) {
        try {
            this.avatar = jsonObject.optString("avatar");
            this.content = jsonObject.optString("content");
            this.gtopic_id = jsonObject.optString("gtopic_id");
            this.link = jsonObject.optString("link");
            // Unlike the other keys, this one uses getString. A missing nickname throws a
            // JSONException, and every field after it, including all three attachments, keeps its
            // previous value.
            this.nickname = jsonObject.getString("nickname");
            this.user_id = jsonObject.optString("user_id");
            this.digest = jsonObject.optString("digest");
            this.groupId = jsonObject.optString("group_id");
            // optInt yields 0 for absent or non-numeric keys, so the counts and times default to
            // 0.
            this.zanNum = jsonObject.optInt("zan_num");
            this.caiNum = jsonObject.optInt("cai_num");
            this.duration = jsonObject.optInt("duration");
            this.status = jsonObject.optInt("status");
            this.type = jsonObject.optInt("type");
            this.createTime = jsonObject.optInt("create_time");
            this.endTime = jsonObject.optInt("end_time");
            this.userName = jsonObject.optString("user_name");

            // pic, resource and video arrive as JSON arrays inside strings with quotes escaped as
            // &quot;. For example, [{&quot;k&quot;:1}] becomes [{"k":1}] before parsing. Only
            // element 0 is kept.
            String picJsonString = jsonObject.optString("pic");
            // TextUtils.isEmpty also catches the "" that optString returns for a missing key, so
            // an absent attachment leaves pic null instead of throwing.
            if (!TextUtils.isEmpty(picJsonString)) {
                picJsonString = picJsonString.replace("&quot;", "\"");
                // A malformed string throws here, and the shared catch then also skips resource
                // and video.
                JSONArray array = new JSONArray(picJsonString);
                if (array != null && array.length() > 0) {
                    this.pic = PicData.parseJson(array.getJSONObject(0));
                }
            }

            String resJsonString = jsonObject.optString("resource");
            // The raw value is stored before unescaping, so it still holds &quot; entities. It is
            // "" when the key is absent.
            resourceOriginString = resJsonString;
            if (!TextUtils.isEmpty(resJsonString)) {
                resJsonString = resJsonString.replace("&quot;", "\"");
                JSONArray array = new JSONArray(resJsonString);
                if (array != null && array.length() > 0) {
                    // This runs after resourceOriginString has been stored, so a malformed
                    // resource string still leaves the raw copy available.
                    this.resource = FeedJsonUtil.parseJson(array.getJSONObject(0));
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
            // Callers get no signal of failure, so a failed parse looks like an item with default
            // or partly filled fields.
            if (BaseApplication.getInst().isDebugMode()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns PLAYBACK_TYPE_ID when neither a pic nor a video was decoded, and RESOURCE_TYPE_ID
     * otherwise; a resource on its own does not change the choice. For example, pic set and video
     * null gives RESOURCE_TYPE_ID, and an unparsed item gives PLAYBACK_TYPE_ID.
     */
    @Override
    public BdUniqueId getType() {
        return (pic == null && video == null) ? DelegateAdapterBase.PLAYBACK_TYPE_ID : DelegateAdapterBase
                .RESOURCE_TYPE_ID;
    }
}
