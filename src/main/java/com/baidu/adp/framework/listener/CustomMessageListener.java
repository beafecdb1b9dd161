package com.baidu.adp.framework.listener;

import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;

/**
 * Hears the CustomResponsedMessages of its cmd. Override either onMessage: the general one hands
 * the response on to the typed one.
 */
public abstract class CustomMessageListener extends MessageListener {

    public CustomMessageListener(int cmd) {
        super(cmd);
    }

    @Override
    public void onMessage(ResponsedMessage<?> responsedMessage) {
        if (responsedMessage instanceof CustomResponsedMessage) {
            onMessage((CustomResponsedMessage<?>) responsedMessage);
        }
    }

    public void onMessage(CustomResponsedMessage<?> responsedMessage) {
    }
}
