/*
 * Signs a user in by name in two chained HTTP requests. A click reads the trimmed name and gets a
 * session from SapiAccountManager. login sends that session's BDUSS as a cookie and takes tbs from
 * the response, then getUserInfo sends the same cookie and fills the profile fields. It then saves
 * the account, makes it current and closes the page with RESULT_OK. An error at either step only
 * shows its message, and the page stays open with nothing saved.
 */
package com.baidu.next.tieba.passaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.account.AccountData;
import com.baidu.next.tieba.account.AccountDbHelper;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.config.TbConfig;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.ralnevio.v4.callback.HttpTask;

import org.json.JSONObject;

/**
 * 登录页：输入用户名登录。帐号 SDK 为该名字给出会话（BDUSS），再用它登录自己的服务端、取用户信息，
 * 保存为当前帐号后带 RESULT_OK 返回调用方。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Command ids handed to HttpTask, one per request, so each response can be told apart from the
     * other.
     */
    private static final int CMD_LOGIN = 1003221;
    private static final int CMD_GET_USER_INFO = 1003222;

    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        nameEdit = (EditText) findViewById(R.id.login_name);
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes a name of only spaces count as empty, e.g. "  " becomes "", shows the
        // toast and sends no request.
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            showToast(getString(R.string.login_name_empty));
            return;
        }
        SapiAccount session = SapiAccountManager.getInstance().login(name);
        login(session);
    }

    /**
     * 用帐号 SDK 的会话登录服务端：首次登录的名字由服务端建成新用户，返回的 tbs 随帐号保存。
     */
    private void login(final SapiAccount session) {
        HttpTask httpTask = new HttpTask(CMD_LOGIN, "", TbConfig.LOGIN_FULL_ADDRESS);
        // Both requests identify the user with the same cookie format, built from the session here
        // and from the saved account in getUserInfo.
        httpTask.addHeader("Cookie", "BDUSS=" + session.bduss + ";");
        httpTask.addStringParam("user_name", session.username);
        httpTask.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                AccountData account = new AccountData();
                account.mAccount = session.username;
                account.bduss = session.bduss;
                // tbs is read from the data object of the login response and only stored on the
                // account; the next request does not send it.
                account.mTbs = data.optJSONObject("data").optString("tbs");
                getUserInfo(account);
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
            }
        });
    }

    /**
     * 取当前会话的用户信息填进帐号，保存并设为当前帐号，然后返回调用方。
     */
    private void getUserInfo(final AccountData account) {
        HttpTask httpTask = new HttpTask(CMD_GET_USER_INFO, "", TbConfig.GET_USER_INFO);
        httpTask.addHeader("Cookie", "BDUSS=" + account.bduss + ";");
        httpTask.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONObject user = data.optJSONObject("data");
                account.mID = user.optString("user_id");
                // This replaces the user name taken from the session with the one the server
                // returns.
                account.mAccount = user.optString("user_name");
                account.mNickName = user.optString("nickname");
                account.mSex = user.optInt("gender");
                account.portrait = user.optString("portrait");
                account.userType = user.optInt("user_type");
                account.userUrl = user.optString("user_url");
                // The account is saved and made current before the result is set, so the caller
                // sees the new account when RESULT_OK arrives; setResult must come before finish
                // to be delivered.
                AccountDbHelper.saveAccount(account);
                BaseApplication.setCurrentAccountInUI(account, getPageContext());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
            }
        });
    }
}
