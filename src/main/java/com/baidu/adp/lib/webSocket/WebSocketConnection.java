package com.baidu.adp.lib.webSocket;

import com.baidu.adp.framework.client.socket.link.ConnStateCallback;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One websocket connection, on the Java-WebSocket client. Its events go to the handler on the
 * connection's own thread; the events of a connection already replaced by connect() are dropped.
 */
public class WebSocketConnection {

    private final ConnStateCallback mHandler;
    private WebSocketClient mClient;

    public WebSocketConnection(ConnStateCallback handler) {
        mHandler = handler;
    }

    public synchronized void connect(String url, Map<String, String> headers) {
        disconnect();
        mClient = new WebSocketClient(URI.create(url), new HashMap<String, String>(headers)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                if (this != mClient) {
                    return;
                }
                Map<String, String> fields = new HashMap<String, String>();
                Iterator<String> names = handshake.iterateHttpFields();
                while (names.hasNext()) {
                    String name = names.next();
                    fields.put(name, handshake.getFieldValue(name));
                }
                mHandler.onConnected(fields);
            }

            @Override
            public void onMessage(String message) {
                if (this == mClient) {
                    mHandler.onTextMessage(message);
                }
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                if (this == mClient) {
                    byte[] data = new byte[bytes.remaining()];
                    bytes.get(data);
                    mHandler.onBinaryMesssage(new WebSocketMessage.BinaryMessage(data));
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // mClient is not cleared here, where it could wipe a client connect() just set; a
                // closed client reports not open, and closing it again does nothing.
                if (this == mClient) {
                    mHandler.onClose(code, reason);
                }
            }

            @Override
            public void onError(Exception ex) {
                // onClose follows every error that ends the connection.
            }
        };
        mClient.connect();
    }

    public synchronized boolean isConnected() {
        return mClient != null && mClient.isOpen();
    }

    /**
     * @return false when the connection is not open; nothing is sent then. A generator that makes
     * no bytes is dropped.
     */
    public boolean sendMessage(IWebSocketDataGenerator data) {
        WebSocketClient client;
        synchronized (this) {
            client = mClient;
        }
        if (client == null || !client.isOpen()) {
            return false;
        }
        byte[] bytes = data.getBinaryData();
        if (bytes != null) {
            client.send(bytes);
            mHandler.onIdle(data);
        }
        return true;
    }

    /**
     * Closes without telling the handler.
     */
    public synchronized void disconnect() {
        if (mClient != null) {
            WebSocketClient client = mClient;
            mClient = null;
            client.close();
        }
    }
}
