/*
 * Paged search results for topics matching a keyword, hosted in NewTopicActivity.
 * BaseRefreshFragment asks createRequest for each page; the request calls the keyword search API,
 * tells the activity whether any results came back, converts each JSON entry into TopicData and
 * hands the list with the server's has-more flag to the callback. Tapping a row opens topic detail
 * through MessageManager.
 */
package com.ralnevio.v4.topic;

import android.os.Bundle;
import android.view.View;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.android.common.logging.Log;
import com.baidu.next.tieba.ActivityConfig.TopicDetailActivityConfig;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.tag.activity.NewTopicActivity;
import com.baidu.next.tieba.widget.BaseListAdapter;
import com.baidu.next.tieba.widget.BaseRefreshFragment;
import com.baidu.next.tieba.widget.DataSource2;
import com.baidu.next.tieba.widget.PageHolderView;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.tagview.TopicAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicSearchFragment extends BaseRefreshFragment<TopicData> implements DataSource2<TopicData> {
    private String keyword;
    private BaseListAdapter<TopicData> adapter2;
    private static int pageSize=10;
    private int pageNumber;
    private NewTopicActivity activity;

    public TopicSearchFragment() {

    }

    /**
     * The keyword travels in the arguments Bundle under kw; the activity reference is a plain
     * field and does not survive fragment recreation.
     */
    public static TopicSearchFragment newInstance(NewTopicActivity activity, String kw) {
        Bundle args = new Bundle();
        args.putString("kw", kw);

        TopicSearchFragment fragment = new TopicSearchFragment();
        fragment.activity = activity;
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getString returns null when kw is absent, and that null then goes to the adapter and the
        // search request.
        keyword = getArguments().getString("kw");
        // The fallback only takes the host activity when it is a NewTopicActivity; otherwise
        // activity stays null.
        if (activity == null && getActivity() instanceof NewTopicActivity) {
            activity = (NewTopicActivity) getActivity();
        }

        adapter2 = new TopicAdapter(getContext(), this, keyword);
    }

    @Override
    protected BaseListAdapter<TopicData> createAdapter() {
        return adapter2;
    }

    @Override
    protected DataRequest createRequest(final int pn) {
        Log.e("kw",keyword);
        // This logs pageNumber before the assignment below, so it shows the page of the previous
        // request.
        Log.e("pn",pageNumber+"");
        Log.e("rn",pageSize+"");

        // execute reads the pageNumber field when it runs, not pn directly.
        pageNumber = pn;

        return new DataRequest() {
            @Override
            public void execute(final DataCallback callback) {
                NtClientApi.getInstance().searchKeywords(keyword,pageNumber,pageSize,new HttpTask.Callback(){

                    @Override
                    public void onSuccess(JSONObject result){
                        Log.e("kw", result.toString());
                        if (result != null) {
                            JSONObject data = result.optJSONObject("data");
                            // A missing data object ends the response without calling the
                            // callback.
                            if (data != null) {
                                List<TopicData> items = new ArrayList<TopicData>();

                                if ("[]".equals(data.optString("list"))) {

                                }
                                JSONArray list = data.optJSONArray("list");
                                // The activity is told about an empty page for any page number,
                                // not just the first; the callback still receives the empty list
                                // and the has-more flag.
                                if(list.length()<=0)
                                {
                                    activity.onNoSearchResult();
                                    activity.showNoResultView();
                                }
                                else
                                {
                                    activity.showSearchResult();
                                }
                                for (int i = 0; i < list.length(); i++) {
                                    TopicData item = new TopicData();
                                    JSONObject data2 = list.optJSONObject(i);
                                    // topic_follow_num maps to description and topic_reply_num to
                                    // user_id; these keys differ from the tag list's follow_num
                                    // and reply_num.
                                    item.setDescription(data2.optString("topic_follow_num"));
                                    item.setUser_id(data2.optString("topic_reply_num"));
                                    item.setTopic_id(data2.optString("topic_id"));
                                    item.setTitle(data2.optString("topic_title"));
                                    items.add(item);
                                }
                                // The second argument is the server's has_more flag, as in
                                // TagTopicFragment.
                                callback.onSuccess(items,data.optJSONObject("page") != null && data.optJSONObject("page").optInt("has_more") == 1);
                            }
                        }

                    }

                    @Override
                    public void onError(int errorCode, String msg){
                        // Errors only switch the list to its empty view; the callback is not
                        // called, and the error code and message are unused.
                        refreshListView.updateEmptyView(true);
                    }
                });
            }
        };
    }

    @Override
    protected View createEmptyView() {
        PageHolderView pageHolderView = new PageHolderView(getBaseFragmentActivity());
        pageHolderView.showText(getString(R.string.no_data));
        // The empty view sits ds80 below the top.
        pageHolderView.setMarginTop(BdUtilHelper.getDimens(getBaseFragmentActivity(),R.dimen.ds80));
        return pageHolderView;
    }

    @Override
    public void requestPage(int position, BaseListAdapter<TopicData> adapter) {

        TopicDetailActivityConfig topicDetailActivityConfig = new TopicDetailActivityConfig(activity);
        // Every search tap reports FROM_OTHER as the source.
        topicDetailActivityConfig.initConfig("FROM_OTHER",adapter.getItems().get(position).getTopic_id());
        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, topicDetailActivityConfig));

    }
}
