/*
 * Registers one activity for three login configs in a static initializer, so the mappings exist
 * from the first time this class is initialized. Opening any of the three configs then launches
 * the same LoginActivity.
 */
package com.baidu.next.tieba.passaccount.framework;

import com.baidu.next.tieba.ActivityConfig.LoginActivityConfig;
import com.baidu.next.tieba.ActivityConfig.SocialLoginActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TiebaLoginActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.passaccount.LoginActivity;

/**
 * 登录页的注册：三种登录配置都打开同一个登录页。
 */
public class AccountLoginHelperStatic {

    static {
        BaseApplication.getInst().RegisterIntent(LoginActivityConfig.class, LoginActivity.class);
        BaseApplication.getInst().RegisterIntent(TiebaLoginActivityConfig.class, LoginActivity.class);
        BaseApplication.getInst().RegisterIntent(SocialLoginActivityConfig.class, LoginActivity.class);
    }
}
