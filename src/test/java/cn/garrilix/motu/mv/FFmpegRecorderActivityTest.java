package cn.garrilix.motu.mv;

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

import android.content.Intent;

import com.baidu.next.tieba.ActivityConfig.WriteVideoActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.motu.VideoInfo;
import com.baidu.next.tieba.video.WriteVideoActivity;
import com.baidu.next.tieba.video.VideoDevice;
import com.ralnevio.v4.throttle.ClickThrottle;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Recording a short video: two segments held on the record button, then "finish" joins them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FFmpegRecorderActivityTest {

    private FFmpegRecorderActivity activity;
    private int first;
    private int second;

    @Before
    public void newProcess() throws Exception {
        // Each test is a new start of the app: the click throttle of an earlier one (whose
        // reset was still queued on the looper) is gone.
        Field instance = ClickThrottle.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Records two segments and finishes: the editor shows the joined video.
     */
    private void recordTwoSegments() throws Exception {
        VideoDevice.setUp();
        final FFmpegRecorderActivity activity = Robolectric.buildActivity(FFmpegRecorderActivity.class).setup().get();
        this.activity = activity;
        final ViewGroup surfaces = (ViewGroup) activity.findViewById(R.id.layout_recorder_surface);
        // the camera opens on its own thread, then the first segment's recorder is made on another
        waitFor(Duration.ofMillis(20), () -> surfaces.getChildCount() > 0 && activity.currentSegmentPath != null);
        Thread.sleep(300);
        FFmpegRecorderActivity.CameraPreview preview = (FFmpegRecorderActivity.CameraPreview) surfaces.getChildAt(0);
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), ImageFormat.NV21, 480, 640);
        Camera camera = Camera.open(0);

        View record = activity.findViewById(R.id.btn_recorder_video);
        first = holdRecord(activity, record, preview, camera);
        second = holdRecord(activity, record, preview, camera);
        assertEquals(2, activity.videoPathList.size());

        View finish = activity.findViewById(R.id.btn_recorder_finish);
        assertTrue(finish.isSelected());
        finish.performClick();
        waitFor(Duration.ofMillis(20), () -> activity.getOutputPath() != null && new File(activity.getOutputPath()).length() > 0
                && activity.findViewById(R.id.activity_preview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void twoSegmentsAreMergedIntoOneMp4() throws Exception {
        recordTwoSegments();
        int[] segmentFrames = new int[2];
        long segmentsMs = 0;
        for (int i = 0; i < 2; i++) {
            Track track = videoTrack(MovieCreator.build(activity.videoPathList.get(i)));
            segmentFrames[i] = track.getSamples().size();
            segmentsMs += track.getDuration() * 1000 / track.getTrackMetaData().getTimescale();
        }
        assertEquals(first, segmentFrames[0]);
        assertEquals(second, segmentFrames[1]);
        Movie merged = MovieCreator.build(activity.getOutputPath());
        assertEquals(1, merged.getTracks().size());
        Track track = videoTrack(merged);
        assertEquals(first + second, track.getSamples().size());
        assertEquals(segmentsMs, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale(), 100);
    }

    @Test
    public void savingInTheEditorOpensThePostScreen() throws Exception {
        recordTwoSegments();
        final View progress = activity.findViewById(R.id.activity_preview).findViewById(R.id.progress_layout);
        // the editor plays the video once it is loaded
        waitFor(Duration.ofMillis(20), () -> progress.getVisibility() != View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        activity.findViewById(R.id.button_finish_preview).performClick();
        waitFor(Duration.ofMillis(20), () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteVideoActivity.class.getName(), post.getComponent().getClassName());
        VideoInfo info = (VideoInfo) post.getSerializableExtra(WriteVideoActivityConfig.VIDEO_INFO);
        assertTrue(info.getVideoPath().startsWith(VideoConfig.videoDir));
        Track saved = videoTrack(MovieCreator.build(info.getVideoPath()));
        assertEquals(first + second, saved.getSamples().size(), 3);
        assertEquals(1, info.getVideoType());
    }

    /**
     * Holds the record button for 1.1 s while the camera gives a frame every 50 ms; the number of
     * frames given.
     */
    private static int holdRecord(FFmpegRecorderActivity activity, View record,
            FFmpegRecorderActivity.CameraPreview preview, Camera camera) throws Exception {
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        int frames = 0;
        long end = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < end) {
            preview.onPreviewFrame(new byte[640 * 480 * 3 / 2], camera);
            frames++;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return frames;
    }

    private static Track videoTrack(Movie movie) {
        for (Track t : movie.getTracks()) {
            if ("vide".equals(t.getHandler())) {
                return t;
            }
        }
        throw new AssertionError("no video track");
    }
}
