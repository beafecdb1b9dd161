/*
 * Exercises the reply detail screen and the screens around it against the shared stub server.
 * setUp signs in a fresh user, seeds a topic by another author with one reply and one comment, and
 * builds a plain caller activity. Each test opens its screen through open, which sends the config
 * on the app's message bus and builds the activity the caller was asked to start. The test then
 * drives clicks, dialogs and popups, and polls with waitFor until the Store or the view shows the
 * result. Reads and writes of the Store's collections are done inside synchronized (store).
 */
package com.baidu.next.tieba.reply;

import static com.baidu.next.tieba.TestUtil.findByText;
import static com.baidu.next.tieba.TestUtil.findByType;
import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.ReplyDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ReplyEditorActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ZanListActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.data.image.WriteImagesInfo;
import com.baidu.next.tieba.framework.ActivitySwitch;
import com.baidu.next.tieba.image.SelectImageActivity;
import com.baidu.next.tieba.reply.activity.ReplyDetailActivity;
import com.baidu.next.tieba.reply.activity.ReplyEditorActivity;
import com.baidu.next.tieba.reply.activity.ZanListActivity;
import com.baidu.next.tieba.reply.editor2.EditorLinearLayout;
import com.baidu.next.tieba.widget.RefreshSingleTypeListView;
import com.ralnevio.v4.model3.ZanUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StubServer;
import server.Store;

/**
 * Reply detail, its comments, likes, the like list, the editor, delete and share, opened from the
 * running app as its screens open them, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyPagesTest {

    /**
     * Gives the editor test a folder for the picture file; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Store store;
    private Store.User me;
    /**
     * author owns the seeded topic and reply; me is the signed-in user who comments, likes,
     * deletes, reports and shares.
     */
    private Store.User author;
    private Store.Topic topic;
    private Store.Reply reply;
    private Activity caller;

    @After
    public void signOut() {
        BaseApplication.setCurrentAccountInUI(null, RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() {
        store = StubServer.shared().store();
        String id = store.newId();
        me = store.login("bduss-reply-" + id, "reply_" + id, "Me" + id);
        signIn(me, "bduss-reply-" + id);

        author = store.login("bduss-author-" + id, "author_" + id, "Author" + id);
        // Holds the store's lock while the topic, reply and comment are added, the same lock the
        // counting helpers below take.
        synchronized (store) {
            topic = new Store.Topic();
            topic.topic_id = store.newId();
            topic.title = "Topic " + id;
            topic.user_id = author.user_id;
            topic.create_time = Store.now();
            store.topics.put(topic.topic_id, topic);
            reply = reply(author, "Hello from the author");
            Store.Comment comment = new Store.Comment();
            comment.comment_id = store.newId();
            comment.reply_id = reply.reply_id;
            comment.user_id = author.user_id;
            comment.content = "First comment";
            comment.create_time = Store.now();
            store.comments.add(comment);
        }
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        idle(50);
    }

    @Test
    public void detailShowsTheReplyAndItsComments() throws Exception {
        ReplyDetailActivity page = openDetail(reply);
        // Waits for both the detail data and exactly one comment, the one seeded in setUp.
        waitFor(() -> page.getReplyDetailData() != null && comments(page) == 1);
        assertEquals("Hello from the author", page.getReplyDetailData().getReply().getContent());
        assertEquals("First comment", page.getReplyDetailView().getListAdapter().getReplyAt(0).getContent());
    }

    @Test
    public void addedCommentIsListedAndEmptyOneIsNotSent() throws Exception {
        ReplyDetailActivity page = openDetail(reply);
        waitFor(() -> comments(page) == 1);

        // A comment of only spaces and newlines is submitted directly; after 200 ms of looper time
        // the server must still hold only the seeded comment.
        page.submitComment(null, "  \n ");
        idle(200);
        assertEquals(1, storedComments(reply));

        // Tapping the write prompt opens the bottom editor, whose text field and send button are
        // used next.
        page.findViewById(R.id.write_comment_tv).performClick();
        ((EditText) page.findViewById(R.id.bottom_view_editor_edittext)).setText("Nice one");
        page.findViewById(R.id.bottom_view_editor_send).performClick();
        waitFor(() -> storedComments(reply) == 2);
        // Waits on the server first and then on the list, so the new comment must show on this
        // page without reopening it.
        waitFor(() -> comments(page) == 2);

        // A second detail screen loads from the server, so the comment must have been stored, not
        // just shown locally.
        ReplyDetailActivity again = openDetail(reply);
        waitFor(() -> comments(again) == 2);
    }

    @Test
    public void likeCountsOnceAndTheZanListShowsWhoLiked() throws Exception {
        ReplyDetailActivity page = openDetail(reply);
        waitFor(() -> page.getReplyDetailData() != null);
        like(page);
        waitFor(() -> likes(reply) == 1);
        idle(1000);
        // The second like comes a second of looper time after the first, yet the Store and the
        // page's zan_num must both stay at 1.
        like(page);
        idle(1000);
        waitFor(() -> page.getReplyDetailData().getReply().getZan_num() == 1);
        assertEquals(1, likes(reply));

        // The like list must hold an entry whose user id, compared as a string, is mine.
        ZanListActivity list = open(new ZanListActivityConfig(caller, reply.reply_id), ZanListActivity.class).get();
        waitFor(() -> {
            RefreshSingleTypeListView view = (RefreshSingleTypeListView) list.findViewById(R.id.person_lv_data_list);
            ListAdapter adapter = view.getListView().getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof ZanUser && me.user_id.equals(String.valueOf(((ZanUser) item).getUser_id()))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void replyFromTheEditorKeepsTheUploadedPicture() throws Exception {
        ReplyEditorActivity editor = open(new ReplyEditorActivityConfig(caller, 1, topic.topic_id, false),
                ReplyEditorActivity.class).get();
        // Writes a real 8 by 8 PNG so the editor has an actual file to upload.
        File picture = folder.newFile("picture.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picker's result is built by hand, in the JSON form the editor reads back from the
        // album_result extra.
        WriteImagesInfo chosen = new WriteImagesInfo();
        ImageFileInfo file = new ImageFileInfo();
        file.setFilePath(picture.getAbsolutePath());
        chosen.addChooseFile(file);
        editor.findViewById(R.id.add_image).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), picker.getComponent().getClassName());
        // Delivers the result as if the image picker had returned it, without running that screen.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("album_result", chosen.toJsonString()));
        idle(200);
        EditorLinearLayout layout = findByType(editor.getWindow().getDecorView(), EditorLinearLayout.class);
        // The picture must be in the editor before any text is typed.
        assertEquals(1, layout.getImageCount());
        EditText text = findByType(layout, EditText.class);
        // The text includes & and <b>, and the stored digest must keep them exactly as typed.
        text.setText("A reply with a picture & <b>");
        idle(200);

        // The reply count before posting; waiting for one more avoids depending on the new reply's
        // id.
        int before = store.replies.size();
        ((View) findByText(editor.getWindow().getDecorView(), editor.getString(R.string.post_write))).performClick();
        waitFor(() -> store.replies.size() == before + 1);
        Store.Reply posted = null;
        // Takes the last reply in the map's iteration order as the one just posted.
        for (Store.Reply r : store.replies.values()) {
            posted = r;
        }
        assertEquals(topic.topic_id, posted.topic_id);
        assertEquals(me.user_id, posted.user_id);
        assertEquals("A reply with a picture & <b>", posted.digest);
        assertFalse(posted.pic.isEmpty());
        // The first picture entry's values, turned into a string, must contain a URL, showing the
        // upload produced an address.
        String url = String.valueOf(posted.pic.get(0).values());
        assertTrue(url, url.contains("http"));
    }

    @Test
    public void deletingMyReplyRemovesIt() throws Exception {
        Store.Reply mine;
        synchronized (store) {
            // A reply of mine, so its more sheet is expected to offer delete.
            mine = reply(me, "Mine to delete");
        }
        ReplyDetailActivity page = openDetail(mine);
        waitFor(() -> page.getReplyDetailData() != null);
        page.showMoreDialog();
        idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Delete asks for confirmation in a second dialog, which is then found as the latest
        // dialog.
        findByText(sheet.getWindow().getDecorView(), page.getString(R.string.share_dialog_delete)).performClick();
        idle(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), page.getString(R.string.dialog_ok)).performClick();
        // Passes whether the server removes the reply or only marks it deleted.
        waitFor(() -> store.replies.get(mine.reply_id) == null || store.replies.get(mine.reply_id).deleted);
    }

    @Test
    public void reportWhileSignedOutIsStored() throws Exception {
        // Signs out before opening the page, so the report is sent with no account.
        signOut();
        ReplyDetailActivity page = openDetail(reply);
        waitFor(() -> page.getReplyDetailData() != null);
        page.showMoreDialog();
        idle(100);
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.share_dialog_report)).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.report_ad).performClick();
        waitFor(() -> {
            synchronized (store) {
                // A report counts only if it names this reply and its reporter is an empty string.
                return store.reports.stream().anyMatch(m -> reply.reply_id.equals(m.get("reply_id")) && "".equals(m.get("reporter")));
            }
        });
    }

    @Test
    public void moreOnAReplyThatFailedToLoadOffersReport() throws Exception {
        Store.Reply gone;
        synchronized (store) {
            gone = reply(author, "Taken down");
            // Marked deleted before the page opens, so the detail load fails and the network error
            // layout shows.
            gone.deleted = true;
        }
        ReplyDetailActivity page = openDetail(gone);
        waitFor(() -> {
            View failed = page.findViewById(R.id.net_layout);
            return failed != null && failed.getVisibility() == View.VISIBLE;
        });
        // The more button must still open a sheet offering report on the failed page.
        page.findViewById(R.id.reply_user_more).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findByText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.share_dialog_report)) != null);
    }

    @Test
    public void shareAsksTheServerForTheShareData() throws Exception {
        ReplyDetailActivity page = openDetail(reply);
        waitFor(() -> page.getReplyDetailData() != null);
        page.findViewById(R.id.reply_share).performClick();
        idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Copy link puts text containing the reply id on the clipboard, built from the share data
        // the server returns.
        findByText(sheet.getWindow().getDecorView(), page.getString(R.string.share_channel_copy_link)).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(() -> clipboard.hasPrimaryClip()
                && String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()).contains(reply.reply_id));

        // without the messenger installed, its channels say so and open nothing
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The recorded starts were cleared just before, so any start made by this channel would be
        // the next one returned.
        page.findViewById(R.id.reply_share).performClick();
        idle(100);
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.share_channel_wx_friend)).performClick();
        idle(100);
        assertEquals(page.getString(R.string.share_wx_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the "more" sheet shares the same reply
        clipboard.clearPrimaryClip();
        // The clipboard was cleared, so this check passes only if the more sheet copies the link
        // again.
        page.findViewById(R.id.reply_user_more).performClick();
        idle(100);
        Dialog more = ShadowDialog.getLatestDialog();
        findByText(more.getWindow().getDecorView(), page.getString(R.string.share_channel_copy_link)).performClick();
        waitFor(() -> clipboard.hasPrimaryClip()
                && String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()).contains(reply.reply_id));
    }

    /** Taps the like button, then "like" in the chooser it opens. */
    private static void like(ReplyDetailActivity page) {
        page.findViewById(R.id.replay_zan).performClick();
        idle(50);
        // The chooser is a PopupWindow, not a dialog, so it is taken from the application's
        // shadow.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.like_choose_zan).performClick();
    }

    /**
     * Creates and stores a reply on the setUp topic; callers hold the store lock around it.
     */
    private Store.Reply reply(Store.User user, String content) {
        Store.Reply r = new Store.Reply();
        r.reply_id = store.newId();
        r.topic_id = topic.topic_id;
        r.user_id = user.user_id;
        r.content = content;
        r.time = Store.now();
        store.replies.put(r.reply_id, r);
        return r;
    }

    /**
     * Opens the detail screen for the reply's topic and id with the FROM_HOME_OTHER origin.
     */
    private ReplyDetailActivity openDetail(Store.Reply r) {
        return open(new ReplyDetailActivityConfig(caller, r.topic_id, r.reply_id, ActivitySwitch.FROM_HOME_OTHER),
                ReplyDetailActivity.class).get();
    }

    /**
     * Counts the Store's comments on the reply while holding the store lock, so the comment list
     * is not changed mid-walk.
     */
    private int storedComments(Store.Reply r) {
        synchronized (store) {
            int n = 0;
            for (Store.Comment c : store.comments) {
                if (r.reply_id.equals(c.reply_id)) {
                    n++;
                }
            }
            return n;
        }
    }

    /**
     * Counts zan records for this reply whose action is 1, under the store lock.
     */
    private int likes(Store.Reply r) {
        synchronized (store) {
            int n = 0;
            for (Store.Zan z : store.zans) {
                if (r.reply_id.equals(z.reply_id) && z.action == 1) {
                    n++;
                }
            }
            return n;
        }
    }

    /**
     * Counts only CommentData entries in the page's adapter and skips entries of any other type.
     */
    private static int comments(ReplyDetailActivity page) {
        int n = 0;
        ListAdapter adapter = page.getReplyDetailView().getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CommentData) {
                n++;
            }
        }
        return n;
    }

    /** Sends the screen's config the way the app does, and starts the activity it asks for. */
    private <T extends Activity> ActivityController<T> open(ActivitySwitch config, Class<T> type) {
        MessageManager.getInstance().sendMessage(new CustomMessage<ActivitySwitch>(2002001, config));
        // Takes the intent caller was asked to start; the assertions fail if none was started or
        // it names another screen.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
        idle(50);
        return controller;
    }

    /**
     * idleFor advances the main looper's clock by the given time and runs every task that becomes
     * due within it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
