/*
 * Parses a reply detail response: the data object is mapped by objectWithJson into a comment page,
 * the reply, the topic and a group id, and then its users object is read into allusers by user id.
 * Each comment in the page then gets its author's nickname, user name, avatar and UserData, plus
 * the nickname of the user it answers, which ReplyListAdapter uses for its reply prefix. getUser
 * and getReplyUser read from the same map.
 */
package com.ralnevio.v4.model3;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.data.user.UserData;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ReplyDetailData extends OrmObject {

	private CommentListData comment;
	private ReplyData reply;
	
	/**
	 * Keys are the keys of the users JSON object, matched against comment user ids and reply user
	 * ids.
	 */
	private HashMap<String,UserData> allusers = new HashMap<String, UserData>();
	
	private TopicData topic;
	
	private String group_id;
	
	public static ReplyDetailData parse(JSONObject jObject){
		if(jObject == null){
			return null;
		}
		
		// A null input or a response without a data object gives null, not an empty result.
		JSONObject jData = jObject.optJSONObject("data");
		if(jData == null){
			return null;
		}
		
		ReplyDetailData replyDetailData = objectWithJson(jData,
				ReplyDetailData.class);
		JSONObject jusers = jData.optJSONObject("users");
		if(jusers!=null){
			Iterator<String>keys = jusers.keys();
			if(keys != null){
				while (keys.hasNext()) {
					String key = keys.next();
					JSONObject juser = jusers.optJSONObject(key);
					// Each user entry is mapped on its own and stored under its key.
					UserData user = objectWithJson(juser, UserData.class);
					replyDetailData.allusers.put(key, user);
				}
			}
		}
		if(replyDetailData != null && replyDetailData.getComment()!=null && replyDetailData.getComment().getList() != null) {
			for(CommentData comment : replyDetailData.getComment().getList()) {
				// A comment whose author id is not in the map keeps the name and avatar fields it
				// was parsed with.
				UserData user = replyDetailData.allusers.get(comment.getUser_id());
				if(user != null) {
					comment.setNickName(user.getNickname());
					comment.setUserName(user.getUser_name());
					comment.setUser_avatar(user.getAvatar());
					comment.setUserData(user);
				}
				
				// The replied-to name is the nickname, which the adapter shows as the reply
				// prefix.
				UserData obj_user = replyDetailData.allusers.get(comment.getObj_user_id());
				if(obj_user != null){
					comment.setObj_user_name(obj_user.getNickname());
				}
			}
		}
		
		return replyDetailData;
	}
	
	public HashMap<String,UserData> getAllusers(){
		return allusers;
	}
	
	public UserData getUser(String userid){
		return allusers == null ? null : allusers.get(userid);
	}
	
	/**
	 * Looks up the author of the reply object in the users map; the result is null if that id is
	 * not in the map.
	 */
	public UserData getReplyUser(){
		return getUser(getReply().getUser_id());
	}
	
	public CommentListData getComment() {
		return comment;
	}
	public void setComment(CommentListData comment) {
		this.comment = comment;
	}
	public ReplyData getReply() {
		return reply;
	}
	public void setReply(ReplyData reply) {
		this.reply = reply;
	}
	public TopicData getTopic() {
		return topic;
	}
	public void setTopic(TopicData topic) {
		this.topic = topic;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

}
