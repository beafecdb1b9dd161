/*
 * Single process-wide receiver for connectivity broadcasts. getInstance creates it lazily, start
 * registers it once on the application context, and each broadcast becomes a bus message carrying
 * isNetworkAvailable. Nothing here unregisters it, so once started it stays registered for the
 * application's lifetime.
 */
package com.baidu.next.tieba.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.next.tieba.BaseApplication;

/**
 * 监听系统网络变化，每次变化都在消息总线上发出 CMD_NETWORK_CHANGED，数据为当前是否有可用网络。
 */
public class NetworkChangeMonitor extends BroadcastReceiver {
    public static final int CMD_NETWORK_CHANGED = 2001013;
    private static NetworkChangeMonitor instance;
    private boolean started = false;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized NetworkChangeMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkChangeMonitor();
        }
        return instance;
    }

    public void start() {
        // The started flag stops a second call from registering the same receiver again.
        if (!started) {
            started = true;
            BaseApplication.getInst().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MessageManager.getInstance().dispatchResponsedMessage(
                new CustomResponsedMessage<Boolean>(CMD_NETWORK_CHANGED, isNetworkAvailable(context)));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // True only when an active network reports connected, not merely connecting; a missing
        // service or no active network gives false.
        return info != null && info.isConnected();
    }
}
