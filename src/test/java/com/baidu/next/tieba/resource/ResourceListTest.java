/*
 * Seeds StubServer's shared store with an owner, a group and one topic holding a single resource,
 * then opens that group's resource list through the message manager and walks a visitor from the
 * list to following the owner. The store is not reset first, so the seeded rows sit beside
 * whatever earlier tests left, and ids from newId keep them apart.
 */
package com.baidu.next.tieba.resource;

import static com.baidu.next.tieba.TestUtil.findByText;
import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.ResourceListActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.passaccount.LoginActivity;
import com.baidu.next.tieba.reply.activity.ChatRoomResourceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import server.StubServer;
import server.Store;

/**
 * A group's resource list against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceListTest {

    @Test
    public void listsTheGroupsResources() throws Exception {
        // The store is shared by every test in the run, so only the objects created below matter
        // to the assertions.
        Store store = StubServer.shared().store();
        Store.User owner = store.login("bduss-res-owner", "res_owner", "ResOwner");
        Store.Group group = new Store.Group();
        group.group_id = store.newId();
        group.group_name = "Shelf";
        group.user_id = owner.user_id;
        store.groups.put(group.group_id, group);
        Store.GroupTopic topic = new Store.GroupTopic();
        topic.gtopic_id = store.newId();
        topic.group_id = group.group_id;
        topic.user_id = owner.user_id;
        topic.content = "A shared folder";
        // The resource entry is a map keyed by source_url; the same URL is handed to
        // onResourceSelected further down.
        topic.resource.add(Collections.<String, Object>singletonMap("source_url", "http://127.0.0.1/s/folder"));
        topic.create_time = Store.now();
        store.groupTopics.put(topic.gtopic_id, topic);

        Application app = RuntimeEnvironment.getApplication();
        // Sending the config does not create the activity here; it only records a started intent
        // on the application's shadow, which the next lines read and build into a real activity.
        MessageManager.getInstance().sendMessage(new CustomMessage<>(2002001,
                new ResourceListActivityConfig(app, group.group_id, owner.user_id)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the resource list is opened", started);
        assertEquals(ResourceListActivity.class.getName(), started.getComponent().getClassName());
        ResourceListActivity screen = Robolectric.buildActivity(ResourceListActivity.class, started).setup().get();

        View root = screen.getWindow().getDecorView();
        // The list fills after an asynchronous request, so waitFor polls; the count label must
        // reflect exactly the one seeded resource.
        waitFor(() -> findByText(root, "1个网盘资源") != null);
        waitFor(() -> findByText(root, "A shared folder") != null);

        // a visitor who opens the resource and signs in to follow then follows its owner
        View row = findByText(root, "A shared folder");
        // The matched text view carries no click listener itself, so the loop climbs to the first
        // ancestor that does, which is the row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatRoomResourceActivity.class.getName(), opened.getComponent().getClassName());
        ChatRoomResourceActivity resource = Robolectric.buildActivity(ChatRoomResourceActivity.class, opened).setup().get();
        resource.onResourceSelected("http://127.0.0.1/s/folder");
        // Idling the main looper lets the follow prompt posted by onResourceSelected be shown
        // before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即关注").performClick();
        // With no one signed in, the follow button starts the login screen for a result; its
        // request code is the one the result is later delivered under.
        ShadowActivity.IntentForResult login = shadowOf(resource).getNextStartedActivityForResult();
        assertEquals(10013, login.requestCode);
        LoginActivity loginPage = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        signIn(loginPage, "res_visitor");
        // Feeding the login page's result code and intent back to the resource screen lets it
        // finish the follow, which waitFor then confirms in the store.
        shadowOf(resource).receiveResult(login.intent, shadowOf(loginPage).getResultCode(), shadowOf(loginPage).getResultIntent());
        waitFor(() -> store.isFollowing(BaseApplication.getCurrentAccount(), owner.user_id));
        // Signing out leaves the next test without a current account.
        BaseApplication.setCurrentAccountInUI(null, app);
    }
}
