/*
 * Client-wide settings: the server base address, the bitmap pixel format, the app name, two
 * broadcast action strings, and a heartbeat strategy. The strategy is parsed on each call from the
 * stored socket_heartbeat_strategy setting.
 */
package com.baidu.next.tieba.config;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.next.tieba.util.SettingsPrefs;

public class ClientConfig {
    /**
     * Read once when the class loads, with the tb.server system property taking priority over the
     * default. Paths are appended directly, so the base ends in a slash.
     */
    public static String serverAddress = System.getProperty("tb.server", "https://api.example/");
    public final static Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    public static String appName = "NextTieba";

    public final static String getOtherProcessFrontBackgroundAction() {
        final String result = "com.baidu.tieba.broadcast.otherprocessfrontbackground";
        return result;
    }

    public final static String getChangeSharedPrefAction() {
        final String result = "com.baidu.tieba.broadcast.changeSharedPref";
        return result;
    }

    /**
     * @return 功能是否可用
     */
    public static boolean isFeatureEnabled() {
        return false;
    }

    public static String getAppName() {
        return appName;
    }

    public static int[] getHeartbeatStrategy() {
        int[] ret = new int[0];
        try {
            String s = SettingsPrefs.getInstance().getString("socket_heartbeat_strategy", "");
            if (s != null && !TextUtils.isEmpty(s)) {
                // Example: "30, 60,90," gives [30, 60, 90]; trim removes the spaces, and the
                // trailing comma adds nothing because split drops trailing empty parts. An empty
                // setting returns a zero-length array.
                String[] split = s.split(",");
                ret = new int[split.length];
                for (int i = 0; i < split.length; i++) {
                    ret[i] = Integer.valueOf(split[i].trim());
                }
            }
        } catch (Exception e) {
            // An unparsable part, such as "x", stops parsing. ret then keeps the
            // values read so far, followed by zeros.
            e.printStackTrace();
        }
        return ret;
    }
}
