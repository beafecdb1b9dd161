/*
 * Loads pages of replies for one topic over HTTP and passes the parsed result to a LoadCallback.
 * refresh is the entry point: it checks the network, drops the call if a request is already
 * running, and resets to page 1 for request types 0 and 1. requestPage then sends the page number,
 * the page size, the topic id, and a topic type and tag ids derived from the last topic info
 * received. A successful reply has its "data" string mapped to a ReplyResponse, and each reply is
 * paired with its author as a ReplyItem. The loader keeps the response's topic info for later
 * requests and caches the current account's user for getUser.
 */
package com.ralnevio.v4.topicdetail;

import android.text.TextUtils;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.util.ReplySourceUtil;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.paging.PageState;
import com.ralnevio.v4.topicreply.ReplyItem;
import com.ralnevio.v4.topicreply.ReplyResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicDetailLoader {
    /**
     * One-based page number, advanced after each non-null response.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private String topicId;
    /**
     * Set in refresh and cleared in both request callbacks. requestPage does not check it, so a
     * direct call skips this guard.
     */
    private boolean loading;
    private LoadCallback callback;
    private String source;
    /**
     * Null until a response carries topic info, so the first request sends topic_type 2 and an
     * empty tag_id.
     */
    private TopicData topicInfo;
    private UserData user;

    public TopicDetailLoader(String source) {
        this.source = source;
    }

    public UserData getUser() {
        return user;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * With no network it reports onLoadError and returns without touching loading. Any type other
     * than 0 or 1 continues from the current pageNum.
     */
    public void refresh(int requestType) {
        if (!BdUtilHelper.isNetOk()) {
            if (callback != null) {
                callback.onLoadError();
            }
            return;
        }

        if (!loading) {
            loading = true;

            switch (requestType) {
                case 0:
                case 1:
                    pageNum = 1;
                    break;
            }

            requestPage(requestType);
        }
    }

    /**
     * Sends one request for the current pageNum. Topic type and tag ids are derived from topicInfo
     * the same way the card controller derives them, and obj_source comes from the source given to
     * the constructor.
     */
    public void requestPage(final int requestType) {
        HttpTask request = new HttpTask(1003186, "ntclient/topic/detail");
        request.addIntParam("pn", pageNum);
        request.addIntParam("rn", pageSize);
        request.addStringParam("topic_id", topicId);
        request.addIntParam("order", 0);

        String tagId = "";
        int topic_type = 2;
        if (topicInfo != null) {
            if (!TextUtils.isEmpty(topicInfo.getDescription())) {
                topic_type = 1;
            }

            if (topicInfo.getTags() != null) {
                for (int i = 0; i < topicInfo.getTags().size(); i++) {
                    tagId += topicInfo.getTags().get(i).getTag_id();

                    if (i != topicInfo.getTags().size() - 1) {
                        tagId += "_";
                    }
                }
            }
        }
        request.addIntParam("topic_type", topic_type);
        request.addStringParam("tag_id", tagId);
        request.addIntParam("obj_source", ReplySourceUtil.getSourceType(source));
        request.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject obj) {
                // A null body counts as empty and leaves pageNum as it is. Any other body advances
                // pageNum, even when parsing then reports empty.
                loading = false;
                if (obj == null) {
                    notifyEmpty();
                } else {
                    String dataJson = obj.optString("data");
                    parseResponse(dataJson, requestType);
                    pageNum++;
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // A failed request is reported through onLoadEmpty. onLoadError is only used for
                // the no-network case in refresh.
                loading = false;
                pageNum = pageNum == 1 ? pageNum : pageNum--;
                notifyEmpty();
            }
        });
    }

    private void notifyEmpty() {
        if (callback != null) {
            callback.onLoadEmpty();
        }
    }

    /**
     * Builds the rows and the paging state and reports them. Empty data or a failed mapping gives
     * onLoadEmpty. Otherwise onLoaded fires, even when there are no rows.
     */
    private void parseResponse(String data, int requestType) {
        List<ReplyItem> datas = new ArrayList<>();
        PageState pageState = new PageState();


        if (TextUtils.isEmpty(data)) {
            notifyEmpty();
            return;
        }

        ReplyResponse response = OrmObject.objectWithJsonStr(data, ReplyResponse.class);
        if (response != null) {
            if (response.getReply_info() != null) {
                // A null reply list counts as empty. Each reply's author is looked up in the users
                // map by user_id, and a missing entry leaves the row's user null.
                for (ReplyData reply : response.getReply_info().getList() != null
                        ? response.getReply_info().getList() : new ArrayList<ReplyData>()) {
                    ReplyItem item = new ReplyItem();
                    item.setReply(reply);

                    if (response.getUsers() != null) {
                        item.setUser(response.getUsers().get(reply.getUser_id()));
                    }
                    datas.add(item);
                }

                // fewer than two replies is treated as the last page
                if (response.getReply_info().getPage() != null) {
                    // Without a server page object, a fresh default PageState is passed on
                    // instead. For example, a page with has_more 1 but only one reply reaches the
                    // callback with has_more 0.
                    pageState = response.getReply_info().getPage();
                    if (datas.size() < 2) {
                        pageState.setHas_more(0);
                    }
                }
            }

            if (response.getUsers() != null
                    && BaseApplication.isLogin()
                    && !TextUtils.isEmpty(BaseApplication.getCurrentAccount())) {
                // Updated only when the map exists and someone is logged in; otherwise the
                // previously cached user is kept.
                user = response.getUsers().get(BaseApplication.getCurrentAccount());
            }

            if (response.getTopic_info() != null) {
                // Replaced only when present, so a later page without topic info keeps the earlier
                // one for the next request's parameters.
                topicInfo = response.getTopic_info();
            }

            if (callback != null) {
                callback.onLoaded(requestType, datas, pageState, response);
            }
        } else {
            notifyEmpty();
        }
    }

    /**
     * onLoaded receives the request type that was passed to refresh, so the receiver can tell a
     * reload from an appended page.
     */
    public interface LoadCallback {
        void onLoaded(int requestType, List<ReplyItem> datas, PageState pageState, ReplyResponse response);

        void onLoadEmpty();

        void onLoadError();
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }
}
