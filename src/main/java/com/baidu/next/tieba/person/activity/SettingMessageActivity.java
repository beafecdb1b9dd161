/*
 * Runs the message-notification settings screen. Each of five toggles is saved to
 * AccountSettingStore as soon as it changes. When the screen is destroyed, the stored values are
 * read back as an array and sent to the server in one NtClientApi call, with a toast if that call
 * fails.
 */
package com.baidu.next.tieba.person.activity;

import com.baidu.next.tieba.R;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.baidu.next.tieba.account.AccountSettingStore;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.SettingMessageView;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;

import org.json.JSONObject;

public class SettingMessageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private SettingMessageView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView = new SettingMessageView(this);
        messageView.initViews();
        messageView.bindListeners();
        messageView.loadSwitches();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each of the five toggle ids writes its own key; ids that match none of them are ignored.
        if (buttonView.getId() == R.id.toggle_message_comment_reply) {
            AccountSettingStore.setSwitch("switch_comment_reply", isChecked);
        } else if (buttonView.getId() == R.id.toggle_message_commend_reply) {
            AccountSettingStore.setSwitch("switch_commend_reply", isChecked);
        } else if (buttonView.getId() == R.id.toggle_message_new_reply) {
            AccountSettingStore.setSwitch("switch_new_reply", isChecked);
        } else if (buttonView.getId() == R.id.toggle_message_new_fans) {
            AccountSettingStore.setSwitch("switch_new_fans", isChecked);
        } else if (buttonView.getId() == R.id.toggle_message_reply_comment) {
            AccountSettingStore.setSwitch("switch_reply_comment", isChecked);
        }
    }

    @Override
    protected void onDestroy() {

        // upload the five message switches to the server
        int replySettings[] = AccountSettingStore.loadReplySettings();
        // The array must hold at least five entries, passed in positional order; the request is
        // started before super.onDestroy(), and its result arrives through the callback.
        NtClientApi.getInstance().setMessageSetting(
                replySettings[0],
                replySettings[1],
                replySettings[2],
                replySettings[3],
                replySettings[4],
                new HttpTask.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {

                    }

                    @Override
                    public void onError(int errCode, final String errMsg) {
                        // Every error gets the same fixed network-error toast; errCode and errMsg
                        // are not used.
                        showToast("网络错误");
                    }
        });
        super.onDestroy();
    }
}
