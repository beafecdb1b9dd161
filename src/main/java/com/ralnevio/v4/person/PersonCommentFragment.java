/*
 * Shows a user's comments as a paged, pull-to-refresh list whose first page loads lazily. Each
 * request goes through PostListRequest with type "comment". Replies come back via handleResponse
 * or showError, which update the shared comments list and page state and then post a code to
 * handler, where all view changes happen. isLoading is set before every request and cleared by the
 * handler, so the four request paths never overlap. After a successful or empty load, the handler
 * asks the hosting PersonReplyCommentActivity to refresh its header two seconds later.
 */
package com.ralnevio.v4.person;

import com.baidu.next.tieba.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.person.activity.PersonReplyCommentActivity;
import com.baidu.next.tieba.widget.LazyLoadFragment;
import com.baidu.next.tieba.widget.PageHolderView;
import com.baidu.next.tieba.widget.RefreshSingleTypeListView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.adapter.CommentAdapter;
import com.ralnevio.v4.data.CommentItem;
import com.ralnevio.v4.data.CommentResponse;
import com.ralnevio.v4.model2.CodedText;
import com.ralnevio.v4.request.PostListRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 评论列表Fragment
 */
public class PersonCommentFragment extends LazyLoadFragment {
    private ViewGroup rootView;
    private PostListRequest loader;
    private RefreshSingleTypeListView listView;
    private CommentAdapter adapter;
    private ArrayList<CommentItem> comments;
    private PageHolderView loadingView;
    private PageHolderView networkErrorView;
    private PageHolderView emptyView;
    /**
     * Taken from the server's page info after each load. While false, load-more only shows the
     * no-more footer.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;
    /**
     * Holds the page number the server last reported, not the one requested; load-more asks for
     * the next one.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private String userName = "";
    private String nickName = "";


    /**
     * Every load result reaches the UI through this handler. Each message except the delayed
     * 275 clears isLoading so the next refresh or load-more can start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 275) {
                isLoading = false;
            }
            switch (msg.what) {
                case 272: // 加载成功
                    loadingView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    listView.onLoadComplete();
                    if (!hasMore) {
                        listView.showNoMore();
                    }
                    // The header refresh runs two seconds later through code 275. A second load
                    // finishing inside that window queues another refresh.
                    handler.sendEmptyMessageDelayed(275, 2000L);
                    break;
                case 273: // 加载失败
                    // The error view replaces the list only when nothing is shown. With items
                    // already loaded they stay, and only the toast reports the failure.
                    if (comments.size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        networkErrorView.setVisibility(View.VISIBLE);
                    }
                    // Only a CodedText with non-empty text gives a toast. handleResponse attaches
                    // none for a null body or empty data, so those failures show at most the error
                    // view.
                    if (msg.obj != null && msg.obj instanceof CodedText) {
                        String errmsg = ((CodedText) msg.obj).getText();
                        if (!StringUtils.isNull(errmsg)) {
                            ToastUtils.showToast(getBaseFragmentActivity(), errmsg);
                        }
                    }
                    listView.stopRefresh();
                    break;
                case 274: // 无数据
                    loadingView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    comments.clear();
                    adapter.notifyDataSetChanged();
                    listView.updateEmptyView(true);
                    listView.showNoMore();
                    handler.sendEmptyMessageDelayed(275, 2000L);
                    break;
                case 275: // 刷新头部
                    // The cast requires the host to be a PersonReplyCommentActivity. The null and
                    // finishing checks cover the fragment having left its activity during the
                    // two-second delay.
                    PersonReplyCommentActivity parent = (PersonReplyCommentActivity) getActivity();
                    if (parent != null && !parent.isFinishing()) {
                        parent.updateHeader(-1L, 0L);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept, so views and the request object are created only once. initArguments
        // runs first so every request has the user names. initViews only binds views and the empty
        // view and sends no request. The comments list exists only after initAdapter.
        if (rootView == null) {
            rootView = (LinearLayout) inflater.inflate(
                    R.layout.person_comment_list_fragment, null);
            loader = new PostListRequest(this);
            initArguments();
            initViews();
            initListeners();
            initAdapter();
        }
        return rootView;
    }

    private void initViews() {
        listView = (RefreshSingleTypeListView) rootView.findViewById(R.id.person_lv_data_list);
        loadingView = (PageHolderView) rootView.findViewById(R.id.person_v_loading);
        networkErrorView = (PageHolderView) rootView.findViewById(R.id.person_v_network);
        // Built in code and handed to the list; code 274 asks the list to show it through
        // updateEmptyView(true).
        emptyView = new PageHolderView(getBaseFragmentActivity());
        emptyView.showText(getString(R.string.no_data_new_comment));
        emptyView.setMarginTop(BdUtilHelper.getDimens(getBaseFragmentActivity(),R.dimen.ds240));
        listView.setEmptyView(emptyView);
    }

    private void initArguments() {
        // The host intent must carry extras, since getExtras() returns null otherwise. Absent keys
        // fall back to empty strings.
        this.userName = getBaseFragmentActivity().getIntent().getExtras().getString("key_user_name", "");
        this.nickName = getBaseFragmentActivity().getIntent().getExtras().getString("key_nick_name", "");
    }

    private void initAdapter() {
        // The adapter wraps this same list, so handleResponse adds and clears items in place and
        // notifyDataSetChanged in the handler shows them. Assigning a new list here later would
        // detach it from the adapter.
        comments = new ArrayList<CommentItem>();
        adapter = new CommentAdapter(getBaseFragmentActivity(), comments);
        listView.getListView().setAdapter(adapter);
    }

    @Override
    protected void onLazyLoad() {
        if (!isLoading) {
            isLoading = true;
            // On first show currentPage is still 1, so this asks for page 1.
            loader.loadList(userName, nickName, "comment", currentPage, pageSize);
        }
    }

    private void initListeners() {
        listView.setOnRefreshListener(new RefreshSingleTypeListView.LoadListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    // Refresh always asks for page 1. handleResponse then sees a page number of 1
                    // or less and clears the list before adding the new items.
                    loader.loadList(userName, nickName, "comment", 1, pageSize);
                }
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    if (!isLoading) {
                        isLoading = true;
                        // Asks for the page after the last reported one, e.g. currentPage 3
                        // requests page 4 with pageSize 10.
                        loader.loadList(userName, nickName, "comment", currentPage + 1, pageSize);
                    }
                } else {
                    listView.showNoMore();
                }
            }
        });
        // The fragment itself handles the retry tap in onClick.
        networkErrorView.getRefreshBtn().setOnClickListener(this);
    }

    /**
     * Checks run in order: a null body, an empty "data" field, then an "errno" that is missing or
     * not 0. Only the last case carries "errmsg" into the toast. For example,
     * {"errno":5,"errmsg":"busy","data":"{...}"} toasts "busy", while {"errno":5,"errmsg":"busy"}
     * fails on empty data first and shows no toast.
     */
    public void handleResponse(JSONObject data) {
        boolean isError = false;
        String errno = "";
        if (data == null) {
            isError = true;
        } else if (StringUtils.isNull(data.optString("data"))) {
            isError = true;
        } else if (StringUtils.isNull(data.optString("errno")) || data.optInt("errno", 0) != 0) {
            errno = data.optString("errmsg", "");
            isError = true;
        }
        if (isError) {
            Message message = new Message();
            message.what = 273;
            if (!StringUtils.isNull(errno)) {
                message.obj = new CodedText(StringUtils.isNull(errno) ? getBaseFragmentActivity().getString(R.string.neterror) : errno);
            }
            handler.sendMessage(message);
            return;
        }

        String jsonStr = data.optString("data");
        if (data != null && !StringUtils.isNull(jsonStr)) {
            CommentResponse response = new CommentResponse(jsonStr);
            // Page state comes from the server's reply, so a refresh that returns page 1 resets
            // both values.
            currentPage = response.getPage().getCurrent_pn();
            hasMore = response.getPage().hasMore();
            // A page number of 1 or less starts the list over. An empty first page ends in code
            // 274 and the empty view, while an empty later page appends nothing and still reports
            // success.
            if (currentPage <= 1) {
                comments.clear();
                if (!(response != null && response.getComments() != null && response.getComments().size() > 0)) {
                    handler.sendEmptyMessage(274);
                    return;
                }
            }

            for (CommentItem item : response.getComments()) {
                comments.add(item);
            }

            handler.sendEmptyMessage(272);
        } else {
            Message message = new Message();
            message.what = 273;
            message.obj = new CodedText(getBaseFragmentActivity().getString(R.string.neterror));
            handler.sendMessage(message);
        }
    }

    /**
     * Unlike handleResponse, this always attaches a CodedText carrying errno, with the neterror
     * string as the text when errmsg is empty.
     */
    public void showError(int errno, String errmsg) {
        Message message = new Message();
        message.what = 273;
        message.obj = new CodedText(errno, StringUtils.isNull((errmsg)) ? getBaseFragmentActivity().getString(R.string.neterror) : errmsg);
        handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Retry works only while idle. It swaps the error view for the loading view and starts
        // again from page 1.
        if (v == networkErrorView.getRefreshBtn() && !isLoading) {
            isLoading = true;
            loadingView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
            loader.loadList(userName, nickName, "comment", 1, pageSize);
            return;
        }
    }
}
