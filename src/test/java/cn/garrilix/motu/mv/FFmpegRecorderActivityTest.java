/*
 * Drives the video recorder under Robolectric with native graphics. recordTwoSegments builds the
 * recorder and calls the preview's surface and frame callbacks by hand. It holds the record button
 * twice through holdRecord, then taps finish and waits for the joined file and the editor. The
 * merge test reads the segment files and the output with mp4parser, and the thread test checks
 * that the camera thread ends with the activity. The chat-room test sets up users and a group in
 * the stub server's store and posts a video and then a captioned picture through the room's
 * send-resource chooser; rooms collects every room opened so signOut can destroy them.
 */
package cn.garrilix.motu.mv;

import static com.baidu.next.tieba.TestUtil.findByText;
import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import cn.garrilix.motu.photowonder.PostStartupService;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.ChatRoomActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ReplyEditorActivityConfig;
import com.baidu.next.tieba.ActivityConfig.WriteVideoActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.chatroom.ChatRoomActivity;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.data.motu.VideoInfo;
import com.baidu.next.tieba.image.SelectImageActivity;
import com.baidu.next.tieba.reply.image.AddReplyImageActivity;
import com.baidu.next.tieba.video.WriteVideoActivity;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.video.VideoDevice;
import com.ralnevio.v4.throttle.ClickThrottle;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;
import server.StubServer;

/**
 * Recording a short video: two segments held on the record button, then "finish" joins them;
 * the editor's effects and the post, from a chat room.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FFmpegRecorderActivityTest {

    /**
     * Recorder from the latest recordTwoSegments call; the tests read its segment list and output
     * path after that call returns.
     */
    private FFmpegRecorderActivity activity;
    /**
     * Frames fed during the first hold of the record button, as counted by holdRecord; compared
     * with the sample count of the first segment file.
     */
    private int first;
    /**
     * Frames fed during the second hold; the merged track must hold first plus second samples.
     */
    private int second;
    /**
     * Every chat room controller opened by openRoom, kept so that signOut can take each one back
     * to destroyed after the test.
     */
    private final List<ActivityController<ChatRoomActivity>> rooms = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        // Each test is a new start of the app: the click throttle of an earlier one (whose
        // reset was still queued on the looper) is gone.
        Field instance = ClickThrottle.class.getDeclaredField("instance");
        // Passing null as the target to set means the field is static; access must be opened first
        // because set on a private field would throw otherwise.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void signOut() {
        // Each room goes through pause, stop and destroy in that order, the lifecycle order
        // Robolectric's controller expects.
        for (ActivityController<ChatRoomActivity> room : rooms) {
            room.pause().stop().destroy();
        }
        // Clearing the account undoes the signIn calls of the chat-room test, so a later test does
        // not start signed in.
        BaseApplication.setCurrentAccountInUI(null, RuntimeEnvironment.getApplication());
    }

    /**
     * Records two segments in the recorder that the intent opens and finishes: the editor shows
     * the joined video.
     */
    private void recordTwoSegments(Intent intent) throws Exception {
        // Called before the activity is built, because the recorder starts opening the camera as
        // soon as it is set up.
        VideoDevice.setUp();
        // setup() runs create, start and resume; the local copy is final so the polling lambdas
        // below can read it.
        final FFmpegRecorderActivity activity = Robolectric.buildActivity(FFmpegRecorderActivity.class, intent).setup().get();
        this.activity = activity;
        final ViewGroup surfaces = (ViewGroup) activity.findViewById(R.id.layout_recorder_surface);
        // the camera opens on its own thread, then the first segment's recorder is made on another
        waitFor(Duration.ofMillis(20), () -> surfaces.getChildCount() > 0 && activity.currentSegmentPath != null);
        // A further fixed wait after both conditions hold, before the preview's surface callbacks
        // are driven by hand.
        Thread.sleep(300);
        // The preview is the surface layout's first child; its surface callbacks are invoked here
        // directly rather than by a real surface.
        FFmpegRecorderActivity.CameraPreview preview = (FFmpegRecorderActivity.CameraPreview) surfaces.getChildAt(0);
        preview.surfaceCreated(preview.getHolder());
        // NV21 at 480 by 640 matches the frames holdRecord feeds: one NV21 frame is 640 * 480 * 3
        // / 2 = 460800 bytes.
        preview.surfaceChanged(preview.getHolder(), ImageFormat.NV21, 480, 640);
        // Camera handle passed along with every fed frame to onPreviewFrame.
        Camera camera = Camera.open(0);

        View record = activity.findViewById(R.id.btn_recorder_video);
        // Each hold makes one segment, so after two holds the recorder's path list must have
        // exactly two entries.
        first = holdRecord(activity, record, preview, camera);
        second = holdRecord(activity, record, preview, camera);
        assertEquals(2, activity.videoPathList.size());

        View finish = activity.findViewById(R.id.btn_recorder_finish);
        // Finish must already be selected after the two holds; the assertion stops the test here
        // rather than at the tap.
        assertTrue(finish.isSelected());
        finish.performClick();
        // Polled every 20 ms until the joined file exists with content and the editor layout is
        // visible; both are needed because callers read the file and the editor's views next.
        waitFor(Duration.ofMillis(20), () -> activity.getOutputPath() != null && new File(activity.getOutputPath()).length() > 0
                && activity.findViewById(R.id.activity_preview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void twoSegmentsAreMergedIntoOneMp4() throws Exception {
        // A null intent opens the recorder on its own rather than from a chat room.
        recordTwoSegments(null);
        int[] segmentFrames = new int[2];
        long segmentsMs = 0;
        for (int i = 0; i < 2; i++) {
            // Each segment file is parsed back; its video track's sample count is the number of
            // frames it holds.
            Track track = videoTrack(MovieCreator.build(activity.videoPathList.get(i)));
            segmentFrames[i] = track.getSamples().size();
            // Track duration in timescale units turned into milliseconds, multiplying before
            // dividing to keep precision: 55000 units at a timescale of 50000 gives 55000 * 1000 /
            // 50000 = 1100 ms.
            segmentsMs += track.getDuration() * 1000 / track.getTrackMetaData().getTimescale();
        }
        // Every fed frame must land in its own segment as exactly one sample.
        assertEquals(first, segmentFrames[0]);
        assertEquals(second, segmentFrames[1]);
        Movie merged = MovieCreator.build(activity.getOutputPath());
        // The joined file must hold a single track.
        assertEquals(1, merged.getTracks().size());
        Track track = videoTrack(merged);
        assertEquals(first + second, track.getSamples().size());
        // The merged duration may differ from the summed segment milliseconds by at most 100 ms.
        assertEquals(segmentsMs, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale(), 100);
    }

    @Test
    public void closingTheRecorderEndsItsCameraThread() throws Exception {
        VideoDevice.setUp();
        // Built without recording; only the camera thread's start and end matter here.
        ActivityController<FFmpegRecorderActivity> recorder = Robolectric.buildActivity(FFmpegRecorderActivity.class).setup();
        ViewGroup surfaces = (ViewGroup) recorder.get().findViewById(R.id.layout_recorder_surface);
        // Waits for the preview to be added, so the camera thread has been started before the
        // field is read.
        waitFor(Duration.ofMillis(20), () -> surfaces.getChildCount() > 0);
        // Read by reflection, as the test has no accessor for the activity's camera thread.
        Thread cameraThread = ReflectionHelpers.getField(recorder.get(), "cameraThread");
        recorder.pause().stop().destroy();
        // Uses waitFor's default interval; the test passes only once the thread has ended after
        // destroy.
        waitFor(() -> !cameraThread.isAlive());
    }

    /**
     * A chat room's send-resource button: a video recorded, given the 胶片 effect and posted
     * becomes the group's resource on the wall; then, for another member (the first is in the
     * queue now), text opens the editor for the group, and a picture picked and captioned is
     * posted and shows with its caption once the video's time is up.
     */
    @Test
    public void sendResourcePostsAVideoWithAnEffectAndAPicture() throws Exception {
        // Users, the group and the posts live in the stub server's shared store, which the
        // assertions read directly.
        Store store = StubServer.shared().store();
        // Three users: the group's owner, the member who posts the video, and another who posts
        // the picture while the member's video is current.
        Store.User owner = store.login("bduss-mv-owner", "mv_owner", "MvOwner");
        Store.User member = store.login("bduss-mv-member", "mv_member", "MvMember");
        Store.User other = store.login("bduss-mv-other", "mv_other", "MvOther");
        // A group with a fresh id, owned by the owner, put straight into the store.
        Store.Group group = new Store.Group();
        group.group_id = store.newId();
        group.user_id = owner.user_id;
        store.groups.put(group.group_id, group);
        // Both posters follow the owner before either opens the owner's group room.
        store.follow(member.user_id, owner.user_id);
        store.follow(other.user_id, owner.user_id);
        // The member is the signed-in account for the whole video part.
        signIn(member, "bduss-mv-member");
        // the effect pack as the start-up service unpacks it (the service then ends the process)
        PostStartupService service = Robolectric.buildService(PostStartupService.class).create().get();
        // The job is a non-static nested class looked up by name, so its constructor takes the
        // outer service as its argument; setAccessible opens it to the test.
        Constructor<?> unzip = Class.forName(PostStartupService.class.getName() + "$MvUnzipJob")
                .getDeclaredConstructor(PostStartupService.class);
        unzip.setAccessible(true);
        ((PostStartupService.StartupJob) unzip.newInstance(service)).execute(service);

        // btn_ok in the chooser starts the recorder; the room's next started intent is passed to
        // recordTwoSegments so the recorder opens as it would from the room.
        ChatRoomActivity room = sendResource(openRoom(group.group_id), R.id.btn_ok);
        recordTwoSegments(shadowOf(room).getNextStartedActivity());
        // Progress layout inside the editor, visible while the video is loading.
        final View progress = activity.findViewById(R.id.activity_preview).findViewById(R.id.progress_layout);
        // the editor plays the video once it is loaded
        waitFor(Duration.ofMillis(20), () -> progress.getVisibility() != View.VISIBLE);
        // The gallery's first child holds one view per effect, each with its label as its second
        // child.
        ViewGroup effects = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mv_filter_gallery)).getChildAt(0);
        // The third effect must carry this label before it is tapped, so a change in effect order
        // fails here rather than at the log check.
        assertEquals("胶片", ((TextView) ((ViewGroup) effects.getChildAt(2)).getChildAt(1)).getText().toString());
        effects.getChildAt(2).performClick();
        // Waits until the player logs an effect call beginning with this parameter text, showing
        // the tapped effect reached the player.
        waitFor(Duration.ofMillis(20), () -> ShadowLog.getLogsForTag("BVideoView").stream().anyMatch(log ->
                log.msg.startsWith("AddEffections nType=1strParamsaturation=0.2;brightness=0.9;")));
        // Waits for the progress layout to be hidden again after the effect, then lets 300 ms of
        // main-looper time pass before finishing.
        waitFor(Duration.ofMillis(20), () -> progress.getVisibility() != View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        activity.findViewById(R.id.button_finish_preview).performClick();
        // The next started activity is only peeked while polling, so it can still be taken on the
        // following line.
        waitFor(Duration.ofMillis(20), () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent write = shadowOf(activity).getNextStartedActivity();
        // The VideoInfo extra carries the path of the file that will be posted.
        VideoInfo info = (VideoInfo) write.getSerializableExtra(WriteVideoActivityConfig.VIDEO_INFO);
        // The posted file's frame count must be within 3 of the frames fed during both holds.
        assertEquals(first + second, videoTrack(MovieCreator.build(info.getVideoPath())).getSamples().size(), 3);
        final WriteVideoActivity post = Robolectric.buildActivity(WriteVideoActivity.class, write).setup().get();
        post.findViewById(R.id.write_video_send).performClick();
        // The post screen finishing marks the send as done; the store is read only after that.
        waitFor(Duration.ofMillis(20), () -> post.isFinishing());
        // The group's current topic must be the member's post and carry a video whose source URL
        // contains video/; the video list is printed if it does not.
        Store.GroupTopic posted = store.currentTopic(group.group_id);
        assertEquals(member.user_id, posted.user_id);
        assertTrue(String.valueOf(posted.video), String.valueOf(posted.video.get(0).get("source_url")).contains("video/"));
        // Switches to the other user, for whom the member's topic is now the current one.
        signIn(other, "bduss-mv-other");
        // btn_cancel starts the reply editor; its intent must carry the group id as topic id and
        // mark the reply as a resource.
        Intent editor = shadowOf(sendResource(openRoom(group.group_id), R.id.btn_cancel)).getNextStartedActivity();
        assertEquals(group.group_id, editor.getStringExtra(ReplyEditorActivityConfig.TOPIC_ID));
        assertTrue(editor.getBooleanExtra(ReplyEditorActivityConfig.TOPIC_IS_RESOURCE, false));
        // btn_neutral is the picture path; this room also shows the current video on its wall.
        final ChatRoomActivity wall = sendResource(openRoom(group.group_id), R.id.btn_neutral);
        // The member's video must be on the wall before the picture is picked.
        waitFor(Duration.ofMillis(20), () -> wall.findViewById(R.id.chat_room_video_view).getVisibility() == View.VISIBLE);

        // An 8 by 8 PNG written to the app's cache directory is the picture chosen below.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picker is built from the intent that the neutral button started in the wall room.
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class,
                shadowOf(wall).getNextStartedActivity()).setup().get();
        ImageFileInfo chosen = new ImageFileInfo();
        chosen.setFilePath(picture.getPath());
        // selectImage picks the file without the gallery UI; finish then starts the caption
        // screen.
        picker.selectImage(chosen);
        picker.findViewById(R.id.select_image_finish).performClick();
        // The caption screen is built from the intent the picker started.
        AddReplyImageActivity caption = Robolectric.buildActivity(AddReplyImageActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        ((TextView) caption.findViewById(R.id.pic_intro)).setText("A picture");
        ((NavigationBar) caption.findViewById(R.id.view_navigation_bar))
                .getControlContainer(NavigationBar.ControlAlign.HORIZONTAL_RIGHT).getChildAt(0).performClick();
        // The caption screen finishing marks the picture as sent.
        waitFor(Duration.ofMillis(20), () -> caption.isFinishing());
        // The picture goes into the group's queue behind the member's video, which is still
        // current; its first picture carries the caption.
        Store.GroupTopic queued = store.queue(group.group_id).get(0);
        assertEquals("A picture", queued.pic.get(0).get("description"));

        // The store is shared with the stub server, so the end time is changed under its lock; an
        // end time of 0 makes the video's time up.
        synchronized (store) {
            posted.end_time = 0;
        }
        // A room opened after that must show the queued picture with its caption.
        final ChatRoomActivity next = openRoom(group.group_id);
        waitFor(() -> findByText(next.findViewById(R.id.chat_room_wall_pic_layout), "A picture") != null);
    }

    /** Opens the group's chat room as the app does. */
    private ChatRoomActivity openRoom(String groupId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The room is opened as the app does, by sending a custom message with the room's activity
        // config; the intent it starts is then read from the application's shadow.
        MessageManager.getInstance().sendMessage(new CustomMessage<>(2002001, new ChatRoomActivityConfig(app, groupId, "4")));
        ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Kept in rooms so signOut can destroy it after the test.
        rooms.add(controller);
        return controller.get();
    }

    /**
     * Taps the room's send-resource, then the button of the chooser that this tap opened.
     */
    private ChatRoomActivity sendResource(ChatRoomActivity room, int button) throws Exception {
        // The chooser is taken as the latest dialog, so it must be the one this tap opened.
        room.findViewById(R.id.chat_room_send_resource).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue("the chooser is showing", chooser.isShowing());
        chooser.findViewById(button).performClick();
        // the next tap comes after the click throttle's half second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return room;
    }

    /**
     * Holds the record button for 1.1 s while the camera gives a frame every 50 ms; the number of
     * frames given.
     */
    private static int holdRecord(FFmpegRecorderActivity activity, View record,
            FFmpegRecorderActivity.CameraPreview preview, Camera camera) throws Exception {
        // Touch events take uptime for their down and event times; the clock is read again for the
        // up event.
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 30 ms of main-looper time lets the down event's work run before any frame arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        int frames = 0;
        // The hold is timed on the wall clock since frames come with real sleeps; one frame per 50
        // ms over 1100 ms gives at most 22 frames, fewer with call overhead.
        long end = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < end) {
            // One zeroed NV21 frame of 460800 bytes per pass; only the count matters to the
            // assertions.
            preview.onPreviewFrame(new byte[640 * 480 * 3 / 2], camera);
            frames++;
            Thread.sleep(50);
            // Idling the main looper after each frame runs whatever the recorder posted meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
        }
        now = SystemClock.uptimeMillis();
        // Lifting the finger ends the segment; the final idle lets that run before the count is
        // returned.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return frames;
    }

    /**
     * Returns the first track whose handler is vide, the mp4 handler type for video; throws an
     * AssertionError to fail the test when none is found.
     */
    private static Track videoTrack(Movie movie) {
        for (Track t : movie.getTracks()) {
            if ("vide".equals(t.getHandler())) {
                return t;
            }
        }
        throw new AssertionError("no video track");
    }
}
