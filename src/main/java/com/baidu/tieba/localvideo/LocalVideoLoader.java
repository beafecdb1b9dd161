/*
 * Keeps one process-wide HandlerThread and runs posted Runnables on it one at a time, in the order
 * they were posted.
 */
package com.baidu.tieba.localvideo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * The background thread of the video recorder's slow start-up work. cancel() drops what is still
 * waiting.
 */
public class LocalVideoLoader {

    private static LocalVideoLoader instance;

    private final Handler handler;

    private LocalVideoLoader() {
        HandlerThread thread = new HandlerThread("LocalVideoLoader");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized LocalVideoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new LocalVideoLoader();
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void cancel() {
        // Passing null removes every queued Runnable; a job that is already running still
        // finishes.
        handler.removeCallbacksAndMessages(null);
    }
}
