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
import com.baidu.next.tieba.widget.NavigationBar.ControlAlign;
import com.baidu.next.tieba.widget.NavigationBar.ControlType;
import com.baidu.next.tieba.widget.PageHolderView;
import com.baidu.next.tieba.widget.RefreshSingleTypeListView;
import com.baidu.next.tieba.widget.RefreshSingleTypeListView.FirstLoadListener;
import com.baidu.next.tieba.widget.RefreshSingleTypeListView.LoadListener;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.adapter.TopicItemAdapter;
import com.ralnevio.v4.data.ItemListResponse;
import com.ralnevio.v4.data.TopicItem;
import com.ralnevio.v4.model2.CodedText;
import com.ralnevio.v4.request.PersonTabRequest;
import com.ralnevio.v4.route.PersonRouter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen listing one user's fans or followed users. Requests are paged through PersonTabRequest,
 * and results are posted to the handler below, which is the only place that updates the views.
 */
public class PersonListView extends BdBaseView {

    /**
     * Only the distinct values of these codes matter. The handler switches on them, so they must
     * never collide.
     */
    private static final int TOTAL_RESULT = 0;
    private static final int TOTAL_RESULT_OK = TOTAL_RESULT + 272;
    private static final int TOTAL_RESULT_FAIL = TOTAL_RESULT + 273;
    private static final int TOTAL_RESULT_EMPTY = TOTAL_RESULT + 274;

    // 1为粉丝，0为关注
    private int listType = 0;
    /**
     * Overwritten by the server's current_pn after every parsed response. Load-more asks for this
     * plus one.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private String userName = "";
    private String nickName = "";
    /**
     * Once false, load-more only shows the "no more" footer and sends no request. A response that
     * reports more pages sets it back.
     */
    private boolean hasMore = true;
    private boolean isSelf = false;
    private boolean isMale = true;
    /**
     * Guards against overlapping requests. The handler clears it on every result, including
     * failures.
     */
    private boolean isLoading = false;
    
    private BaseActivity activity;
    private PersonTabRequest dataLoader;
    private TopicItemAdapter adapter;
    private ArrayList<TopicItem> items;

    private NavigationBar navigationBar;
    private ImageView backButton;
    private View backControl;
    private TextView titleView;
    private RefreshSingleTypeListView listView;
    private PageHolderView loadingView;
    private PageHolderView networkErrorView;
    private PageHolderView emptyView;
    
    public PersonListView(BaseActivity context) {
        super(context);
        activity = context;
        activity.setIsAddSwipeBackLayout(true);
        activity.setSwipeBackEnabled(true);
        activity.setUseStyleImmersiveSticky(true);
        dataLoader = new PersonTabRequest(this);
    }

    /**
     * 初始化加载页面
     */
    public void initView() {
        activity.setContentView(R.layout.person_list_activity);
        navigationBar = (NavigationBar) activity.findViewById(R.id.person_nb_topbar);
        navigationBar.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_d));
        backControl = navigationBar.addControl(ControlAlign.HORIZONTAL_LEFT, ControlType.BACK_BUTTON);
        backButton = (ImageView) backControl.findViewById(R.id.widget_navi_back_button);
        backButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_back_black_selector));
        
        listView = (RefreshSingleTypeListView) activity.findViewById(R.id.person_lv_data_list);
        listView.onLoadComplete();
        loadingView = (PageHolderView) activity.findViewById(R.id.person_v_loading);
        networkErrorView = (PageHolderView) activity.findViewById(R.id.person_v_network);
        
        // The placeholder text depends on listType, so readIntent must run before initView.
        // Otherwise the default 0 shows the "follow" text.
        emptyView = new PageHolderView(activity);
        if (listType == 1) {
            emptyView.showText(activity.getString(R.string.no_data_fans_user));
        } else if (listType == 0) {
            emptyView.showText(activity.getString(R.string.no_data_follow_user));
        } else {
            emptyView.showText(activity.getString(R.string.no_data));
        }
        emptyView.setMarginTop(BdUtilHelper.getDimens(activity, R.dimen.ds240));
        
        listView.setEmptyView(emptyView);
    }

    /**
     * 读取Intent
     */
    public void readIntent() {
        // Requires the launching intent to carry extras. Missing keys fall back to: not self,
        // male, empty names, and listType 0 (follow list).
        isSelf = activity.getIntent().getExtras().getBoolean("key_is_self", false);
        isMale = activity.getIntent().getExtras().getBoolean("key_is_male", true);
        userName = activity.getIntent().getExtras().getString("key_user_name", "");
        nickName = activity.getIntent().getExtras().getString("key_nick_name", "");
        listType = activity.getIntent().getExtras().getInt("key_person_list_type", 0);
    }

    /**
     * 初始化列表
     */
    public void initList() {
        
        // 标题名称
        String title = "";
        // listType 1 is the fans list and 0 is the follow list. Any other value leaves the title
        // empty.
        if (listType == 1) {
            if (isSelf) {
                title = activity.getResources().getString(R.string.person_mine)
                        + activity.getResources().getString(R.string.person_fans);
            } else if (isMale) {
                title = activity.getResources().getString(R.string.person_his) 
                        + activity.getResources().getString(R.string.person_fans);
            } else {
                title = activity.getResources().getString(R.string.person_her) 
                        + activity.getResources().getString(R.string.person_fans);
            }
        } else if (listType == 0) {
            if (isSelf) {
                title = activity.getResources().getString(R.string.person_mine)
                        + activity.getResources().getString(R.string.person_follow);
            } else if (isMale) {
                title = activity.getResources().getString(R.string.person_his) 
                        + activity.getResources().getString(R.string.person_follow);
            } else {
                title = activity.getResources().getString(R.string.person_her) 
                        + activity.getResources().getString(R.string.person_follow);
            }
        }
        
        titleView = navigationBar.setCenterText(title);
        titleView.setTextColor(activity.getResources().getColor(R.color.color_404040));
        titleView.setGravity(Gravity.CENTER);
        
        // The adapter shares this list. handleResponse fills it, and the handler then calls
        // notifyDataSetChanged.
        items = new ArrayList<TopicItem>();
        adapter = new TopicItemAdapter(activity, items);
        listView.getListView().setAdapter(adapter);
    }

    /**
     * 设置监听器
     */
    public void setListeners() {
        // 初次
        listView.setOnFirstLoadListener(new FirstLoadListener() {
            @Override
            public void onFirstLoad() {
                if (!isLoading) {
                    isLoading = true;
                    // Fans lists load through loadFans and follow lists through loadFollows. Any
                    // other listType sends no request.
                    if (listType == 1) {
                        dataLoader.loadFans(userName, nickName, currentPage, pageSize);
                    } else if (listType == 0) {
                        dataLoader.loadFollows(userName, nickName, currentPage, pageSize);
                    }
                }
            }
        });

        // 下拉，加载更多
        listView.setOnRefreshListener(new LoadListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    if (listType == 1) {
                        // Refresh always asks for page 1. A response with current_pn of 1 or less
                        // clears the list before adding rows.
                        dataLoader.loadFans(userName, nickName, 1, pageSize);
                    } else if (listType == 0) {
                        dataLoader.loadFollows(userName, nickName, 1, pageSize);
                    }
                }
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    if (!isLoading) {
                        isLoading = true;
                        if (listType == 1) {
                            // Asks for the page after the last one received. For example, after
                            // page 2 it requests page 3.
                            dataLoader.loadFans(userName, nickName, currentPage + 1, pageSize);
                        } else if (listType == 0) {
                            dataLoader.loadFollows(userName, nickName, currentPage + 1, pageSize);
                        }
                    }
                } else {
                    listView.showNoMore();
                }
            }
        });

        // 点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a repeated tap so the profile is not opened twice.
                if (BdUtilHelper.isFastClick()) {
                    return;
                }
                // The click position is used directly as an index into items.
                TopicItem item = items.get(position);
                if (item != null) {
                    String user_id = item.getUser_id();
                    String user_name = item.getUser_name();
                    String nickname = item.getNickname();
                    PersonRouter.openPersonHome(activity, user_id, user_name, nickname);
                }
            }
        });
        
        // The activity receives the click. onClick below matches the button by identity.
        networkErrorView.getRefreshBtn().setOnClickListener(activity);
    }

    /**
     * A retry always restarts from page 1.
     */
    public void onClick(View v) {
        if (v == networkErrorView.getRefreshBtn()) {
            if (listType == 1) {
                dataLoader.loadFans(userName, nickName, 1, pageSize);
            } else if (listType == 0) {
                dataLoader.loadFollows(userName, nickName, 1, pageSize);
            }
            
        }
    }

    /**
     * 处理查询结果的请求
     * 
     * @param response Json格式的回复
     */
    public void handleResponse(JSONObject response) {
        // A response counts as failed when it is null, has no "data", or has an absent or non-zero
        // "errno". Only the errno case carries a server message. Without one, the failure message
        // has no text and no toast appears.
        boolean error = false;
        String msg = "";
        if (response == null) {
            error = true;
        } else if (StringUtils.isNull(response.optString("data"))) {
            error = true;
        } else if (StringUtils.isNull(response.optString("errno"))
                || response.optInt("errno", 0) != 0) {
            //检查出错码
            error = true;
            msg = response.optString("errmsg", "");
        }
        
        if (error == true) {
            //加载失败，有错误信息时一并提示
            Message message = new Message();
            message.what = TOTAL_RESULT_FAIL;
            if (!StringUtils.isNull(msg)) {
                message.obj = new CodedText(StringUtils.isNull(msg) ? activity.getString(R.string.neterror) : msg);
            }
            handler.sendMessage(message);
            
        } else {
            //请求成功，更新数据
            String data = response.optString("data");
            if (response == null || StringUtils.isNull(data)) {
                // 加载失败
                Message message = new Message();
                message.what = TOTAL_RESULT_FAIL;
                message.obj = new CodedText(activity.getString(R.string.neterror));
                handler.sendMessage(message);
            } else {
                // 解析成功
                ItemListResponse responseData = OrmObject.objectWithJsonStr(data, ItemListResponse.class);
                if (responseData == null || responseData.getPage() == null) {
                    // 解析失败
                    Message message = new Message();
                    message.what = TOTAL_RESULT_FAIL;
                    message.obj = new CodedText(activity.getString(R.string.neterror));
                    handler.sendMessage(message);
                    return;
                }
                // Paging state comes from the server before the list is checked, so an empty page
                // still updates hasMore.
                currentPage = responseData.getPage().getCurrent_pn();
                hasMore = responseData.getPage().hasMore();
                // The first page replaces the list. Later pages are appended, and an empty later
                // page still reports OK with nothing added.
                if (currentPage <= 1) {
                    items.clear();
                    if (responseData == null || responseData.getList() == null || responseData.getList().size() <= 0) {
                        // 无数据
                        handler.sendEmptyMessage(TOTAL_RESULT_EMPTY);
                        return;
                    }
                }
                if (responseData.getList() != null) {
                    for (TopicItem item : responseData.getList()) {
                        items.add(item);
                    }
                }
                handler.sendEmptyMessage(TOTAL_RESULT_OK);
            }
        }
    }
    
    /**
     *显示错误信息
     */
    public void showError(int code, String error) {
        // An empty error falls back to the generic network error text, so this path always
        // produces a toast.
        Message message = new Message();
        message.what = TOTAL_RESULT_FAIL;
        message.obj = new CodedText(code, StringUtils.isNull(error) ? activity.getString(R.string.neterror) : error);
        handler.sendMessage(message);
    }

    /**
     * A no-argument Handler runs on the looper of the thread that created this view. All list and
     * view updates happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isLoading = false;
            switch (msg.what) {
                case TOTAL_RESULT_FAIL:
                    //错误信息提示
                    if (items.size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        networkErrorView.setVisibility(View.VISIBLE);
                    }
                    
                    //Toast提示
                    if (msg.obj != null && msg.obj instanceof CodedText) {
                        String errText = ((CodedText) msg.obj).getText();
                        if (!StringUtils.isNull(errText)) {
                            ToastUtils.showToast(activity, errText);
                        }
                    }
                    listView.stopRefresh();
                    break;

                case TOTAL_RESULT_OK:
                    loadingView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    
                    adapter.notifyDataSetChanged();
                    listView.onLoadComplete();
                    // Shows the footer as soon as the last page arrives, so no further load-more
                    // is needed to discover it.
                    if (!hasMore) {
                        listView.showNoMore();
                    }
                    break;

                case TOTAL_RESULT_EMPTY:
                    loadingView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                    
                    items.clear();
                    adapter.notifyDataSetChanged();
                    listView.updateEmptyView(true);
                    listView.showNoMore();
                    break;

                default:
                    break;
            }
        }
    };
}
