/*
 * Holds a short topic summary (author avatar, nickname, user id, duration and topic id) read from
 * one JSON object.
 */
package com.ralnevio.v4.group;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.BaseApplication;

import org.json.JSONObject;

public class TopicSummary extends OrmObject {
    private String avatar;
    private String nickname;
    private String user_id;
    /**
     * Read with optLong, so it can hold values wider than an int and defaults to 0.
     */
    private long duration;
    private String gtopic_id;

    public String getAvatar() {
        return this.avatar;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getGtopic_id() {
        return this.gtopic_id;
    }

    public void parseJson(JSONObject jsonObject) {
        try {
            this.avatar = jsonObject.optString("avatar");
            this.nickname = jsonObject.optString("nickname");
            this.user_id = jsonObject.optString("user_id");
            this.duration = jsonObject.optLong("duration");
            // Read last and with getString, so a missing gtopic_id throws only after the other
            // fields are set and leaves gtopic_id at its previous value.
            this.gtopic_id = jsonObject.getString("gtopic_id");
        } catch (Exception e) {
            if (BaseApplication.getInst().isDebugMode()) {
                e.printStackTrace();
            }
        }
    }
}
