/*
 * Shows the users listed for one reply, loaded in pages of 20. The user id of the last entry
 * serves as the cursor for the next page. The loading and hasMore flags keep requests from
 * overlapping and stop paging once they are done. A call with tip set uses a full-screen loading
 * state and shows the network view when loading fails.
 */
package com.baidu.next.tieba.reply.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.reply.view.ZanListView;
import com.ralnevio.v4.attach.LoadingView;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.model3.ZanListData;
import com.ralnevio.v4.model3.ZanUser;

import org.json.JSONObject;

public class ZanListActivity extends BaseActivity implements View.OnClickListener, LoadingView.RefreshListener{

    private ZanListView listView;
    private String replyId;
    /**
     * Sent as pre_uid. It starts at 0 and afterwards holds the user id of the last entry on the
     * latest non-empty page.
     */
    private int lastUserId = 0;
    private boolean loading = false;
    /**
     * Only setHasMore changes this. Once false, every later load returns at once.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setIsAddSwipeBackLayout(true);
        setSwipeBackEnabled(true);
        setUseStyleImmersiveSticky(true);
        replyId = getIntent().getStringExtra("replyId");
        listView = new ZanListView(this);
        listView.initView();
        loadZanList(true);
    }

    public void loadZanList(final boolean tip) {
        // Drops the call while a request is running or when no more pages remain.
        if (!hasMore || loading) {
            return;
        }
        // With tip set, the list is hidden and the loading view shown until a response arrives.
        if (tip) {
            listView.getLoadingView().setVisibility(View.VISIBLE);
            listView.getListView().setVisibility(View.GONE);
            showLoadingView(listView.getLoadingView());
        }
        loading = true;
        final HttpTask httpTask = new HttpTask(1003210, "ntclient/reply/getZanList");
        httpTask.addIntParam("pre_uid", lastUserId);
        httpTask.addStringParam("reply_id", replyId);
        httpTask.addIntParam("rn", 20);
        httpTask.send(new HttpTask.Callback() {

            @Override
            public void onSuccess(JSONObject object) {
                loading = false;
                ZanListData data = ZanListData.parse(object);
                // A null result or missing list is treated as an error. The net view is shown only
                // for a load that had tip set.
                if (data == null || data.getList() == null) {
                    listView.showError(-1, null);
                    if (tip) {
                        showNetView(ZanListActivity.this);
                    }
                    return;
                }
                // Example: a page whose last user has id 873 makes the next request send pre_uid
                // 873. An empty page leaves the cursor unchanged.
                if (data.getList() != null && data.getList().size() > 0) {
                    ZanUser user = data.getList().get(data.getList().size() - 1);
                    lastUserId = user.getUser_id();
                }
                listView.getLoadingView().setVisibility(View.GONE);
                listView.getListView().setVisibility(View.VISIBLE);

                // Passes tip on, so the view can tell a full reload from a page that is appended.
                listView.setZanList(data, tip);

            }

            @Override
            public void onError(int errno, String errmsg) {
                listView.showError(errno, errmsg);
                loading = false;
                if (tip) {
                    showNetView(ZanListActivity.this);
                }
            }
        });

    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void onRefresh() {
        loadZanList(true);
    }
}
