/*
 * Requests a group message sync over the socket channel and delivers the returned message list to
 * a single registered callback. register must run before syncGroup, so that the listener for
 * command 701003 is in place when the response arrives. Each response also records the last
 * message's id with GroupPushManager. The shared instance is created lazily, and unregister
 * removes the listener and forgets the callback.
 */
package com.baidu.next.tieba.im;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.SocketMessageListener;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.baidu.next.tieba.performanceLog.PerformanceLogger;

import java.util.List;

public class GroupSyncManager {

    public interface SyncCallback {
        void onSyncResult(List syncRet);
    }

    private static GroupSyncManager instance = null;

    /**
     * The single receiver of sync results; setCallback replaces it and unregister clears it.
     */
    private SyncCallback callback;

    /**
     * Sends the sync request carrying both last-seen ids; the result arrives later, through
     * syncListener.
     */
    public void syncGroup(long lastMsgId, long lastGroupMsgId) {
        SyncGroupMessage message = new SyncGroupMessage(lastMsgId, lastGroupMsgId);
        MessageManager.getInstance().sendMessage(message);
        PerformanceLogger.log(true,false,false);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized GroupSyncManager getInstance() {
        if (instance == null) {
            instance = new GroupSyncManager();
        }
        return instance;
    }

    private final SocketMessageListener syncListener = new SocketMessageListener(
            0
    ) {
        @Override
        public void onMessage(ResponsedMessage message) {
            SocketResponsedMessage socketResponsedMessage = (SocketResponsedMessage) message;
            handleResponse(socketResponsedMessage);
        }

        /**
         * 处理SocketResponsedMessage并回调
         *
         * @param socketResponsedMessage 返回的SocketResponsedMessage
         */
        public void handleResponse(SocketResponsedMessage socketResponsedMessage) {
            if (socketResponsedMessage == null) {
                return;
            }

            // Only sync-group responses are handled; responses with any other command are ignored.
            if (701003 == socketResponsedMessage.getCmd()) {
                SyncGroupResponseMessage groupMsg =
                        (SyncGroupResponseMessage) socketResponsedMessage;

                if(groupMsg != null && groupMsg.getPushMessage() != null
                        && groupMsg.getPushMessage().list != null
                        && groupMsg.getPushMessage().list.size() > 0){
                    // Stores the id of the last entry in the list; for example, entries with ids
                    // 5, 8 and 9 store 9.
                    int index = groupMsg.getPushMessage().list.size() -1;
                    if(index >= 0){
                        GroupPushManager.getInstance().setMsgId(groupMsg.getPushMessage().list.get(index).msg_id.longValue());
                    }
                }
                // Once the push message exists, the callback gets its list as received, which may
                // be empty or null.
                if(callback != null && groupMsg.getPushMessage() != null){
                    callback.onSyncResult(groupMsg.getPushMessage().list);
                }

            }
        }
    };

    public void register() {
        MessageManager.getInstance().registerListener(
                701003, syncListener);
    }

    public void unregister() {
        MessageManager.getInstance().unRegisterListener(syncListener);
        callback = null;
    }

    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }
}
