/*
 * Stand-in for the app's IM backend: the group-chat long link of the local server replacement, a
 * websocket server on 127.0.0.1 over the same Store as StubServer. It takes the frames the app's
 * TbSocketMessage writes (flags byte, cmd, sequence id, Wire body), answers 701001 (online),
 * 701003 (a group's messages) and 701005 (send) with the request's sequence id, and pushes 701004
 * (sequence id 0) to the group's other members in its room.
 */
package server;

import com.squareup.wire.Wire;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.InflaterInputStream;

import ntim.GetGroupMsgList.GetGroupMsgListReqIdl;
import ntim.GetGroupMsgList.GetGroupMsgListResIdl;
import ntim.GetGroupMsgList.Msglist;
import ntim.GetGroupMsgList.Page;
import ntim.NtPushMsg.DataRes;
import ntim.NtPushMsg.NtPushMsgResIdl;
import ntim.SendBullet.DataReq;
import ntim.SendBullet.SendBulletReqIdl;
import ntim.SendBullet.SendBulletResIdl;

public class ImServer extends WebSocketServer implements Store.Push {

    /** errorno: the link's cookie names no session. */
    static final int NOT_SIGNED_IN = 1;
    /** errorno: the sender is not a member of the group. */
    static final int NOT_MEMBER = 2;
    /** errorno: the sender is muted in the group. */
    static final int MUTED = 2210002;
    /** Messages in one 701003 answer at most. */
    static final int PAGE = 50;

    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);

    ImServer(Store store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
        setDaemon(true);
        setReuseAddr(true);
    }

    /**
     * Starts on a free port of 127.0.0.1, takes the store's pushes, and sets the "tb.im.server"
     * property the app reads, ws://127.0.0.1:PORT/, which it also gives.
     */
    public static String start(Store store) {
        ImServer server = new ImServer(store);
        server.start();
        try {
            server.started.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        store.push = server;
        String url = "ws://127.0.0.1:" + server.getPort() + "/";
        System.setProperty("tb.im.server", url);
        return url;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** The link's session is its BDUSS cookie, looked up in the store at each frame. */
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String bduss = null;
        for (String c : handshake.getFieldValue("Cookie").split(";")) {
            int eq = c.indexOf('=');
            if (eq > 0 && "BDUSS".equals(c.substring(0, eq).trim())) bduss = c.substring(eq + 1).trim();
        }
        conn.setAttachment(bduss);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer frame) {
        int flags = frame.get();
        int cmd = frame.getInt();
        int seq = frame.getInt();
        byte[] body = new byte[frame.remaining()];
        frame.get(body);
        try {
            if ((flags & 0x01) != 0) body = inflate(body);
            Store.User user = store.userBySession(conn.<String>getAttachment());
            switch (cmd) {
                case 701001:
                    send(conn, 701001, seq, error(user == null ? NOT_SIGNED_IN : 0).toByteArray());
                    break;
                case 701003:
                    send(conn, 701003, seq, messages(new Wire().parseFrom(body, GetGroupMsgListReqIdl.class)).toByteArray());
                    break;
                case 701005:
                    sendBullet(conn, seq, user, new Wire().parseFrom(body, SendBulletReqIdl.class));
                    break;
                default:
                    break;
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The group's messages after the request's msg_id, oldest first, the latest PAGE of them. */
    private GetGroupMsgListResIdl messages(GetGroupMsgListReqIdl req) {
        List<Store.GroupMsg> found = store.groupMessages(String.valueOf(req.data.group_id), req.data.msg_id, PAGE + 1);
        List<Msglist> list = new ArrayList<>();
        for (Store.GroupMsg m : found.subList(Math.max(0, found.size() - PAGE), found.size())) {
            Store.User u = store.user(m.user_id);
            Msglist.Builder b = new Msglist.Builder();
            b.msg_id = m.msg_id;
            b.group_id = Long.parseLong(m.group_id);
            b.user_id = Long.parseLong(m.user_id);
            b.content = m.content;
            b.nickname = u == null ? "" : u.nickname;
            b.avatar = u == null ? "" : u.avatar;
            list.add(b.build(false));
        }
        Page.Builder page = new Page.Builder();
        page.has_more = found.size() > PAGE ? 1 : 0;
        ntim.GetGroupMsgList.DataReq.Builder data = new ntim.GetGroupMsgList.DataReq.Builder();
        data.list = list;
        data.page = page.build(false);
        GetGroupMsgListResIdl.Builder res = new GetGroupMsgListResIdl.Builder();
        res.error = error(0);
        res.data = data.build(false);
        return res.build(false);
    }

    /** Keeps the message and answers with its msg_id, then pushes it to the group's other members in its room. */
    private void sendBullet(WebSocket conn, int seq, Store.User user, SendBulletReqIdl req) {
        String groupId = String.valueOf(req.data.group_id);
        SendBulletResIdl.Builder res = new SendBulletResIdl.Builder();
        Store.GroupMsg m = null;
        if (user == null) {
            res.error = error(NOT_SIGNED_IN);
        } else if (store.isMuted(groupId, user.user_id)) {
            res.error = error(MUTED);
        } else if ((m = store.addGroupMessage(groupId, user.user_id, req.data.content)) == null) {
            res.error = error(NOT_MEMBER);
        } else {
            res.error = error(0);
            DataReq.Builder data = new DataReq.Builder();
            data.msg_id = m.msg_id;
            data.sid = req.data.sid;
            res.data = data.build(false);
        }
        send(conn, 701005, seq, res.build(false).toByteArray());
        if (m != null) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("msg_id", m.msg_id);
            fields.put("content", m.content);
            fields.put("user_id", user.user_id);
            fields.put("nickname", user.nickname);
            fields.put("avatar", user.avatar);
            push(groupId, user.user_id, 0, fields, true);
        }
    }

    /** A store push: to the group's members in its room when groupId is set (a call to come in, type 4: to all of them), else to toUid. */
    @Override
    public void push(String groupId, String toUid, int msgType, Map<String, Object> fields) {
        push(groupId, toUid, msgType, fields, false);
    }

    /** With groupId set and exceptToUid, the group's members but toUid get it. */
    private void push(String groupId, String toUid, int msgType, Map<String, Object> fields, boolean exceptToUid) {
        DataRes.Builder data = new DataRes.Builder();
        data.msg_type = msgType;
        if (groupId != null) data.group_id = Long.parseLong(groupId);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            try {
                java.lang.reflect.Field f = DataRes.Builder.class.getField(e.getKey());
                String v = String.valueOf(e.getValue());
                f.set(data, f.getType() == Long.class ? Long.valueOf(v) : f.getType() == Integer.class ? (Object) Integer.valueOf(v) : v);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException("no push field " + e.getKey(), ex);
            }
        }
        NtPushMsgResIdl.Builder res = new NtPushMsgResIdl.Builder();
        res.error = error(0);
        res.data = data.build(false);
        byte[] body = res.build(false).toByteArray();
        List<String> to = new ArrayList<>();
        if (groupId == null) {
            to.add(toUid);
        } else {
            for (String id : store.memberIds(groupId)) if (msgType == 4 || store.online.contains(groupId + ":" + id)) to.add(id);
            if (exceptToUid) to.remove(toUid);
        }
        for (WebSocket conn : getConnections()) {
            Store.User u = store.userBySession(conn.<String>getAttachment());
            if (u != null && to.contains(u.user_id)) send(conn, 701004, 0, body);
        }
    }

    private static ntim.Error error(int errorno) {
        ntim.Error.Builder b = new ntim.Error.Builder();
        b.errorno = errorno;
        return b.build(false);
    }

    private static void send(WebSocket conn, int cmd, int seq, byte[] body) {
        if (conn.isOpen()) {
            conn.send(ByteBuffer.allocate(9 + body.length).put((byte) 0).putInt(cmd).putInt(seq).put(body).array());
        }
    }

    private static byte[] inflate(byte[] body) throws IOException {
        try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(body))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
