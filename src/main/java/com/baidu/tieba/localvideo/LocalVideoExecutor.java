package com.baidu.tieba.localvideo;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the MV screens' file work (renaming, deleting temp files) one job after the other on a
 * background thread.
 */
public class LocalVideoExecutor {

    private static LocalVideoExecutor instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private LocalVideoExecutor() {
    }

    public static synchronized LocalVideoExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new LocalVideoExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
