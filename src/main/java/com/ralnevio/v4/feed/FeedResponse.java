/*
 * ORM model of the data object in the recommendation feed response: raw entries, a user lookup
 * map, hot-user cards, paging state and the timestamp for the next page. RecommendFeedLoader reads
 * it once per response to build FeedItems, taking authors and comment avatars from user_list.
 */
package com.ralnevio.v4.feed;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.user.UserData;
import com.ralnevio.v4.paging.PageState;

import java.util.List;
import java.util.Map;

public class FeedResponse extends OrmObject {

    /**
     * topic和reply
     */
    private List<FeedEntry> feed_list;

    /**
     * 用户信息集合，userId为key，便于查找
     */
    private Map<String, UserData> user_list;

    /**
     * 热门推荐用户
     */
    private List<HotUserCard> card_user;

    /**
     * When present, this replaces the loader's default PageState; for a history load its has_more
     * may be forced to 0.
     */
    private PageState page;

    /**
     * 列表底部最后一条feed timestamp
     */
    private String last_timestamp;

    public List<FeedEntry> getFeed_list() {
        return feed_list;
    }

    public void setFeed_list(List<FeedEntry> feed_list) {
        this.feed_list = feed_list;
    }

    public Map<String, UserData> getUser_list() {
        return user_list;
    }

    public void setUser_list(Map<String, UserData> user_list) {
        this.user_list = user_list;
    }

    public List<HotUserCard> getCard_user() {
        return card_user;
    }

    public void setCard_user(List<HotUserCard> card_user) {
        this.card_user = card_user;
    }

    public PageState getPage() {
        return page;
    }

    public void setPage(PageState page) {
        this.page = page;
    }

    public String getLast_timestamp() {
        return last_timestamp;
    }

    public void setLast_timestamp(String last_timestamp) {
        this.last_timestamp = last_timestamp;
    }
}
