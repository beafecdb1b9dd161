/*
 * Checks that the home screen's IM tab lists both the user's own group and the group of a user
 * they follow, and that tapping a row starts ChatRoomActivity with that group's id. The app is
 * launched from its package's launch intent, so the test does not name the launcher class. The tab
 * is chosen by index in FragmentTabHost, and the test polls for both group names before it clicks.
 */
package com.baidu.next.tieba.chatroom;

import static com.baidu.next.tieba.TestUtil.findByText;
import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.next.tieba.ActivityConfig.ChatRoomActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.MainActivity;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.maintab.FragmentTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;
import server.Store;

/**
 * The IM tab of the home screen lists the signed-in user's groups.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTabTest {
    /**
     * A wildcard type because the launcher class is known only at run time, as some subclass of
     * MainActivity.
     */
    private ActivityController<? extends MainActivity> main;

    @After
    public void close() {
        // Null when the test stopped before launching; the isDestroyed check keeps teardown from
        // destroying an activity a second time.
        if (main != null && !main.get().isDestroyed()) {
            main.pause().stop().destroy();
        }
        BaseApplication.setCurrentAccountInUI(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsMyAndJoinedGroups() throws Exception {
        Store store = StubServer.shared().store();
        Store.User me = store.login("bduss-tab-me", "tab_me", "TabMe");
        Store.User other = store.login("bduss-tab-other", "tab_other", "TabOther");
        addGroup(store, "My corner", me);
        Store.Group their = addGroup(store, "Their corner", other);
        store.follow(me.user_id, other.user_id);
        signIn(me, "bduss-tab-me");

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loads the launcher by name; asSubclass throws ClassCastException if it is not a
        // MainActivity.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        main = Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch).setup();
        // Runs pending main-looper work from launching before the tab indicator is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentTabHost tabHost = (FragmentTabHost) main.get().findViewById(R.id.tab_host);
        // Tab index 2 is the one expected to show the groups.
        tabHost.getTabSpec(2).indicator.performClick();

        View tab = main.get().getWindow().getDecorView();
        waitFor(() -> findByText(tab, "My corner") != null && findByText(tab, "Their corner") != null);

        // tapping a group opens its room, whatever headers the list has
        View row = findByText(tab, "Their corner");
        // Walks up from the text view to the view whose parent is the ListView, so the clicked
        // view is the row itself whatever header rows come before it.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // Drops intents started earlier, so the next one read is the room the tap starts.
        shadowOf(app).clearNextStartedActivities();
        // getPositionForView gives the row's adapter position, headers included, so the item click
        // lands on the right group.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(their.group_id, room.getStringExtra(ChatRoomActivityConfig.GROUP_ID));
    }

    private static Store.Group addGroup(Store store, String name, Store.User owner) {
        Store.Group group = new Store.Group();
        group.group_id = store.newId();
        group.group_name = name;
        group.user_id = owner.user_id;
        store.groups.put(group.group_id, group);
        return group;
    }
}
