package com.baidu.adp.framework.task;

import com.baidu.adp.framework.message.ResponsedMessage;

/**
 * The base of the tasks registered with MessageManager: one task per cmd, telling how a message
 * of that cmd is run and which class its answers are made of.
 */
public abstract class MessageTask {
    private final int mCmd;
    private Class<? extends ResponsedMessage<?>> mResponsedClass;

    public MessageTask(int cmd) {
        mCmd = cmd;
    }

    public int getCmd() {
        return mCmd;
    }

    public Class<? extends ResponsedMessage<?>> getResponsedClass() {
        return mResponsedClass;
    }

    public void setResponsedClass(Class<? extends ResponsedMessage<?>> responsedClass) {
        mResponsedClass = responsedClass;
    }
}
