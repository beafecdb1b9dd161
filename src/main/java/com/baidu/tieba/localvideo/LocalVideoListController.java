/*
 * Wires the local video grid: it creates the adapter and starts an async load whose callback
 * reveals the grid and fills the adapter. A tap on a real video first checks that the file exists
 * and that its duration is under ten minutes. It then fills in a missing title from the file and
 * sends message 2002001 carrying a compress-activity config; longer videos get a dialog instead.
 * Listeners registered in the constructor remove a video by path (2003001) or rerun the load
 * (2003002), and stay registered until unregisterListeners is called. hideGrid and showGrid
 * animate the grid height to zero and back, remembering the earlier height.
 */
package com.baidu.tieba.localvideo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.garrilix.lib.ToastUtil;
import cn.garrilix.motu.dailog.MotuAlertDialog;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.LocalVideoCompressActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.tieba.video.convert.VideoInfo2;
import com.baidu.tieba.video.convert.VideoInfoReader;

import java.io.File;
import java.util.List;

public class LocalVideoListController {

	private Context context;

	private ExpandGridView videoGrid;

	private LocalVideoAdapter adapter;

	/**
	 * Grid height captured by hideGrid so showGrid can restore it; 0 means nothing has been
	 * captured yet.
	 */
	private int savedHeight = 0;

	private String topicName;

	private String resourceName;

	/**
	 * Runs when each load task finishes, both the initial one and any reload; it makes the grid
	 * visible, then replaces the adapter contents.
	 */
	private LocalVideoLoadTask.LoadCallback loadCallback = new LocalVideoLoadTask.LoadCallback() {
		@Override
		public void onVideosLoaded(List<VideoInfo2> infos) {
			if (videoGrid.getVisibility() != View.VISIBLE) {
				videoGrid.setVisibility(View.VISIBLE);
			}
			adapter.setVideos(infos);
		}
	};

	public LocalVideoListController(Context context, View root, String topicName, String resourceName, final String topicId, final boolean useResource) {
		this.topicName = topicName;
		this.resourceName = resourceName;
		this.context = context;
		videoGrid = (ExpandGridView) root.findViewById(R.id.local_video_select_view);
		adapter = new LocalVideoAdapter(context);
		videoGrid.setAdapter(adapter);
		// A fully transparent selector removes the default press highlight on grid cells.
		videoGrid.setSelector(new ColorDrawable(0));
		videoGrid.setVerticalScrollBarEnabled(false);
		LocalVideoLoadTask loadVideoTask = new LocalVideoLoadTask(context);
		loadVideoTask.setCallback(loadCallback);
		// Loading starts here, so the grid shows fifteen padded cells until the callback delivers
		// results.
		loadVideoTask.execute(new Void[0]);
		videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on padding cells get null here and do nothing.
				VideoInfo2 info = adapter.getVideo(position);
				if (info != null) {
					File tmpFile = new File(info.getOutputPath());
					if (tmpFile == null || !tmpFile.exists()) {
						ToastUtil.showLong(context.getString(R.string.mv_local_video_video_not_exist));
						return;
					}
					// limit 10 minutes
					if (info.getDuration() < 10 * 60 * 1000) {
						// The title is read from the file only when the stored one is missing, and
						// is written back into the list entry so later taps reuse it.
						if (StringUtils.isNull(info.getTitle())) {
							VideoInfo2 videoInfo2 = VideoInfoReader.readVideoInfo(info.getOutputPath());
							if (null != videoInfo2) {
								info.setTitle(videoInfo2.getTitle());
							}
						}
						LocalVideoCompressActivityConfig localVideoCompressActivityConfig = new LocalVideoCompressActivityConfig(LocalVideoListController.this.context, info.getOutputPath(), info.getTitle(), LocalVideoListController.this.topicName, LocalVideoListController.this.resourceName, info.getDuration(), null);
						localVideoCompressActivityConfig.addTopicIdAndResource(topicId, useResource);
						// The compress screen is requested through the message manager under id
						// 2002001 rather than started directly.
						CustomMessage<LocalVideoCompressActivityConfig> customMessage = new CustomMessage<LocalVideoCompressActivityConfig>(2002001, localVideoCompressActivityConfig);
						MessageManager.getInstance().sendMessage(customMessage);
					} else {
						showTooLongDialog();
					}
				}
			}
		});
		MessageManager.getInstance().registerListener(removeVideoListener);
		MessageManager.getInstance().registerListener(reloadListener);

	}

	private void showTooLongDialog() {
		MotuAlertDialog alertDialog = new MotuAlertDialog(context).setDialogTitle(R.string.mv_local_video_too_long)
				.setPositiveButton(R.string.mv_open_camera_dialog_confirm, null);
		alertDialog.setCanceledOnTouchOutside(false);
		// Any exception from show is caught and ignored, so the tap handler does not throw from
		// here.
		try {
			alertDialog.show();
		} catch (Exception e) {
		}
	}

	private CustomMessageListener removeVideoListener = new CustomMessageListener(2003001) {
		@Override
		public void onMessage(ResponsedMessage<?> message) {
			handleRemove((CustomResponsedMessage<?>) message);
		}

		public void handleRemove(CustomResponsedMessage<?> message) {
			// Only a String payload is treated as a file path; other payloads are ignored.
			if (message != null && message.getData() != null && message.getData() instanceof String) {
				String filePath = (String) message.getData();
				if (adapter != null) {
					adapter.removeVideo(filePath);
				}
			}
		}
	};
	private CustomMessageListener reloadListener = new CustomMessageListener(2003002) {
		@Override
		public void onMessage(ResponsedMessage<?> message) {
			handleReload((CustomResponsedMessage<?>) message);
		}

		public void handleReload(CustomResponsedMessage<?> message) {
			// A reload runs a fresh task with the same callback, so the adapter's list is replaced
			// rather than merged.
			LocalVideoLoadTask loadVideoTask = new LocalVideoLoadTask(context);
			loadVideoTask.setCallback(loadCallback);
			loadVideoTask.execute(new Void[0]);
		}
	};

	/**
	 * The listeners are anonymous inner objects that keep this controller reachable from the
	 * MessageManager singleton until they are removed here.
	 */
	public void unregisterListeners() {
		MessageManager.getInstance().unRegisterListener(removeVideoListener);
		MessageManager.getInstance().unRegisterListener(reloadListener);
	}

	public void hideGrid() {
		if (videoGrid.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams gridParam = (RelativeLayout.LayoutParams) videoGrid.getLayoutParams();
			// A zero height means the grid is already hidden; skipping that case keeps savedHeight
			// from being overwritten with 0. For a 300 px grid, the scroll starts at 300 with a
			// delta of -300.
			if (gridParam.height != 0) {
				savedHeight = gridParam.height;
				videoGrid.startScroll(0, gridParam.height, 0, 0 - savedHeight);
			}
		}
	}

	public void showGrid() {
		if (videoGrid.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams gridParam = (RelativeLayout.LayoutParams) videoGrid.getLayoutParams();
			if (gridParam.height == 0) {
				// Falls back to the ds100 dimension when hideGrid never captured a height.
				if (savedHeight == 0) {
					savedHeight = context.getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds100);
				}
				videoGrid.startScroll(0, 0, 0, savedHeight);
			}
		}
	}
}
