/*
 * Group id, name and int member count, with getters only; no setters are declared here.
 */
package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

/**
 * A group on a profile (groups of getUserProfile / home).
 */
public class GroupData extends OrmObject {

    private String group_id;
    private String group_name;
    private int member_num;

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getMember_num() {
        return member_num;
    }
}
