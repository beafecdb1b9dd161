/*
 * Launch config for the feedback input page; the constructor adds no extras and sets no intent
 * action itself.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 意见反馈输入页
 */
public class FeedbackInputActivityConfig extends ActivitySwitch {

	public FeedbackInputActivityConfig(Context context) {
		super(context);
	}
}
