package com.ralnevio.v4.playback;

import com.baidu.adp.lib.util.BdNetTypeUtil;

/**
 * How videos may play on the current network: "3" on Wi-Fi, where a video may start by itself
 * (when the user allows Wi-Fi auto play); "2" on a mobile network and "0" offline, where playing
 * waits for the user.
 */
public class PlaybackConfig {

    public static final String PLAY_MODE_OFFLINE = "0";
    public static final String PLAY_MODE_MOBILE = "2";
    public static final String PLAY_MODE_WIFI = "3";

    public static String getPlayMode() {
        if (BdNetTypeUtil.isWifiNet()) {
            return PLAY_MODE_WIFI;
        }
        return BdNetTypeUtil.isNetWorkAvailable() ? PLAY_MODE_MOBILE : PLAY_MODE_OFFLINE;
    }
}
