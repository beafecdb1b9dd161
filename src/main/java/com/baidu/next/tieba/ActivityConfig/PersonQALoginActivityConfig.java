/*
 * Launch config for the Q&A login page; it sets no extras and no intent action.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 问答登录页
 */
public class PersonQALoginActivityConfig extends ActivitySwitch {

	public PersonQALoginActivityConfig(Context context) {
		super(context);
	}
}
