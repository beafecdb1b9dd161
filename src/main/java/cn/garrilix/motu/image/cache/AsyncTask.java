package cn.garrilix.motu.image.cache;

/**
 * The image loaders' task base: the platform's AsyncTask, run on its serial executor.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
