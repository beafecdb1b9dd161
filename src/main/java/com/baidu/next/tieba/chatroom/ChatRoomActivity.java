/*
 * Hosts a group chat room: it resolves the group id from intent extras or a deep-link URI, builds
 * ChatRoomView and then GroupTopicManager on top of it, and enters the group. It listens for push
 * notices, sync results, a shared-preference message and a local "check_login" broadcast, routing
 * notices to the view by msg_type. Everything registered in onCreate is unregistered in onDestroy,
 * which also quits the group. Logged-out users are steered to login through dialogs that start
 * login with request code 10012, and returning from login sends a follow request for the group
 * owner. The isResumed flag keeps failure toasts from showing while the activity is not in the
 * foreground.
 */
package com.baidu.next.tieba.chatroom;

import com.baidu.next.tieba.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.base.PageStayDuration;
import com.baidu.next.tieba.im.GroupPushManager;
import com.baidu.next.tieba.im.GroupSyncManager;
import com.baidu.next.tieba.im.NoticeResponseMessage;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.group.GroupInfo;
import com.ralnevio.v4.group.TopicInfo;
import com.ralnevio.v4.topic2.GroupTopicManager;

import java.util.List;

import org.json.JSONObject;

public class ChatRoomActivity extends BaseActivity implements GroupSyncManager.SyncCallback {

	private ChatRoomView chatRoomView;

	private GroupTopicManager chatRoomController;
	/**
	 * Set through setGroupInfo and null until then; getGroupOwnerId and the follow flow treat null
	 * as having no owner.
	 */
	public GroupInfo groupInfo;
	/**
	 * Defaults to the group's latest topic whenever setGroupInfo runs, unless replaced through
	 * setTopicListener.
	 */
	public TopicInfo topicListener;
	private String from;
	private String groupId;
	/**
	 * True only between onResume and onPause.
	 */
	private boolean isResumed = false;

	/**
	 * Built in onCreate from the current account; sharedPrefListener writes -1 under this key
	 * whenever message 2007008 arrives.
	 */
	private String yunpanKey;

	private CustomMessageListener noticeListener = new CustomMessageListener(
			2004002) {

		@Override
		public void onMessage(ResponsedMessage<?> message) {
			handleNotice((CustomResponsedMessage<?>) message);
		}

		public void handleNotice(CustomResponsedMessage<?> customResponsedMessage) {
			// Notices that are not NoticeResponseMessage, carry no push message, or arrive with no
			// view are dropped.
			if (customResponsedMessage == null
					|| !(customResponsedMessage instanceof NoticeResponseMessage)) {
				return;
			}
			NoticeResponseMessage msg = (NoticeResponseMessage) customResponsedMessage;
			if (msg.getPushMessage() == null) {
				return;
			}
			if (chatRoomView == null) {
				return;
			}
			// Types 1 and 2 update input-bar counters 256 and 257 with zan_num and cai_num, 14
			// goes to onForceDown, 12 and 13 both go to onQueueUpdate, and 4 or any other value is
			// ignored.
			int type = msg.getPushMessage().msg_type;
			if (type == 1) { // 赞数量提醒
				if (chatRoomView.inputBar != null) {
					chatRoomView.inputBar.updateCount(256,
							msg.getPushMessage().zan_num.intValue());
				}
			} else if (type == 2) {// 踩数量提醒
				if (chatRoomView.inputBar != null) {
					chatRoomView.inputBar.updateCount(257,
							msg.getPushMessage().cai_num.intValue());
				}
			} else if (type == 14) {
				chatRoomView.onForceDown(msg.getPushMessage());
			} else if (type == 4){
				// 类型4不做处理
			} else if (type == 12){
				chatRoomView.onQueueUpdate(msg.getPushMessage());
			} else if (type == 13){
				chatRoomView.onQueueUpdate(msg.getPushMessage());
			}
		}

	};

	private CustomMessageListener sharedPrefListener = new CustomMessageListener(
			2007008) {
		@Override
		public void onMessage(ResponsedMessage<?> message) {
			handleNotice((CustomResponsedMessage<?>) message);
		}

		public void handleNotice(
				CustomResponsedMessage<?> customResponsedMessage) {
			SharedPrefManager.getInstance().putInt(yunpanKey, -1);
		}
	};
	/**
	 * Prompts only when the user is logged out, using the "msg" extra as text or a default string
	 * when empty; the positive button opens login with request code 10012, which onActivityResult
	 * answers with a follow request.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("check_login".equals(intent.getAction())) {
				if (!BaseApplication.getInst().isLogin()) {
					DialogBuilder builder = new DialogBuilder(
							ChatRoomActivity.this);
					String hint = intent.getStringExtra("msg");
					if (TextUtils.isEmpty(hint)) {
						builder.setMessage(getResources().getString(
								R.string.chat_room_follow_owner));
					} else {
						builder.setMessage(hint);
					}
					builder.setPositiveButton(
							getResources()
									.getString(R.string.chat_room_follow_now),
							new DialogBuilder.ButtonCallback() {
								@Override
								public void onClick(DialogBuilder dialog) {
									UtilHelper
											.skipToLoginActivity(
													ChatRoomActivity.this,
													-1,
													-1,
													true,
													10012);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton(getResources().getString(
							R.string.chat_room_cancel_follow),
							new DialogBuilder.ButtonCallback() {
								@Override
								public void onClick(DialogBuilder dialog) {
									dialog.dismiss();
								}
							});
					builder.build();
					builder.setCancelable(true);
					builder.show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUseStyleImmersiveSticky(true);
		super.onCreate(savedInstanceState);

		from = getIntent().getStringExtra("from");
		// Defaults are "4" for from and "" for groupId.
		if (TextUtils.isEmpty(from)) {
			from = "4";
		}
		groupId = getIntent().getStringExtra("group_id");
		if (groupId == null) {
			groupId = "";
		}
		String scheme = getIntent().getScheme();
		Uri uri = getIntent().getData();
		// A hierarchical deep-link URI replaces the extra with its group_id query parameter even
		// when absent, leaving null; getGroupId maps null back to "".
		if (!StringUtils.isNull(scheme) && uri != null && !uri.isOpaque()) {
			String paramGroupId = uri.getQueryParameter("group_id");
			groupId = paramGroupId;
		}

		chatRoomView = new ChatRoomView(this);
		chatRoomController = new GroupTopicManager(chatRoomView, from); // 必须要在chatroomview创建后实例化
		setContentView(chatRoomView);
		showLoadingView(chatRoomView);

		UtilHelper.initStatusBar(findViewById(R.id.th_status_bar));
		adjustResizeForSoftInput();

		registerListener(noticeListener);
		GroupPushManager.getInstance().setMsgId(0L);
		// Sync results for this activity arrive through onSyncResult until onDestroy unregisters.
		GroupSyncManager.getInstance().register();
		GroupSyncManager.getInstance().setCallback(this);

		chatRoomController.enterGroup(groupId);
		// Long.parseLong throws for an empty or non-numeric id, e.g. "", and the exception is
		// swallowed so the room still opens.
		try {
			chatRoomController.sendImMessage(Long.parseLong(groupId), 0L);
		} catch (Exception e) {
			// ignore
		}

		yunpanKey = "user_open_yunpan_" + BaseApplication.getCurrentAccount();
		registerListener(sharedPrefListener);

		// Paired with unregisterReceiver in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver,
				new IntentFilter("check_login"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		chatRoomView.onShow();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
		// Paired with onShow in onResume, so the view is released each time the activity leaves
		// the foreground.
		chatRoomView.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		chatRoomView.onStop();
		// Quits with the same groupId that onCreate entered.
		chatRoomController.quitGroup(groupId);
		GroupSyncManager.getInstance().unregister();
		unRegisterListener(noticeListener);
		unRegisterListener(sharedPrefListener);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
	}

	public GroupTopicManager getController() {
		return chatRoomController;
	}

	@Override
	public void onSyncResult(List messageList) {
		// 消息同步
		chatRoomView.onMessage(65537, messageList, null);
	}

	@Override
	public void onBackPressed() {
		// Logged-out users get the login dialog instead of leaving; logged-in users leave only
		// when restoreLayout returns true.
		if (!BaseApplication.getInst().isLogin()) {
			showLoginDialog();
		} else {
			if (chatRoomView.restoreLayout()) { //恢复顺利再退出
				super.onBackPressed();
				finish();
			}
		}
	}

	public boolean isActivityResumed() {
		return isResumed;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		// A null argument is ignored and the previous info and topic are kept.
		if (groupInfo != null) {
			this.groupInfo = groupInfo;
			this.topicListener = groupInfo.getLatestTopic();
		}
	}

	public void setTopicListener(TopicInfo topicListener) {
		this.topicListener = topicListener;
	}

	@Override
	public String getCurrentPageKey() {
		return "b008";
	}

	public String getGroupId() {
		if (groupId == null) {
			groupId = "";
		}
		return groupId;
	}

	public String getGroupOwnerId() {
		return groupInfo == null ? null : groupInfo.getGroupOwnerId();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A non-empty group name returned with RESULT_OK for request code 0 becomes the room
		// title.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String groupName = intent
						.getStringExtra("group_name");
				if (!StringUtils.isNull(groupName)) {
					chatRoomView.setChatRoomTitle(groupName);
				}
			}
		} else if (requestCode == 10012) {
			// Request code 10012 comes from either login dialog and the result code is not
			// checked; without a known owner the follow is abandoned, with a toast only if
			// resumed.
			if (this.groupInfo == null
					|| TextUtils.isEmpty(groupInfo.getGroupOwnerId())) {
				if (isResumed) {
					ToastUtils.show(this,
							getString(R.string.chat_room_follow_failed));
				}
				return;
			}
			// Follows the group owner through to_uid; on success the group's user info has its
			// member flag set to 1.
			HttpTask followTask = new HttpTask(1003510,
					"ntclient/user/submit/followUser");
			followTask.addStringParam("to_uid",
					groupInfo.getGroupOwnerId());
			followTask.send(new HttpTask.Callback() {
				@Override
				public void onSuccess(JSONObject data) {
					if (groupInfo != null && groupInfo.getUserInfo() != null) {
						groupInfo.getUserInfo().setIsMemeber(1);
					}
				}

				@Override
				public void onError(int code, String errorMsg) {
					if (isResumed) {
						ToastUtils.show(ChatRoomActivity.this,
								getString(R.string.chat_room_follow_failed));
					}
				}
			});
		}
	}

	@Override
	public PageStayDuration getPageStayDurationItem() {
		PageStayDuration durationItem = super.getPageStayDurationItem();
		// Tags the base duration record with this room's group id.
		durationItem.setGroupId(groupId);
		return durationItem;
	}

	public void showLoginDialog() {
		// Positive button starts login with request code 10012; negative dismisses and finishes,
		// the only exit offered to a logged-out user.
		DialogBuilder builder = new DialogBuilder(ChatRoomActivity.this);
		builder.setMessage(getResources().getString(R.string.chat_room_back_tips));
		builder.setPositiveButton(getResources().getString(R.string.chat_room_enter_group),
				new DialogBuilder.ButtonCallback() {
					@Override
					public void onClick(DialogBuilder dialog) {
						UtilHelper
								.skipToLoginActivity(
										ChatRoomActivity.this,
										-1,
										-1,
										true, 10012);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources()
				.getString(R.string.chat_room_cancel_follow),

				new DialogBuilder.ButtonCallback() {
					@Override
					public void onClick(DialogBuilder dialog) {
						dialog.dismiss();
						finish();
					}
				});
		builder.build();
		builder.setCancelable(true);
		builder.show();
	}
}
