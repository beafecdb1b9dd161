/*
 * Fetches the current account's followed tags once per view creation and lists them; a row's
 * requestPage call broadcasts that tag rather than opening it. onCreate builds the adapter and
 * makes this fragment its DataSource2, onCreateView attaches that adapter to the list, and
 * onViewCreated sends one HTTP request whose success callback replaces the adapter's rows.
 */
package com.baidu.next.tieba.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.account.AccountData;
import com.baidu.next.tieba.base.BaseFragment;
import com.baidu.next.tieba.widget.BaseListAdapter;
import com.baidu.next.tieba.widget.DataSource2;
import com.baidu.next.tieba.widget.search.TagSearchAdapter;
import com.baidu.next.tieba.widget.search.TagSearchItemView;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.searchdata.FeedTagList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowedTagFragment extends BaseFragment implements DataSource2<TagSearchItemView.ItemData> {

    private View rootView;

    private ListView listView;

    private TagSearchAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate rather than with the view, so the same adapter and its rows survive
        // view recreation and are reattached in onCreateView.
        adapter = new TagSearchAdapter(getContext());
        adapter.setDataSource(this);
        adapter.setTitle("\u5df2\u5173\u6ce8\u7684\u6807\u7b7e");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout params are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.default_tag_framgent, null);
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        loadFollowedTags();
    }

    private void loadFollowedTags() {
        // pn and rn go out as the fixed strings "1" and "10", and no other page is ever requested,
        // so the list shows only what this one response returns.
        HttpTask httpTask = new HttpTask(1003176, "ntclient/user/followTags");

        AccountData accountData = BaseApplication.getCurrentAccountObj();

        httpTask.addStringParam("nickname", accountData.getNickName());
        httpTask.addStringParam("username", accountData.getUserName());
        httpTask.addStringParam("pn", "1");
        httpTask.addStringParam("rn", "10");

        httpTask.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // A missing "data" field throws JSONException, which is only printed, so the
                    // list keeps its previous rows.
                    FeedTagList feedTagList = OrmObject.objectWithJsonStr(result.getString("data"), FeedTagList.class);

                    // Unlike the search results, toModelList gets null instead of a keyword.
                    List tagDatas = feedTagList.toModelList(null);
                    adapter.setData(tagDatas, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * Dispatches the same 2016205 message with the tag (id and name) that SearchResultFragment's tag
     * rows send when a title is set.
     */
    @Override
    public void requestPage(int position, BaseListAdapter<TagSearchItemView.ItemData> adapter) {
        // position must index the items most recently stored by setData.
        TagSearchItemView.ItemData tagData = adapter.getItems().get(position);

        CustomResponsedMessage msg = new CustomResponsedMessage(2016205, new TagData(tagData.getTagId(), tagData.getTagName()));
        MessageManager.getInstance().dispatchResponsedMessage(msg);
    }
}
