/*
 * Holds five message counters named comment, fans, reply, topic and zan, each starting at 0.
 * Unlike the response classes, its setters store values as given with no clamping, so a negative
 * count passed in stays negative when read back.
 */
package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

public class MessageCounts extends OrmObject {
	
	private int commentMsg = 0;
	private int fansMsg = 0;
	private int replyMsg = 0;
	private int topicMsg = 0;
	private int zanMsg = 0;
	
	public int getCommentMsg() {
		return commentMsg;
	}
	public void setCommentMsg(int commentMsg) {
		this.commentMsg = commentMsg;
	}
	public int getFansMsg() {
		return fansMsg;
	}
	public void setFansMsg(int fansMsg) {
		this.fansMsg = fansMsg;
	}
	public int getReplyMsg() {
		return replyMsg;
	}
	public void setReplyMsg(int replyMsg) {
		this.replyMsg = replyMsg;
	}
	public int getTopicMsg() {
		return topicMsg;
	}
	public void setTopicMsg(int topicMsg) {
		this.topicMsg = topicMsg;
	}
	public int getZanMsg() {
		return zanMsg;
	}
	public void setZanMsg(int zanMsg) {
		this.zanMsg = zanMsg;
	}

}
