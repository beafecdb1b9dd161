package com.baidu.adp.framework.client.socket.link;

import com.baidu.adp.lib.webSocket.IWebSocketDataGenerator;
import com.baidu.adp.lib.webSocket.WebSocketMessage;

import java.util.Map;

/**
 * State and traffic of the long link. The methods are called on the link's own thread.
 */
public interface ConnStateCallback {

    void onTextMessage(String data);

    void onBinaryMesssage(WebSocketMessage.BinaryMessage data);

    /**
     * @return true when the close is handled and the link should not reconnect
     */
    boolean onClose(int code, String reason);

    /**
     * @param headers the headers of the server's handshake answer
     */
    void onConnected(Map<String, String> headers);

    /**
     * Called after a frame was written and nothing else waits to be sent.
     */
    void onIdle(IWebSocketDataGenerator msg);
}
