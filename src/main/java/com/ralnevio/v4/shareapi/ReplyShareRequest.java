/*
 * Share request for a reply that adds reply_id and share_user_id for the ntclient/share/reply
 * path, and can keep the ReplyData it was built from.
 */
package com.ralnevio.v4.shareapi;

import com.baidu.next.tieba.data.feed.ReplyData;
import com.ralnevio.v4.callback.HttpTask;

public class ReplyShareRequest extends ShareRequest {
	
	private String replyId;
	private String shareUserId;
	private ReplyData feed ;
	public ReplyShareRequest(String replyId , String shareUserId) {
		this.replyId = replyId;
		this.shareUserId = shareUserId;
	}

	/**
	 * The reply id is taken from feed, so feed must be non-null; it is kept and returned by
	 * getFeed.
	 */
	public ReplyShareRequest(ReplyData feed, String shareUserId) {
		this.feed = feed;
		this.replyId = feed.getReply_id();
		this.shareUserId = shareUserId;
	}

	@Override
	public void addParams(HttpTask request) {
		request.addStringParam("reply_id", replyId);
		request.addStringParam("share_user_id", shareUserId);
	}

	@Override
	public String getPath() {
		return "ntclient/share/reply";
	}

	/**
	 * Returns null when the id-based constructor was used.
	 */
	public ReplyData getFeed() {
		return feed;
	}
}
