/*
 * Logs out by firing a logout request carrying the current BDUSS without waiting for a reply,
 * signing out of SapiAccountManager, deleting the active account row, and setting the in-memory
 * current account to null.
 */
package com.baidu.next.tieba.account;

import android.app.Activity;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.config.TbConfig;
import com.baidu.sapi2.SapiAccountManager;
import com.ralnevio.v4.callback.HttpTask;

/**
 * 退出登录：通知服务端结束会话，删除保存的帐号，当前帐号置空。
 */
public class AccountLogoutHelper {
    private static final int CMD_LOGOUT = 1003223;

    public static void logout(Activity activity) {
        HttpTask httpTask = new HttpTask(CMD_LOGOUT, "", TbConfig.LOGOUT_FULL_ADDRESS);
        // The cookie is built first, while the current account is still set; the later steps then
        // clear local state whatever the request's outcome, since send gets no callback.
        httpTask.addHeader("Cookie", "BDUSS=" + BaseApplication.getCurrentBduss() + ";");
        httpTask.send(null);
        SapiAccountManager.getInstance().logout();
        AccountDbHelper.deleteCurrentAccount();
        BaseApplication.setCurrentAccountInUI(null, activity);
    }
}
