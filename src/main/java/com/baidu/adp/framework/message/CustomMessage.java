package com.baidu.adp.framework.message;

/**
 * An in-process request: the CustomMessageTask registered for the cmd receives it with its data.
 */
public class CustomMessage<T> extends Message {
    private T mData;

    public CustomMessage(int cmd, T data) {
        super(cmd);
        mData = data;
    }

    public T getData() {
        return mData;
    }
}
