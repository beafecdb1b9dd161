/*
 * Detects NEON support by reading /proc/cpuinfo as text and searching it case-insensitively for
 * "neon", gated by the platform level and by MvCompat.isNeonDisabled().
 */
package cn.garrilix.lib;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.garrilix.motu.mv.MvCompat;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CpuInfo {

    public static boolean isNeonSupported(Context context){
        String cpuInfo = readCpuInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                !MvCompat.isNeonDisabled() && !TextUtils.isEmpty(cpuInfo) && cpuInfo.toLowerCase().contains("neon")) {
            return true;
        }
        return false;
    }

    public static String readCpuInfo() {
        String result = "";
        try {
            // Only the first 1024 bytes are read, so a neon flag listed later in the file is not
            // seen.
            byte[] buf = new byte[1024];
            RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r");
            try {
                reader.read(buf);
            } finally {
                reader.close();
            }
            result = new String(buf);
            // The buffer starts zero-filled, so the first NUL marks the end of the bytes actually
            // read, and the zero tail is cut off.
            int pos = result.indexOf(0);
            if (pos != -1) {
                result = result.substring(0, pos);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Returns an empty string when the file cannot be opened or read.
        return result;
    }
}
