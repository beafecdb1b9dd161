/*
 * Sends the group chat screen's topic and membership requests and reports each outcome back to the
 * ChatRoomView. Every request method builds an HttpTask with its own id and path, and on success
 * calls chatRoomView.onMessage; on failure it calls onRequestError, each time with a code that
 * identifies the operation (for example 65538 for the topic list, 65543 for entering). Parsed
 * payloads (FeedList, GroupInfo, TopicInfo) or the TopicSummary that was acted on travel in the
 * second or third argument. The only state shared across calls is the topic-list page counter;
 * quitGroup reports nothing back.
 */
package com.ralnevio.v4.topic2;

import com.baidu.next.tieba.chatroom.ChatRoomView;
import com.baidu.next.tieba.im.GroupSyncManager;
import com.baidu.next.tieba.util.DisplayUtil;
import com.baidu.next.tieba.util.ReplySourceUtil;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.group.FeedList;
import com.ralnevio.v4.group.GroupInfo;
import com.ralnevio.v4.group.TopicInfo;
import com.ralnevio.v4.group.TopicSummary;

import org.json.JSONObject;

/**
 * 群聊页话题事件处理类
 */
public class GroupTopicManager
{

	private ChatRoomView chatRoomView;

	/**
	 * One-based page of the topic list to request next; it advances only after a successful load,
	 * so a failed page is requested again on the next call.
	 */
	private int pageNum = 1;

	private int pageSize = 10;

	// 进入群聊时上报的来源
	private String groupSource;

	public GroupTopicManager(ChatRoomView chatRoomView, String groupSource)
	{
		this.chatRoomView = chatRoomView;
		this.groupSource = groupSource;
	}

	/**
	 * 发送IM消息
	 * @param groupId
	 * @param topicId
	 */
	public void sendImMessage(long groupId, long topicId)
	{
		// Unlike the other methods, this goes through GroupSyncManager rather than an HttpTask,
		// and nothing is reported back to the view.
		GroupSyncManager.getInstance().syncGroup(groupId, topicId);
	}

	/**
	 * 获取话题列表
	 * @param groupId
	 */
	public void loadHistory(String groupId)
	{
		// Requests page pageNum of pageSize (10) topics; repeated calls page forward, for example
		// 1, 2, 3, as long as each call succeeds.
		HttpTask task = new HttpTask(1003500, "ntclient/group/getGroupTopicList");
		task.addStringParam("group_id", groupId);
		task.addIntParam("pn", pageNum);
		task.addIntParam("rn", pageSize);
		task.send(new HttpTask.Callback()
		{
			@Override
			public void onSuccess(JSONObject jsonObject)
			{
				String dataStr = jsonObject.optString("data");
				FeedList feedList = new FeedList();
				feedList.parseJson(dataStr);
				chatRoomView.onMessage(65538, feedList, null);
				// Incremented after the view has been handed the page, so the next loadHistory
				// asks for the following page.
				pageNum++;
			}

			@Override
			public void onError(int errCode, String errMsg)
			{
				chatRoomView.onRequestError(65538, errCode, errMsg, null);
			}
		});
	}

	/**
	 * 赞话题
	 * @param groupId
	 * @param topicId
	 * @param zanNum
	 */
	public void submitPraise(String groupId, String topicId, int zanNum)
	{
		HttpTask task = new HttpTask(1003501, "ntclient/group/submit/zanTopic");
		task.addStringParam("group_id", groupId);
		task.addStringParam("gtopic_id", topicId);
		task.addIntParam("zan_num", zanNum);
		task.send(new HttpTask.Callback()
		{

			@Override
			public void onError(int errCode, String errMsg)
			{
				chatRoomView.onRequestError(65539, errCode, errMsg, null);
			}

			@Override
			public void onSuccess(JSONObject jsonObject)
			{
				chatRoomView.onMessage(65539, null, null);
			}
		});
	}

	/**
	 * 踩话题
	 * @param groupId
	 * @param topicId
	 * @param caiNum
	 */
	public void submitTrample(String groupId, String topicId, int caiNum)
	{
		HttpTask task = new HttpTask(1003508, "ntclient/group/submit/caiTopic");
		task.addStringParam("group_id", groupId);
		task.addStringParam("gtopic_id", topicId);
		task.addIntParam("cai_num", caiNum);
		task.send(new HttpTask.Callback()
		{

			@Override
			public void onError(int errCode, String errMsg)
			{
				chatRoomView.onRequestError(65540, errCode, errMsg, null);
			}

			@Override
			public void onSuccess(JSONObject jsonObject)
			{
				chatRoomView.onMessage(65540, null, null);
			}
		});
	}

	/**
	 * 设置话题置顶
	 * @param topicSummary
	 * @param groupId
	 */
	public void setTopicToTop(final TopicSummary topicSummary, String groupId)
	{
		// The duration, author and topic id all come from the summary, and the same summary object
		// is handed back to the view on success so it knows which topic was pinned.
		HttpTask task = new HttpTask(1003502, "ntclient/group/submit/setTopicToTop");
		task.addLongParam("duration", topicSummary.getDuration());
		task.addStringParam("group_id", groupId);
		task.addStringParam("gtopic_id", topicSummary.getGtopic_id());
		task.addStringParam("user_id", topicSummary.getUser_id());
		task.send(new HttpTask.Callback()
		{

			@Override
			public void onError(int errCode, String errMsg)
			{
				chatRoomView.onRequestError(65542, errCode, errMsg, null);
			}

			@Override
			public void onSuccess(JSONObject jsonObject)
			{
				// Passing the summary as the third argument lets the view update that specific
				// topic; cancelTopic does the same with its own code.
				chatRoomView.onMessage(65542, null, topicSummary);
			}
		});
	}

	/**
	 * 取消置顶话题
	 * @param topicSummary
	 * @param groupId
	 */
	public void cancelTopic(final TopicSummary topicSummary, String groupId)
	{
		HttpTask task = new HttpTask(1003503, "ntclient/group/submit/cancelTopic");
		task.addStringParam("group_id", groupId);
		task.addStringParam("gtopic_id", topicSummary.getGtopic_id());
		task.send(new HttpTask.Callback()
		{

			@Override
			public void onError(int errCode, String errMsg)
			{
				chatRoomView.onRequestError(65541, errCode, errMsg, null);
			}

			@Override
			public void onSuccess(JSONObject jsonObject)
			{
				chatRoomView.onMessage(65541, null, topicSummary);
			}
		});
	}

	/**
	 * 进入群聊
	 * @param groupId
	 */
	public void enterGroup(String groupId)
	{
		HttpTask task = new HttpTask(1003504, "ntclient/group/submit/enter");
		// The source the chat was entered from, which the constructor received, is mapped to a
		// numeric type for the server.
		task.addIntParam("obj_source", ReplySourceUtil.getSourceType(groupSource));
		task.addStringParam("group_id", groupId);
		task.addStringParam("cuid", DisplayUtil.getCuid());
		task.send(new HttpTask.Callback()
		{

			@Override
			public void onError(int errCode, String errMsg)
			{
				chatRoomView.onRequestError(65543, errCode, errMsg, null);
			}

			@Override
			public void onSuccess(JSONObject jsonObject)
			{
				String dataStr = jsonObject.optString("data");
				GroupInfo groupInfo = new GroupInfo();
				groupInfo.parseJson(dataStr);
				chatRoomView.onMessage(65543, groupInfo, null);
			}
		});
	}

	/**
	 * 退出当前群
	 * @param groupId
	 */
	public void quitGroup(String groupId)
	{
		// 不关心返回内容
		HttpTask task = new HttpTask(1003509, "ntclient/group/submit/quit");
		task.addStringParam("group_id", groupId);
		task.addStringParam("cuid", DisplayUtil.getCuid());
		// Both callbacks are empty on purpose: the view is never told whether leaving succeeded.
		task.send(new HttpTask.Callback()
		{
			@Override
			public void onError(int errCode, String errMsg)
			{
			}

			@Override
			public void onSuccess(JSONObject jsonObject)
			{
			}
		});
	}

	/**
	 * 从服务器获取当前话题
	 * @param groupId
	 */
	public void loadCurrentTopic(String groupId)
	{
		HttpTask task = new HttpTask(1003505, "ntclient/group/getCurrentTopic");
		task.addStringParam("group_id", groupId);
		task.send(new HttpTask.Callback()
		{

			@Override
			public void onError(int errCode, String errMsg)
			{
				chatRoomView.onRequestError(65544, errCode, errMsg, null);
			}

			@Override
			public void onSuccess(JSONObject jsonObject)
			{
				String dataStr = jsonObject.optString("data");
				TopicInfo topicInfo = null;
				// The server returns the literal "[]" when there is no current topic; in that case
				// the view receives null instead of a parsed TopicInfo.
				if (!"[]".equals(dataStr))
				{
					topicInfo = new TopicInfo();
					topicInfo.parseJson(dataStr);
				}
				chatRoomView.onMessage(65544, topicInfo, null);
			}
		});
	}
}
