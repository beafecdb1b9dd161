/*
 * Shows a paged list of one user's topics, either those they posted (topicType 1) or those they
 * follow (topicType 0), inside the BaseActivity that owns this view. The activity calls
 * readArguments, initViews, setupTitleAndAdapter and setListeners in that order, because each step
 * uses fields or views the earlier ones set. List callbacks send requests through
 * PersonUserRequest, and results enter through handleResponse or showError. Those two fill the
 * shared items list and post a status message to handler, which clears isLoading and switches
 * among the loaded, failed and empty views.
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
import com.ralnevio.v4.adapter.TopicListAdapter;
import com.ralnevio.v4.data.PersonTopicData;
import com.ralnevio.v4.data.TopicListResponse;
import com.ralnevio.v4.model2.CodedText;
import com.ralnevio.v4.request.PersonUserRequest;
import com.ralnevio.v4.route.PersonRouter;

import java.util.ArrayList;

import org.json.JSONObject;

/*
	处理话题列表的视图
*/
public class PersonTopicView extends BdBaseView {
	
	/**
	 * Sets swipe-back and the immersive sticky style on the activity and creates the request bound
	 * to this view; no views exist yet, so nothing here may touch them.
	 */
	public PersonTopicView(BaseActivity activity){
		super(activity);
		this.activity = activity;
		this.activity.setIsAddSwipeBackLayout(true);
		this.activity.setSwipeBackEnabled(true);
		this.activity.setUseStyleImmersiveSticky(true);
		this.request = new PersonUserRequest(this);
	}
	
	private boolean hasMore = true;
	private ArrayList<PersonTopicData> items;
	private int topicType = 1;  //1 他的话题, 0 他的关注话题
	private boolean isMale = false;
	private boolean isSelf = false;
	private TopicListAdapter adapter;
	/**
	 * Blocks overlapping list-triggered requests: it is set before each such request and cleared
	 * by handler on every message, whatever the result.
	 */
	private boolean isLoading = false;
	/**
	 * Holds the page number of the last applied response, taken from the server's current_pn
	 * rather than counted locally; load-more asks for currentPage + 1.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private String userName = "";
	private String nickName = "";
	private PersonUserRequest request;
	private NavigationBar navBar;
	private View navBackContainer;
	private ImageView backButton;
	private TextView titleView;
	private RefreshSingleTypeListView listView;
	private PageHolderView loadingView;
	private PageHolderView networkErrorView;
	private PageHolderView emptyView;
	private BaseActivity activity;
	
	/**
	 * Bound to the looper of the thread that constructs this view, so the view updates posted by
	 * handleResponse and showError run there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			PersonTopicView.this.isLoading = false;
			
			switch(msg.what){
				case 272:	//加载成功
					loadingView.setVisibility(View.GONE);
					networkErrorView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					listView.onLoadComplete();
			
					if(!PersonTopicView.this.hasMore){
						listView.showNoMore();
					}
					break;
				case 273:	//加载失败
					// The error page replaces the list only when nothing has been loaded; with
					// items on screen, a failed refresh or load-more keeps them and shows only the
					// toast and the list's failure state.
					if(items.size() == 0){
						loadingView.setVisibility(View.GONE);
						networkErrorView.setVisibility(View.VISIBLE);
					}
					CodedText cerror = null;
					// A failure message with no CodedText shows no toast; handleResponse sends one
					// like that when errmsg is empty.
					if(msg.obj != null && msg.obj instanceof CodedText){
						cerror = (com.ralnevio.v4.model2.CodedText)msg.obj;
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
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Picks the empty-view hint from topicType as it is at call time, so readArguments must run
	 * first. For example, topicType 0 gives the followed-topics hint, and any value other than 0
	 * or 1 gives the generic one.
	 */
	public void initViews(){
		activity.setContentView(R.layout.person_topic_activity);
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
		String hint = "";
		if(topicType == 1){
			hint = activity.getString(R.string.no_data_send_topic);
		}else if(topicType == 0){
			hint = activity.getString(R.string.no_data_follow_topic);
		}else{
			hint = activity.getString(R.string.no_data);
		}
		emptyView.showText(hint);
		emptyView.setMarginTop(BdUtilHelper.getDimens(activity, R.dimen.ds240));	
		listView.setEmptyView(emptyView);		
	}
	
	public void readArguments(){
		// Every key has a default; a missing key_topic_type gives 0, the followed list, replacing
		// the field's initial 1.
		isMale = activity.getIntent().getExtras().getBoolean("key_is_male", true);
		isSelf = activity.getIntent().getExtras().getBoolean("key_is_self", false);
		topicType = activity.getIntent().getExtras().getInt("key_topic_type", 0);
		userName = activity.getIntent().getExtras().getString("key_user_name", "");
		nickName = activity.getIntent().getExtras().getString("key_nick_name", "");
	}
	
	/**
	 * Type 1 gives a mine, his or her prefix plus the topic word, type 0 gives the followed-topics
	 * title, and any other type gives an empty title. This method also creates items, the list
	 * shared by the adapter and handleResponse, so it must run before any load.
	 */
	public void setupTitleAndAdapter(){
		String title = "";
		if(topicType == 1){
			if(isSelf){
				title = activity.getResources().getString(R.string.person_mine) + activity.getResources().getString(R.string.person_topic);
			}else{
				title = (isMale ? (activity.getResources().getString(R.string.person_his) + activity.getResources().getString(R.string.person_topic)):(activity.getResources().getString(R.string.person_her) + activity.getResources().getString(R.string.person_topic)));
			}
		}else if(topicType == 0){
			title = activity.getResources().getString(R.string.person_follow_topic);
		}
		titleView = navBar.setTitleText(title);
		titleView.setTextColor(activity.getResources().getColor(R.color.color_404040));
		titleView.setGravity(Gravity.CENTER);
		items = new ArrayList<PersonTopicData>();
		adapter = new TopicListAdapter(activity, items);
		listView.getListView().setAdapter(adapter);
	}
	
	/**
	 * First load asks for currentPage, pull-to-refresh always asks for page 1, and load-more asks
	 * for currentPage + 1, each only while no request is in flight. A page-1 reply is what clears
	 * old items in handleResponse.
	 */
	public void setListeners(){
		listView.setOnFirstLoadListener(new RefreshSingleTypeListView.FirstLoadListener() {
			@Override
			public void onFirstLoad() {
				if(!isLoading){
					isLoading = true;
					// Type 0 goes through loadFollowTopics and type 1 through loadUserTopics, both with the
					// same user, nick, page and size. Other values send no request.
					if(topicType == 0){
						request.loadFollowTopics(userName, nickName, currentPage, pageSize);
					}else if(topicType == 1){
						request.loadUserTopics(userName, nickName, currentPage, pageSize);
					}
				}
			}
		});
		
		listView.setOnRefreshListener(new RefreshSingleTypeListView.LoadListener() {
			@Override
			public void onRefresh() {
				if(!isLoading){
					isLoading = true;
					if(topicType == 0){
						request.loadFollowTopics(userName, nickName, 1, pageSize);
					}else if(topicType == 1){
						request.loadUserTopics(userName, nickName, 1, pageSize);
					}
				}
			}
			
			@Override
			public void onLoadMore() {
				//没有更多时，标记列表已到底部
				if(hasMore){
					if(!isLoading){
						isLoading = true;
						if(topicType == 0){
							request.loadFollowTopics(userName, nickName, currentPage + 1, pageSize);
						}else if(topicType == 1){
							request.loadUserTopics(userName, nickName, currentPage + 1, pageSize);
						}
					}
				}else{
					// No request is sent here, so isLoading and handler are not involved.
					listView.showNoMore();
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(BdUtilHelper.isFastClick()){
					return;
				}
				PersonTopicData item = items.get(position);
				// Only type 0 sends the follow-topic source tag; type 1 and every other value send
				// the person-topic tag.
				if(topicType == 0){
					PersonRouter.openTopicDetail(activity, item.getTopic_id(), "FROM_PERSONAL_FOLLOW_TOPIC");
				}else if(topicType == 1){
					PersonRouter.openTopicDetail(activity, item.getTopic_id(), "FROM_PERSONAL_PERSON_TOPIC");
				}else{
					PersonRouter.openTopicDetail(activity, item.getTopic_id(), "FROM_PERSONAL_PERSON_TOPIC");
				}
			}
		});
		
		// onRefreshClick compares the view against this button, so the activity's click handler
		// can pass it any clicked view.
		networkErrorView.getRefreshBtn().setOnClickListener(activity);
	}
	
	/**
	 * Retries page 1 without checking or setting isLoading, and it leaves the error view visible
	 * until handler gets the result.
	 */
	public void onRefreshClick(View v){
		if(v == networkErrorView.getRefreshBtn()){
			if(topicType == 0){
				request.loadFollowTopics(userName, nickName, 1, pageSize);
			}else if(topicType == 1){
				request.loadUserTopics(userName, nickName, 1, pageSize);
			}
		}
	}
	
	/**
	 * A reply counts as failed when it is null, its data is missing or empty, or its errno is
	 * missing or nonzero; optString returns an empty string for a missing key. For example, errno
	 * 3 with errmsg busy posts 273 and toasts busy, while errno 3 with no errmsg posts 273
	 * silently.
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
				msg.obj = new com.ralnevio.v4.model2.CodedText(StringUtils.isNull(info) ? activity.getString(R.string.neterror) : info);
			}
			handler.sendMessage(msg);
		}else{
			String jsonstr = data.optString("data");
			if (data != null && !StringUtils.isNull(jsonstr)) {
				// A null parse goes through showError, which always attaches the network-error
				// text.
				TopicListResponse response = OrmObject.objectWithJsonStr(jsonstr, TopicListResponse.class);
				if(response == null){
					showError(0, null);
					return;
				}
				// Paging comes from the reply. For example, after page 1 with 10 items, load-more
				// requests 2; a reply with current_pn 2 skips the reset and appends, giving 20
				// items, and its hasMore decides whether load-more fires again.
				currentPage = response.getPage().getCurrent_pn();
				hasMore = response.getPage().hasMore();
				// A page of 1 or less replaces the list, and a first page with no entries ends in
				// the empty state (274) instead of success.
				if(currentPage <= 1){	//reset array
					items.clear();
					if(response != null && response.getList() != null && response.getList().size() > 0){
						
					}
					else{	//空数据
						handler.sendEmptyMessage(274);
						return;
					}
				}
				if(response.getList() != null){
					for(PersonTopicData item : response.getList()){
						items.add(item);
					}
				}
				handler.sendEmptyMessage(272);				
			}else{	//非正常操作
				Message msg = new Message();
				msg.what = 273;
				msg.obj = new com.ralnevio.v4.model2.CodedText(activity.getString(R.string.neterror));
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * A null or empty errmsg falls back to the network-error string, so this path always shows a
	 * toast.
	 */
	public void showError(int errno, String errmsg){
		Message msg = new Message();
		msg.what = 273;		
		msg.obj = new com.ralnevio.v4.model2.CodedText(errno, StringUtils.isNull(errmsg) ? activity.getString(R.string.neterror) : errmsg);
		handler.sendMessage(msg);
	}
	
}
