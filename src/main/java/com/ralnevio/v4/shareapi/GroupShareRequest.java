/*
 * Share request for a group that adds group_id and share_user_id to the HTTP task that
 * ShareRequest builds for the ntclient/share/group path.
 */
package com.ralnevio.v4.shareapi;

import com.ralnevio.v4.callback.HttpTask;

public class GroupShareRequest extends ShareRequest {

    private String groupId;
    private String shareUserId;

    public GroupShareRequest(String groupId, String shareUserId) {
        this.groupId = groupId;
        this.shareUserId = shareUserId;
    }

    /**
     * Called only once, by ShareRequest.setType, when the task is first created.
     */
    @Override
    public void addParams(HttpTask request) {
        request.addStringParam("group_id", groupId);
        request.addStringParam("share_user_id", shareUserId);
    }

    @Override
    public String getPath() {
        return "ntclient/share/group";
    }
}
