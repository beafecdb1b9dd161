/*
 * Configures the image picker intent; construct first, then call one initConfig overload, each of
 * which writes the "from" tag and the image info and picks the launch mode.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 获得图片地址
 */
public class SelectImageActivityConfig  extends ActivitySwitch {
	public static final String LAST_ALBUM_ID = "last_album_id";
	public static final String ALBUM_RESULT = "album_result";
	public static final String WRITE_IMAGES_INFO = "write_images_info";
	public static final String FROM_TOPIC_DETAIL_WORD = "from_topic_detail_word"; // 从主题页评论聊天栏添加图片
	public static final String FROM_TOPIC_DETAIL_IMAGE = "from_topic_detail_image"; // 从主题页评论图片聊天栏添加图片
	public static final String FROM_PERSON_EDIT_PROFILE = "from_person_edit_profile"; // 从个人资料页修改头像
	public static final String TOPIC_ID = "TOPIC_ID";

	public SelectImageActivityConfig(Context context) {
		super(context);
	}

	/**
	 * Launches for a result under the given request code.
	 */
	public void initConfig(String from,String writeImageInfo,int requestCode){
		getIntent().putExtra("from",from);
		getIntent().putExtra(WRITE_IMAGES_INFO,writeImageInfo);

		setRequestCode(requestCode);
		setIntentAction(IntentAction.ActivityForResult);
	}

	/**
	 * Also launches for a result, but does not set a request code here.
	 */
	public void initConfig(String from,String writeImageInfo){
		getIntent().putExtra("from", from);
		getIntent().putExtra(WRITE_IMAGES_INFO, writeImageInfo);

		setIntentAction(IntentAction.ActivityForResult);
	}

	/**
	 * Adds the topic id and launches as a plain activity, so no result is requested.
	 */
	public void initConfig(String from, String writeImageInfo, String topicId) {
		getIntent().putExtra("from", from);
		getIntent().putExtra(WRITE_IMAGES_INFO, writeImageInfo);
		getIntent().putExtra(TOPIC_ID, topicId);

		setIntentAction(IntentAction.Activity);
	}

}
