/*
 * Paged list of topics for one tag, sorted newest or hottest, hosted in TagTopicActivity.
 * BaseRefreshFragment asks createRequest for each page; the request fetches the tag topic list,
 * turns each JSON entry into TopicData and passes it with a has-more flag to the callback, while
 * showThreads pushes results into the TopicAdapter and updates the empty view and footer. A header
 * placeholder resized through selectItem, plus the scroll-position methods, let the activity
 * coordinate list scrolling with its own layout.
 */
package com.ralnevio.v4.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.ActivityConfig.TopicDetailActivityConfig;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.tag.activity.TagTopicActivity;
import com.baidu.next.tieba.tag.activity.TagTopicListView;
import com.baidu.next.tieba.widget.BaseListAdapter;
import com.baidu.next.tieba.widget.BaseRefreshFragment;
import com.baidu.next.tieba.widget.DataSource2;
import com.baidu.next.tieba.widget.PageHolderView;
import com.baidu.next.tieba.widget.RefreshListView;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.tagview.TopicAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagTopicFragment extends BaseRefreshFragment<TopicData> implements TagTopicListView, DataSource2<TopicData> {
    private String tagId;
    private BaseListAdapter<TopicData> adapter3;
    private static int pageSize = 10;
    private int pageNumber;
    private int order;//0为最新1为最热
    private boolean isMain = false;
    private TagTopicActivity activity;
    private View placeholderView;

    /**
     * Only tag id, order and the main flag travel in the arguments Bundle; the activity reference
     * is a plain field that is lost if the system recreates the fragment, which onListViewReady
     * covers by reading getActivity().
     */
    public static TagTopicFragment newInstance(TagTopicActivity activity, String tagId, int order, boolean isMain) {
        Bundle args = new Bundle();
        args.putString("tag_id", tagId);
        args.putInt("order", order);
        args.putBoolean("ismain", isMain);


        TagTopicFragment fragment = new TagTopicFragment();
        fragment.activity = activity;
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onListViewReady(RefreshListView listView) {
        if (activity == null) {
            activity = (TagTopicActivity) getActivity();
        }
        placeholderView = LayoutInflater.from(getActivity()).inflate(R.layout.tag_topic_placeholder, null);
        refreshListView.getListView().addHeaderView(placeholderView);
        // placeholderView is repointed from the header root to its inner placeholder child, which
        // is the view selectItem resizes.
        placeholderView = placeholderView.findViewById(R.id.topic_list_palceHolder);
        // The activity listens to this list's scrolling; only the main fragment then asks it to
        // refresh the page.
        activity.setListScrollListener(refreshListView.getListView());
        if (isMain) {
            activity.refreshPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagId = getArguments().getString("tag_id", "-1");
        order = getArguments().getInt("order", 0);
        isMain = getArguments().getBoolean("ismain");
        // The topic adapter gets an empty keyword, unlike the search fragment, which passes its
        // query.
        adapter3 = new TopicAdapter(getContext(), this, "");
    }

    @Override
    protected void lazyload() {
        // Only sets the loaded flag once the first load is done and the page is visible; it starts
        // no request itself.
        if (!loaded && firstLoadDone && userVisible) {
            loaded = true;
        }
    }

    @Override
    protected BaseListAdapter<TopicData> createAdapter() {
        return adapter3;
    }

    @Override
    protected DataRequest createRequest(final int pn) {
        // pn is saved in a field and execute reads that field when it runs, so the page sent is
        // the one from the latest createRequest call.
        pageNumber = pn;

        return new DataRequest() {
            @Override
            public void execute(final DataCallback callback) {
                NtClientApi.getInstance().getTagTopicList(tagId, pageNumber, pageSize, order, new HttpTask.Callback() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        // A null result ends here without calling the callback, so the caller gets
                        // neither success nor error.
                        if (result != null) {
                            List<TopicData> topicDatas = new ArrayList<TopicData>();

                            JSONObject data = null;
                            if (result != null) {
                                data = result.optJSONObject("data");
                            }
                            boolean hasMore;
                            // has_more must equal 1 for hasMore to be true; a missing page object
                            // or any other value means no further pages.
                            if (data.optJSONObject("page") != null) {
                                if (data.optJSONObject("page").optInt("has_more") == 1) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                            }
                            else{
                                hasMore = false;
                            }

                            if ("[]".equals(data.optString("list"))) {

                            }
                            JSONArray list = data.optJSONArray("list");

                            // Each entry maps follow_num to description and reply_num to user_id,
                            // plus topic_id and title, all read with optString.
                            for (int i = 0; i < list.length(); i++) {
                                TopicData item = new TopicData();
                                JSONObject data1 = list.optJSONObject(i);
                                item.setDescription(data1.optString("follow_num"));
                                item.setUser_id(data1.optString("reply_num"));
                                item.setTopic_id(data1.optString("topic_id"));
                                item.setTitle(data1.optString("title"));
                                topicDatas.add(item);
                            }
                            callback.onSuccess(topicDatas, hasMore);

                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        BdLog.e("error");
                        // The error code is dropped; only the message reaches the callback.
                        callback.onError(new Exception(msg));
                    }
                });
            }
        };
    }

    @Override
    protected View createEmptyView() {
        PageHolderView pageHolderView = new PageHolderView(getBaseFragmentActivity());
        pageHolderView.showText(getString(R.string.no_data));
        pageHolderView.setMarginTop(BdUtilHelper.getDimens(getBaseFragmentActivity(), R.dimen.ds240));
        return pageHolderView;
    }

    @Override
    public void requestPage(int position, BaseListAdapter<TopicData> adapter) {
        String from = "";
        // Order 0 reports the latest tab as the source and every other value the hottest one.
        if (order == 0) {
            from = "FROM_TAG_LATEST";
        } else {
            from = "FROM_TAG_HOTEST";
        }

        TopicDetailActivityConfig topicDetailActivityConfig = new TopicDetailActivityConfig(activity);
        // position must be a valid index into the adapter's items, or get throws.
        topicDetailActivityConfig.initConfig(from, adapter.getItems().get(position).getTopic_id());
        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, topicDetailActivityConfig));
    }

    @Override
    public void showThreads(List<TopicData> data, Boolean hasMore) {
        setPageNum(2);
        boolean def = true;
        if (data != null) {
            adapter3.addItems(data, true);
            if (data.size() != 0) {
                def = false;
            }
        } else {
            // Null data clears the current items and disables the list, while an empty list leaves
            // existing items in place; both count as empty below.
            if (adapter3.getItems() != null) {
                adapter3.getItems().clear();
                adapter3.notifyDataSetChanged();
            }
            setListEnabled(false);
        }
        this.hasMore = hasMore;

        refreshListView.updateEmptyView(def);
        // An empty result hides the footer; otherwise the footer returns and, with no more pages,
        // shows the no-more marker. Example: five items with hasMore false give visible rows and a
        // no-more footer.
        if (def) {
            refreshListView.hideFooter();
        } else {
            refreshListView.restoreFooter();
            if (!hasMore) {
                refreshListView.showNoMore();
            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns the first visible position, not an item count.
        return refreshListView.getListView().getFirstVisiblePosition();
    }

    @Override
    public void updateScrollPosition(int selection, int pageOffset) {
        refreshListView.getListView().setSelectionFromTop(selection, pageOffset);
    }

    @Override
    public int getPageOffset(int selection) {
        // getChildAt takes an index among the currently visible children; when no such child
        // exists the offset is 0.
        return refreshListView.getListView().getChildAt(selection) == null ? 0 : refreshListView.getListView().getChildAt(selection).getTop();
    }

    public void setListEnabled(boolean enabled) {
        refreshListView.getListView().setEnabled(enabled);
    }

    @Override
    public void selectItem(int pos) {
        ViewGroup.LayoutParams layoutParams = placeholderView.getLayoutParams();
        // pos is used as the height in pixels, so the header pushes the list content down by that
        // amount.
        layoutParams.height = pos;
        placeholderView.setLayoutParams(layoutParams);
    }

    private float lastTouchY;
    /**
     * ACTION_DOWN falls through, so one press logs down, cancel and up; lastTouchY is only set on
     * down. Returning false leaves the event to the view's own handling.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                //当手指按下的时候
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getRawY();
                    BdLog.e("ACTION_DOWN" + "tamor");
                    // 无break，落入下面的分支
                case MotionEvent.ACTION_CANCEL:
                    BdLog.e("ACTION_CANCEL" + "tamor");
                    // 无break，落入下面的分支
                case MotionEvent.ACTION_UP:
                    BdLog.e("ACTION_UP" + "tamor");
                    break;
                //当手指移动的时候
                case MotionEvent.ACTION_MOVE:
                    BdLog.e("ACTION_MOVE" + "tamor");
                    if (event.getRawY() < lastTouchY) {
                    }
                    break;
            }

            return false;
        }
    };
}
