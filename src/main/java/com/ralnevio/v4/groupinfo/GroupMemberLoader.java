/*
 * Fetches one page of a group's members through the shared MessageManager and reports the parsed
 * GroupMemberData to a callback. The constructor registers a listener for command 1003216.
 * requestGroupMembers sends a message with the same command, carrying the group id, the page
 * number and a fixed page size. When a response arrives, the listener calls onGroupMember or
 * onFailure on whatever callback is set at that time. unregister removes the listener from the
 * manager.
 */
package com.ralnevio.v4.groupinfo;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.next.tieba.setting.data.GetGroupMemberInfoResponseMessage;
import com.baidu.next.tieba.setting.data.GroupMemberData;

public class GroupMemberLoader {

    /**
     * If this is null when a response arrives, the result is dropped.
     */
    private GroupMemberCallback callback;

    public interface GroupMemberCallback {
        void onGroupMember(GroupMemberData groupMemberData);

        void onFailure();
    }

    /**
     * Static, so the same page size of 45 goes into the rn parameter for every loader instance.
     */
    private static int pageSize = 45;

    public GroupMemberLoader() {
        // messageListener is initialized before this constructor body runs, so a non-null listener
        // is registered.
        register();
    }

    public void setCallback(GroupMemberCallback callback) {
        this.callback = callback;
    }

    private void register() {
        MessageManager.getInstance().registerListener(messageListener);
    }

    /**
     * pn is passed through as given; the response comes later through the listener, not from this
     * method.
     */
    public void requestGroupMembers(String groupIdStr, int pageNum) {
        HttpMessage httpMessage = new HttpMessage(1003216);
        httpMessage.addParam("group_id", groupIdStr);
        httpMessage.addParam("pn", pageNum);
        httpMessage.addParam("rn", pageSize);
        MessageManager.getInstance().sendMessage(httpMessage);
    }

    public void unregister() {
        MessageManager.getInstance().unRegisterListener(messageListener);
    }

    private final HttpMessageListener messageListener = new HttpMessageListener(
            1003216) {

        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage response) {
            if (response == null) {
                return;
            }
            // Ignores responses for any command other than the one this loader sends.
            if (response.getCmd() != 1003216) {
                return;
            }

            // Responses of another class reach neither callback method.
            if (response instanceof GetGroupMemberInfoResponseMessage) {
                GetGroupMemberInfoResponseMessage memberInfoResponse = 
                        (GetGroupMemberInfoResponseMessage) response;
                int statusCode = response.getStatusCode();
                int errCode = response.getError();
                // Only HTTP 200 together with error 0 counts as success; any other pair, such as
                // 500 with 0, calls onFailure.
                if (statusCode == 200 && errCode == 0) {
                    if (callback != null) {
                        GroupMemberData groupMemberData = memberInfoResponse.getGroupMemberData();
                        callback.onGroupMember(groupMemberData);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }
    };

}
