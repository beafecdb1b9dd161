/*
 * Queries MediaStore images sorted by DATE_ADDED descending inside an AsyncTask and groups them
 * into albums by bucket id. queryImages returns the images and fills a bucket-id-to-name map in
 * the order each bucket first appears; buildAlbums turns that map into AlbumInfo objects with
 * cover and count. loadAlbum and loadAlbumList each call the callback's start method in
 * onPreExecute and deliver results in onPostExecute. Pending tasks are kept in a list so cancel
 * can stop them.
 */
package com.ralnevio.v4.album;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.next.tieba.data.image.AlbumInfo;
import com.baidu.next.tieba.data.image.ImageFileInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's pictures from MediaStore, newest first, off the main thread. An album is a
 * MediaStore bucket; album id "-1" stands for all pictures.
 */
public class AlbumLoader {
    /**
     * Read by index in queryImages: 0 is the file path, 1 the bucket id and 2 the bucket name, so
     * this order must not change.
     */
    private static final String[] COLUMNS = new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    private Context context;
    private List<AsyncTask<?, ?, ?>> tasks = new ArrayList<AsyncTask<?, ?, ?>>();

    public AlbumLoader(Context context) {
        // The application context is kept so a loader held longer than an activity does not keep
        // that activity alive.
        this.context = context.getApplicationContext();
    }

    public void loadAlbum(final String albumId, final AlbumCallback callback) {
        AsyncTask<Void, Void, List<ImageFileInfo>> task = new AsyncTask<Void, Void, List<ImageFileInfo>>() {
            // Filled by queryImages in the background and read in onPostExecute; each call gets
            // its own map.
            private Map<String, String> albumNames = new LinkedHashMap<String, String>();

            @Override
            protected void onPreExecute() {
                callback.onLoadStart();
            }

            @Override
            protected List<ImageFileInfo> doInBackground(Void... params) {
                return queryImages(albumId, albumNames);
            }

            @Override
            protected void onPostExecute(List<ImageFileInfo> images) {
                tasks.remove(this);
                // When a single bucket was queried the map holds only that bucket, so the album
                // list has one entry; the name is null if no image of albumId was found.
                callback.onLoadFinished(buildAlbums(images, albumNames), images, albumNames.get(albumId));
            }
        };
        tasks.add(task);
        task.execute();
    }

    public void loadAlbumList(final AlbumListCallback callback) {
        AsyncTask<Void, Void, List<AlbumInfo>> task = new AsyncTask<Void, Void, List<AlbumInfo>>() {
            @Override
            protected void onPreExecute() {
                callback.onListLoadStart();
            }

            @Override
            protected List<AlbumInfo> doInBackground(Void... params) {
                Map<String, String> albumNames = new LinkedHashMap<String, String>();
                return buildAlbums(queryImages("-1", albumNames), albumNames);
            }

            @Override
            protected void onPostExecute(List<AlbumInfo> albums) {
                tasks.remove(this);
                callback.onListLoaded(albums);
            }
        };
        tasks.add(task);
        task.execute();
    }

    /**
     * Stops the loads still pending; their callbacks are not called.
     */
    public void cancel() {
        // cancel(true) makes AsyncTask skip onPostExecute, which is how the finished callbacks are
        // withheld; the start callbacks have already run.
        for (AsyncTask<?, ?, ?> task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }

    private List<ImageFileInfo> queryImages(String albumId, Map<String, String> albumNames) {
        List<ImageFileInfo> images = new ArrayList<ImageFileInfo>();
        String selection = null;
        String[] selectionArgs = null;
        // "-1" means no WHERE clause, so every image is returned; any other id becomes a bound
        // BUCKET_ID argument.
        if (!"-1".equals(albumId)) {
            selection = MediaStore.Images.Media.BUCKET_ID + "=?";
            selectionArgs = new String[] {albumId};
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS, selection,
                    selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ImageFileInfo info = new ImageFileInfo();
                info.setFilePath(path);
                info.setAlbumnId(cursor.getString(1));
                images.add(info);
                // Because rows come newest first, the first row seen for a bucket fixes its place
                // in the LinkedHashMap and its name.
                if (!albumNames.containsKey(info.getAlbumId())) {
                    albumNames.put(info.getAlbumId(), cursor.getString(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }

    /**
     * One album per bucket, in the order their newest pictures come; the newest is the cover.
     */
    private List<AlbumInfo> buildAlbums(List<ImageFileInfo> images, Map<String, String> albumNames) {
        List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
        // Scans every image for each bucket, so the work grows as buckets times images. Example:
        // images A1, B1, A2 in buckets A and B give album A with cover A1 and count "2", then
        // album B with cover B1 and count "1".
        for (Map.Entry<String, String> entry : albumNames.entrySet()) {
            AlbumInfo album = new AlbumInfo();
            album.setAlbumId(entry.getKey());
            album.setName(entry.getValue());
            int count = 0;
            for (ImageFileInfo image : images) {
                if (TextUtils.equals(entry.getKey(), image.getAlbumId())) {
                    if (count == 0) {
                        album.setCoverImage(image);
                    }
                    count++;
                }
            }
            album.setCount(String.valueOf(count));
            albums.add(album);
        }
        return albums;
    }
}
