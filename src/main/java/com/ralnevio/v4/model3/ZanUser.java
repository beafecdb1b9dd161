package com.ralnevio.v4.model3;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

/**
 * One user who liked a reply (getZanList). time is in seconds; gender 1 is male. user_id is the
 * paging cursor (pre_uid) of the next page.
 */
public class ZanUser extends OrmObject {

    private int user_id;
    private String avatar;
    private String nickname;
    private String intro;
    private int gender;
    private long time;

    public int getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIntro() {
        return intro;
    }

    public boolean isMale() {
        return gender == 1;
    }

    public long getTime() {
        return time;
    }
}
