/*
 * Connects the group chat and settings screens to the app when the class is first initialized. Its
 * static block maps each activity config class to the activity it opens, then registers seven HTTP
 * message tasks for group and user actions with the shared MessageManager. Each task pairs a
 * numeric command id with a URL built from ClientConfig.serverAddress and names the response class
 * that replies are parsed into. All of this runs in the static initializer, so it happens once per
 * class load, and the URLs keep whatever server address was set at that moment.
 */
package com.baidu.next.tieba.config;

import com.baidu.adp.framework.MessageManager;
import com.baidu.next.tieba.ActivityConfig.ChatRoomActivityConfig;
import com.baidu.next.tieba.ActivityConfig.GroupMemberActivityConfig;
import com.baidu.next.tieba.ActivityConfig.GroupMemberMuteActivityConfig;
import com.baidu.next.tieba.ActivityConfig.GroupNameSettingActivityConfig;
import com.baidu.next.tieba.ActivityConfig.GroupSettingIndexActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ResourceListActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.chatroom.ChatRoomActivity;
import com.baidu.next.tieba.message.http.JsonHttpResponsedMessage;
import com.baidu.next.tieba.message.task.TbHttpMessageTask;
import com.baidu.next.tieba.resource.ResourceListActivity;
import com.baidu.next.tieba.setting.GroupMemberActivity;
import com.baidu.next.tieba.setting.GroupMemberMuteActivity;
import com.baidu.next.tieba.setting.GroupNameSettingActivity;
import com.baidu.next.tieba.setting.GroupSettingIndexActivity;
import com.baidu.next.tieba.setting.data.GetGroupInfoResponseMessage;
import com.baidu.next.tieba.setting.data.GetGroupMemberInfoResponseMessage;

public class IMStatic {
	static {
		BaseApplication.getInst().RegisterIntent(GroupMemberActivityConfig.class, GroupMemberActivity.class);
		BaseApplication.getInst().RegisterIntent(GroupNameSettingActivityConfig.class, GroupNameSettingActivity.class);
		BaseApplication.getInst().RegisterIntent(GroupSettingIndexActivityConfig.class, GroupSettingIndexActivity.class);
		BaseApplication.getInst().RegisterIntent(ChatRoomActivityConfig.class, ChatRoomActivity.class);
		BaseApplication.getInst().RegisterIntent(ResourceListActivityConfig.class, ResourceListActivity.class);
		BaseApplication.getInst().RegisterIntent(GroupMemberMuteActivityConfig.class, GroupMemberMuteActivity.class);
		// Runs after the intent registrations; because it is called only from the static
		// initializer, each command id is registered once per class load.
		registerGroupTasks();
	}

	/**
	 * Every task follows the same steps: build the full URL, create the task with its command id,
	 * set the response class, then register it. The five submit actions use the generic JSON
	 * response, while the two reads, group info and member list, get dedicated response types.
	 */
	private static void registerGroupTasks() {
		// No separator is added here, so the server address must end with a slash.
		String groupInfo = ClientConfig.serverAddress + "ntclient/group/getGroupInfo";
		TbHttpMessageTask groupInfoTask = new TbHttpMessageTask(1003187, groupInfo);
		groupInfoTask.setResponsedClass(GetGroupInfoResponseMessage.class);
		MessageManager.getInstance().registerTask(groupInfoTask);

		String blockGroup = ClientConfig.serverAddress + "ntclient/group/submit/bolckGroup";
		TbHttpMessageTask blockGroupTask = new TbHttpMessageTask(1003207, blockGroup);
		blockGroupTask.setResponsedClass(JsonHttpResponsedMessage.class);
		MessageManager.getInstance().registerTask(blockGroupTask);

		String callFans = ClientConfig.serverAddress + "ntclient/group/submit/callFans";
		TbHttpMessageTask callFansTask = new TbHttpMessageTask(1003208, callFans);
		callFansTask.setResponsedClass(JsonHttpResponsedMessage.class);
		MessageManager.getInstance().registerTask(callFansTask);

		String unfollowUser = ClientConfig.serverAddress + "ntclient/user/submit/unfollowUser";
		TbHttpMessageTask unfollowUserTask = new TbHttpMessageTask(1003201, unfollowUser);
		unfollowUserTask.setResponsedClass(JsonHttpResponsedMessage.class);
		MessageManager.getInstance().registerTask(unfollowUserTask);

		String modifyName = ClientConfig.serverAddress + "ntclient/group/submit/modifyGroupName";
		TbHttpMessageTask modifyNameTask = new TbHttpMessageTask(1003202, modifyName);
		modifyNameTask.setResponsedClass(JsonHttpResponsedMessage.class);
		MessageManager.getInstance().registerTask(modifyNameTask);

		String muteUser = ClientConfig.serverAddress + "ntclient/group/submit/muteUser";
		TbHttpMessageTask muteUserTask = new TbHttpMessageTask(1003203, muteUser);
		muteUserTask.setResponsedClass(JsonHttpResponsedMessage.class);
		MessageManager.getInstance().registerTask(muteUserTask);

		String getGroupMemberList = ClientConfig.serverAddress + "ntclient/group/getGroupMemberList";
		TbHttpMessageTask getGroupMemberListTask = new TbHttpMessageTask(1003216, getGroupMemberList);
		getGroupMemberListTask.setResponsedClass(GetGroupMemberInfoResponseMessage.class);
		MessageManager.getInstance().registerTask(getGroupMemberListTask);
	}
}
