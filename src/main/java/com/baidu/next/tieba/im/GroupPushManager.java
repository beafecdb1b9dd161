/*
 * Routes socket responses for the online command 701001 and the server-push command 701004 through
 * one listener held by a lazily created singleton. Group messages (msg_type 0) start a group sync
 * through GroupSyncManager, and every other push type is re-dispatched as a NoticeResponseMessage.
 * lastMsgId, written by GroupSendManager when a send is acknowledged, is compared with each pushed
 * message id. registerListeners must be called separately, because getInstance does not call it.
 */
package com.baidu.next.tieba.im;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.SocketMessageListener;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.baidu.next.tieba.message.business.im.ResponseOnlineMessage;

import ntim.NtPushMsg.DataRes;

public class GroupPushManager {

    private static GroupPushManager instance;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized GroupPushManager getInstance()
    {
        if(instance==null)
        {
            instance = new GroupPushManager();
        }
        return instance;
    }

    private final SocketMessageListener listener = new SocketMessageListener(0) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleMessage((SocketResponsedMessage) responsedMessage);
        }

        public void handleMessage(SocketResponsedMessage responsedMessage) {
            if (responsedMessage != null) {
                if (responsedMessage.getCmd() == 701001) {
                    // Only ResponseOnlineMessage instances with error 0 reach onOnlineSuccess.
                    if (responsedMessage instanceof  ResponseOnlineMessage)
                    {
                        ResponseOnlineMessage onLineMessage = (ResponseOnlineMessage)responsedMessage;
                        if (onLineMessage != null
                                && onLineMessage.getError() == 0)
                        {
                            onOnlineSuccess();
                        }
                    }
                }else if (responsedMessage.getCmd() == 701004) {
                    if (responsedMessage instanceof IMServerPushResponseMessage) {
                        IMServerPushResponseMessage pushResponseMessage = (IMServerPushResponseMessage) responsedMessage;
                        DataRes data = pushResponseMessage.getPushMessage();
                        // Push responses whose payload did not decode carry null and are dropped.
                        if (data == null) {
                            return;
                        }
                        if(data.msg_type==0){
                            // A pushed id equal to the last acknowledged send id skips the sync;
                            // otherwise syncGroup gets the pushed group id and lastMsgId, not the
                            // pushed id.
                            if(lastMsgId!=data.msg_id) {
                                GroupSyncManager.getInstance().syncGroup(data.group_id, lastMsgId);
                            }
                        }else {
                            NoticeResponseMessage responseMessage = new NoticeResponseMessage(data);
                            MessageManager.getInstance().dispatchResponsedMessage(responseMessage);
                        }
                    }
                }
            }
        }
    };

    public void registerListeners()
    {
        MessageManager.getInstance().registerListener(701001, this.listener);
        MessageManager.getInstance().registerListener(701004, this.listener);
    }


    public void onOnlineSuccess()
    {
    }

    /**
     * Stays 0 until setMsgId is first called.
     */
    private long lastMsgId;
    public void setMsgId(long msgId)
    {
        lastMsgId = msgId;
    }

}
