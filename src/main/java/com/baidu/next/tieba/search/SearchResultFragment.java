/*
 * Loads and lists search results for one keyword as topics, tags or users, according to the type
 * argument set by newInstance. onCreate reads the arguments and picks the adapter, empty view, tap
 * handler and the type code sent to the server; BaseRefreshFragment then obtains these through the
 * overridden hooks and asks createRequest for each page. A request posts type, page number and
 * keyword, parses the "data" string with the list class for the same type, and reports items and a
 * has-more flag, or an error, to the base class callback. Taps open detail screens through message
 * 2002001, except tag taps in titled mode.
 */
package com.baidu.next.tieba.search;

import android.os.Bundle;
import android.view.View;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.ActivityConfig.NewTopicActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TagDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TopicDetailActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.widget.BaseListAdapter;
import com.baidu.next.tieba.widget.BaseRefreshFragment;
import com.baidu.next.tieba.widget.DataSource2;
import com.baidu.next.tieba.widget.search.TagSearchAdapter;
import com.baidu.next.tieba.widget.search.TagSearchItemView;
import com.baidu.next.tieba.widget.search.TopicSearchAdapter;
import com.baidu.next.tieba.widget.search.TopicSearchEmptyView;
import com.baidu.next.tieba.widget.search.TopicSearchItemView;
import com.baidu.next.tieba.widget.search.UserSearchAdapter;
import com.baidu.next.tieba.widget.search.UserSearchItemView;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.searchdata.TagSearchList;
import com.ralnevio.v4.searchdata.TopicSearchList;
import com.ralnevio.v4.searchdata.UserSearchList;

import java.util.List;

import org.json.JSONObject;

public class SearchResultFragment extends BaseRefreshFragment implements TopicSearchEmptyView.OnCreateTopicListener {

    private String keyword;

    private View emptyView2;

    private BaseListAdapter listAdapter;

    /**
     * Written by createRequest but read only when execute runs, so a request sends the page number
     * of the latest createRequest call, not necessarily the pn it was built with.
     */
    private int pageNumber;

    private int searchType;

    private String title;

    /**
     * Server type code, one above searchType: 0 sends "1", 1 sends "2", 2 sends "3".
     */
    private String typeCode;

    /**
     * type must be 0, 1 or 2, matching the tab index; no title is stored, so tag taps open the tag
     * page.
     */
    public static SearchResultFragment newInstance(String keyword, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("kw", keyword);
        bundle.putInt("type", type);

        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Always a tag search with a fixed title; that non-null title makes tag taps broadcast the tag
     * instead of navigating.
     */
    public static SearchResultFragment newInstance(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("kw", keyword);
        bundle.putInt("type", 1);
        bundle.putString("title", "\u641c\u7d22\u7ed3\u679c");

        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        firstLoadDone = true;
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, so the fragment must be built by one of the
        // newInstance factories.
        keyword = getArguments().getString("kw");
        searchType = getArguments().getInt("type");
        title = getArguments().getString("title");

        // Any other type matches no case and leaves listAdapter, emptyView2 and typeCode null.
        switch (searchType) {
            case 0: {
                typeCode = "1";
                // Only the topic empty view gets this as listener, so onCreateTopic can fire only
                // on the topic page.
                emptyView2 = TopicSearchEmptyView.createTopicEmptyView(getContext(), keyword, this);
                // 话题搜索结果
                TopicSearchAdapter adapter = new TopicSearchAdapter(getContext());
                adapter.setDataSource(topicItemListener);
                listAdapter = adapter;
                break;
            }
            case 1: {
                typeCode = "2";
                emptyView2 = TopicSearchEmptyView.createTagEmptyView(getContext(), keyword);
                // 标签搜索结果
                TagSearchAdapter adapter = new TagSearchAdapter(getContext());
                adapter.setDataSource(tagItemListener);
                adapter.setTitle(title);

                listAdapter = adapter;
                break;
            }
            case 2: {
                typeCode = "3";
                emptyView2 = TopicSearchEmptyView.createUserEmptyView(getContext(), keyword);
                // 用户搜索结果
                UserSearchAdapter adapter = new UserSearchAdapter(getContext());
                adapter.setDataSource(userItemListener);
                listAdapter = adapter;
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected BaseListAdapter<TopicSearchItemView.ItemData> createAdapter() {
        // Returns whichever adapter onCreate chose, so it is null if onCreate matched no case.
        return listAdapter;
    }

    @Override
    protected DataRequest createRequest(int pn) {
        this.pageNumber = pn;

        return new DataRequest() {
            @Override
            public void execute(final DataCallback callback) {
                HttpTask httpTask = new HttpTask(1003176,
                        "ntclient/search/sekwords");
                httpTask.addStringParam("type", typeCode);
                httpTask.addStringParam("pn", "" + pageNumber);
                httpTask.addStringParam("kw", keyword);
                httpTask.send(new HttpTask.Callback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Any exception here, such as a missing "data" field or an unparsable
                        // body, shows the network-error toast and reports a failed load.
                        try {
                            String data = result.getString("data");
                            List modelList = null;
                            boolean hasMore = false;

                            // Parsing follows searchType, the value typeCode came from, so each
                            // response goes through the list class for the type that was
                            // requested; every branch passes the keyword to toModelList.
                            if (searchType == 0) {
                                TopicSearchList topicSearchResult = OrmObject.objectWithJsonStr(data, TopicSearchList.class);

                                modelList = topicSearchResult.toModelList(keyword);
                                hasMore = topicSearchResult.hasMore();
                            } else if (searchType == 1) {
                                TagSearchList tagSearchList = OrmObject.objectWithJsonStr(data, TagSearchList.class);

                                modelList = tagSearchList.toModelList(keyword);
                                hasMore = tagSearchList.hasMore();
                            } else if (searchType == 2) {
                                UserSearchList userSearchList = OrmObject.objectWithJsonStr(data, UserSearchList.class);

                                modelList = userSearchList.toModelList(keyword);
                                hasMore = userSearchList.hasMore();
                            }

                            // With no matching type the callback gets a null list and false.
                            callback.onSuccess(modelList, hasMore);

                        } catch (Exception e) {
                            BdUtilHelper.showToast(getPageContext(), getString(R.string.neterror));
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // The server's message is shown as given and wrapped in an Exception for
                        // the base class.
                        BdUtilHelper.showToast(getPageContext(), s);
                        callback.onError(new Exception(s));
                    }
                });
            }
        };
    }

    @Override
    protected View createEmptyView() {
        // Also chosen in onCreate, matching the adapter's type.
        return emptyView2;
    }

    @Override
    public void onCreateTopic(String topicTitle) {
        // Only a logged-in account reaches the new-topic screen; otherwise the login screen opens
        // and the topic title is not used.
        if (!BaseApplication.isLogin()) {
            UtilHelper.skipToLoginActivity(getContext(), 0, 4, true, 10000);
        } else {
            TiebaStatic.log(new StatEvent("c11512").addParam("obj_source", 3));

            // The tapped title seeds the new-topic screen, with FROM_SEARCH_OTHER as its source.
            NewTopicActivityConfig config = new NewTopicActivityConfig(getPageContext(),
                    topicTitle, "FROM_SEARCH_OTHER");
            MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
        }
    }

    @Override
    protected boolean isManualLoad() {
        return true;
    }

    @Override
    protected void refreshData() {
        loadData(true);
    }

    /**
     * Field initialisers run during construction, before onCreate, so these handlers already exist
     * when onCreate passes one to the adapter.
     */
    private DataSource2<UserSearchItemView.ItemData>  userItemListener = new DataSource2<UserSearchItemView.ItemData>() {
        @Override
        public void requestPage(int position, BaseListAdapter<UserSearchItemView.ItemData> adapter) {
            // position must index the adapter's current items; the user id, user name and nickname
            // all go to the profile config.
            UserSearchItemView.ItemData userData = adapter.getItems().get(position);

            PersonHomeActivityConfig config = new PersonHomeActivityConfig(getPageContext(),
                                                                   userData.getUserId(),
                                                                   userData.getUserName(),
                                                                   userData.getNickName());
            MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
        }
    };

    private DataSource2<TagSearchItemView.ItemData> tagItemListener = new DataSource2<TagSearchItemView.ItemData>() {
        @Override
        public void requestPage(int position, BaseListAdapter<TagSearchItemView.ItemData> adapter) {
            TagSearchItemView.ItemData tagData = adapter.getItems().get(position);

            // A title is set only by the one-argument newInstance; in that mode a tap hands the
            // tag (id and name) to a 2016205 listener instead of navigating.
            if (title != null) {
                CustomResponsedMessage msg = new CustomResponsedMessage(2016205, new TagData(tagData.getTagId(), tagData.getTagName()));
                MessageManager.getInstance().dispatchResponsedMessage(msg);
            } else {
                TagDetailActivityConfig config = new TagDetailActivityConfig(getPageContext());
                // The tag config takes the id first and the source second, the reverse of the
                // topic config's order below.
                config.initConfig(tagData.getTagId(), "FROM_SEARCH_TAG");

                MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
            }
        }
    };

    private DataSource2<TopicSearchItemView.ItemData> topicItemListener = new DataSource2<TopicSearchItemView.ItemData>() {
        @Override
        public void requestPage(int position, BaseListAdapter<TopicSearchItemView.ItemData> adapter) {
            TopicSearchItemView.ItemData topicData = adapter.getItems().get(position);

            TopicDetailActivityConfig config = new TopicDetailActivityConfig(getPageContext());
            config.initConfig("FROM_SEARCH_TOPIC", topicData.getTopicId());

            MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
        }
    };
}
