/*
 * Each request gets the next sequence id and waits in a map until a frame with that id comes back;
 * it then rides on the decoded answer as its original message. Decoding runs on the cmd task's
 * executor if it has one. All link events, binary frames included, are also forwarded to the
 * callbacks in the order they were added.
 */
package com.baidu.next.tieba.websocketBase;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.client.SocketClient;
import com.baidu.adp.framework.client.socket.link.BdSocketLinkService;
import com.baidu.adp.framework.client.socket.link.ConnStateCallback;
import com.baidu.adp.framework.message.Message;
import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.baidu.adp.framework.task.MessageTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.webSocket.IWebSocketDataGenerator;
import com.baidu.adp.lib.webSocket.WebSocketMessage;
import com.baidu.next.tieba.message.task.SocketTask;
import com.baidu.next.tieba.message.websocket.TbSocketMessage;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's side of the long link: it sends MessageManager's socket messages as frames, turns the
 * frames that come in into the SocketResponsedMessages of their cmd's task and dispatches them,
 * says who is online each time the link opens, and passes the link's state on to the callbacks
 * added here.
 */
public class SocketManager implements ConnStateCallback, SocketClient {

    private static SocketManager instance;

    /**
     * Lazily made and synchronized, so one instance, with one map of waiting requests, is shared
     * by all callers.
     */
    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /**
     * Copy-on-write, so the forwarding loops can iterate while another thread adds a callback.
     */
    private final List<ConnStateCallback> stateCallbacks = new CopyOnWriteArrayList<ConnStateCallback>();
    /** Requests sent and not answered yet, by sequence id. */
    private final Map<Integer, TbSocketMessage> waiting = new ConcurrentHashMap<Integer, TbSocketMessage>();
    /**
     * incrementAndGet makes the first id 1, so 0 is never given to a request and stays free to
     * mark frames that answer none.
     */
    private final AtomicInteger sequenceId = new AtomicInteger();

    public void addStateCallback(ConnStateCallback callback) {
        stateCallbacks.add(callback);
    }

    @Override
    public void sendMessage(Message message, MessageTask task) {
        // Anything else is logged by cmd and dropped: it gets no id and is neither recorded nor
        // sent.
        if (!(message instanceof TbSocketMessage) || !(task instanceof SocketTask)) {
            BdLog.e("not a socket message: cmd " + message.getCmd());
            return;
        }
        TbSocketMessage socketMessage = (TbSocketMessage) message;
        socketMessage.setSequenceId(sequenceId.incrementAndGet());
        socketMessage.setNeedCompress(((SocketTask) task).isNeedCompress());
        // Recorded before sending, so even a quick answer finds its request.
        waiting.put(socketMessage.getSequenceId(), socketMessage);
        BdSocketLinkService.sendMessage(socketMessage);
    }

    @Override
    public void onBinaryMesssage(WebSocketMessage.BinaryMessage data) {
        // Frame layout: one leading byte that is skipped, a big-endian cmd int, a seq int, then
        // the body. A 25-byte payload gives a 16-byte body.
        ByteBuffer frame = ByteBuffer.wrap(data.mPayload);
        frame.get();
        final int cmd = frame.getInt();
        int seq = frame.getInt();
        final byte[] body = new byte[frame.remaining()];
        frame.get(body);
        // remove, not get, so one request is matched to at most one answer.
        final TbSocketMessage orginal = seq == 0 ? null : waiting.remove(seq);
        // With no SocketTask for the cmd, the frame is not decoded, but the callbacks below still
        // get it.
        MessageTask task = MessageManager.getInstance().findTask(cmd);
        if (task instanceof SocketTask) {
            final SocketTask socketTask = (SocketTask) task;
            Runnable decode = new Runnable() {
                @Override
                public void run() {
                    decodeAndDispatch(cmd, body, orginal, socketTask);
                }
            };
            // On an executor, the callbacks below may run before decoding ends; otherwise decoding
            // runs on this thread first.
            if (socketTask.getParallel() != null) {
                socketTask.getParallel().execute(decode);
            } else {
                decode.run();
            }
        }
        for (ConnStateCallback callback : stateCallbacks) {
            callback.onBinaryMesssage(data);
        }
    }

    private void decodeAndDispatch(int cmd, byte[] body, TbSocketMessage orginal, SocketTask task) {
        try {
            // The responsed class needs a no-arg constructor. Any failure here or in decoding is
            // logged, and nothing is dispatched.
            SocketResponsedMessage responsedMessage = (SocketResponsedMessage) task.getResponsedClass().newInstance();
            responsedMessage.setOrginalMessage(orginal);
            responsedMessage.decodeInBackGround(cmd, body);
            MessageManager.getInstance().dispatchResponsedMessage(responsedMessage);
        } catch (Exception e) {
            BdLog.detailException(e);
        }
    }

    @Override
    public void onTextMessage(String data) {
        for (ConnStateCallback callback : stateCallbacks) {
            callback.onTextMessage(data);
        }
    }

    /**
     * @return true if one of the callbacks handled the close, and the link stays closed
     */
    @Override
    public boolean onClose(int code, String reason) {
        boolean handled = false;
        for (ConnStateCallback callback : stateCallbacks) {
            // |= rather than ||, so every callback hears of the close even after one has handled
            // it.
            handled |= callback.onClose(code, reason);
        }
        return handled;
    }

    @Override
    public void onConnected(Map<String, String> headers) {
        // Who is online is the user of the handshake's cookie; 701001 asks the server to take it.
        MessageManager.getInstance().sendMessage(new TbSocketMessage(701001) {
            @Override
            public Object encode() {
                return new byte[0];
            }
        });
        // Reached only after the online request is queued.
        for (ConnStateCallback callback : stateCallbacks) {
            callback.onConnected(headers);
        }
    }

    @Override
    public void onIdle(IWebSocketDataGenerator msg) {
        for (ConnStateCallback callback : stateCallbacks) {
            callback.onIdle(msg);
        }
    }
}
