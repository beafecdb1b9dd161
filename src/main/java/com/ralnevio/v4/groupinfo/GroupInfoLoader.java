/*
 * Sends a group-info HTTP request through the shared MessageManager and turns the matching
 * response into a callback. The constructor registers a listener for command 1003187.
 * requestGroupInfo sends a message with that same command and a group_id parameter. The listener
 * then hands either the parsed GroupInfo or a failure to whatever callback is set when the
 * response arrives. unregister removes the listener from the manager.
 */
package com.ralnevio.v4.groupinfo;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.next.tieba.setting.data.GetGroupInfoResponseMessage;
import com.ralnevio.v4.group.GroupInfo;

public class GroupInfoLoader {

    /**
     * May stay null; responses that arrive while it is null are dropped without any notice.
     */
    private GroupInfoCallback callback;

    public interface GroupInfoCallback {
        void onGroupInfo(GroupInfo groupInfo);
        void onFailure();
    }
    
    public GroupInfoLoader() {
        // Field initializers run before the constructor body, so messageListener is already built
        // when it is registered here.
        register();
    }

    public void setCallback(GroupInfoCallback callback) {
        this.callback = callback;
    }
    
    private void register() {
        MessageManager.getInstance().registerListener(messageListener);
    }

    /**
     * Returns at once; the result comes back later through messageListener and the callback, not
     * from this method.
     */
    public void requestGroupInfo(String groupIdStr) {
        HttpMessage httpMessage = new HttpMessage(1003187);
        httpMessage.addParam("group_id", groupIdStr);
        MessageManager.getInstance().sendMessage(httpMessage);
    }

    public void unregister() {
        MessageManager.getInstance().unRegisterListener(messageListener);
    }

    private final HttpMessageListener messageListener = new HttpMessageListener(1003187) {
        
        @Override
        public void onMessage(ResponsedMessage  message) {
            handleResponse((HttpResponsedMessage) message);
        }
        
        public void handleResponse(HttpResponsedMessage response) {
            if (response == null) {
                return;
            }
            // Only responses carrying this loader's command are handled, even if other messages
            // reach the listener.
            if (response.getCmd() != 1003187) {
                return;
            }
            
            // A response of any other class gets neither onGroupInfo nor onFailure.
            if (response instanceof GetGroupInfoResponseMessage) {
                GetGroupInfoResponseMessage groupInfoResponse = (GetGroupInfoResponseMessage) response;
                int statusCode = response.getStatusCode();
                int errCode = response.getError();
                // Success needs both HTTP 200 and error 0; for example, status 200 with error 5
                // goes to onFailure.
                if (statusCode == 200 && errCode == 0) {
                    if (callback != null) {
                        GroupInfo groupInfo = groupInfoResponse.getGroupInfoData();
                        callback.onGroupInfo(groupInfo);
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
