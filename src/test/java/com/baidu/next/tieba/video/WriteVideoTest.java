/*
 * Signs a user in, adds a topic to the shared store, writes a file under a video name and opens
 * the post screen through its config message, the way the app does. Clicking send must upload the
 * file byte for byte into store.videos and finish the screen with RESULT_OK and a VideoInfo
 * carrying the upload URL. It must also leave a type-2 reply on the topic whose first video points
 * at that URL.
 */
package com.baidu.next.tieba.video;

import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.WriteVideoActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.motu.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import server.Store;
import server.StubServer;

/**
 * Posting a video: the post screen uploads it to the server and posts it as a reply to the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteVideoTest {

    @Test
    public void postingStoresTheVideoOnTheServer() throws Exception {
        Store store = StubServer.shared().store();
        Store.User user = store.login("bduss-video", "video_user", "Video");
        signIn(user, "bduss-video");
        Store.Topic topic = new Store.Topic();
        topic.topic_id = store.newId();
        topic.user_id = user.user_id;
        store.topics.put(topic.topic_id, topic);
        VideoWriteDefaults.topic = topic.topic_id;
        VideoWriteDefaults.isResource = false;

        File file = new File(Environment.getExternalStorageDirectory(), "motu_1.mp4");
        FileOutputStream out = new FileOutputStream(file);
        for (int i = 0; i < 3000; i++) {
            out.write(("frame " + i + "\n").getBytes("UTF-8"));
        }
        out.close();
        VideoInfo info = new VideoInfo();
        info.setVideoPath(file.getPath());
        info.setVideoLength(file.length());
        info.setVideoDuration(3);
        info.setVideoType(1);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageManager.getInstance().sendMessage(new CustomMessage<WriteVideoActivityConfig>(2002001,
                new WriteVideoActivityConfig(host, info)));
        // Sending the config message does not launch anything under Robolectric; the host's shadow
        // records the intent it started, and the post screen is then built from that intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        final WriteVideoActivity post = Robolectric.buildActivity(WriteVideoActivity.class, intent).setup().get();
        // The store is shared and not reset by this test, so the count is taken after the screen
        // is set up and before the click, and only the upload triggered by send is measured.
        final int before = store.videos.size();

        post.findViewById(R.id.write_video_send).performClick();
        // The send path runs asynchronously; the check is polled every 20 ms, and the screen
        // finishing marks its end.
        waitFor(Duration.ofMillis(20), () -> post.isFinishing());

        assertEquals(before + 1, store.videos.size());
        ByteArrayOutputStream stored = null;
        // Finds the stored upload by its length; if two uploads had the same length, the last one
        // iterated would be kept, and the byte comparison below decides.
        for (ByteArrayOutputStream v : store.videos.values()) {
            if (v.size() == file.length()) {
                stored = v;
            }
        }
        assertNotNull(stored);
        assertArrayEquals(Files.readAllBytes(file.toPath()), stored.toByteArray());
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        VideoInfo posted = (VideoInfo) shadowOf(post).getResultIntent().getSerializableExtra(WriteVideoActivityConfig.VIDEO_INFO);
        assertTrue(posted.getVideoUrl().contains("video/"));
        Store.Reply reply = null;
        // The topic was made by this test, so any reply carrying its id comes from this post.
        for (Store.Reply r : store.replies.values()) {
            if (topic.topic_id.equals(r.topic_id)) {
                reply = r;
            }
        }
        assertEquals(2, reply.reply_type);
        assertEquals(posted.getVideoUrl(), reply.video.get(0).get("source_url"));
    }
}
