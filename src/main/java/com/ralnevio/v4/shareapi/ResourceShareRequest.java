/*
 * Share request for a resource inside a group that sends group_id, resource_id and share_user_id
 * to the ntclient/share/resource path through ShareRequest.
 */
package com.ralnevio.v4.shareapi;

import com.ralnevio.v4.callback.HttpTask;

public class ResourceShareRequest extends ShareRequest {
	
	private String groupId;
	private String resourceId;
	private String shareUserId;
	
	public ResourceShareRequest(String groupId, String resourceId,String shareUserId) {
		this.groupId = groupId;
		this.resourceId = resourceId;
		this.shareUserId = shareUserId;
	}
	
	/**
	 * Runs once, when ShareRequest first creates the task, so these values cannot change
	 * afterwards.
	 */
	@Override
	public void addParams(HttpTask request) {
		request.addStringParam("group_id", groupId);
		request.addStringParam("resource_id", resourceId);
		request.addStringParam("share_user_id", shareUserId);
	}

	@Override
	public String getPath() {
		return "ntclient/share/resource";
	}
}
