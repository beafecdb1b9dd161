package com.baidu.adp.lib.webSocket;

/**
 * A message received on the websocket.
 */
public class WebSocketMessage {

    /**
     * One binary frame as it arrived.
     */
    public static class BinaryMessage extends WebSocketMessage {
        public final byte[] mPayload;

        public BinaryMessage(byte[] payload) {
            mPayload = payload;
        }
    }
}
