package com.baidu.adp.framework.client;

import com.baidu.adp.framework.message.Message;
import com.baidu.adp.framework.task.MessageTask;

/**
 * The long-link side of MessageManager: it sends the messages whose task is neither a custom nor
 * an HTTP task. The socket link sets it with MessageManager.setSocketClient.
 */
public interface SocketClient {
    void sendMessage(Message message, MessageTask task);
}
