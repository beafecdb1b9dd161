/*
 * Builds a launch request whose intent carries the image info string, the topic id and a resource
 * flag under the public key constants, which the receiving side reads back, then sets
 * IntentAction.Activity on the switch.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 发布选好的图片
 */
public class AddReplyImageActivityConfig extends ActivitySwitch {
	public static final String WRITE_IMAGES_INFO = "WRITE_IMAGES_INFO";
	public static final String TOPIC_ID = "TOPIC_ID";
	public static final String KEY_IS_RESOURCE = "key_is_resource";

	public AddReplyImageActivityConfig(Context context, String writeImagesInfo, String topicId, boolean isResource) {
		super(context);
		getIntent().putExtra(WRITE_IMAGES_INFO, writeImagesInfo);
		getIntent().putExtra(TOPIC_ID, topicId);
		getIntent().putExtra(KEY_IS_RESOURCE, isResource);
		setIntentAction(IntentAction.Activity);
	}
}
