/*
 * Builds the resource detail intent. The constructor writes the resource id, content and type
 * code, and the optional setters add the origin string, PicData, VideoData or group owner id. Each
 * setter only writes an extra, so it must run before the intent is used.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.data.feed.PicData;
import com.baidu.next.tieba.data.feed.VideoData;
import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 聊天室资源详情页
 */
public class ChatRoomResourceActivityConfig extends ActivitySwitch {
	public static final String RESOURCE_ID = "resource_id";
	public static final String CONTENT_ORIGIN = "content_origin";
	public static final String TYPE = "type";
	public static final String RESOURCE_ORIGIN = "resource_origin";
	public static final String PIC_ORIGIN = "pic_origin";
	public static final String VEDIO_ORIGIN = "vedio_origin";
	public static final String TYPE_USER_ID = "type_user_id";

	/**
	 * type: 1 web resource, 2 video, 3 picture.
	 */
	public ChatRoomResourceActivityConfig(Context context, String resourceId, String content, int type) {
		super(context);
		getIntent().putExtra(RESOURCE_ID, resourceId);
		getIntent().putExtra(CONTENT_ORIGIN, content);
		getIntent().putExtra(TYPE, type);
		setIntentAction(IntentAction.Activity);
	}

	public void setResourceOringin(String resourceOrigin) {
		getIntent().putExtra(RESOURCE_ORIGIN, resourceOrigin);
	}

	public void setPicOringin(PicData picOrigin) {
		// The putExtra overload is chosen by the declared type, so PicData, like VideoData below,
		// must be a type putExtra accepts, such as Parcelable or Serializable.
		getIntent().putExtra(PIC_ORIGIN, picOrigin);
	}

	public void setVedioOringin(VideoData videoOrigin) {
		getIntent().putExtra(VEDIO_ORIGIN, videoOrigin);
	}

	public void setGroupOwnerId(String groupOwnerId) {
		// The owner id is stored under the TYPE_USER_ID key.
		getIntent().putExtra(TYPE_USER_ID, groupOwnerId);
	}
}
