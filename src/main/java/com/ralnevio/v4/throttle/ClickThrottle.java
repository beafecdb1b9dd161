/*
 * Debounces clicks: a caller should act only when tryAcquire returns false. The first call marks
 * the throttle busy for 500 ms. Example: calls at 0, 200 and 600 ms return false, true and false.
 */
package com.ralnevio.v4.throttle;

import android.os.Handler;

public class ClickThrottle {

    private boolean busy = false;
    /**
     * new Handler() binds to the constructing thread's Looper, so the throttle must be created on
     * a thread that has one.
     */
    private Handler handler = new Handler();

    private final static long throttleInterval = 500L;
    private static ClickThrottle instance = null;

    public ClickThrottle() {

    }

    public boolean tryAcquire() {
        boolean wasBusy = busy;
        if (! busy) {
            busy = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    busy = false;
                }
            }, throttleInterval);
        }
        return wasBusy;
    }

    /**
     * Lazily creates one shared throttle, so every global caller shares the same busy window.
     */
    public static synchronized boolean tryAcquireGlobal() {
        if (instance == null) {
            instance = new ClickThrottle();
        }
        return instance.tryAcquire();
    }
}
