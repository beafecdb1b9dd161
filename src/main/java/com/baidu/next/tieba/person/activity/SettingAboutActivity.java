/*
 * Hosts SettingAboutView and handles clicks itself. Only the system-message row acts: it opens the
 * system message page by sending MessageManager a CustomMessage that carries a config built with
 * this activity.
 */
package com.baidu.next.tieba.person.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.PersonSystemMessageActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.SettingAboutView;

/**
 * The "about" page, shown by SettingAboutView, with a row that opens the system messages.
 */
public class SettingAboutActivity extends BaseActivity implements View.OnClickListener {

    private SettingAboutView aboutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aboutView = new SettingAboutView(this);
        aboutView.initViews();
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view falls through and does nothing.
        if (v.getId() == R.id.person_ll_system_message) {
            MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                    new PersonSystemMessageActivityConfig(SettingAboutActivity.this, 1004)));
        }
    }
}
