/*
 * Launch config for the main tab page; it sets no extras and no intent action.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 首页（MainActivity）
 */
public class MaintabActivityConfig extends ActivitySwitch {

	public MaintabActivityConfig(Context context) {
		super(context);
	}
}
