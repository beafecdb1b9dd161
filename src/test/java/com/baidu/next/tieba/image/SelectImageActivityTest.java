/*
 * Tests the picture picker against a small in-memory MediaStore. setUp registers MediaProvider
 * under MediaStore.AUTHORITY and inserts three files with bucket ids, names and date_added values.
 * Each test opens the picker through SelectImageActivityConfig on the message bus from a plain
 * Activity. The grid shows a camera tile at position 0, then the pictures by date_added
 * descending. The album popup filters by bucket, and the choices come back as WriteImagesInfo JSON
 * in the result intent. The tests cover listing by album, choosing two pictures (one of them from
 * the full-screen browser) and the limit set by setMaxImagesAllowed.
 */
package com.baidu.next.tieba.image;

import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.SelectImageActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.image.AlbumInfo;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.data.image.WriteImagesInfo;
import com.baidu.next.tieba.widget.NavigationBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The picture picker as a caller opens it through SelectImageActivityConfig, over pictures put
 * into the phone's MediaStore: two in "Camera", one in "Screenshots".
 */
@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {

    /**
     * Holds the files the inserted rows point to; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String camera1;
    private String screenshot;
    private String camera2;

    @Before
    public void putPicturesIntoMediaStore() throws Exception {
        // Registered before the inserts, so putPicture's content resolver calls reach
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // date_added 30, 20 and 10: newest first gives camera1, screenshot, camera2, which
        // interleaves the two albums; both Camera pictures share bucket id 100.
        camera1 = putPicture("100", "Camera", 30);
        screenshot = putPicture("200", "Screenshots", 20);
        camera2 = putPicture("100", "Camera", 10);
    }

    @Test
    public void listsThePicturesByAlbum() throws Exception {
        SelectImageActivity picker = openPicker(9);
        GridView grid = (GridView) picker.findViewById(R.id.gv_image_list);
        // the camera tile, then the pictures, newest first
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(camera1, ((ImageFileInfo) grid.getAdapter().getItem(1)).getFilePath());
        assertEquals(screenshot, ((ImageFileInfo) grid.getAdapter().getItem(2)).getFilePath());
        assertEquals(camera2, ((ImageFileInfo) grid.getAdapter().getItem(3)).getFilePath());
        TextView title = (TextView) picker.findViewById(R.id.navigationTitle_frs);
        assertEquals("全部图片", title.getText().toString());

        ((View) title.getParent()).performClick();
        ListView albums = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.album_popup_list);
        // Three albums: the first counts all 3 pictures, then Camera with 2 and Screenshots with
        // 1.
        assertEquals(3, albums.getAdapter().getCount());
        assertAlbum("全部图片", "3", (AlbumInfo) albums.getAdapter().getItem(0));
        assertAlbum("Camera", "2", (AlbumInfo) albums.getAdapter().getItem(1));
        assertAlbum("Screenshots", "1", (AlbumInfo) albums.getAdapter().getItem(2));

        // Position 1 picks Camera. The grid then has no camera tile and holds two items, newest
        // first.
        albums.performItemClick(null, 1, 1);
        assertEquals("Camera", title.getText().toString());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(camera1, ((ImageFileInfo) grid.getAdapter().getItem(0)).getFilePath());
        assertEquals(camera2, ((ImageFileInfo) grid.getAdapter().getItem(1)).getFilePath());
    }

    @Test
    public void pickingTwoReturnsBoth() throws Exception {
        SelectImageActivity picker = openPicker(9);
        GridView grid = (GridView) picker.findViewById(R.id.gv_image_list);
        // Selects the first picture, at grid position 1, by its select box.
        tapSelectBox(grid, 1);
        // the second one is chosen on its full-screen page
        grid.getChildAt(3).findViewById(R.id.pic).performClick();
        idle();
        View choose = picker.findViewById(R.id.img_choose);
        NavigationBar browseBar = (NavigationBar) picker.findViewById(R.id.navigation_bar);
        TextView browseTitle = (TextView) browseBar.getControlContainer(NavigationBar.ControlAlign.HORIZONTAL_CENTER).getChildAt(0);
        // The browser title counts pictures only, 1-based, so grid position 3 shows 3/3.
        assertEquals("3/3", browseTitle.getText().toString());
        ((View) choose.getParent()).performClick();
        picker.onBackPressed();
        idle();
        TextView finish = (TextView) picker.findViewById(R.id.select_image_finish);
        // The label reads chosen/max: 2 of the 9 allowed.
        assertEquals("完成(2/9)", finish.getText().toString());

        finish.performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        WriteImagesInfo result = new WriteImagesInfo();
        // The result comes back as WriteImagesInfo JSON under ALBUM_RESULT.
        result.parseJson(shadow.getResultIntent().getStringExtra(SelectImageActivityConfig.ALBUM_RESULT));
        assertEquals(2, result.getChosedFiles().size());
        // camera1 is both the first chosen and the first in the grid, so the order is camera1 then
        // camera2.
        assertEquals(camera1, result.getChosedFiles().get(0).getFilePath());
        assertEquals(camera2, result.getChosedFiles().get(1).getFilePath());
    }

    @Test
    public void pickingPastTheMaximumIsRefused() throws Exception {
        // A maximum of 2, so the third tap must be refused.
        SelectImageActivity picker = openPicker(2);
        GridView grid = (GridView) picker.findViewById(R.id.gv_image_list);
        tapSelectBox(grid, 1);
        tapSelectBox(grid, 2);
        tapSelectBox(grid, 3);

        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        // The refused third picture stays marked unselected through its content description, the
        // label stays at 2/2 and the picker does not finish.
        assertEquals("未选中", grid.getChildAt(3).findViewById(R.id.select_icon).getContentDescription());
        assertEquals("完成(2/2)", ((TextView) picker.findViewById(R.id.select_image_finish)).getText().toString());
        assertFalse(picker.isFinishing());
    }

    /**
     * Opens the picker through the app's message bus the way the reply editor does, and waits for the grid
     * to show the pictures.
     */
    private SelectImageActivity openPicker(int max) throws Exception {
        // the caller: any page of the app; the message bus and the registry come from the app
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        idle();

        WriteImagesInfo writeImagesInfo = new WriteImagesInfo();
        writeImagesInfo.setMaxImagesAllowed(max);
        SelectImageActivityConfig config = new SelectImageActivityConfig(main);
        // Request code 10009 must come back on the started intent-for-result.
        config.initConfig(SelectImageActivityConfig.FROM_TOPIC_DETAIL_WORD, writeImagesInfo.toJsonString(), 10009);
        MessageManager.getInstance().sendMessage(new CustomMessage<SelectImageActivityConfig>(2002001, config));

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10009, started.requestCode);
        assertEquals(SelectImageActivity.class.getName(), started.intent.getComponent().getClassName());
        final SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, started.intent).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.gv_image_list);
        // Waits for four grid children and a file path on item 1, which shows the cursor query has
        // loaded.
        waitFor(Duration.ofMillis(50), () -> grid.getChildCount() == 4
                && ((ImageFileInfo) grid.getAdapter().getItem(1)).getFilePath() != null);
        return picker;
    }

    private static void tapSelectBox(GridView grid, int position) {
        // Grid children exist only for visible rows, so the child index is the position minus the
        // first visible position.
        grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.lay_select).performClick();
        idle();
    }

    private static void assertAlbum(String name, String count, AlbumInfo album) {
        assertEquals(name, album.getAlbumName());
        assertEquals(count, album.getImageCount());
    }

    private String putPicture(String bucketId, String bucketName, long dateAdded) throws Exception {
        // The bucket name plus date_added gives each of the three files a different name.
        File file = folder.newFile(bucketName + dateAdded + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        out.close();
        ContentValues values = new ContentValues();
        // Only columns that MediaProvider's table defines; SQLite assigns _id.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // Goes through the content resolver to MediaProvider.insert.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The phone's picture table, as much of MediaStore as the picker reads.
     */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so the table lives only as
            // long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri is ignored: every query reads the images table with the caller's projection,
            // selection, arguments and sort order.
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given; delete and update below change nothing and report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
