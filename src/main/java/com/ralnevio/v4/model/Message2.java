package com.ralnevio.v4.model;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

/**
 * One user message of getUserMsgList (shown as a home tip).
 */
public class Message2 extends OrmObject {

    private String msg_id;
    private String content;

    public String getMsg_id() {
        return msg_id;
    }

    public String getContent() {
        return content;
    }
}
