/*
 * Drives the group settings screen by loading group info for the intent's group id through
 * GroupInfoLoader and binding it into GroupSettingView. Clicks on that view are then turned into
 * HTTP requests or page navigation. Each clicked setting view carries the GroupInfo as its tag,
 * and the click handler takes the group id and the owner's user id from it. Three HTTP commands
 * each have their own listener: 1003207 for the message switch, 1003208 for the fans call, and
 * 1003201 for the type-1 dialog's request. All three listeners are registered in onCreate and
 * removed in onDestroy together with the loader. A renamed group comes back through
 * onActivityResult and is passed on as this screen's own result.
 */
package com.baidu.next.tieba.setting;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.GroupMemberActivityConfig;
import com.baidu.next.tieba.ActivityConfig.GroupNameSettingActivityConfig;
import com.baidu.next.tieba.ActivityConfig.MaintabActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ShareDialogConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.setting.data.GroupMemberItem;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.groupinfo.GroupInfoLoader;
import com.ralnevio.v4.group.GroupInfo;
import com.ralnevio.v4.shareapi.GroupShareRequest;

public class GroupSettingIndexActivity extends BaseActivity {
    private GroupSettingView settingAdapter;
    private GroupInfoLoader dataModel;
    /**
     * Only a copy of the stored preference, refreshed by every canSendCallFans call. The
     * preference itself is what enforces the limit.
     */
    private long lastCallFansTime;
    /**
     * The dialog and its content views are created together on first use and reused for every
     * later showing.
     */
    private LinearLayout dialogContentView;
    private TextView dialogTitleView;
    private TextView dialogContentText;
    private DialogBuilder confirmDialog;
    private String groupId;
    /**
     * Null until a rename returns. Once set, it takes precedence over the name in the clicked
     * GroupInfo when the rename screen is opened again.
     */
    private String groupName;
	private boolean loading = false;
    
	/**
	 * Returns the id taken from the intent in onCreate, which may be null.
	 */
	public String getGroupId(){
        return groupId;
	}

    /**
     * Fills the shared dialog for one of two types. Type 1 confirms a request for userId, and type
     * 2 records the time and sends a request for groupId. Other type values set no title and no
     * positive button. Returns the dialog after showing it.
     */
    private DialogBuilder showConfirmDialog(final String userId, final String groupId, int type) {
        if (confirmDialog == null) {
            confirmDialog = new DialogBuilder(this);
            dialogContentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.alert_dialog_content, null, false);
            dialogTitleView = (TextView) dialogContentView.findViewById(R.id.dialog_title);
            dialogContentText = (TextView) dialogContentView.findViewById(R.id.dialog_content);
        }
        // Called before refilling because the same builder serves both dialog types.
        confirmDialog.reset();
        if (type == 1) {
            dialogTitleView.setText("确认退群吗?");
            dialogContentText.setVisibility(View.GONE);
            confirmDialog.setCustomView(dialogContentView);
            confirmDialog.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogBuilder.ButtonCallback() {
                @Override
                public void onClick(DialogBuilder builder) {
                    builder.dismiss();
                    // A null or empty userId only dismisses the dialog, since the click handler
                    // passes the owner id straight from GroupInfo.
                    if (!StringUtils.isNull(userId)) {
                        sendChatRequest(userId);
                    }
                }
            });

        } else if (type == 2) {
            dialogTitleView.setText("确定要给粉丝发送消息?");
            dialogContentText.setText("一天只有一次机会哦");
            dialogContentText.setVisibility(View.VISIBLE);
            confirmDialog.setCustomView(dialogContentView);
            confirmDialog.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogBuilder.ButtonCallback() {
                @Override
                public void onClick(DialogBuilder builder) {
                    builder.dismiss();
                    if (!StringUtils.isNull(groupId)) {
                        // Saved before the request is sent, and operateListener never clears it,
                        // so a failed request still uses up the day's attempt.
                        SharedPrefManager.getInstance().putLong("operate_call_fans_last_time", System.currentTimeMillis());
                        sendOperationRequest(groupId);
                    }
                }
            });
        }
        confirmDialog.setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogBuilder.ButtonCallback() {
            @Override
            public void onClick(DialogBuilder builder) {
                builder.dismiss();
            }
        });
        confirmDialog.setCancelable(true);
        confirmDialog.build();
        confirmDialog.setCancelable(false);
        confirmDialog.show();
        return confirmDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("group_id");
        // Creates the view first so that settingAdapter exists before any loader callback tries to
        // bind into it.
        initAdapter();
        initDataModel();
        registerListeners();
    }

    private void initAdapter() {
        settingAdapter = new GroupSettingView(this);
        settingAdapter.setClickListener(clickListener);
        settingAdapter.setOnMemberItemClickListener(itemClickListener);
    }

    private void initDataModel() {
        dataModel = new GroupInfoLoader();
        // Without a group id nothing is requested, and the view is never bound.
        if (!StringUtils.isNull(groupId)) {
            dataModel.requestGroupInfo(groupId);
        }
        dataModel.setCallback(dataCallback);
    }

    private GroupInfoLoader.GroupInfoCallback dataCallback = new GroupInfoLoader.GroupInfoCallback() {
        @Override
		public void onGroupInfo(GroupInfo info) {
			// A null info leaves the view as it was and shows no toast.
			if (info != null) {
                settingAdapter.bindGroupInfo(info);
            }
		}
		@Override
		public void onFailure() {
            ToastUtils.showToast(GroupSettingIndexActivity.this, getResources().getString(R.string.operate_fail));
		}
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Type 2 items open the member list, and type 1 items with a user open that user's
            // home page. Null items and other types do nothing.
            GroupMemberItem item = (GroupMemberItem) parent.getAdapter().getItem(position);
            if (item != null) {
                if (item.getType() == 2) {
                    MessageManager.getInstance().sendMessage(
                            new CustomMessage<GroupMemberActivityConfig>(2002001,
                                    new GroupMemberActivityConfig(GroupSettingIndexActivity.this.getApplicationContext(), true, groupId,true)));
                } else if (item.getType() == 1 && item.getUser() != null) {
					// The current account gets the home-page config with no user arguments. Any
					// other member is opened by user name and nickname.
					if(item.getUser().getUser_id().equals(BaseApplication.getCurrentAccount())){
                           	MessageManager.getInstance().sendMessage(new CustomMessage<PersonHomeActivityConfig>(2002001, new PersonHomeActivityConfig(GroupSettingIndexActivity.this)));						
					}else{
						String account = item.getUser().getUser_name();
                        String name = item.getUser().getNickname();
                        MessageManager.getInstance().sendMessage(
                                new CustomMessage<PersonHomeActivityConfig>(2002001,
                                		new PersonHomeActivityConfig(GroupSettingIndexActivity.this, account, name)));
					}
                }

            }
        }
    };

    private void registerListeners() {
        MessageManager.getInstance().registerListener(muteListener);
        MessageManager.getInstance().registerListener(operateListener);
        MessageManager.getInstance().registerListener(chatListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is unregistered along with the three listeners, so no callback or reply is
        // handled once the screen is destroyed.
        dataModel.unregister();
        MessageManager.getInstance().unRegisterListener(muteListener);
        MessageManager.getInstance().unRegisterListener(operateListener);
        MessageManager.getInstance().unRegisterListener(chatListener);
    }

    private final HttpMessageListener muteListener = new HttpMessageListener(1003207) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            onMsgReceived((HttpResponsedMessage) responsedMessage);
        }

        public void onMsgReceived(HttpResponsedMessage response) {
            if (response != null && response.getCmd() == 1003207) {
                int httpCode = response.getStatusCode();
                int serverCode = response.getError();
                // The view learns the outcome of the switch request: toggleMsgSet is called on
                // failure and saveMsgSet on success.
                if (httpCode != 200 || serverCode != 0) {
                    ToastUtils.showToast(GroupSettingIndexActivity.this, getResources().getString(R.string.operate_fail));
                    if (settingAdapter != null) {
                        settingAdapter.toggleMsgSet();
                    }
                } else {
                    if (settingAdapter != null) {
                        settingAdapter.saveMsgSet();
                    }
                }
            }
        }
    };

    private void sendGroupStatus(String groupId, int bBlock) {
        // Sends the status chosen in the click handler; the reply goes to muteListener.
        HttpMessage httpMessage = new HttpMessage(1003207);
        httpMessage.addParam("group_id", groupId);
        httpMessage.addParam("status", bBlock);
        MessageManager.getInstance().sendMessage(httpMessage);
    }

    private final HttpMessageListener operateListener = new HttpMessageListener(1003208) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            onMsgReceived((HttpResponsedMessage) responsedMessage);
        }

        public void onMsgReceived(HttpResponsedMessage response) {
            if (response != null && response.getCmd() == 1003208) {
                int httpCode = response.getStatusCode();
                int serverCode = response.getError();
                // Both outcomes only show a toast. The stored fans-call time is left as it is
                // either way.
                if (httpCode != 200 || serverCode != 0) {
                    ToastUtils.showToast(GroupSettingIndexActivity.this, getResources().getString(R.string.operate_fail));
                } else {
                    ToastUtils.showToast(GroupSettingIndexActivity.this, getResources().getString(R.string.operate_success));
                }
            }
        }
    };

    private void sendOperationRequest(String groupId) {
        HttpMessage httpMessage = new HttpMessage(1003208);
        httpMessage.addParam("group_id", groupId);
        MessageManager.getInstance().sendMessage(httpMessage);
    }

    private final HttpMessageListener chatListener = new HttpMessageListener(1003201) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            onMsgReceived((HttpResponsedMessage) responsedMessage);
        }

        public void onMsgReceived(HttpResponsedMessage response) {
            if (response != null && response.getCmd() == 1003201) {
                int httpCode = response.getStatusCode();
                int serverCode = response.getError();
                if (httpCode != 200 || serverCode != 0) {
                    ToastUtils.showToast(GroupSettingIndexActivity.this, getResources().getString(R.string.operate_fail));
                } else {
                    // On success, opens the main tab page through the same 2002001 message used
                    // for the other page navigation here.
                    CustomMessage<MaintabActivityConfig> msg = new CustomMessage<MaintabActivityConfig>(
							2002001, new MaintabActivityConfig(GroupSettingIndexActivity.this.getPageContext()));
					MessageManager.getInstance().sendMessage(msg);
                }
            }
        }
    };

    private void sendChatRequest(String userId) {
        HttpMessage httpMessage = new HttpMessage(1003201);
        httpMessage.addParam("to_uid", userId);
        httpMessage.setExtra("GROUP_SETTING");
        MessageManager.getInstance().sendMessage(httpMessage);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Untagged views pass this check and get the network check, but then do nothing
            // because infoMessage is null. Tags of any other type are ignored entirely.
            if (v.getTag() == null || v.getTag() instanceof GroupInfo) {
                // Runs before the id check, so while offline every tagged or untagged click shows
                // the error toast, including share and summon.
                if(!BdUtilHelper.isNetOk()){
                    ToastUtils.showToast(GroupSettingIndexActivity.this, getResources().getString(R.string.im_error_default));
                    return;
                }

                GroupInfo infoMessage = (GroupInfo) v.getTag();
                if (infoMessage != null) {
                    String id = infoMessage.getGroupId();
                    String userId = infoMessage.getUserId();
                    // Every action below needs the group id, so a GroupInfo without one turns the
                    // click into a no-op.
                    if (StringUtils.isNull(id)) {
                        return;
                    }

                    if (v.getId() == R.id.basic_toggle_button) {
                        // Mirrors the switch state read at click time: checked sends 1 and
                        // unchecked sends 0.
                        int block = 0;
                        if ((settingAdapter.isMsgSetChecked())) {
                            block = 1;
                        }
                        sendGroupStatus(id, block);
                    } else if (v.getId() == R.id.group_name_set_root) {
						// Refuses only a known owner who is not the current account. When the
						// owner id is null or empty, anyone may open the rename screen.
						if(!StringUtils.isNull(userId) && !userId.equals(BaseApplication.getCurrentAccount())){
						 ToastUtils.showToast(GroupSettingIndexActivity.this, getResources().getString(R.string.group_only_master_change));
						}else{
						 String name;
		                  if( !StringUtils.isNull(groupName)){
		                    name = groupName;
		                  }else{
		                    name = infoMessage.getGroupName();        
		                  }
		                  // Passes 17, the same value that onActivityResult checks for, so the new
		                  // name comes back there.
		                  MessageManager.getInstance().sendMessage(new CustomMessage<GroupNameSettingActivityConfig>(2002001, new GroupNameSettingActivityConfig(GroupSettingIndexActivity.this, 17, id, name)));
					}
                    } else if (v.getId() == R.id.group_share_root) {
						// The current account id is passed along with the group id to build the
						// share request.
						String invite = BaseApplication.getCurrentAccount();
                        showShareDialog(id,invite);
                    } else if (v.getId() == R.id.group_report_root) {
						// reporting has no action here
                    } else if (v.getId() == R.id.group_summon_fans_root) {
                        // Example: if the last call was stored at time T, a click at T + 23 hours
                        // gets the limit toast, while one at T + 24 hours opens the dialog.
                        if (canSendCallFans()) {
                            // The time is recorded only when the dialog is confirmed, so
                            // cancelling the dialog keeps the day's attempt.
                            showConfirmDialog(null, id, 2);
                        } else {
                            ToastUtils.showToast(GroupSettingIndexActivity.this, getResources().getString(R.string.one_day_limit));
                        }
                    } else if (v.getId() == R.id.group_cancle_attention_root) {
                        // Type 1 uses only userId, so groupId is passed as null.
                        showConfirmDialog(userId, null, 1);
                    } else if (v.getId() == R.id.group_member_title_view ) {

                        // The last flag is true only when the current account is the owner. The
                        // member-list item click passes true for both flags instead.
                        MessageManager.getInstance().sendMessage(
                                new CustomMessage<GroupMemberActivityConfig>(2002001,
                                        new GroupMemberActivityConfig(GroupSettingIndexActivity.this.getApplicationContext(), false, id,userId != null && userId.equals(BaseApplication.getCurrentAccount()))));
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful return for code 17. A null or empty name leaves both the view
        // and this screen's result unchanged.
        if(requestCode == 17 && resultCode == Activity.RESULT_OK){
            groupName = data.getStringExtra("group_name");
            if(!StringUtils.isNull(groupName)){
                settingAdapter.setGroupName(groupName);
                Intent intent = new Intent();
                intent.putExtra("group_name",groupName);
                // Re-exports the new name so the screen that opened this one also receives it when
                // this one finishes.
                setResult(Activity.RESULT_OK, intent);
            }
        }
    }

    // allows calling fans once per 24 hours; the time is stored when the call is confirmed
    private boolean canSendCallFans() {
        // A missing preference reads as 0, so the first call is always allowed. Example: stored
        // 1,000 and now 86,400,999 gives a gap of 86,399,999, which is below 86,400,000, so this
        // returns false.
        lastCallFansTime = SharedPrefManager.getInstance().getLong("operate_call_fans_last_time", 0L);
        if (System.currentTimeMillis() - lastCallFansTime < 86400000L) {
            return false;
        } else {
            return true;
        }
    }
	private void showShareDialog(String id,String userId){
		// Builds the share request from the group id and the inviting account, shows the dialog
		// with two rows per line, and opens it through message 2007005.
		ShareDialogConfig shareDialogConfig = new ShareDialogConfig(getPageContext(), new GroupShareRequest(id,userId), 4);
        shareDialogConfig.setRowCount(2);
        sendMessage(new CustomMessage(2007005, shareDialogConfig));
	}
}
