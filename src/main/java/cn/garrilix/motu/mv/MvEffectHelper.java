package cn.garrilix.motu.mv;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import cn.garrilix.lib.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Folders and paths of the MV screens, and the list of recorded segments kept across sessions.
 * <p>
 * Under the effects root: "builtin/" holds the effect pack unpacked from the assets
 * ("mvEffects/N/" and "music/music_N.aac"), "effects/" and "music/" the effects and music added
 * later, one folder each.
 */
public class MvEffectHelper {

    private static final String PREFS_NAME = "mv_video";
    private static final String KEY_VIDEO_PATHS = "video_paths";

    /** The segment list as last loaded or saved; released when the recorder goes. */
    private static ArrayList<String> videoPaths = null;

    public static String getEffectsRoot(Context context) {
        return StoragePaths.getRootDir() + "mv/";
    }

    /**
     * Where the effect pack is unpacked, ending in a slash as AssetCopier's outputDir does.
     */
    public static String getUnzipDir(Context context) {
        return getEffectsRoot(context) + "builtin/";
    }

    public static String getBuiltinDir(Context context) {
        return getUnzipDir(context);
    }

    public static String getLocalEffectDir(Context context) {
        return getEffectsRoot(context) + "effects/";
    }

    public static String getLocalMusicDir(Context context) {
        return getEffectsRoot(context) + "music/";
    }

    /**
     * Empties the folder, then makes it again.
     */
    public static void reset(String dir) throws Exception {
        File file = new File(dir);
        delete(file);
        if (!file.mkdirs() && !file.isDirectory()) {
            throw new Exception("cannot create " + dir);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static ArrayList<String> loadVideoPaths(Context context) {
        if (videoPaths == null) {
            videoPaths = new ArrayList<String>();
            String saved = prefs(context).getString(KEY_VIDEO_PATHS, "");
            if (!TextUtils.isEmpty(saved)) {
                videoPaths.addAll(Arrays.asList(saved.split("\n")));
            }
        }
        return new ArrayList<String>(videoPaths);
    }

    public static void saveVideoPaths(Context context, ArrayList<String> paths) {
        videoPaths = paths == null ? new ArrayList<String>() : new ArrayList<String>(paths);
        prefs(context).edit().putString(KEY_VIDEO_PATHS, TextUtils.join("\n", videoPaths)).apply();
    }

    /**
     * Drops the list held in memory; the saved one stays for the next session.
     */
    public static void releaseVideoPaths(Context context) {
        videoPaths = null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The rotation that shows the camera's picture upright on the screen as it is turned now.
     */
    public static int getDisplayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // the front camera's picture is mirrored
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A new path for the blurred cover picture.
     */
    public static String getBlurFilePath(Context context) {
        return buildOutputPath(context, "_blur");
    }

    /**
     * A new path for a cover picture in the temp folder: the time, then the suffix, ".png".
     */
    public static String buildOutputPath(Context context, String suffix) {
        new File(StoragePaths.getTempDir()).mkdirs();
        return StoragePaths.getTempDir() + "cover_" + System.currentTimeMillis() + suffix + ".png";
    }
}
