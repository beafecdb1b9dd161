/*
 * Asks the system connectivity service, reached through the application instance, for the active
 * network. It reports whether that network is connected and whether the connected network is
 * Wi-Fi.
 */
package com.baidu.adp.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.adp.base.BdBaseApplication;

/**
 * The state of the device's network.
 */
public class BdNetTypeUtil {

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) BdBaseApplication.getInst().getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both give null, which the checks below
        // turn into false.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isNetWorkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiNet() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
