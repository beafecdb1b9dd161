package com.baidu.adp.framework.listener;

import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;

/**
 * Hears the HttpResponsedMessages of its cmd. Override either onMessage: the general one hands
 * the response on to the typed one.
 */
public abstract class HttpMessageListener extends MessageListener {

    public HttpMessageListener(int cmd) {
        super(cmd);
    }

    @Override
    public void onMessage(ResponsedMessage<?> responsedMessage) {
        if (responsedMessage instanceof HttpResponsedMessage) {
            onMessage((HttpResponsedMessage) responsedMessage);
        }
    }

    public void onMessage(HttpResponsedMessage responsedMessage) {
    }
}
