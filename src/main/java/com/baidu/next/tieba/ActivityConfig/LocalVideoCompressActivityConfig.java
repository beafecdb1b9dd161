/*
 * Builds the launch intent for previewing and compressing a local video. The constructor writes
 * the video and thumbnail paths, the forum id and name, the duration and the background value,
 * then marks a plain activity start. Topic and resource extras are optional and come from a
 * separate call.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 本地视频压缩预览
 */
public class LocalVideoCompressActivityConfig extends ActivitySwitch {
	public static final String LOCAL_VIDEO_PATH = "local_video_path";
	public static final String LOCAL_VIDEO_THUMB_PATH = "local_video_thumb_path";
	public static final String FORUM_ID = "forum_id";
	public static final String FORUM_NAME = "forum_name";
	public static final String LOCAL_VIDEO_DURATION = "local_video_duration";
	public static final String LOCAL_VIEW_BG = "local_view_bg";
	public static final String TOPIC = "topic";
	public static final String IS_RES = "is_resource";

	public LocalVideoCompressActivityConfig(Context context, String videoPath, String thumbPath, String forumId, String forumName, long duration, String viewBg) {
		super(context);
		getIntent().putExtra(LOCAL_VIDEO_PATH, videoPath);
		getIntent().putExtra(LOCAL_VIDEO_THUMB_PATH, thumbPath);
		getIntent().putExtra(FORUM_ID, forumId);
		getIntent().putExtra(FORUM_NAME, forumName);
		// The duration is stored as a long extra, so the receiving side has to read it with
		// getLongExtra; getIntExtra would not find it and would return its default.
		getIntent().putExtra(LOCAL_VIDEO_DURATION, duration);
		getIntent().putExtra(LOCAL_VIEW_BG, viewBg);
		setIntentAction(IntentAction.Activity);
	}

	/**
	 * Same keys as WriteVideoActivityConfig, which the compressed video is posted through.
	 */
	public void addTopicIdAndResource(String topicId, boolean isResource) {
		// These two extras exist only if this method is called, and it must run before the intent
		// is launched; otherwise the intent has no topic or is_resource entry.
		getIntent().putExtra(TOPIC, topicId);
		getIntent().putExtra(IS_RES, isResource);
	}
}
