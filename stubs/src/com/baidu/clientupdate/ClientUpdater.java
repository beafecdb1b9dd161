// Stand-in for the self-update SDK's com.baidu.clientupdate.ClientUpdater: this host installs no updates, so nothing is downloaded.
package com.baidu.clientupdate;

import android.content.Context;
import android.util.Log;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;

/**
 * The app runs from its build here and is never replaced by a downloaded package: as far as
 * this updater is concerned there is no update, and a download request is only logged.
 */
public class ClientUpdater {

    private static final String TAG = "ClientUpdater";
    private static ClientUpdater instance;

    private ClientUpdater() {
    }

    public static synchronized ClientUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new ClientUpdater();
        }
        return instance;
    }

    public void startDownload(ClientUpdateInfo info, String savePath) {
        Log.i(TAG, "no update is installed here; not downloading " + info.mVername + " to " + savePath);
    }
}
