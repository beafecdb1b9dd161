/*
 * Opens the video writing screen with the video info plus a topic and a resource flag.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.app.Activity;

import com.baidu.next.tieba.data.motu.VideoInfo;
import com.baidu.next.tieba.framework.ActivitySwitch;
import com.baidu.next.tieba.video.VideoWriteDefaults;

public class WriteVideoActivityConfig extends ActivitySwitch {
	public static final String VIDEO_INFO = "video_info";
	public static final String TOPIC = "topic";
	public static final String IS_RES = "is_resource";

	public WriteVideoActivityConfig(Activity context, VideoInfo videoInfo) {
		super(context);
		getIntent().putExtra(VIDEO_INFO,videoInfo);
		// Both values are read from static defaults at construction time, so they must be set
		// before this config is built.
		getIntent().putExtra(TOPIC, VideoWriteDefaults.topic);
		getIntent().putExtra(IS_RES, VideoWriteDefaults.isResource);
	}
}
