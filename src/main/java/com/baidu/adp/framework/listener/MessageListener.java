package com.baidu.adp.framework.listener;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.message.ResponsedMessage;

/**
 * The base of the listeners registered with MessageManager. Listeners of one cmd are called in
 * ascending priority (the lowest value first). A self listener hears only the answers to messages
 * that carry its tag.
 */
public abstract class MessageListener {
    private final int mCmd;
    private int mPriority = 0;
    private BdUniqueId mTag;
    private boolean mSelfListener = false;

    public MessageListener(int cmd) {
        mCmd = cmd;
    }

    public int getCmd() {
        return mCmd;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public BdUniqueId getTag() {
        return mTag;
    }

    public void setTag(BdUniqueId tag) {
        mTag = tag;
    }

    public boolean isSelfListener() {
        return mSelfListener;
    }

    public void setSelfListener(boolean selfListener) {
        mSelfListener = selfListener;
    }

    /**
     * Called on the main thread with each response of the listener's cmd and kind.
     */
    public abstract void onMessage(ResponsedMessage<?> responsedMessage);
}
