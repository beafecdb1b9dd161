package com.baidu.adp.framework.task;

import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;

/**
 * Runs a CustomMessage in-process. The answer its runnable returns, if any, goes to the listeners
 * of the answer's cmd.
 */
public class CustomMessageTask extends MessageTask {

    public enum TASK_TYPE {
        /** run at once on the thread that sends the message */
        SYNCHRONIZED,
        /** run on a worker thread; the answer is delivered on the main thread */
        ASYNCHRONIZED
    }

    public interface CustomRunnable<T> {
        /**
         * @return null, or the CustomResponsedMessage to hand to the listeners
         */
        CustomResponsedMessage<?> run(CustomMessage<T> customMessage);
    }

    private final CustomRunnable<?> mRunnable;
    private TASK_TYPE mType = TASK_TYPE.ASYNCHRONIZED;

    public CustomMessageTask(int cmd, CustomRunnable<?> runnable) {
        super(cmd);
        mRunnable = runnable;
    }

    public CustomRunnable<?> getRunnable() {
        return mRunnable;
    }

    public TASK_TYPE getType() {
        return mType;
    }

    public void setType(TASK_TYPE type) {
        mType = type;
    }
}
