/*
 * Holds a user's speaking-ban and membership flags, each kept as the raw int read from JSON.
 */
package com.ralnevio.v4.group;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.BaseApplication;

import org.json.JSONObject;

public class UserInfo extends OrmObject {

    public int forbid; //1 表示没资格发言
    public int is_member;

    /**
     * Only the exact value 1 counts. A missing key reads as 0 and gives false, as do other values
     * such as 2.
     */
    public boolean isForbid() {
        return forbid == 1;
    }

    public boolean isMember() {
        return is_member == 1;
    }

    public void setForbid(int forbid) {
        this.forbid = forbid;
    }

    public void setIsMemeber(int isMember) {
        this.is_member = isMember;
    }

    public void parseJson(JSONObject jsonObject) {
        try {
            forbid = jsonObject.optInt("forbid");
            is_member = jsonObject.optInt("is_member");
        } catch (Exception e) {
            if (BaseApplication.getInst().isDebugMode()) {
                e.printStackTrace();
            }
        }

    }
}
