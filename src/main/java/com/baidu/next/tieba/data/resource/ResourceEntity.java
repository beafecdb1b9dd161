package com.baidu.next.tieba.data.resource;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

/**
 * One resource posted to a group (an entry of getResourceList). content is HTML; resource and pic
 * are strings holding JSON arrays of LinkData and ImageData. create_time is in seconds. Field
 * names are the JSON keys.
 */
public class ResourceEntity extends OrmObject {

    private String resource_id;
    private String user_id;
    private String user_name;
    private String nickname;
    private String avatar;
    private long create_time;
    private String content;
    private String resource;
    private String pic;

    public String getResource_id() {
        return resource_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public String getResource() {
        return resource;
    }

    public String getPic() {
        return pic;
    }
}
