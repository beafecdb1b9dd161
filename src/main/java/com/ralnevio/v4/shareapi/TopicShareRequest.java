/*
 * Share request for a topic that sends share_user_id and topic_id to the ntclient/share/topic path
 * through ShareRequest.
 */
package com.ralnevio.v4.shareapi;

import com.ralnevio.v4.callback.HttpTask;

public class TopicShareRequest extends ShareRequest {
	
	private String topicId;
	private String shareUserId;
	
	/**
	 * The user id comes first and the topic id second, which is the reverse of the order the other
	 * share requests use.
	 */
	public TopicShareRequest(String shareUserId, String topicId) {
		this.shareUserId = shareUserId;
		this.topicId = topicId;
	}

	@Override
	public void addParams(HttpTask request) {
		request.addStringParam("share_user_id", shareUserId);
		request.addStringParam("topic_id", topicId);
	}

	@Override
	public String getPath() {
		return "ntclient/share/topic";
	}
}
