/*
 * Drives a tag page. loadTagDetail fetches the tag through TagApi, fills the header model
 * (TagTopicView), hands the parsed topic lists to the pager's list fragments, and sizes the header
 * by how many intro lines it has. Scrolling flows from onScrolled into updateHeaderOffset, which
 * shifts the header and tab bar and moves every non-selected page so they stay aligned. attach
 * switches the current page, follow and unfollow update the model's follow state, and publishTopic
 * opens the topic editor after a login check.
 */
package com.ralnevio.v4.tagpresenter;

import android.content.Context;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.NewTopicActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.tag.activity.TagTopicListView;
import com.baidu.next.tieba.tag.activity.TagTopicView;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.util.UtilHelper;
import com.ralnevio.v4.callback.HttpTask.Callback;
import com.ralnevio.v4.tagapi.TagApi;
import com.ralnevio.v4.tagapi.TagApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 标签页presenter
public class TagPagePresenter {
    private TagTopicListView tagView; // 实现tagDetail相关接口的view
    /**
     * Header height, re-read from the model on every updateHeaderOffset call; it is the total
     * distance the header can move.
     */
    private int viewportHeight;
    /**
     * Navigation bar height, refreshed together with viewportHeight; the header stops moving the
     * tab once only this much of it is left visible.
     */
    private int headerHeight;
    /**
     * Last offset computed by onScrolled and passed on to updateHeaderOffset.
     */
    private int scrollOffset;
    /**
     * offsetOtherTabs skips the page at this index.
     */
    private int selectedIndex; // 当前页的index
    private TagTopicView detailModel;
    /**
     * Set true whenever moveAreaHeight is positive and cleared after the other pages snap to the
     * fully scrolled position, so that snap runs once each time the header crosses into that
     * state.
     */
    private boolean headerCollapsed = false;
    /**
     * Filled only on loadTagDetail's success path when tag_info is present, and read back by
     * bindTopics.
     */
    private Boolean hasMoreHot; // 是否还有更多的热门话题
    private List<TopicData> hotTopics; // 热门话题列表
    private TagApi tagApi;

    /**
     * Creates its own TagApiImpl; tagView starts as the given view and is replaced by attach.
     */
    public TagPagePresenter(TagTopicListView tagView, TagTopicView model) {
        this.tagView = tagView;
        tagApi = new TagApiImpl();
        this.detailModel = model;
    }

    // 加载标签话题数据 data usecase
    public void loadTagDetail(String tag_id) {
        // The source comes from the model, so the request carries where the page was opened from.
        String from = detailModel.getFromSource();
        tagApi.loadTagPage(tag_id, from, new Callback() {

            @Override
            public void onSuccess(JSONObject json) {
                // A null response, or one without data or tag_info, hides loading in the
                // else branches below, as onError does.
                JSONObject data = json != null ? json.optJSONObject("data") : null;
                if (data != null) {
                    detailModel.setFollowState(data.optInt("is_followed")); // 标签是否被关注
                    final JSONObject hot_topics = data.optJSONObject("hot_topics"); // 热门话题列表
                    final JSONObject latest_topics = data.optJSONObject("latest_topics"); // 最新话题列表
                    final JSONObject tag_info = data.optJSONObject("tag_info"); // 标签详细信息
                    if (tag_info != null) {
                        detailModel.setTagId(tag_info.optString("tag_id")); // id
                        detailModel.setTagName(tag_info.optString("tag_name")); // 标签名
                        detailModel.updateTitleMaxWidth(); // 自动调整标签文字长度
                        detailModel.setBackgroundImage(tag_info.optString("tag_poster")); // 标签背景
                        detailModel.setIntroText(tag_info.optString("tag_intro")); // 标签介绍
                        detailModel.setFollowNum(tag_info.optInt("follow_num")); // 关注数
                        detailModel.setTopicNum(tag_info.optInt("topic_num")); // 话题数
                        // Latest topics go to the current tagView. A has_more value of 1 means
                        // another page exists; any other value, or a missing page node, means
                        // none.
                        tagView.showThreads(parseTopics(latest_topics), parseHasMore(latest_topics) == 1); // 最新话题列表刷新
                        // Hot topics are kept in fields so bindTopics can show them again later.
                        hotTopics = parseTopics(hot_topics); // 热门话题数据保存
                        hasMoreHot = parseHasMore(hot_topics) == 1;
                        // Fragment index 1 is taken as the hot topic list, and the cast requires
                        // it to be a TagTopicListView.
                        bindTopics((TagTopicListView) detailModel.getFragments().get(1)); // 热门话题列表刷新主动读取数据

                        detailModel.hideLoading(); // 隐藏加载状态
                        // 既调整Header，也调整pager中所有的标签页位置
                        int height = detailModel.getPixelOffset(R.dimen.ds420);
                        int position = detailModel.getPixelOffset(R.dimen.ds500);
                        if (detailModel.getIntroLineCount() == 2) {
                            height = detailModel.getPixelOffset(R.dimen.ds420);
                            position = detailModel.getPixelOffset(R.dimen.ds500);
                        } else if (detailModel.getIntroLineCount() == 1) {
                            height = detailModel.getPixelOffset(R.dimen.ds370);
                            position = detailModel.getPixelOffset(R.dimen.ds450);
                        } else if (detailModel.getIntroLineCount() == 0) {
                            height = detailModel.getPixelOffset(R.dimen.ds320);
                            position = detailModel.getPixelOffset(R.dimen.ds400);
                        }

                        // 此处需要动态设置Header高度和位置(因为可能只有一行tag_intro，或者没有介绍的情况，这种情况高度和其他两种不一样), 这样header可以占据整个界面
                        detailModel.setHeaderHeight(height);
                        // 此处需要动态设置各个界面列表的位置(因为可能只有一行tag_intro，或者没有介绍的情况，这种情况位置和其他两种也不一样), 这样各个列表可以能够显示完全
                        List fragments = detailModel.getFragments();
                        // Every non-null page gets the same list position; null entries are
                        // skipped.
                        for (int i = 0; i < fragments.size(); i++) {
                            TagTopicListView threadDetailFragment = (TagTopicListView) fragments.get(i);
                            if (threadDetailFragment != null) {
                                threadDetailFragment.selectItem(position);
                            }
                        }
                    } else {
                        detailModel.hideLoading(); // 隐藏加载状态
                    }
                } else {
                    detailModel.hideLoading(); // 隐藏加载状态
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Shows the server message and hides loading, leaving the model's earlier values
                // in place.
                detailModel.showToast2(msg);
                detailModel.hideLoading();// 隐藏加载状态
            }
        });
    }

    // 热门话题列表刷新
    public void bindTopics(TagTopicListView topicFragment) {
        // Expects loadTagDetail to have stored the hot list and its has-more flag first.
        topicFragment.showThreads(hotTopics, hasMoreHot);
    }

    // JSON data -> 话题数据
    public List<TopicData> parseTopics(JSONObject json) {
        // Returns null rather than an empty list when json is null or its list array is missing or
        // empty, so views receive null in those cases.
        if (json != null) {
            List<TopicData> topicDatas = new ArrayList<TopicData>();
            JSONArray topics = json.optJSONArray("list");
            if (topics != null && topics.length() > 0) {
                for (int i = 0; i < topics.length(); i++) {
                    TopicData tagdata = new TopicData();
                    JSONObject topicJson = topics.optJSONObject(i);
                    // follow_num is stored in description and reply_num in user_id; TopicAdapter
                    // formats these two fields as the follow and reply counts.
                    tagdata.setDescription(topicJson.optString("follow_num"));
                    tagdata.setUser_id(topicJson.optString("reply_num"));
                    tagdata.setTopic_id(topicJson.optString("topic_id"));
                    tagdata.setTitle(topicJson.optString("title"));
                    topicDatas.add(tagdata);
                }
                return topicDatas;
            }
        }
        return null;
    }

    // 分页节点中是否有更多分页
    public int parseHasMore(JSONObject json) {
        // A missing page node returns 0, so callers that compare with 1 treat absence as no more
        // pages.
        if (json != null && json.optJSONObject("page") != null) {
            return json.optJSONObject("page").optInt("has_more");
        }
        return 0;
    }

    public void onScrolled() {
        // With no items, the offset is page 0's offset, negated. With items, the fixed 1000 sets
        // visibleHeight to viewportHeight minus 1000, so any header no taller than 1000 plus the
        // nav bar is treated as fully scrolled.
        if (tagView.getItemCount() == 0) {
            scrollOffset = -tagView.getPageOffset(0);
        } else {
            scrollOffset = 1000;
        }
        updateHeaderOffset(scrollOffset);// 更新顶栏和Tab位置
    }

    // 更新顶栏和Tab位置
    public void updateHeaderOffset(int scrollOffset) {
        // Both heights are re-read on every call, so a header resized by loadTagDetail is picked
        // up.
        this.viewportHeight = detailModel.getHeaderHeight(); // 滚动区域的高度
        this.headerHeight = detailModel.getNavBarHeight(); // 导航栏的高度
        // Header剩余可见高度
        int visibleHeight = viewportHeight - scrollOffset;

        // Example: with a header of 420, a nav bar of 100 and an offset of 200, visibleHeight is
        // 220 and moveAreaHeight is 120, so the other pages shift by -200 and the tab sits 120
        // down. At an offset of 350, moveAreaHeight is -30 and the tab margin is 0. If
        // headerCollapsed was set, the other pages snap once to -320.
        int moveAreaHeight = visibleHeight - headerHeight;

        int tabTopMargin = 0;
        if (moveAreaHeight <= 0) {
            if (headerCollapsed) {
                offsetOtherTabs(0, -viewportHeight + headerHeight);
                headerCollapsed = false;
            }
        } else {
            offsetOtherTabs(0, -scrollOffset);
            headerCollapsed = true;
            tabTopMargin = moveAreaHeight;
        }
        // The header moves up by the full offset, even past the point where the tab stops moving.
        detailModel.setHeaderTopMargin(-scrollOffset);// 滑动过程中实时更新Header向上偏移距离
        detailModel.setTabTopMargin(tabTopMargin);// 滑动过程中实时更新Tab向下偏移距离
        // 更新标签头部透明度
        detailModel.updateHeaderAlpha(headerHeight, visibleHeight);
    }

    // 更新其他标签页的位置(当前页除外)
    public void offsetOtherTabs(int left, int top) {
        // Moves every page except selectedIndex to the given position, casting each entry to
        // TagTopicListView.
        List fragments = detailModel.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            TagTopicListView threadDetailFragment = (TagTopicListView) fragments.get(i);
            if (i != selectedIndex) {
                threadDetailFragment.updateScrollPosition(left, top);
            }
        }
    }

    /**
     * onScrolled runs before tagView is reassigned, so the offset comes from the view attached
     * before this call, while the new index already applies.
     */
    public void attach(TagTopicListView fragment, int index) {
        this.selectedIndex = index;
        onScrolled();
        tagView = fragment;
    }

    // 关注/取关
    public void follow() {
        // On success the model is set to followed (1) without reading the response; the error
        // branch changes nothing.
        tagApi.follow(detailModel.getTagId(), "FROM_TAG_OTHER", new Callback() {
            @Override
            public void onSuccess(JSONObject json) {
                detailModel.setFollowState(1);
                detailModel.showFollowResultToast(1);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Mirrors follow, setting state 0 on success.
     */
    public void unfollow() {
        tagApi.unfollow(detailModel.getTagId(), new Callback() {
            @Override
            public void onSuccess(JSONObject json) {
                detailModel.setFollowState(0);
                detailModel.showFollowResultToast(0);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    // 标签页-写帖
    public void publishTopic(Context context) {
        // Logged-out users are sent to login and this method returns without opening the editor.
        if (BaseApplication.isLogin() == false) {
            // 引导用户登陆
            UtilHelper.skipToLoginActivity(context, 0, 4, true, 10000);
            return;
        }
        // Logs the publish click, then opens the topic editor, preset with this tag's id and name,
        // through a framework message.
        TiebaStatic.log(new StatEvent("c11512").param("obj_source", 2));
        NewTopicActivityConfig config = new NewTopicActivityConfig(context, detailModel.getTagId(), detailModel.getTagName(), "FROM_TAG_OTHER");
        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
    }
}
