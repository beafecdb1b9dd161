/*
 * Runs one job per execute call. onPreExecute runs directly on whatever thread calls execute, and
 * doInBackground runs on a shared thread pool. onPostExecute is then posted to the main looper
 * with the result. Nothing here cancels a task or publishes progress.
 */
package com.baidu.adp.lib.asyncTask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The framework's async task, shaped like android.os.AsyncTask: doInBackground runs on a worker
 * thread, onPreExecute and onPostExecute on the main thread.
 */
public abstract class BdAsyncTask<Params, Progress, Result> {
    /**
     * One unbounded cached pool shared by every task. Threads are created on demand and reused
     * when idle, so tasks run in parallel rather than one after another.
     */
    private static final Executor sExecutor = Executors.newCachedThreadPool();

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    public final BdAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, this worker run ends before the post below, so
                // onPostExecute is not called for that task.
                final Result result = doInBackground(params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
