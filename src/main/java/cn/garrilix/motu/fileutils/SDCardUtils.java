package cn.garrilix.motu.fileutils;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtils {

    /**
     * Below this many free bytes the card counts as full: a few seconds of video no longer fit.
     */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A card that is not there is not full; isSdcardExist tells that case.
     */
    public static boolean isSdcardFull() {
        if (!isSdcardExist()) {
            return false;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return free < MIN_FREE_BYTES;
    }
}
