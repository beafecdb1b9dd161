/*
 * Backs the local video grid with a list that setVideos replaces wholesale, and pads the grid to
 * at least fifteen cells so empty slots render around the loaded videos. getView binds a video
 * when the position falls inside the list. Otherwise it shows an empty tip in the first cell, but
 * only once a load has finished. removeVideo drops one entry by output path and refreshes the
 * grid.
 */
package com.baidu.tieba.localvideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.next.tieba.R;
import com.baidu.tieba.video.convert.VideoInfo2;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<VideoInfo2> videos = new ArrayList<VideoInfo2>();

	/**
	 * Set by setVideos so getView can tell "not loaded yet" apart from "loaded but empty" for cell
	 * 0.
	 */
	private boolean hasLoaded = false;

	public LocalVideoAdapter(Context context) {
		this.context = context;
	}

	public void setVideos(List<VideoInfo2> infos) {

		Log.e("excuteTask:", "infos");
		// 设置成新的值
		hasLoaded = true;
		// Clearing before copying makes each call a replacement; a null or empty argument leaves
		// the list empty but still marks loading as done.
		videos.clear();
		int size = infos != null ? infos.size() : 0;
		if (size > 0) {
			videos.addAll(infos);
		}
		notifyDataSetChanged();
	}

	public void removeVideo(String filePath) {
		if (videos == null || TextUtils.isEmpty(filePath)) {
			return;
		}
		// Removes only the first entry whose output path matches, then stops; the break keeps the
		// index loop from running on after the removal.
		for (int i = 0; i < videos.size(); ++i) {
			VideoInfo2 vi = videos.get(i);
			if (vi != null) {
				if (filePath.equals(vi.getOutputPath())) {
					videos.remove(i);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		// The count is the larger of the list size and 15: 3 videos give 15 cells, 20 videos give
		// 20.
		if (videos != null && !videos.isEmpty() && videos.size() >= 15) {
			count = videos.size();
		} else {
			count = 15;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public VideoInfo2 getVideo(int index) {
		VideoInfo2 r = null;
		// Padding cells map to null, e.g. index 7 when only 3 videos exist; the click handler
		// relies on this to ignore empty cells.
		if (videos != null && !videos.isEmpty() && index >= 0 && index < videos.size()) {
			r = videos.get(index);
		}
		return r;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalVideoInfoView infoView = null;
		View container = convertView;
		if (container == null) {
			container = LayoutInflater.from(context).inflate(R.layout.local_video_item_layout, null);
			infoView = (LocalVideoInfoView) container.findViewById(R.id.local_video_info_view);
			// The info view is cached as the tag so recycled rows skip the lookup.
			container.setTag(infoView);
		} else {
			if (container.getTag() instanceof LocalVideoInfoView) {
				infoView = (LocalVideoInfoView) container.getTag();
			}
		}

		// When no info view can be found, the method returns null for this position.
		if (infoView == null) {
			container = null;
		} else {
			if (videos != null && videos.size() > position) {
				infoView.setVideoInfo(videos.get(position));
			} else if (position == 0 && hasLoaded) {
				infoView.setEmptyTipVisible(true);
			} else {
				infoView.setEmptyTipVisible(false);
			}
		}
		return container;
	}
}
