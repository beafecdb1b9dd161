/*
 * Sends chat messages to groups over the socket and handles their acknowledgements. sendMessage
 * adds the message to the attached ChatListAdapter, then sends a SendGroupMessage on command
 * 701005; the matching SendGroupResponseMessage comes back to groupResponseListener. A response
 * with the forbidden error number becomes a local "group_forbidden" broadcast, and one with data
 * stores the acknowledged message id in GroupPushManager and dispatches a SendMsgResultMessage.
 * Connection state is tracked from the socket state callbacks.
 */
package com.baidu.next.tieba.im;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.client.socket.link.ConnStateCallback;
import com.baidu.adp.framework.listener.SocketMessageListener;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.baidu.adp.lib.webSocket.IWebSocketDataGenerator;
import com.baidu.adp.lib.webSocket.WebSocketMessage;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.message.business.SendMsgResultMessage;
import com.baidu.next.tieba.websocketBase.SocketManager;
import com.ralnevio.v4.adapter3.ChatListAdapter;
import com.ralnevio.v4.group.GroupMessage;

import java.util.Map;

public class GroupSendManager implements ConnStateCallback {

    private static GroupSendManager instance;

    /**
     * The first call creates the instance and registers it for socket state and command 701005, so
     * later calls reuse that registration.
     */
    public static GroupSendManager getInstance()
    {
        if(instance==null)
        {
            instance = new GroupSendManager();
            instance.registerListeners();
        }
        return instance;
    }

    private final int stateConnected = 1;
    private final int stateClosed = 2;
    /**
     * Starts closed; onConnected and onClose switch it between the two states.
     */
    private int connState = stateClosed;

    /**
     * May be null, in which case sendMessage sends without adding the message to a list.
     */
    private ChatListAdapter sendListener;

    public void setSendListener(ChatListAdapter listener) {
        sendListener = listener;
    }

    public GroupSendManager() {
    }

    public void registerListeners() {
        SocketManager.getInstance().addStateCallback(this);
        MessageManager.getInstance().registerListener(701005, this.groupResponseListener);
    }

    /**
     * Returns false only for a null message. The message is added to the list as a GroupMessage
     * before it is sent, so it appears without waiting for the acknowledgement.
     */
    public boolean sendMessage(ChatMessage message)
    {
        if(message==null)
        {
            return false;
        }
        try {
            if (sendListener != null) {
                sendListener.addItem(new GroupMessage(message));
            }
            SendGroupMessage sendMessage = new SendGroupMessage(message.getGroupId(),
                    message.getContent(),
                    message.getSid());
            MessageManager.getInstance().sendMessage(sendMessage);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onTextMessage(String data) {

    }

    @Override
    public void onBinaryMesssage(WebSocketMessage.BinaryMessage data) {

    }

    @Override
    public boolean onClose(int code, String reason) {
        connState = stateClosed;
        return false;
    }

    @Override
    public void onConnected(Map<String, String> headers) {
        connState = stateConnected;
    }

    @Override
    public void onIdle(IWebSocketDataGenerator msg) {

    }

    private final SocketMessageListener groupResponseListener = new SocketMessageListener(0) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleMessage((SocketResponsedMessage) responsedMessage);
        }

        public void handleMessage(SocketResponsedMessage responsedMessage) {
            if (responsedMessage != null) {
                if (responsedMessage.getCmd() == 701005) {
                    // The cast relies on IMTaskRegisterStatic registering SendGroupResponseMessage
                    // as the response class for 701005.
                    SendGroupResponseMessage push = (SendGroupResponseMessage) responsedMessage;
                    // Error number 2210002 takes precedence over any data in the same response and
                    // leads only to the "group_forbidden" broadcast.
                    if(push.getErrInfo()!=null
                            && push.getErrInfo().errorno==2210002 ){
                        LocalBroadcastManager.getInstance(BaseApplication.getInst()).sendBroadcast(new Intent("group_forbidden"));
                    }else if (push != null && push.getData() != null)
                    {
                        // Recording the id means a later push carrying this same id does not start
                        // a group sync in GroupPushManager.
                        GroupPushManager.getInstance().setMsgId(push.getData().msg_id);
                        SendMsgResultMessage result = new SendMsgResultMessage(push.getData());
                        MessageManager.getInstance().dispatchResponsedMessage(result);
                    }
                }

            }
        }
    };

}
