/*
 * Prepares the reply editor intent with the topic id, a resource flag and a request code; the
 * member-owner flag is added later through a setter.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * 主题回复 参数
 */
public class ReplyEditorActivityConfig extends ActivitySwitch {
	public static final String TOPIC_ID = "key_topic_id";
	public static final String TOPIC_IS_RESOURCE = "key_is_resource";
	public static final String MEMBER_OWNER = "member_owner";

	/**
	 * Treats the topic as not a resource.
	 */
	public ReplyEditorActivityConfig(Context context, int requestCode, String topicId) {
		this(context, requestCode, topicId, false);
	}

	public ReplyEditorActivityConfig(Context context, int requestCode, String topicId, boolean isResource) {
		super(context);
		getIntent().putExtra(TOPIC_ID, topicId);
		getIntent().putExtra(TOPIC_IS_RESOURCE, isResource);
		setRequestCode(requestCode);
	}

	/**
	 * Call after construction and before launching, since it only writes to the intent.
	 */
	public void setIsMemberOwner(boolean isOwner) {
		getIntent().putExtra(MEMBER_OWNER, isOwner);
	}
}
