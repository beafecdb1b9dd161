package com.baidu.adp.lib.safe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.adp.lib.util.BdLog;

/**
 * The shared main-thread handler. An exception thrown by a posted job is logged instead of taking
 * the process down.
 */
public class SafeHandler extends Handler {
    private static SafeHandler sInstance;

    private SafeHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized SafeHandler getInst() {
        if (sInstance == null) {
            sInstance = new SafeHandler();
        }
        return sInstance;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            BdLog.detailException(e);
        }
    }
}
