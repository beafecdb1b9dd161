/*
 * Drives the group settings screens under Robolectric against the store returned by
 * StubServer.shared(). setUp makes an owner, a member linked to the owner by store.follow, and a
 * group whose user_id is the owner, then signs the owner in; signOut clears the account after each
 * test. Screens are reached as the app reaches them: open sends a config through MessageManager
 * and builds the activity the application started, and openForResult builds the activity another
 * screen started for a result after checking its request code. Each test then clicks through the
 * real views and checks both the UI (result intents, dialogs, toasts) and the store's fields.
 */
package com.baidu.next.tieba.setting;

import static com.baidu.next.tieba.TestUtil.findByText;
import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicReference;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.ChatRoomActivityConfig;
import com.baidu.next.tieba.ActivityConfig.GroupMemberMuteActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.chatroom.ChatRoomActivity;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.tagapi.TagApiImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.Store;

/**
 * The group owner's settings screens against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingTest {

    /**
     * Comes from StubServer.shared(), so the same store serves every test; setUp adds a new group
     * to it each time.
     */
    private Store store;
    private Store.User owner;
    private Store.User member;
    private Store.Group group;

    @Before
    public void setUp() {
        store = StubServer.shared().store();
        // The owner's bduss here must match the one passed to signIn at the end of setUp.
        owner = store.login("bduss-set-owner", "set_owner", "SetOwner");
        member = store.login("bduss-set-member", "set_member", "SetMember");
        // The group goes straight into the store with the owner as its user_id, so the signed-in
        // owner is the one opening its settings.
        group = new Store.Group();
        group.group_id = store.newId();
        group.group_name = "Old name";
        group.user_id = owner.user_id;
        store.groups.put(group.group_id, group);
        store.follow(member.user_id, owner.user_id);
        signIn(owner, "bduss-set-owner");
    }

    @After
    public void signOut() {
        // Clears the signed-in account so the next test does not start as the owner or the member.
        BaseApplication.setCurrentAccountInUI(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void renamingStoresTheName() throws Exception {
        // A tag is stored and its page loaded through TagApiImpl before any screen opens.
        Store.Tag tag = new Store.Tag();
        tag.tag_id = store.newId();
        tag.tag_name = "Rename tag";
        store.tags.put(tag.tag_id, tag);
        AtomicReference<JSONObject> page = new AtomicReference<>();
        // onSuccess stores the JSON and onError does nothing, so a failing request leaves page
        // empty and the wait below unsatisfied.
        new TagApiImpl().loadTagPage(tag.tag_id, "1", new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject json) {
                page.set(json);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        waitFor(() -> page.get() != null);

        // Opens the group's chat room; the settings button is then expected to start
        // GroupSettingIndexActivity for a result with request code 0.
        ChatRoomActivity room = open(new ChatRoomActivityConfig(RuntimeEnvironment.getApplication(), group.group_id, "4"),
                ChatRoomActivity.class);
        room.findViewById(R.id.chat_room_group_setting).performClick();
        GroupSettingIndexActivity settings = openForResult(room, 0, GroupSettingIndexActivity.class);
        View root = settings.getWindow().getDecorView();
        // The current name appearing anywhere in the view tree shows the settings screen has its
        // group details before the rename row is tapped.
        waitFor(() -> findByText(root, "Old name") != null);

        settings.findViewById(R.id.group_name_set_root).performClick();
        // The rename screen is expected to be started for a result with request code 17.
        GroupNameSettingActivity rename = openForResult(settings, 17, GroupNameSettingActivity.class);
        ((EditText) rename.findViewById(R.id.et_group_name)).setText("New name");
        // The save button is found by its label text rather than by an id.
        findByText(rename.getWindow().getDecorView(), rename.getString(R.string.save)).performClick();
        // The store's group_name is checked only once the rename screen has started finishing.
        waitFor(rename::isFinishing);
        assertEquals("New name", group.group_name);
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());

        // The new name also goes back to the settings screen in the result intent, under the extra
        // group_name.
        assertEquals("New name", shadowOf(rename).getResultIntent().getStringExtra("group_name"));
    }

    @Test
    public void cancellingSummonFansKeepsTheDaysAttempt() throws Exception {
        ChatRoomActivity room = open(new ChatRoomActivityConfig(RuntimeEnvironment.getApplication(), group.group_id, "4"),
                ChatRoomActivity.class);
        room.findViewById(R.id.chat_room_group_setting).performClick();
        GroupSettingIndexActivity settings = openForResult(room, 0, GroupSettingIndexActivity.class);
        View summon = settings.findViewById(R.id.group_summon_fans_root);
        // Waits until the summon row is shown and has a tag set before tapping it.
        waitFor(() -> summon.isShown() && summon.getTag() != null);

        // A first tap shows a confirmation dialog, and its no button must dismiss it.
        summon.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.no).performClick();
        assertFalse(confirm.isShowing());

        // A second tap must show the dialog again rather than the one_day_limit toast, so the
        // cancelled attempt did not count against the daily limit.
        summon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("cancelling does not use up the day's attempt", ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals(settings.getString(R.string.one_day_limit), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Flushes the main looper so any pending start runs, then takes the next started-for-result
     * intent from the shadow (which removes it from the queue), checks its request code and target
     * class, and builds that activity through setup().
     */
    private static <T extends Activity> T openForResult(Activity from, int requestCode, Class<T> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("the screen is opened", started);
        assertEquals(requestCode, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    @Test
    public void mutedMemberCannotSend() throws Exception {
        // Opens the mute screen for the member directly from its config, without going through the
        // room.
        Activity screen = open(new GroupMemberMuteActivityConfig(RuntimeEnvironment.getApplication(),
                group.group_id, member.user_id), GroupMemberMuteActivity.class);
        // Choosing three months and confirming with yes is expected to write a mute end time into
        // store.mutes, keyed by group id and then user id.
        screen.findViewById(R.id.mute_3_month).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> store.isMuted(group.group_id, member.user_id));
        // The end time is in seconds, so subtracting the current time in seconds gives the
        // remaining span; three months is taken as 90 days, 90 × 86400 = 7,776,000 seconds, and
        // under 60 seconds of drift is allowed.
        long muted = store.mutes.get(group.group_id).get(member.user_id) - System.currentTimeMillis() / 1000;
        assertTrue("three months, not 900 days", Math.abs(muted - 90L * 24 * 60 * 60) < 60);

        // Switches the account to the member, so the send below is made as the muted user.
        signIn(member, "bduss-set-member");
        Activity room = open(new ChatRoomActivityConfig(RuntimeEnvironment.getApplication(), group.group_id, "4"),
                ChatRoomActivity.class);
        // The send is tried only after the room has filled its groupInfo field.
        waitFor(() -> ((ChatRoomActivity) room).groupInfo != null);
        ((EditText) room.findViewById(R.id.chat_room_editext)).setText("may I speak");
        room.findViewById(R.id.chat_room_send).performClick();
        // After the looper runs, the send must be refused with the chat_room_forbid_chat toast and
        // no message may reach the group in the store.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(room.getString(R.string.chat_room_forbid_chat), ShadowToast.getTextOfLatestToast());
        assertTrue(store.groupMessages(group.group_id, 0, 10).isEmpty());
    }

    /**
     * Sends the config as a CustomMessage with id 2002001, then takes the next activity the
     * application started and builds it; the config is typed Object so any config class can be
     * passed.
     */
    private static <T extends Activity> T open(Object config, Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        MessageManager.getInstance().sendMessage(new CustomMessage<>(2002001, config));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the screen is opened", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }
}
