/*
 * Shows a paged list of a group's cloud-drive resources, with a count header above it.
 * BaseRefreshFragment asks createRequest(pn) for each page. The request posts group_id and pn,
 * parses the "data" object into ResourceListResponse, updates the header, shows the guide dialog
 * once, and passes the items and the has-more flag to the callback. onCreate reads group_id and
 * group_owner_id from the host activity's intent, and onListViewReady builds the header and the
 * per-account key that the success handler and the listener use. Item, share and avatar taps come
 * back from GroupResourceAdapter and open other pages through custom messages.
 */
package com.baidu.next.tieba.resource;

import com.baidu.next.tieba.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.ActivityConfig.ChatRoomResourceActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ShareDialogConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.widget.BaseListAdapter;
import com.baidu.next.tieba.widget.BaseRefreshFragment;
import com.baidu.next.tieba.widget.GroupResourceAdapter;
import com.baidu.next.tieba.widget.GroupResourceItemView;
import com.baidu.next.tieba.widget.RefreshListView;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.shareapi.ResourceShareRequest;

import org.json.JSONObject;

public class ResourceListFragment extends BaseRefreshFragment implements GroupResourceAdapter.GroupActionListener {
    private View headerView;
    private TextView resourceCountView;

    private String groupId; //群号
    private String accountKey; //网盘开通监听变量
    private String groupOwnerId;

    /**
     * Listens for command 2007008 and writes -1 under accountKey; it is registered only in
     * onListViewReady, after accountKey is set, and removed in onDestroy.
     */
    private CustomMessageListener yunpanStateListener = new CustomMessageListener(2007008) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            SharedPrefManager.getInstance().putInt(accountKey, -1);
        }
    };

    /**
     * The argument is stored under "id"; onCreate in this class takes its ids from the host
     * activity's intent rather than from this bundle.
     */
    public static ResourceListFragment newInstance(String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", groupId);
        ResourceListFragment fragment = new ResourceListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createEmptyView() {
        return LayoutInflater.from(getPageContext()).inflate(R.layout.group_resource_empty_view, null);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new GroupResourceAdapter(getContext(), this);
    }

    private void showGuideOnce() {
        // The flag defaults to false and is set true right after the first show, so the guide
        // appears once until that stored flag is cleared, whatever the group or account.
        boolean need = SharedPrefManager.getInstance().getBoolean("resource_list_guide", false);
        if (!need) {
            ResourceGuideDialog dialog = new ResourceGuideDialog(getPageContext());
            dialog.show();
            SharedPrefManager.getInstance().putBoolean("resource_list_guide", true);
        }
    }

    @Override
    protected DataRequest createRequest(final int pn) {
        return new DataRequest() {
            @Override
            public void execute(final DataCallback callback) {
                HttpTask httpTask = new HttpTask(1003176, "ntclient/group/getResourceList");
                httpTask.addStringParam("group_id", groupId);
                httpTask.addIntParam("pn", pn);
                httpTask.send(new HttpTask.Callback() {
                    @Override
                    public void onSuccess(JSONObject jsonData) {
                        try {
                            // A missing "data" key, unparseable JSON or a null response throws
                            // inside this try, and the catch reports it through callback.onError
                            // instead of delivering a page.
                            ResourceListResponse response = OrmObject.objectWithJsonStr(jsonData.getString("data"), ResourceListResponse.class);
                            // Example: resource_num 12 shows the header with "12个网盘资源"; 0 hides
                            // both the header and its text, so a later empty result also removes a
                            // count shown earlier.
                            if (response.getResource_num() > 0) {
                                headerView.setVisibility(View.VISIBLE);
                                resourceCountView.setVisibility(View.VISIBLE);
                                resourceCountView.setText(String.format("%s个网盘资源", response.getResource_num())); //更新群资源数显示
                            } else {
                                headerView.setVisibility(View.GONE);
                                resourceCountView.setVisibility(View.GONE);
                            }

                            // Separate call to toModelList, which builds a new list each time; the
                            // guide is offered only when this page has items.
                            if (response.toModelList().size() > 0) {
                                showGuideOnce();
                            }

                            // A null page object throws here and is reported as an error, like the
                            // parse failures above.
                            callback.onSuccess(response.toModelList(), response.getPage().isHas_more());
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // Only the message survives; errorCode is dropped when the failure is
                        // wrapped.
                        callback.onError(new Exception(msg));
                    }
                });
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getActivity().getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra("group_id");
            groupOwnerId = intent.getStringExtra("group_owner_id");
        }
    }

    @Override
    protected void onListViewReady(RefreshListView listView) {
        super.onListViewReady(listView);

        // Starts GONE so the header takes no space until a response reports a positive count.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.resource_header_view, null);
        resourceCountView = (TextView) headerView.findViewById(R.id.text);
        headerView.setVisibility(View.GONE);
        refreshListView.getListView().addHeaderView(headerView);

        // Built from the current account, so the value written by yunpanStateListener is kept
        // separately for each signed-in account.
        accountKey = "user_open_yunpan_" + BaseApplication.getCurrentAccount();
        registerListener(yunpanStateListener);
    }

    @Override
    public void onItemClick(GroupResourceItemView.ResourceItem model) {
        //点击资源进入群网盘详情页
        TiebaStatic.log(new StatEvent("c11564").addParam("group_id", groupId));
        ChatRoomResourceActivityConfig configData = new ChatRoomResourceActivityConfig(
            getPageContext(),
            model.getResourceId(),
            model.getContent(),
            1);
        configData.setGroupOwnerId(groupOwnerId);
        configData.setResourceOringin(model.getResourceJson());

        // Opens the resource page through command 2002001, the same command onAvatarClick uses
        // with a person-page config.
        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, configData));
    }

    @Override
    public void onShareClick(GroupResourceItemView.ResourceItem model) {
        if (!BaseApplication.isLogin()) {
            // Logged-out users are sent to login, and the share dialog is not opened on this tap.
            UtilHelper.skipToLoginActivity(getContext(), 0, -1, true, 10000);
        } else {
            ShareDialogConfig configData = new ShareDialogConfig(
                getPageContext(),
                new ResourceShareRequest(groupId, model.getResourceId(), model.getUserId()),
                6);
            configData.setRowCount(1);
            sendMessage(new CustomMessage(2007005, configData));
        }
    }

    @Override
    public void onAvatarClick(GroupResourceItemView.ResourceItem model) {
        PersonHomeActivityConfig config = new PersonHomeActivityConfig(
            getPageContext(),
            model.getUserName(),
            model.getNickname());
        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onListViewReady.
        unRegisterListener(yunpanStateListener);
    }
}
