package com.baidu.next.tieba.message.task;

import com.baidu.adp.framework.task.MessageTask;

import java.util.concurrent.Executor;

/**
 * The task of a long-link cmd: which SocketResponsedMessage its answers and pushes are made of,
 * whether its requests go out deflated, and on which worker its answers are decoded (on the
 * link's own thread when none is set).
 */
public class SocketTask extends MessageTask {
    private boolean mNeedCompress = true;
    private Executor mParallel;

    public SocketTask(int cmd) {
        super(cmd);
    }

    public boolean isNeedCompress() {
        return mNeedCompress;
    }

    public void setNeedCompress(boolean needCompress) {
        mNeedCompress = needCompress;
    }

    public Executor getParallel() {
        return mParallel;
    }

    public void setParallel(Executor parallel) {
        mParallel = parallel;
    }
}
