/*
 * Shows a paged, pull-to-refresh list of the tags a user follows, loaded through
 * PersonCountRequest for the user name and nickname read from the intent. The expected setup order
 * is initViews, readArguments, initAdapter, then bindListeners, because the listeners and the
 * handler use the list view, adapter and items created earlier. handleListResponse and onError
 * turn each reply into a handler message: 272 for added rows, 273 for a failure and 274 for an
 * empty first page. The handler then updates the views. The loading flag keeps the list listeners
 * from starting overlapping requests, and every handler message clears it.
 */
package com.baidu.next.tieba.person.view;

import com.baidu.next.tieba.R;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.PageHolderView;
import com.baidu.next.tieba.widget.RefreshSingleTypeListView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.adapter.FollowTagAdapter;
import com.ralnevio.v4.data.FollowTagListData;
import com.ralnevio.v4.data.TagInfo;
import com.ralnevio.v4.model2.CodedText;
import com.ralnevio.v4.request.PersonCountRequest;
import com.ralnevio.v4.route.PersonRouter;

import java.util.ArrayList;

import org.json.JSONObject;

public class FollowTagView extends BdBaseView {

    private BaseActivity activity;
    /**************************实体**************************/
    private PersonCountRequest presenter;
    /**************************控件**************************/
    private NavigationBar navigationBar;
    private View backControl;
    private ImageView backButton;
    private TextView titleView;
    private PageHolderView loadingView;
    private PageHolderView networkErrorView;
    private PageHolderView emptyView;
    private RefreshSingleTypeListView listView;
    private FollowTagAdapter adapter;
    /**************************数据**************************/
    private ArrayList<TagInfo> items;
    /**
     * Updated from each response's page info; once it is false, load-more stops sending requests.
     */
    private boolean hasMore = true;
    /**
     * Last page number the server reported. Load-more asks for currentPage + 1, so after a page-2
     * reply the next request is for page 3.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Set before each request and cleared at the start of handleMessage, whatever the message
     * code.
     */
    private boolean loading = false;
    private String userName = "";
    private String nickName = "";
    /**
     * Created on the thread that constructs the view; it performs every view update for load
     * results.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            loading = false;
            switch (msg.what) {
                // Rows were added: the placeholders are hidden, the list is refreshed, and the end
                // marker appears when no more pages exist.
                case 272:
                    loadingView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    listView.onLoadComplete();
                    if(!hasMore) {
                        listView.showNoMore();
                    }
                    break;
                case 273:
                    // The error page replaces the list only when nothing has loaded yet, so
                    // existing rows stay visible after a failed refresh or load-more.
                    if (items.size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        networkErrorView.setVisibility(View.VISIBLE);
                    }
                    // A toast appears only when the message carries a CodedText with non-empty
                    // text.
                    if(msg.obj != null && msg.obj instanceof CodedText) {
                        String tips = ((CodedText) msg.obj).getText();
                        if(!StringUtils.isNull(tips)) {
                            ToastUtils.show(activity, tips);
                        }
                    }
                    listView.stopRefresh();
                    break;
                case 274:
                    loadingView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    // The first page came back empty, so items is cleared and the list shows its
                    // empty view.
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.updateEmptyView(true);
                    listView.showNoMore();
                    break;
            }
        }
    };

    public FollowTagView(BaseActivity activity) {
        super(activity);

        this.activity = activity;
        this.activity.setIsAddSwipeBackLayout(true);
        this.activity.setSwipeBackEnabled(true);
        this.activity.setUseStyleImmersiveSticky(true);
        presenter = new PersonCountRequest(this);
    }

    public void initViews() {
        activity.setContentView(R.layout.person_follow_tag_activity);

        //顶部导航
        navigationBar = (NavigationBar) activity.findViewById(R.id.person_nb_topbar);
        navigationBar.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_d));
        //返回控件
        backControl = navigationBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        backButton = (ImageView) backControl.findViewById(R.id.widget_navi_back_button);
        backButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_back_black_selector));

        listView = (RefreshSingleTypeListView) activity.findViewById(R.id.person_lv_data_list);
        listView.onLoadComplete();

        loadingView = (PageHolderView) activity.findViewById(R.id.person_v_loading);
        networkErrorView = (PageHolderView) activity.findViewById(R.id.person_v_network);
        // The empty view is built in code with the no-data text and a top margin, then attached as
        // the list's empty view.
        emptyView = new PageHolderView(activity);
        emptyView.showText(activity.getString(R.string.no_data_follow_tag));
        emptyView.setMarginTop(BdUtilHelper.getDimens(activity, R.dimen.ds240));
        listView.setEmptyView(emptyView);
    }

    /**
     * 获取启动acvitiy时传进来的值
     */
    public void readArguments() {
        // getExtras() is dereferenced directly, so the activity must be started with extras;
        // missing keys default to empty strings.
        userName = activity.getIntent().getExtras().getString("key_user_name", "");
        nickName = activity.getIntent().getExtras().getString("key_nick_name", "");
    }

    public void initAdapter() {
        //标题
        titleView = navigationBar.setTitleText(activity.getString(R.string.person_follow_tag));
        titleView.setTextColor(activity.getResources().getColor(R.color.color_404040));
        titleView.setGravity(Gravity.CENTER);

        items = new ArrayList<TagInfo>();

        adapter = new FollowTagAdapter(activity, items);
        listView.getListView().setAdapter(adapter);
    }

    public void bindListeners() {
        // The first load uses currentPage, which is still 1 unless a response has already updated
        // it.
        listView.setOnFirstLoadListener(new RefreshSingleTypeListView.FirstLoadListener() {
            @Override
            public void onFirstLoad() {
                if (!loading) {
                    loading = true;
                    presenter.loadFollowTags(userName, nickName, currentPage, pageSize);
                }
            }
        });

        listView.setOnRefreshListener(new RefreshSingleTypeListView.LoadListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    loading = true;
                    // Refresh always asks for page 1. When that reply reports page 1, the existing
                    // rows are cleared before the new ones are added.
                    presenter.loadFollowTags(userName, nickName, 1, pageSize);
                }
            }

            @Override
            public void onLoadMore() {
                // With no more pages, the end marker is shown again instead of sending a request.
                if (hasMore) {
                    if (!loading) {
                        loading = true;
                        presenter.loadFollowTags(userName, nickName, currentPage + 1, pageSize);
                    }
                } else {
                    listView.showNoMore();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeat taps are ignored. The tapped position indexes items directly to
                // open that tag's detail page.
                if (!BdUtilHelper.isFastClick()) {
                    TagInfo tagInfo = items.get(position);
                    PersonRouter.openTagDetail(activity, tagInfo.getTag_id(), "FROM_PERSONAL_FOLLOW_TAG");
                }
            }
        });

        // The retry button reports to the activity, so handleClick sees the click only if the
        // activity forwards it.
        networkErrorView.getRefreshBtn().setOnClickListener(activity);
    }

    /**
     * Checks the null body, an empty data field and errno in that order, so a reply with no data
     * field fails without showing its errmsg.
     */
    public void handleListResponse(JSONObject obj) {
        boolean hasError = false;
        String errorMsg = "";
        if (obj == null) {
            hasError = true;
        } else if (StringUtils.isNull(obj.optString("data"))) {
            hasError = true;
        } else if(StringUtils.isNull(obj.optString("errno")) || obj.optInt("errno", 0) != 0) {
            hasError = true;
            errorMsg = obj.optString("errmsg", "");
        }

        if (hasError) {
            final Message msg = new Message();
            msg.what = 273;
            if (!StringUtils.isNull(errorMsg)) {
                msg.obj = new CodedText(StringUtils.isNull(errorMsg) ? activity.getString(R.string.neterror) : errorMsg);
            }
            handler.sendMessage(msg);
        } else {
            String data = obj.optString("data");
            if (obj != null && !StringUtils.isNull(data)) {
                // A null model or missing page info is treated as a network error rather than as
                // an empty list.
                FollowTagListData model = OrmObject.objectWithJsonStr(data, FollowTagListData.class);
                if (model == null || model.getPage() == null) {
                    final Message msg = new Message();
                    msg.what = 273;
                    msg.obj = new CodedText(activity.getString(R.string.neterror));
                    handler.sendMessage(msg);
                    return;
                }
                currentPage = model.getPage().getCurrent_pn();
                hasMore = model.getPage().hasMore();

                // A reply for page 1, or for a page number of 0 or less, replaces the list. Items
                // are cleared, and an empty list sends 274 instead of 272.
                if (currentPage <= 1) {
                    items.clear();
                    if(model == null || model.getList() == null || model.getList().size() <= 0) {
                        handler.sendEmptyMessage(274);
                        return;
                    }
                }

                // Later pages are appended. A null list on such a page still sends 272 and leaves
                // the rows unchanged.
                if (model.getList() != null) {
                    for (TagInfo tagInfo: model.getList()) {
                        items.add(tagInfo);
                    }
                }

                handler.sendEmptyMessage(272);
            } else {
                final Message msg = new Message();
                msg.what = 273;
                msg.obj = new CodedText(activity.getString(R.string.neterror));
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Wraps the error code and the message, or the network error text when the message is empty,
     * in a 273 message so the handler shows it.
     */
    public void onError(int errorCode, String message) {
        final Message msg = new Message();
        msg.what = 273;
        msg.obj = new CodedText(errorCode, StringUtils.isNull(message) ? activity.getString(R.string.neterror) : message);
        handler.sendMessage(msg);
    }

    /**
     * Retry shows the loading view and requests page 1 directly, setting loading without checking
     * it first.
     */
    public void handleClick(View v) {
        if (v == networkErrorView.getRefreshBtn()) {
            loadingView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
            loading = true;
            presenter.loadFollowTags(userName, nickName, 1, pageSize);
        }
    }
}
