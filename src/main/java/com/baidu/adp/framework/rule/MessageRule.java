package com.baidu.adp.framework.rule;

import com.baidu.adp.framework.message.Message;
import com.baidu.adp.framework.task.MessageTask;

/**
 * A rule added to MessageManager sees each message of its cmd (every message for cmd 0) before its
 * task runs it.
 */
public abstract class MessageRule {
    private final int mCmd;

    public MessageRule(int cmd) {
        mCmd = cmd;
    }

    public int getCmd() {
        return mCmd;
    }

    /**
     * @return the message to send on (the same one or another), or null to drop it
     */
    public abstract Message process(Message message, MessageTask task);
}
