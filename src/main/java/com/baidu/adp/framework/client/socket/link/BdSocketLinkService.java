package com.baidu.adp.framework.client.socket.link;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.webSocket.IWebSocketDataGenerator;
import com.baidu.adp.lib.webSocket.WebSocketConnection;
import com.baidu.adp.lib.webSocket.WebSocketMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The process's one long link. Frames sent while it is not open wait and go out, in order, once it
 * is open. A link that drops is opened again after the next delay of the reconnect strategy,
 * unless it was closed on purpose (setHasAbsoluteClose), made unavailable, or the callback
 * handled the close.
 */
public class BdSocketLinkService {

    private static String sUrl;
    private static final Map<String, String> sHeaders = new HashMap<String, String>();
    private static ConnStateCallback sCallback;
    private static WebSocketConnection sConnection;
    private static final List<IWebSocketDataGenerator> sPending = new ArrayList<IWebSocketDataGenerator>();
    private static boolean sAvailable = true;
    private static boolean sHasAbsoluteClose = false;
    private static int[] sReconnStrategy = new int[0];
    private static int sReconnCount = 0;
    private static Timer sTimer;

    /**
     * @param url      the websocket address
     * @param callback gets every event of the link
     */
    public static synchronized void init(String url, ConnStateCallback callback) {
        sUrl = url;
        sCallback = callback;
        if (sConnection != null) {
            sConnection.disconnect();
        }
        sConnection = new WebSocketConnection(sLinkCallback);
    }

    /**
     * A header of the handshake; it takes effect at the next connect.
     */
    public static synchronized void setHeader(String name, String value) {
        sHeaders.put(name, value);
    }

    /**
     * @param seconds the delays before each reconnect attempt; the last one repeats
     */
    public static synchronized void setReconnStrategy(int[] seconds) {
        sReconnStrategy = seconds;
    }

    public static synchronized void setAvailable(boolean available) {
        sAvailable = available;
        if (!available && sConnection != null) {
            sConnection.disconnect();
        }
    }

    /**
     * true: the link was closed on purpose and is neither reopened nor reconnected until this is
     * set back to false.
     */
    public static synchronized void setHasAbsoluteClose(boolean hasAbsoluteClose) {
        sHasAbsoluteClose = hasAbsoluteClose;
        if (hasAbsoluteClose && sConnection != null) {
            sConnection.disconnect();
        }
    }

    /**
     * Opens the link if it is not open. force opens it anew even if it is, e.g. after the account
     * changed, so the handshake carries the new headers.
     */
    public static synchronized void startService(boolean force, String reason) {
        if (sConnection == null || !sAvailable || sHasAbsoluteClose) {
            return;
        }
        if (!force && sConnection.isConnected()) {
            return;
        }
        BdLog.i("long link opens: " + reason);
        sConnection.connect(sUrl, sHeaders);
    }

    public static synchronized boolean isConnected() {
        return sConnection != null && sConnection.isConnected();
    }

    /**
     * Sends the frame now, or once the link is open.
     */
    public static synchronized void sendMessage(IWebSocketDataGenerator data) {
        sPending.add(data);
        sendPending();
    }

    private static synchronized void sendPending() {
        while (!sPending.isEmpty() && sConnection != null && sConnection.sendMessage(sPending.get(0))) {
            sPending.remove(0);
        }
    }

    private static synchronized void reconnectLater() {
        if (!sAvailable || sHasAbsoluteClose) {
            return;
        }
        int delay = 1;
        if (sReconnStrategy.length > 0) {
            delay = sReconnStrategy[Math.min(sReconnCount, sReconnStrategy.length - 1)];
        }
        sReconnCount++;
        if (sTimer == null) {
            sTimer = new Timer("BdSocketLink", true);
        }
        sTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startService(false, "reconnect");
            }
        }, delay * 1000L);
    }

    private static final ConnStateCallback sLinkCallback = new ConnStateCallback() {
        @Override
        public void onTextMessage(String data) {
            sCallback.onTextMessage(data);
        }

        @Override
        public void onBinaryMesssage(WebSocketMessage.BinaryMessage data) {
            sCallback.onBinaryMesssage(data);
        }

        @Override
        public boolean onClose(int code, String reason) {
            boolean handled = sCallback.onClose(code, reason);
            if (!handled) {
                reconnectLater();
            }
            return handled;
        }

        @Override
        public void onConnected(Map<String, String> headers) {
            synchronized (BdSocketLinkService.class) {
                sReconnCount = 0;
            }
            sCallback.onConnected(headers);
            sendPending();
        }

        @Override
        public void onIdle(IWebSocketDataGenerator msg) {
            sCallback.onIdle(msg);
        }
    };
}
