/*
 * Eager singleton that logs in again with the cached account's BDUSS cookie to get a fresh tbs. It
 * sends the stored user name along, and on success it hands the account, its unchanged BDUSS and
 * the new tbs to BaseApplication. On failure the callback does nothing, so the cached account is
 * left as it was.
 */
package com.baidu.next.tieba.account;

import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.BaseApplication;
import com.ralnevio.v4.callback.HttpTask;

import org.json.JSONObject;

/**
 * 帐号登录辅助。启动时 MainActivity 用缓存的帐号重新登录一次，以取得新的 tbs。
 */
public class AccountLoginHelper {
    private static final int CMD_RELOGIN = 1003220;
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AccountLoginHelper instance = new AccountLoginHelper();

    private AccountLoginHelper() {
    }

    public static AccountLoginHelper getInstance() {
        return instance;
    }

    /**
     * 没有缓存帐号或其 BDUSS 为空时什么也不做。登录成功后只更新 tbs，失败时保留原帐号。
     */
    public void reLoginByCacheAccount() {
        // Captured as final so the async callback updates the same account object that was used
        // for the request.
        final AccountData account = BaseApplication.getCurrentAccountObj();
        if (account == null || StringUtils.isNull(account.bduss)) {
            return;
        }
        HttpTask httpTask = new HttpTask(CMD_RELOGIN, "ntclient/sso/login");
        // The session is carried only by the cookie header; the user name goes as a form
        // parameter.
        httpTask.addHeader("Cookie", "BDUSS=" + account.bduss + ";");
        httpTask.addStringParam("user_name", account.mAccount);
        httpTask.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONObject user = data.optJSONObject("data");
                // Reads tbs from the nested data object when present, otherwise from the top
                // level. For example, {"data":{"tbs":"t1"}} gives t1, while a response with no tbs
                // at all gives an empty String from optString.
                String tbs = (user != null ? user : data).optString("tbs");
                BaseApplication.setBdussAndTbsFromBackgroundInRelogin(account, account.bduss, tbs);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }
}
