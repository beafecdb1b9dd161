package com.ralnevio.v4.feed;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.user.UserData;

import java.util.List;

/**
 * A "recommended users" card of the home feed (card_user): its users, its title and the feed
 * position it goes in.
 */
public class HotUserCard extends OrmObject {

    private List<UserData> list;
    private String title;
    private int position;

    public List<UserData> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }
}
