package com.baidu.adp.framework.message;

import com.baidu.adp.BdUniqueId;

/**
 * The base of every request sent through MessageManager. The cmd picks the task that runs it;
 * the tag and the extra ride along unchanged and come back through
 * ResponsedMessage.getOrginalMessage().
 */
public abstract class Message {
    private final int mCmd;
    private BdUniqueId mTag;
    private Object mExtra;

    public Message(int cmd) {
        mCmd = cmd;
    }

    public int getCmd() {
        return mCmd;
    }

    public BdUniqueId getTag() {
        return mTag;
    }

    public void setTag(BdUniqueId tag) {
        mTag = tag;
    }

    public Object getExtra() {
        return mExtra;
    }

    public void setExtra(Object extra) {
        mExtra = extra;
    }
}
