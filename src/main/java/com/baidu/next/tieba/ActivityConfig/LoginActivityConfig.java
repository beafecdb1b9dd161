/*
 * Launch config for the login page. The constructor adds no extras or action, and the four key
 * constants below are not written here, so callers that need them must put them on getIntent()
 * themselves.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 登录页
 */
public class LoginActivityConfig extends ActivitySwitch {
	public static final String LOGIN_TYPE = "login_type";
	public static final String LOCATE = "locate";
	public static final String CLOSE = "close";
	public static final String IS_REGISTER = "is_register";

	public LoginActivityConfig(Context context) {
		super(context);
	}
}
