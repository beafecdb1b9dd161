package com.baidu.adp.framework.listener;

import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;

/**
 * Hears the SocketResponsedMessages of its cmd. Override either onMessage: the general one hands
 * the response on to the typed one.
 */
public abstract class SocketMessageListener extends MessageListener {

    public SocketMessageListener(int cmd) {
        super(cmd);
    }

    @Override
    public void onMessage(ResponsedMessage<?> responsedMessage) {
        if (responsedMessage instanceof SocketResponsedMessage) {
            onMessage((SocketResponsedMessage) responsedMessage);
        }
    }

    public void onMessage(SocketResponsedMessage responsedMessage) {
    }
}
