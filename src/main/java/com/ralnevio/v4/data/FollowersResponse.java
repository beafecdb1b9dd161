/*
 * Holds one page of followers as PersonUserData, with page info and two counters. Nothing here
 * parses JSON; the fields are filled through the setters. Setters store max(value, 0), and getters
 * clamp again, so setFollow_me_num(-4) reads back as 0.
 */
package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

import java.util.ArrayList;

public class FollowersResponse extends OrmObject {
    
    public FollowersResponse() {}
    
    private int zan_me_num = 0;
    private int follow_me_num = 0;
    
    private ArrayList<PersonUserData> followers;

    /**
     * Starts as an empty PageInfo, so hasMore() is false until a real page is set.
     */
    private PageInfo page = new PageInfo();
    
    public int getZan_me_num() {
        return Math.max(zan_me_num, 0);
    }

    public void setZan_me_num(int zan_me_num) {
        this.zan_me_num = Math.max(zan_me_num, 0);
    }

    public int getFollow_me_num() {
        return Math.max(follow_me_num, 0);
    }

    public void setFollow_me_num(int follow_me_num) {
        this.follow_me_num = Math.max(follow_me_num, 0);
    }

    public ArrayList<PersonUserData> getFollowers() {
        return followers;
    }

    public void setFollowers(ArrayList<PersonUserData> followers) {
        this.followers = followers;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
