/*
 * Runs a BackgroundTask's doInBackground on AsyncTask's serial executor, so tasks run one at a
 * time in submission order. The result is then handed, typed as Object, to the callback on the
 * main thread.
 */
package com.baidu.next.tieba.util;

import android.os.AsyncTask;

/**
 * 在后台线程执行 BackgroundTask，结果回到主线程交给 UiCallback（callback 可以为 null）。
 */
public class TaskExecutor {

    public static <T> void execute(final BackgroundTask<T> task, final UiCallback<T> callback) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return task.doInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                if (callback != null) {
                    callback.onReturnDataInUI(result);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
