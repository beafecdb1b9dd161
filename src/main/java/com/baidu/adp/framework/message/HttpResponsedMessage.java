package com.baidu.adp.framework.message;

/**
 * The answer to an HttpMessage. MessageManager makes it from the task's responsed class through
 * its (int cmd) constructor, sets the HTTP status, and on status 200 lets it decode the body off
 * the main thread before the listeners get it.
 */
public abstract class HttpResponsedMessage extends ResponsedMessage<byte[]> {
    private int mStatusCode;

    public HttpResponsedMessage(int cmd) {
        super(cmd);
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    /**
     * Runs on a worker thread with the response body.
     */
    public abstract void decodeInBackGround(int cmd, byte[] data) throws Exception;
}
