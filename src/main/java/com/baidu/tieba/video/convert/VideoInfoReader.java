/*
 * Static helpers that build VideoInfo2 records for video files on the device. queryVideos reads
 * the media store, scanDirectory walks folders and skips paths already listed, and sortVideos
 * orders the merged list newest first by file time. readVideoInfo reads one file more fully and
 * writes a cover JPEG to the temp folder, under a name from getFileKey. Each record starts from
 * newInfo, which uses the file path as both source and output path, so entries are matched and
 * sorted by output path.
 */
package com.baidu.tieba.video.convert;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import cn.garrilix.lib.StoragePaths;

import com.baidu.adp.lib.util.Md5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's videos (the media store and a scan of folders) and reads what they are.
 * A VideoInfo2 of a video on the device has the video's path as its output path; its title is
 * the path of its cover picture, made by readVideoInfo.
 */
public class VideoInfoReader {

    /**
     * isVideo compares these against the lower-cased name, so "CLIP.MP4" counts.
     */
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mov"};

    /**
     * Size, length and cover of one file; null when it is not there.
     */
    public static VideoInfo2 readVideoInfo(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        // Created before the metadata is read, so a file the retriever cannot read still gives a
        // record with its path and size.
        VideoInfo2 info = newInfo(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // a video shot upright is stored lying on its side
            if (rotation == 90 || rotation == 270) {
                info.setWidth(height);
                info.setHeight(width);
            } else {
                info.setWidth(width);
                info.setHeight(height);
            }
            // Milliseconds, or 0 when the key is missing or not a number.
            info.setDuration(parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            // If the cover cannot be written, writeCover returns null, and both the cover path and
            // the title are set to null.
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                String cover = writeCover(path, frame);
                info.setCoverPath(cover);
                info.setTitle(cover);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // In finally, so the retriever is released even when setDataSource throws.
            release(retriever);
        }
        return info;
    }

    /**
     * The videos the media store knows of that are still there.
     */
    public static List<VideoInfo2> queryVideos(Context context) {
        List<VideoInfo2> list = new ArrayList<VideoInfo2>();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.SIZE};
        Cursor cursor = null;
        try {
            // Sorted newest first by DATE_MODIFIED, so the list comes back already in that order.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
                // Rows whose file no longer exists are skipped.
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                VideoInfo2 info = newInfo(path);
                // Width and height come straight from the store and, unlike in readVideoInfo, are
                // not swapped for rotation.
                info.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(columns[1])));
                info.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(columns[2])));
                info.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(columns[3])));
                list.add(info);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Adds the video files of dir that are not in the list yet; with recursive, those of its
     * sub-folders too (hidden ones left out).
     */
    public static void scanDirectory(String dir, List<VideoInfo2> list, boolean recursive) {
        File[] files = new File(dir).listFiles();
        // listFiles gives null for a missing or unreadable folder, and then nothing is added.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Only folders whose names start with a dot are skipped; files with such names are
                // still checked.
                if (recursive && !file.getName().startsWith(".")) {
                    scanDirectory(file.getPath(), list, true);
                }
            } else if (isVideo(file.getName()) && !contains(list, file.getPath())) {
                VideoInfo2 info = newInfo(file.getPath());
                // Only the duration is read for scanned files; their width and height stay unset.
                info.setDuration(readDuration(file.getPath()));
                list.add(info);
            }
        }
    }

    /**
     * Newest file first.
     */
    public static void sortVideos(List<VideoInfo2> list) {
        Collections.sort(list, new Comparator<VideoInfo2>() {
            @Override
            public int compare(VideoInfo2 a, VideoInfo2 b) {
                // lastModified is 0 for a missing file, so such entries sort last.
                long ta = new File(a.getOutputPath()).lastModified();
                long tb = new File(b.getOutputPath()).lastModified();
                // Compares instead of subtracting, since casting a long difference to int could
                // overflow; the larger time comes first.
                return ta < tb ? 1 : (ta > tb ? -1 : 0);
            }
        });
    }

    /**
     * Bits per second: as the file says, else its size over its length; 0 when neither is known.
     */
    public static int getBitRate(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int bitRate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            if (bitRate > 0) {
                return bitRate;
            }
            long duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (duration > 0) {
                // Done in long before the cast: 10,000,000 bytes over 20,000 ms gives 10,000,000 ×
                // 8 × 1000 / 20,000 = 4,000,000 bits per second.
                return (int) (new File(path).length() * 8 * 1000 / duration);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
        return 0;
    }

    /**
     * A name for the file that changes when the file does: the MD5 of its path, size and time.
     */
    public static String getFileKey(String path) {
        File file = new File(path);
        // A new size or modified time gives a new key, so an edited video gets a new cover file.
        String text = path + "_" + file.length() + "_" + file.lastModified();
        try {
            return Md5.toMd5(text.getBytes("UTF-8"));
        } catch (IOException e) {
            // getBytes with a charset name declares UnsupportedEncodingException, which is an
            // IOException; the fallback is the text's hashCode.
            return String.valueOf(text.hashCode());
        }
    }

    private static VideoInfo2 newInfo(String path) {
        VideoInfo2 info = new VideoInfo2();
        info.setSourcePath(path);
        info.setOutputPath(path);
        // File.length is 0 for a missing file.
        info.setSize(new File(path).length());
        info.setEnabled(true);
        return info;
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // 0 when the duration is missing or reading throws.
            return parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    private static String writeCover(String videoPath, Bitmap frame) {
        File dir = new File(StoragePaths.getTempDir());
        // If the folder cannot be made, the FileOutputStream throws, and the method returns null.
        dir.mkdirs();
        File cover = new File(dir, "video_cover_" + getFileKey(videoPath) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(cover);
            try {
                // The same key always gives the same file name, so reading an unchanged video
                // again overwrites its earlier cover.
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return cover.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isVideo(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : VIDEO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(List<VideoInfo2> list, String path) {
        for (VideoInfo2 info : list) {
            if (path.equals(info.getOutputPath())) {
                return true;
            }
        }
        return false;
    }

    private static int parseInt(String value) {
        try {
            // Trims whitespace; null, non-numeric text such as "12.5", or values beyond the int
            // range all give 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            // Catches every exception, so the helper can be called from finally blocks without
            // throwing.
            retriever.release();
        } catch (Exception e) {
            // nothing held
        }
    }
}
