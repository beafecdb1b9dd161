/*
 * Loads the chat group list page and submits follow requests through the shared MessageManager,
 * reporting results to caller-supplied callbacks. The constructor registers command 1001203 for
 * the group list and command 1003200 for following, along with their listeners, so requestPage and
 * followUser only send a message with the matching command. Each listener checks the command and
 * the outcome, then calls whichever callback is set when the response arrives.
 */
package com.baidu.next.tieba.im.model;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.config.ClientConfig;
import com.baidu.next.tieba.im.data.GroupListData;
import com.baidu.next.tieba.message.http.JsonHttpResponsedMessage;
import com.baidu.next.tieba.message.task.TbHttpMessageTask;

public class IMPageModel {
    private MessageManager messageManager;
    private PageCallback pageListener;
    private FollowCallback followListener;
    private boolean pageLoaded = false;
    /**
     * Holds the name from the latest followUser call. Both follow callbacks report this value, so
     * if two follows overlap, both responses carry the second name.
     */
    private String pendingUserId;
    //请求服务器的回调
    private final HttpMessageListener pageMessageListener = new HttpMessageListener(1001203) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handlePageResponse((HttpResponsedMessage) message);
        }

        public void handlePageResponse(HttpResponsedMessage message) {
            if (message == null)
                return;
            // The cast is reached only for the matching command and only when the response was
            // decoded as IMPageResponseMessage, the class registered for this task.
            if (message.getCmd() != 1001203)
                return;
            if (!(message instanceof IMPageResponseMessage))
                return;
            IMPageResponseMessage pageMessage = (IMPageResponseMessage) message;
            int statusCode = message.getStatusCode();
            int error = message.getError();
            // Success needs both HTTP 200 and error 0, so a 200 response with error 3 goes to
            // onPageError. With no PageCallback set, the outcome is dropped and pageLoaded is left
            // unchanged.
            if ((statusCode == 200) && (error == 0)) {
                if (pageListener != null) {
                    pageListener.onPageLoaded(pageMessage.getImPageData());
                    pageLoaded = true;
                }
            } else {
                if (pageListener != null) {
                    pageListener.onPageError();
                    pageLoaded = false;
                }
            }
        }
    };
    private final HttpMessageListener followMessageListener = new HttpMessageListener(1003200) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleFollowResponse((HttpResponsedMessage) message);
        }

        public void handleFollowResponse(HttpResponsedMessage message) {
            if (message == null)
                return;
            if (message.getCmd() != 1003200)
                return;
            int statusCode = message.getStatusCode();
            int error = message.getError();
            String errStr = message.getErrorString();
            // Uses the same success rule as the page listener. On failure, the callback gets the
            // error code and the error string. In both branches the name comes from pendingUserId,
            // not from the response.
            if ((statusCode == 200) && (error == 0)) {
                if (followListener != null)
                    followListener.onFollowSuccess(pendingUserId);
            } else {
                if (followListener != null)
                    followListener.onFollowError(pendingUserId, error, errStr);
            }
        }
    };

    public IMPageModel() {
        messageManager = MessageManager.getInstance();
        registerTasks();
        registerListeners();
    }

    public void setPageListener(PageCallback listener) {
        pageListener = listener;
    }

    public void setFollowListener(FollowCallback listener) {
        followListener = listener;
    }

    public void requestPage() {
        // Without a network connection, no request is sent and only onNetUnavailable is called.
        if (!BdUtilHelper.isNetOk()) {
            if (pageListener != null)
                pageListener.onNetUnavailable();
            return;
        }
        HttpMessage httpMessage = new HttpMessage(1001203);

        messageManager.sendMessage(httpMessage);

    }

    private void registerTasks() {
        // Each task binds a command number to a URL under the configured server address and names
        // the class the response is decoded into. The listeners filter on the same numbers.
        String url = ClientConfig.serverAddress + "ntclient/group/getChat";
        TbHttpMessageTask pageTask = new TbHttpMessageTask(1001203, url);
        pageTask.setResponsedClass(IMPageResponseMessage.class);
        messageManager.registerTask(pageTask);
        //设置关注用户相关
        String followurl = ClientConfig.serverAddress + "ntclient/user/submit/followUser";
        TbHttpMessageTask followTask = new TbHttpMessageTask(1003200, followurl);
        followTask.setResponsedClass(JsonHttpResponsedMessage.class);
        messageManager.registerTask(followTask);

    }

    private void registerListeners() {
        messageManager.registerListener(pageMessageListener);
        messageManager.registerListener(followMessageListener);
    }
    ///////////关注相关代码////////////////////////

    public void followUser(String playerName, String followUserId) {
        // No network check happens here, unlike in requestPage.
        pendingUserId = playerName;
        HttpMessage httpMessage = new HttpMessage(1003200);
        addUserIdParam(httpMessage, followUserId);
        MessageManager.getInstance().sendMessage(httpMessage);
    }
    private void addUserIdParam(HttpMessage httpMessage, String followUserId) {
        httpMessage.addParam("to_uid", followUserId);
    }

    public interface PageCallback {
        void onPageLoaded(GroupListData paramTshowData);

        void onPageError();

        void onNetUnavailable();

    }

    public interface FollowCallback {
        void onFollowSuccess(String playerName);

        void onFollowError(String playerName, int errorCode, String errorStr);
    }


    /**
     * Only the listeners are removed, and the tasks stay registered.
     */
    public void unregisterListeners() {
        messageManager.unRegisterListener(this.pageMessageListener);
        messageManager.unRegisterListener(this.followMessageListener);
    }
}
