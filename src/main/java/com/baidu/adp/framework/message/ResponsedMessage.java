package com.baidu.adp.framework.message;

/**
 * The base of every response or event handed to listeners. T is the type of what the response is
 * made from (the data of a custom event, the body bytes of an HTTP or socket answer).
 */
public abstract class ResponsedMessage<T> {
    private final int mCmd;
    private Message mOrginalMessage;
    private int mError;
    private String mErrorString;

    public ResponsedMessage(int cmd) {
        mCmd = cmd;
    }

    public int getCmd() {
        return mCmd;
    }

    /**
     * The request this answers, or null for an event that answers none.
     */
    public Message getOrginalMessage() {
        return mOrginalMessage;
    }

    public void setOrginalMessage(Message orginalMessage) {
        mOrginalMessage = orginalMessage;
    }

    /**
     * 0 means success.
     */
    public int getError() {
        return mError;
    }

    public void setError(int error) {
        mError = error;
    }

    public String getErrorString() {
        return mErrorString;
    }

    public void setErrorString(String errorString) {
        mErrorString = errorString;
    }
}
