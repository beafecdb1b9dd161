package com.baidu.adp.framework.message;

/**
 * An in-process event, or the answer of a CustomMessageTask, carrying its data.
 */
public class CustomResponsedMessage<T> extends ResponsedMessage<T> {
    private T mData;

    public CustomResponsedMessage(int cmd) {
        super(cmd);
    }

    public CustomResponsedMessage(int cmd, T data) {
        super(cmd);
        mData = data;
    }

    public T getData() {
        return mData;
    }
}
