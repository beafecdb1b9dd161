/*
 * Shows a paged list of system messages in a BaseActivity. List callbacks call
 * PersonStatRequest.loadSystemMessages, and results enter through handleResponse or showError.
 * Those two fill the shared items list and post 272, 273 or 274 to handler on the constructing
 * thread. handler clears isLoading, switches among the loaded, failed and empty views, and sets
 * RESULT_OK after a successful or empty load. initViews, setupTitleAndAdapter and setListeners
 * must run in that order.
 */
package com.baidu.next.tieba.person.view;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.PageHolderView;
import com.baidu.next.tieba.widget.RefreshSingleTypeListView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.adapter.SystemMessageAdapter;
import com.ralnevio.v4.data.FollowItem;
import com.ralnevio.v4.data.UserListResponse;
import com.ralnevio.v4.model2.CodedText;
import com.ralnevio.v4.request.PersonStatRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/*
	系统消息view
*/
public class SystemMessageView extends BdBaseView {
	
	public SystemMessageView(BaseActivity activity){
		super(activity);
		this.activity = activity;		
		this.activity.setIsAddSwipeBackLayout(true);
		this.activity.setSwipeBackEnabled(true);
		this.activity.setUseStyleImmersiveSticky(true);
		this.request = new PersonStatRequest(this);
	}
	
	private boolean hasMore = true;
	private ArrayList<FollowItem> items;
	private SystemMessageAdapter adapter;
	/**
	 * Set before each list-triggered request and cleared by handler on every message, so at most
	 * one such request is in flight.
	 */
	private boolean isLoading = false;
	/**
	 * Holds the page of the last applied reply, taken from current_pn; load-more requests
	 * currentPage + 1.
	 */
	private int currentPage = 1;
	private int pageSize = 10;	
	private NavigationBar navBar;
	private View navBackContainer;
	private ImageView backButton;
	private TextView titleView;
	private RefreshSingleTypeListView listView;
	private PageHolderView loadingView;
	private PageHolderView networkErrorView;
	private PageHolderView emptyView;
	private BaseActivity activity;
	private PersonStatRequest request;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			SystemMessageView.this.isLoading = false;
			
			switch(msg.what){
				case 272:	//加载成功
					loadingView.setVisibility(View.GONE);
					networkErrorView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					listView.onLoadComplete();
			
					if(!SystemMessageView.this.hasMore){
						listView.showNoMore();
					}
					// Both success cases, with or without messages, set RESULT_OK, so the caller
					// sees it once a load has gone through; a failure leaves the result unchanged.
					activity.setResult(Activity.RESULT_OK);
					break;
				case 273:	//加载失败
					// The error page shows only when no messages are loaded; otherwise the list
					// stays and only the toast and the failure state appear.
					if(items.size() == 0){
						loadingView.setVisibility(View.GONE);
						networkErrorView.setVisibility(View.VISIBLE);
					}
					CodedText cerror = null;
					if(msg.obj != null && msg.obj instanceof CodedText){
						cerror = (CodedText)msg.obj;
						String error = cerror.getText();
						if(!StringUtils.isNull(error)){	//错误提示信息不为空
							ToastUtils.showToast(activity, error);
						}
					}
					listView.loadFailed();
					break;
				case 274:	//空数据
					loadingView.setVisibility(View.GONE);
					networkErrorView.setVisibility(View.GONE);
					items.clear();
					adapter.notifyDataSetChanged();
					listView.updateEmptyView(true);
					listView.showNoMore();
					activity.setResult(Activity.RESULT_OK);
					break;
				default:
					break;
			}
		}
	};

	public void initViews(){
		activity.setContentView(R.layout.person_system_message_activity);
		navBar = (NavigationBar)activity.findViewById(R.id.person_nb_topbar);
		navBar.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_d));
		navBackContainer = navBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
		backButton = (ImageView)navBackContainer.findViewById(R.id.widget_navi_back_button);
		backButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_back_black_selector));
		listView = (RefreshSingleTypeListView)activity.findViewById(R.id.person_lv_data_list);
		listView.onLoadComplete();
		loadingView = (PageHolderView)activity.findViewById(R.id.person_v_loading);
		networkErrorView = (PageHolderView)activity.findViewById(R.id.person_v_network);
		emptyView = new PageHolderView(activity);
		emptyView.showText(activity.getString(R.string.no_data_system_message));
		emptyView.setMarginTop(BdUtilHelper.getDimens(activity, R.dimen.ds240));	
		listView.setEmptyView(emptyView);		
	}
	
	/**
	 * Creates items, the list shared by the adapter and handleResponse, so it must run before any
	 * load.
	 */
	public void setupTitleAndAdapter(){
		String title = activity.getString(R.string.person_system_message);
		titleView = navBar.setTitleText(title);
		titleView.setTextColor(activity.getResources().getColor(R.color.color_404040));
		titleView.setGravity(Gravity.CENTER);
		items = new ArrayList<FollowItem>();
		adapter = new SystemMessageAdapter(activity, items);
		listView.getListView().setAdapter(adapter);
	}
	
	/**
	 * First load asks for currentPage, refresh for page 1, and load-more for currentPage + 1, each
	 * skipped while isLoading is set.
	 */
	public void setListeners(){
		listView.setOnFirstLoadListener(new RefreshSingleTypeListView.FirstLoadListener() {
			@Override
			public void onFirstLoad() {
				if(!isLoading){
					isLoading = true;
					request.loadSystemMessages(currentPage, pageSize);
				}
			}
		});
		
		listView.setOnRefreshListener(new RefreshSingleTypeListView.LoadListener() {
			@Override
			public void onRefresh() {
				if(!isLoading){
					isLoading = true;
					request.loadSystemMessages(1, pageSize);
				}
			}
			
			@Override
			public void onLoadMore() {
				//没有更多时，标记列表已到底部
				if(hasMore){
					if(!isLoading){
						isLoading = true;
						request.loadSystemMessages(currentPage + 1, pageSize);
					}
				}else{
					listView.showNoMore();
				}
			}
		});
		
		networkErrorView.getRefreshBtn().setOnClickListener(activity);
	}
	
	/**
	 * Shows the loading view and hides the error view before retrying page 1, and does not check
	 * or set isLoading.
	 */
	public void onRefreshClick(View v){
		if(v == networkErrorView.getRefreshBtn()){
			loadingView.setVisibility(View.VISIBLE);
			networkErrorView.setVisibility(View.GONE);
			request.loadSystemMessages(1, pageSize);
		}
	}
	
	/**
	 * The reply fails when it is null, has empty data, or has a missing or nonzero errno; only a
	 * nonempty errmsg attaches a CodedText and so a toast.
	 */
	public void handleResponse(JSONObject data){
		boolean error = false;
		String info = "";
		if(data == null){
			error = true;
		}else if(StringUtils.isNull(data.optString("data"))){
			error = true;
		}else{
			if(StringUtils.isNull(data.optString("errno")) || data.optInt("errno", 0) != 0){
				error = true;
				info = data.optString("errmsg", "");
			}
		}
		if(error){
			Message msg = new Message();
			msg.what = 273;
			if(!StringUtils.isNull(info)){
				msg.obj = new CodedText(StringUtils.isNull(info) ? activity.getString(R.string.neterror) : info);
			}
			handler.sendMessage(msg);
		}else{
			String jsonstr = data.optString("data");
			if (data != null && !StringUtils.isNull(jsonstr)) {
				// A reply with current_pn 1 and no entries goes to the empty state, while
				// current_pn 2 appends to the messages already shown.
				UserListResponse response = new UserListResponse(jsonstr);
				currentPage = response.getPage().getCurrent_pn();
				hasMore = response.getPage().hasMore();
				if(currentPage <= 1){	//reset array
					items.clear();
					if(response != null && response.getList() != null && response.getList().size() > 0){
						
					}
					else{	//空数据
						handler.sendEmptyMessage(274);
						return;
					}
				}
				for(FollowItem item : response.getList()){
					items.add(item);
				}
				handler.sendEmptyMessage(272);				
			}else{	//非正常操作
				Message msg = new Message();
				msg.what = 273;
				msg.obj = new CodedText(activity.getString(R.string.neterror));
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * An empty errmsg falls back to the network-error string, so this path always toasts.
	 */
	public void showError(int errno, String errmsg){
		Message msg = new Message();
		msg.what = 273;		
		msg.obj = new CodedText(errno, StringUtils.isNull(errmsg) ? activity.getString(R.string.neterror) : errmsg);
		handler.sendMessage(msg);
	}
	
}
