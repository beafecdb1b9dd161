package com.baidu.adp.framework.message;

/**
 * An answer or a push that came over the long link. It is made from the responsed class of the
 * socket task for its cmd and decodes its body off the main thread.
 */
public abstract class SocketResponsedMessage extends ResponsedMessage<byte[]> {

    public SocketResponsedMessage(int cmd) {
        super(cmd);
    }

    /**
     * Runs on a worker thread with the body of the frame.
     */
    public abstract void decodeInBackGround(int cmd, byte[] data) throws Exception;
}
