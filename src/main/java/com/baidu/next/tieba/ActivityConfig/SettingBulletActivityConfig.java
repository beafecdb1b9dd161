/*
 * Launch config for bullet settings with no extras; only the context is passed to the base.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.ActivitySwitch;

public class SettingBulletActivityConfig  extends ActivitySwitch {

	public SettingBulletActivityConfig(Context context) {
		super(context);
	}
}
