/*
 * Carries one parsed discover payload: a list of hot tags, a list of hot users and a spread link,
 * each possibly null. DiscoverLoader fills it from the response's data string through
 * OrmObject.objectWithJsonStr, and DiscoverItem reads the protected fields directly to pick its
 * row type.
 */
package com.ralnevio.discover.model;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.data.user.UserData;

import java.util.List;

public class DiscoverData extends OrmObject {
    protected List<TagData> hot_tags;
    protected List<UserData> hot_users;
    protected SpreadLink spread_link;

    public List<TagData> getHotTags() {
        return hot_tags;
    }

    public void setHotTags(List<TagData> hot_tags) {
        this.hot_tags = hot_tags;
    }

    public List<UserData> getHotUsers() {
        return hot_users;
    }

    public void setHotUsers(List<UserData> hot_users) {
        this.hot_users = hot_users;
    }

    public SpreadLink getSpread_link() {
        return spread_link;
    }

    public void setSpread_link(SpreadLink spread_link) {
        this.spread_link = spread_link;
    }
}
