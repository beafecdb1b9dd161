/*
 * Builds the big image viewer intent with the starting index and image list as extras; the
 * ArrayList goes through putExtra as a Serializable, so ImageData must be serializable.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.data.image.ImageData;
import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

import java.util.ArrayList;

/**
 * @description: 大图浏览，从第index张开始
 */
public class BigImageActivityConfig extends ActivitySwitch {
	public static final String INDEX = "index";
	public static final String IMAGE_LIST = "image_list";

	public BigImageActivityConfig(Context context, int index, ArrayList<ImageData> images) {
		super(context);
		getIntent().putExtra(INDEX, index);
		getIntent().putExtra(IMAGE_LIST, images);
		setIntentAction(IntentAction.Activity);
	}
}
