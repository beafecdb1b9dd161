/*
 * Gathers local videos off the main thread: it queries them with VideoInfoReader.queryVideos, adds
 * the results of scanning /sdcard and /sdcard/DCIM into the same list, sorts it, and hands it to
 * the callback in onPostExecute. The callback has to be set before the task finishes, or the
 * result is dropped.
 */
package com.baidu.tieba.localvideo;

import android.content.Context;

import cn.garrilix.motu.image.cache.AsyncTask;

import com.baidu.next.tieba.R;
import com.baidu.tieba.video.convert.VideoInfo2;
import com.baidu.tieba.video.convert.VideoInfoReader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class LocalVideoLoadTask extends AsyncTask<Void, Void, List<VideoInfo2>> {

	private Context context;

	private int thumbWidth, thumbHeight;

	private SimpleDateFormat shortTimeFormat, longTimeFormat;

	private static long HOUR_MILLIS = 60 * 60 * 1000;

	private LoadCallback callback;

	public LocalVideoLoadTask(Context context) {
		this.context = context;
		thumbWidth = context.getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds220);
		thumbHeight = thumbWidth;
		shortTimeFormat = new SimpleDateFormat("mm:ss");
		longTimeFormat = new SimpleDateFormat("HH:mm:ss");
		// Both formatters use a fixed GMT+8 zone instead of the device zone.
		TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
		shortTimeFormat.setTimeZone(timeZone);
		longTimeFormat.setTimeZone(timeZone);
	}

	public void setCallback(LoadCallback callback) {
		this.callback = callback;
	}

	@Override
	protected List<VideoInfo2> doInBackground(Void... params) {
		List<VideoInfo2> list = VideoInfoReader.queryVideos(context);
		// Scans append into the list returned by the query, so all three sources end up in one
		// list before sorting.
		VideoInfoReader.scanDirectory("/sdcard", list, false);
		VideoInfoReader.scanDirectory("/sdcard/DCIM", list, true);
		VideoInfoReader.sortVideos(list);
		return list;
	}

	@Override
	protected void onPostExecute(List<VideoInfo2> result) {
		super.onPostExecute(result);
		// With no callback set, the loaded list is discarded.
		if (callback != null) {
			callback.onVideosLoaded(result);
		}
	}

	public interface LoadCallback {
		/** 获取视频完成之后回调 */
		public void onVideosLoaded(List<VideoInfo2> list);
	}
}
