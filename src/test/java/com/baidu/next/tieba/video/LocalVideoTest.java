/*
 * Tests the recorder's local video grid and the compress screen a chosen video leads to, under
 * Robolectric. setUp writes a 64 KB file under external storage's DCIM/Camera, registers
 * FakeMediaProvider as the media store authority, inserts one row describing the file, and gives
 * ShadowMediaMetadataRetriever its duration, width and height; the compress tests add a bitrate.
 * openGrid builds FFmpegRecorderActivity and waits for the grid's adapter to hold the video, and
 * openCompressScreen taps it and builds LocalVideoCompressActivity from the intent the recorder
 * started. The bitrate then decides whether Next goes straight to WriteVideoActivity or shows the
 * compressing dialog and starts VideoConvertService.
 */
package com.baidu.next.tieba.video;

import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import cn.garrilix.motu.mv.FFmpegRecorderActivity;

import com.baidu.next.tieba.ActivityConfig.WriteVideoActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.motu.VideoInfo;
import com.baidu.tieba.localvideo.ExpandGridView;
import com.baidu.tieba.localvideo.LocalVideoAdapter;
import com.baidu.tieba.localvideo.compress.LocalVideoCompressActivity;
import com.baidu.tieba.localvideo.compress.LocalVideoCompressingDialogView;
import com.baidu.tieba.video.convert.VideoConvertService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos in the recorder's grid, and what choosing one leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    /** The media store of the device: rows put in, rows read back. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Each insert keeps a copy of its values here in insertion order; list position is the
         * only id a row has.
         */
        private final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // The returned uri ends with the row's 1-based position, so the first insert gets id
            // 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns every stored row whatever the selection, arguments or sort order, with
            // columns in projection order and null for columns a row lacks; a projection must be
            // given, since its length sizes each row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as video/mp4.
            return "video/mp4";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes and updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private File video;

    @Before
    public void setUp() throws Exception {
        VideoDevice.setUp();
        // Registered under MediaStore.AUTHORITY, so content resolver calls on media store uris
        // reach the fake.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // The file is written and closed before its length is read for the SIZE column.
        video = new File(dir, "clip.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[64 * 1024]);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, video.getPath());
        // The row's duration is 8000 ms, which the post screen is expected to report as 8.
        values.put(MediaStore.Video.Media.DURATION, 8000L);
        values.put(MediaStore.Video.Media.WIDTH, 640);
        values.put(MediaStore.Video.Media.HEIGHT, 480);
        values.put(MediaStore.Video.Media.SIZE, video.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The retriever is given the same duration, width and height as the media store row for
        // this path.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
    }

    @Test
    public void gridListsTheVideoInTheMediaStore() throws Exception {
        ExpandGridView grid = openGrid();
        LocalVideoAdapter adapter = (LocalVideoAdapter) grid.getAdapter();
        // The adapter must hold the file's path and the row's 8000 ms duration.
        assertEquals(video.getPath(), adapter.getVideo(0).getOutputPath());
        assertEquals(8000L, adapter.getVideo(0).getDuration());
        // With one video in the store, position 1 yields null.
        assertNull(adapter.getVideo(1));
    }

    @Test
    public void videoUnderTheBitRateLimitGoesStraightToThePostScreen() throws Exception {
        // 800000 is expected under the bitrate limit and the next test's 4000000 over it, so the
        // limit lies between the two.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
        LocalVideoCompressActivity compress = openCompressScreen();

        compress.findViewById(R.id.local_video_next).performClick();

        Intent post = shadowOf(compress).getNextStartedActivity();
        assertNotNull(post);
        assertEquals(WriteVideoActivity.class.getName(), post.getComponent().getClassName());
        VideoInfo info = (VideoInfo) post.getSerializableExtra(WriteVideoActivityConfig.VIDEO_INFO);
        assertEquals(video.getPath(), info.getVideoPath());
        // 8000 ms in the media data becomes 8, whole seconds.
        assertEquals(8, info.getVideoDuration());
        // An uncompressed video goes to the post screen with isCompressedVideo false, and the
        // compress screen finishes.
        assertFalse(info.isCompressedVideo());
        assertTrue(compress.isFinishing());
    }

    @Test
    public void videoOverTheBitRateLimitIsCompressedFirst() throws Exception {
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "4000000");
        LocalVideoCompressActivity compress = openCompressScreen();

        compress.findViewById(R.id.local_video_next).performClick();

        ViewGroup root = (ViewGroup) compress.findViewById(R.id.local_video_compress_root);
        // The compressing dialog is expected as the root's last child.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof LocalVideoCompressingDialogView);
        Application app = RuntimeEnvironment.getApplication();
        boolean converterBound = false;
        Intent service;
        // Every started service is drained from the application's shadow, and the check passes if
        // any of them is VideoConvertService.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            converterBound |= VideoConvertService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue("the converter service is bound", converterBound);
        // While compressing, no activity is started and the compress screen stays open.
        assertNull(shadowOf(compress).getNextStartedActivity());
        assertFalse(compress.isFinishing());
    }

    /**
     * Set by openGrid so openCompressScreen can read the intent the recorder started.
     */
    private FFmpegRecorderActivity recorder;

    private ExpandGridView openGrid() throws Exception {
        recorder = Robolectric.buildActivity(FFmpegRecorderActivity.class).setup().get();
        final ExpandGridView grid = (ExpandGridView) recorder.findViewById(R.id.local_video_select_view);
        // Polls, with a 20 ms Duration passed to waitFor, until the adapter reports a video at
        // position 0.
        waitFor(Duration.ofMillis(20), () -> ((LocalVideoAdapter) grid.getAdapter()).getVideo(0) != null);
        return grid;
    }

    /**
     * Taps the video in the grid; the compress screen it opens.
     */
    private LocalVideoCompressActivity openCompressScreen() throws Exception {
        ExpandGridView grid = openGrid();
        // A null view, position 0 and id 0 tap the grid's first cell.
        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(recorder).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(LocalVideoCompressActivity.class.getName(), intent.getComponent().getClassName());
        // The chosen file's path travels in the local_video_path extra.
        assertEquals(video.getPath(), intent.getStringExtra("local_video_path"));
        return Robolectric.buildActivity(LocalVideoCompressActivity.class, intent).setup().get();
    }
}
