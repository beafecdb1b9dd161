package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

/**
 * One system message: who sent it (user_id, filled in from the users map), its text and its time
 * in seconds.
 */
public class FollowItem extends OrmObject {

    private String user_id;
    private String content;
    private String create_time;
    private PersonUserData personUserIdData;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public PersonUserData getPersonUserIdData() {
        return personUserIdData;
    }

    public void setPersonUserIdData(PersonUserData personUserIdData) {
        this.personUserIdData = personUserIdData;
    }
}
