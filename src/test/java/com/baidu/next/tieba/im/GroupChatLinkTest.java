/*
 * Exercises group chat over the WebSocket link through the app's managers, against the
 * StubServer's Store. GroupSendManager sends, and GroupSyncManager hands fetched message lists to
 * the callback set in setUp, which fills synced. A second raw WebSocketConnection acts as the
 * owner, so that the member's link receives a server push. The tests listen on MessageManager ids
 * 2004001, 701001 and 701004 for the responses they check. Each test signs in first and then polls
 * with waitFor, since acks, pushes and syncs all arrive asynchronously.
 */
package com.baidu.next.tieba.im;

import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.client.socket.link.ConnStateCallback;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.listener.SocketMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.baidu.adp.lib.webSocket.IWebSocketDataGenerator;
import com.baidu.adp.lib.webSocket.WebSocketConnection;
import com.baidu.adp.lib.webSocket.WebSocketMessage;
import com.baidu.next.tieba.websocketBase.WebSocketManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ntim.GetGroupMsgList.Msglist;
import ntim.NtPushMsg.DataRes;
import ntim.SendBullet.DataReq;
import server.StubServer;
import server.Store;

/**
 * The group chat over the long link, through the app's managers, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatLinkTest {

    private Store store;
    private Store.User owner;
    private Store.User member;
    private String groupId;
    /**
     * Filled by the GroupSyncManager callback; tests read its last element as the newest entry.
     */
    private final List<Msglist> synced = new ArrayList<>();

    @Before
    public void setUp() {
        store = StubServer.shared().store();
        owner = store.login("bduss-owner", "im_owner", "Owner");
        member = store.login("bduss-member", "im_member", "Member");
        Store.Group group = new Store.Group();
        group.group_id = store.newId();
        group.group_name = "Chat";
        group.user_id = owner.user_id;
        store.groups.put(group.group_id, group);
        groupId = group.group_id;
        store.follow(member.user_id, owner.user_id);
        // register() and setCallback act on the shared GroupSyncManager instance, so each setUp
        // replaces the callback with one that feeds this test instance's list.
        GroupSyncManager.getInstance().register();
        GroupSyncManager.getInstance().setCallback(list -> synced.addAll(list));
    }

    @Test
    public void sentMessageIsAcknowledgedThenListed() throws Exception {
        signIn(owner, "bduss-owner");
        List<DataReq> acks = new ArrayList<>();
        // Collects the DataReq carried by each 2004001 message; the first one must echo the sid of
        // the sent chat.
        MessageManager.getInstance().registerListener(new CustomMessageListener(2004001) {
            @Override
            public void onMessage(CustomResponsedMessage<?> message) {
                acks.add((DataReq) message.getData());
            }
        });
        // sid 42 is what the ack is matched against below.
        GroupSendManager.getInstance().sendMessage(chat("hello group", 42L));
        waitFor(() -> !acks.isEmpty());
        assertEquals(42L, (long) acks.get(0).sid);

        // Syncs this group from 0; the group id is parsed as a long, so it has to stay numeric.
        GroupSyncManager.getInstance().syncGroup(Long.parseLong(groupId), 0L);
        waitFor(() -> !synced.isEmpty());
        Msglist listed = synced.get(synced.size() - 1);
        // The msg_id returned in the ack must equal the msg_id of the listed message. The nickname
        // comes from the owner's login.
        assertEquals(acks.get(0).msg_id, listed.msg_id);
        assertEquals("hello group", listed.content);
        assertEquals("Owner", listed.nickname);
    }

    @Test
    public void otherMemberGetsThePush() throws Exception {
        signIn(member, "bduss-member");
        List<Integer> online = new ArrayList<>();
        List<DataRes> pushes = new ArrayList<>();
        // One listener for two ids: push responses go to pushes, and any other response adds its
        // error code to online; a 0 there is taken to mean the member's link is up.
        SocketMessageListener listener = new SocketMessageListener(0) {
            @Override
            public void onMessage(SocketResponsedMessage message) {
                if (message instanceof IMServerPushResponseMessage) {
                    pushes.add(((IMServerPushResponseMessage) message).getPushMessage());
                } else {
                    online.add(message.getError());
                }
            }
        };
        MessageManager.getInstance().registerListener(701001, listener);
        MessageManager.getInstance().registerListener(701004, listener);
        // Waits for a 0 error before anything is pushed, so the member's link is up to receive it.
        waitFor(() -> online.contains(0));

        // The member is in this group's room: a room event of another group of theirs does not reach them.
        store.online.add(groupId + ":" + member.user_id);
        Store.Group other = new Store.Group();
        other.group_id = store.newId();
        other.user_id = member.user_id;
        store.groups.put(other.group_id, other);
        // A room event carrying zan_num 5 for the member's other group. The later check that the
        // first push is the chat message shows this event was not delivered.
        store.push.push(other.group_id, null, 1, Collections.singletonMap("zan_num", 5));

        // The owner, on a link of their own, says something in the group.
        WebSocketConnection ownerLink = new WebSocketConnection(new Quiet());
        ownerLink.connect(WebSocketManager.getServerAddress(), Collections.singletonMap("Cookie", "BDUSS=bduss-owner;"));
        waitFor(ownerLink::isConnected);
        SendGroupMessage send = new SendGroupMessage(groupId, "hi from the owner", 7L);
        // Set by hand because this message does not go through the app's send path.
        send.setSequenceId(1);
        ownerLink.sendMessage(send);

        waitFor(() -> !pushes.isEmpty());
        // pushes.get(0) must be the chat, with msg_type 0; had the other group's event come first,
        // these checks would not hold.
        assertEquals(0, (int) pushes.get(0).msg_type);
        assertEquals("hi from the owner", pushes.get(0).content);
        // GroupPushManager fetched the new message with a 701003 sync.
        waitFor(() -> !synced.isEmpty());
        assertEquals("hi from the owner", synced.get(synced.size() - 1).content);
        // Closes the owner's link and removes the listener so neither carries over into the next
        // test.
        ownerLink.disconnect();
        MessageManager.getInstance().unRegisterListener(listener);
    }

    @Test
    public void mutedMemberIsRefused() throws Exception {
        // Mutes the member in the group, with 600 passed to store.mute, before they sign in.
        store.mute(groupId, member.user_id, 600);
        signIn(member, "bduss-member");
        List<String> broadcasts = new ArrayList<>();
        // The refusal is seen as a local broadcast with the action group_forbidden.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("group_forbidden"));

        GroupSendManager.getInstance().sendMessage(chat("let me speak", 9L));
        waitFor(() -> !broadcasts.isEmpty());
        // Checked after the broadcast arrives: no message reached the Store.
        assertTrue(store.groupMessages(groupId, 0, 10).isEmpty());
    }

    /**
     * A chat for this test's group; its sid is what the ack echoes back.
     */
    private ChatMessage chat(String content, long sid) {
        ChatMessage message = new ChatMessage();
        message.setGroupId(groupId);
        message.setContent(content);
        message.setSid(sid);
        return message;
    }

    /**
     * Connection callbacks that ignore every event; onClose returns true.
     */
    private static class Quiet implements ConnStateCallback {
        @Override
        public void onTextMessage(String data) {
        }

        @Override
        public void onBinaryMesssage(WebSocketMessage.BinaryMessage data) {
        }

        @Override
        public boolean onClose(int code, String reason) {
            return true;
        }

        @Override
        public void onConnected(Map<String, String> headers) {
        }

        @Override
        public void onIdle(IWebSocketDataGenerator msg) {
        }
    }
}
