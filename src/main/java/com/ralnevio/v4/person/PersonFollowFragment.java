/*
 * Shows a paged, pull-to-refresh list of users fetched with type "follow", loads its first page
 * lazily, and opens a tapped user's home page. Requests go through PersonPageRequest. Replies come
 * back via handleResponse or showError, which update the shared follows list and page state and
 * post a code to handler, where all view changes happen. isLoading is set before each request and
 * cleared by the handler, so the four request paths never overlap. After a successful or empty
 * load, the handler asks the hosting PersonFollowZanActivity to refresh its header two seconds
 * later.
 */
package com.ralnevio.v4.person;

import com.baidu.next.tieba.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.person.activity.PersonFollowZanActivity;
import com.baidu.next.tieba.widget.LazyLoadFragment;
import com.baidu.next.tieba.widget.PageHolderView;
import com.baidu.next.tieba.widget.RefreshSingleTypeListView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.adapter.FollowAdapter;
import com.ralnevio.v4.data.FollowersResponse;
import com.ralnevio.v4.data.PersonUserData;
import com.ralnevio.v4.model2.CodedText;
import com.ralnevio.v4.request.PersonPageRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 粉丝、关注Fragment
 */
public class PersonFollowFragment extends LazyLoadFragment {
    private ViewGroup rootView;
    private PersonPageRequest loader;
    private RefreshSingleTypeListView listView;
    private FollowAdapter adapter;
    private ArrayList<PersonUserData> follows;
    private PageHolderView loadingView;
    private PageHolderView networkErrorView;
    private PageHolderView emptyView;
    /**
     * Set from the server's page info after each load. While false, load-more only shows the
     * no-more footer.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;
    /**
     * Holds the page number the server last reported; load-more requests the one after it.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    private String userName = "";
    private String nickName = "";

    /**
     * Every load result reaches the UI through this handler. Each message except the delayed
     * 275 clears isLoading so another request can start.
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

                    // The header refresh follows two seconds later as code 275. Another load
                    // finishing in that time queues a second refresh.
                    handler.sendEmptyMessageDelayed(275, 2000L);
                    break;
                case 273: // 加载失败
                    // The error view covers the list only when it is empty. Loaded users stay
                    // visible, and the failure shows only as a toast.
                    if (follows.size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        networkErrorView.setVisibility(View.VISIBLE);
                    }
                    // A toast appears only for a CodedText with non-empty text. Failures from a
                    // null body or empty data carry none.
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
                    follows.clear();
                    adapter.notifyDataSetChanged();
                    listView.updateEmptyView(true);
                    listView.showNoMore();
                    handler.sendEmptyMessageDelayed(275, 2000L);
                    break;
                case 275: // 刷新头部
                    // The host must be a PersonFollowZanActivity or the cast throws. The null and
                    // finishing checks cover the activity going away during the two-second delay.
                    PersonFollowZanActivity parent = (PersonFollowZanActivity) getActivity();
                    if (parent != null && !parent.isFinishing()) {
                        parent.updateHeader(0L, -1L);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Uses the same list layout as the comment list; only the empty text set in initViews
            // differs.
            rootView = (LinearLayout) inflater.inflate(
                    R.layout.person_comment_list_fragment, null);
            loader = new PersonPageRequest(this);
            initArguments();
            initViews();
            initListeners();
            initAdapter();
        }
        return rootView;
    }

    /**
     * Binds views and sets the empty view; no request is sent.
     */
    private void initViews() {
        listView = (RefreshSingleTypeListView) rootView.findViewById(R.id.person_lv_data_list);
        loadingView = (PageHolderView) rootView.findViewById(R.id.person_v_loading);
        networkErrorView = (PageHolderView) rootView.findViewById(R.id.person_v_network);
        emptyView = new PageHolderView(getBaseFragmentActivity());
        emptyView.showText(getString(R.string.no_data_follow));
        emptyView.setMarginTop(BdUtilHelper.getDimens(getBaseFragmentActivity(),R.dimen.ds240));
        listView.setEmptyView(emptyView);
    }


    private void initArguments() {
        // The intent must carry extras, because getExtras() returns null without them. Missing
        // keys become empty strings.
        this.userName = getBaseFragmentActivity().getIntent().getExtras().getString("key_user_name", "");
        this.nickName = getBaseFragmentActivity().getIntent().getExtras().getString("key_nick_name", "");
    }

    private void initAdapter() {
        // The adapter and the click handler both read this same list. handleResponse therefore
        // edits it in place, and notifyDataSetChanged in the handler brings the rows up to date.
        follows = new ArrayList<PersonUserData>();
        adapter = new FollowAdapter(getBaseFragmentActivity(), follows);
        listView.getListView().setAdapter(adapter);
    }

    @Override
    protected void onLazyLoad() {
        if (!isLoading) {
            isLoading = true;
            // currentPage is 1 until a reply arrives, so the first lazy load asks for page 1.
            loader.loadPage(userName, nickName, "follow", currentPage, pageSize);
        }
    }

    private void initListeners() {
        listView.setOnRefreshListener(new RefreshSingleTypeListView.LoadListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    // Refresh always asks for page 1. A reply reporting page 1 or less clears
                    // follows before the new users are added.
                    loader.loadPage(userName, nickName, "follow", 1, pageSize);
                }
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    if (!isLoading) {
                        isLoading = true;
                        // Requests the next page after the last reported one, e.g. currentPage 2
                        // asks for page 3.
                        loader.loadPage(userName, nickName, "follow", currentPage + 1, pageSize);
                    }
                } else {
                    listView.showNoMore();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that BdUtilHelper.isFastClick flags is ignored, so a quick double tap
                // opens the page once.
                if (BdUtilHelper.isFastClick()) {
                    return;
                }
                // The tapped entry supplies the id, nickname and user name that the home page
                // config receives.
                PersonUserData item = follows.get(position);
                String user_id = item.getUser_id();
                String nickname = item.getNickname();
                String username = item.getUser_name();
                // 打开个人主页
                MessageManager.getInstance().sendMessage(new CustomMessage(
                        2002001,
                        new PersonHomeActivityConfig(getBaseFragmentActivity(), user_id, username, nickname)));
            }
        });
        // Retry taps reach onClick on this fragment.
        networkErrorView.getRefreshBtn().setOnClickListener(this);
    }

    /**
     * Failure checks run in order: a null body, an empty "data" field, then an "errno" that is
     * missing or not 0. Only that last case puts "errmsg" into the toast. For example,
     * {"errno":3,"errmsg":"busy","data":"{...}"} toasts "busy", while the same reply without
     * "data" shows no toast.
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
            // Maps the "data" string straight onto FollowersResponse. When that yields null, the
            // block below reports a neterror failure with a toast.
            FollowersResponse response = OrmObject.objectWithJsonStr(jsonStr, FollowersResponse.class);
            if (response == null) {
                Message message = new Message();
                message.what = 273;
                message.obj = new CodedText(getBaseFragmentActivity().getString(R.string.neterror));
                handler.sendMessage(message);
                return;
            }
            // Both values come from the reply, not from the requested page number.
            currentPage = response.getPage().getCurrent_pn();
            hasMore = response.getPage().hasMore();
            // Page 1 or less rebuilds the list. With no followers it ends in code 274 and the
            // empty view, while a later empty page appends nothing and reports success.
            if (currentPage <= 1) {
                follows.clear();
                if (!(response != null && response.getFollowers() != null && response.getFollowers().size() > 0)) {
                    handler.sendEmptyMessage(274);
                    return;
                }
            }

            for (PersonUserData item : response.getFollowers()) {
                follows.add(item);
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
     * Always attaches a CodedText with errno, using the neterror string when errmsg is empty.
     */
    public void showError(int errno, String errmsg) {
        Message message = new Message();
        message.what = 273;
        message.obj = new CodedText(errno, StringUtils.isNull((errmsg)) ? getBaseFragmentActivity().getString(R.string.neterror) : errmsg);
        handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Only while idle: it swaps the error view for the loading view and reloads from page 1.
        if (v == networkErrorView.getRefreshBtn() && !isLoading) {
            isLoading = true;
            loadingView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
            loader.loadPage(userName, nickName, "follow", 1, pageSize);
        }
    }
}
