package com.baidu.adp.lib.webSocket;

/**
 * Something to send over the websocket: it makes the bytes of one binary frame when the link
 * writes it.
 */
public interface IWebSocketDataGenerator {
    byte[] getBinaryData();
}
