/*
 * Shows a user's "zan" history records in a pull-to-refresh list, fetched page by page through a
 * PersonHistoryRequest. The public handleZanResult and handleError turn results into Handler
 * messages (272 items added, 273 error, 274 empty first page), which drive the loading, error and
 * empty views and the adapter. One isLoading flag gates lazy load, refresh, load-more and retry,
 * so only one request runs at a time. pageNum and hasMore follow each response's page info, and a
 * delayed 275 after a success or an empty result updates the count on the host
 * PersonFollowZanActivity.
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
import com.baidu.next.tieba.person.activity.PersonFollowZanActivity;
import com.baidu.next.tieba.widget.LazyLoadFragment;
import com.baidu.next.tieba.widget.PageHolderView;
import com.baidu.next.tieba.widget.RefreshSingleTypeListView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.adapter.PersonZanAdapter;
import com.ralnevio.v4.data.ReplyItem;
import com.ralnevio.v4.data.ZanFollowData;
import com.ralnevio.v4.model2.CodedText;
import com.ralnevio.v4.request.PersonHistoryRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class PersonZanFragment extends LazyLoadFragment {

    private ViewGroup rootView;
    private PageHolderView loadingView;
    private PageHolderView networkErrorView;
    private PageHolderView emptyView;

    private RefreshSingleTypeListView listView;
    private PersonZanAdapter adapter;
    /**
     * The adapter reads this list directly, so it is only cleared or appended in place, and each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<ReplyItem> zanList;

    private PersonHistoryRequest loader;

    private boolean hasMore = true;
    private boolean isLoading = false;
    /**
     * Holds the current page reported by the last response; load-more requests the page after it.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    private String userName = "";
    private String nickName = "";

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup vp, Bundle savedInstanceState) {
        // Setup runs only on the first call; later calls return the kept rootView with its loader,
        // list and listeners intact.
        if (rootView == null) {
            rootView = (LinearLayout) lf.inflate(R.layout.person_comment_list_fragment, null);
            // 创建Loader
            loader = new PersonHistoryRequest(this);
            initArguments();
            // initViews runs before initListeners and initAdapter because both need the views it
            // looks up.
            initViews();
            initListeners();
            initAdapter();

        }
        return rootView;
    }

    private void initArguments() {
        // Requires the host intent to have extras; keys that are absent become "".
        userName = getBaseFragmentActivity().getIntent().getExtras().getString("key_user_name", "");
        nickName = getBaseFragmentActivity().getIntent().getExtras().getString("key_nick_name", "");
    }

    private void initViews() {
        listView = (RefreshSingleTypeListView) rootView.findViewById(R.id.person_lv_data_list);
        loadingView = (PageHolderView) rootView.findViewById(R.id.person_v_loading);
        networkErrorView = (PageHolderView) rootView.findViewById(R.id.person_v_network);

        emptyView = new PageHolderView(getBaseFragmentActivity());
        emptyView.showText(getString(R.string.no_data_new_zan));
        emptyView.setMarginTop(BdUtilHelper.getDimens(getBaseFragmentActivity(), R.dimen.ds240));
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void onLazyLoad() {
        // isLoading allows only one request at a time. The handler clears it on every result
        // message, not on the delayed 275.
        if (!isLoading) {
            isLoading = true;
            // Until a response arrives pageNum is 1, so the first lazy load fetches page 1 with 10
            // items.
            loader.loadHistory(userName, nickName, "zan", pageNum, pageSize);
        }
    }

    private void initAdapter() {
        zanList = new ArrayList<ReplyItem>();
        adapter = new PersonZanAdapter(getBaseFragmentActivity(), zanList);
        listView.getListView().setAdapter(adapter);
    }

    private void initListeners() {

        listView.setOnRefreshListener(new RefreshSingleTypeListView.LoadListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    // Refresh requests page 1, so handleZanResult clears the list before filling
                    // it.
                    loader.loadHistory(userName, nickName, "zan", 1, pageSize);
                }
            }

            @Override
            public void onLoadMore() {
                // Once a response reports no more pages, scrolling to the bottom only shows the
                // no-more footer and sends nothing.
                if (hasMore) {
                    if (!isLoading) {
                        isLoading = true;
                        loader.loadHistory(userName, nickName, "zan", pageNum + 1, pageSize);
                    }
                } else {
                    listView.showNoMore();
                }
            }
        });

        networkErrorView.getRefreshBtn().setOnClickListener(this);
    }

    /**
     * Fails the response when it is null, when "data" is empty, or when "errno" is missing or not
     * 0. Only the errno case passes "errmsg" on as the toast text.
     */
    public void handleZanResult(JSONObject jso) {
        boolean readCacheSuc = true;
        String error = "";
        if (jso == null) {
            readCacheSuc = false;
        } else if (StringUtils.isNull(jso.optString("data"))) {
            readCacheSuc = false;
        } else if (StringUtils.isNull(jso.optString("errno")) || jso.optInt("errno", 0) != 0) {
            readCacheSuc = false;
            error = jso.optString("errmsg", "");
        }
        if (!readCacheSuc) {
            Message msg = new Message();
            msg.what = 273;
            // Without an errmsg the 273 message has no obj, so the handler shows the error state
            // without a toast.
            if (!StringUtils.isNull(error)) {
                CodedText codeText = new CodedText(StringUtils.isNull(error) ? getBaseFragmentActivity().getString(R.string.neterror) : error);
                msg.obj = codeText;
            }
            handler.sendMessage(msg);
        } else {
            String data = jso.optString("data");
            if (jso == null || StringUtils.isNull(data)) {
                Message msg = new Message();
                msg.what = 273;
                CodedText codeText = new CodedText(getBaseFragmentActivity().getString(R.string.neterror));
                msg.obj = codeText;
                handler.sendMessage(msg);
            } else {
                ZanFollowData zanResponse = new ZanFollowData(data);
                // Paging state is taken from the response before its items are checked, so an
                // empty first page still sets hasMore.
                pageNum = zanResponse.getPage().getCurrent_pn();
                hasMore = zanResponse.getPage().hasMore();
                // Page 1 or lower starts over: the list is cleared, and if the response has no
                // items, 274 shows the empty view and the method returns. Later pages append, for
                // example 10 items plus 4 from page 2 gives 14.
                if (pageNum <= 1) {
                    zanList.clear();
                    if (zanResponse != null && zanResponse.getZans() != null && zanResponse.getZans().size() > 0) {
                    } else {
                        handler.sendEmptyMessage(274);
                        return;
                    }
                }
                for (ReplyItem historyItem : zanResponse.getZans()) {
                    zanList.add(historyItem);
                }
                handler.sendEmptyMessage(272);
            }
        }
    }

    /**
     * Reports failures that bypass the JSON checks, keeping the code and using the generic
     * network-error text when eInfo is empty.
     */
    public void handleError(int code, String eInfo) {
        Message msg = new Message();
        msg.what = 273;
        CodedText codeText = new CodedText(code, StringUtils.isNull(eInfo) ? getBaseFragmentActivity().getString(R.string.neterror) : eInfo);
        msg.obj = codeText;
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        // Unlike a pull refresh, a tap while a request is running does nothing at all, so the
        // error view stays up until that request's result arrives.
        if (v == networkErrorView.getRefreshBtn() && !isLoading) {
            isLoading = true;
            loadingView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
            loader.loadHistory(userName, nickName, "zan", 1, pageSize);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PersonFollowZanActivity zanActivity;
            // Cleared for every result message, but not the delayed 275, so a new load can start
            // after any outcome.
            if (msg.what != 275) {
                isLoading = false;
            }
            switch (msg.what) {
                case 272:// 正常回调,有数据
                    loadingView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    listView.onLoadComplete();
                    if (!hasMore) {
                        listView.showNoMore();
                    }
                    // After two seconds, message 275 updates the message count on the host
                    // activity.
                    handler.sendEmptyMessageDelayed(275, 2000);
                    break;
                case 273:// 返回异常
                    // When items are already shown, an error keeps them visible and only shows the
                    // toast and stops the refresh.
                    if (zanList.size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        networkErrorView.setVisibility(View.VISIBLE);
                    }
                    if (msg.obj != null && msg.obj instanceof CodedText) {
                        CodedText error = (CodedText) msg.obj;
                        String errorText = error.getText();
                        if (!StringUtils.isNull(errorText)) {
                            ToastUtils.showToast(getBaseFragmentActivity(), errorText);
                        }
                    }
                    // Stops the refresh animation on every error, whether or not the error view
                    // was shown.
                    listView.stopRefresh();
                    break;
                case 274:// 没有数据
                    loadingView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    zanList.clear();
                    adapter.notifyDataSetChanged();
                    listView.updateEmptyView(true);
                    listView.showNoMore();
                    handler.sendEmptyMessageDelayed(275, 2000);
                    break;
                case 275:
                    // The host must be a PersonFollowZanActivity. The null and finishing checks
                    // skip the update if the fragment has been detached or the activity is closing
                    // before the delay ends.
                    zanActivity = (PersonFollowZanActivity) getActivity();
                    if(zanActivity != null && !zanActivity.isFinishing()) {
                        zanActivity.updateMessageCount(-1L, 0L);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
