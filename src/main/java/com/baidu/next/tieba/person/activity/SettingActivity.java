/*
 * Runs the settings screen: a SettingView built around this activity renders the rows, and the
 * activity, as both click listener and toggle listener, turns row taps into navigation messages
 * and the Wi-Fi autoplay toggle into a stored switch. Each navigation target is an ActivityConfig
 * object wrapped in a CustomMessage, so the activity never builds intents itself.
 */
package com.baidu.next.tieba.person.activity;

import com.baidu.next.tieba.R;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.MaintabActivityConfig;
import com.baidu.next.tieba.ActivityConfig.SettingAboutActivityConfig;
import com.baidu.next.tieba.ActivityConfig.SettingBulletActivityConfig;
import com.baidu.next.tieba.ActivityConfig.SettingMessageActivityConfig;
import com.baidu.next.tieba.account.AccountLogoutHelper;
import com.baidu.next.tieba.account.AccountSettingStore;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.SettingView;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
                                                              CompoundButton.OnCheckedChangeListener {

    private SettingView settingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three calls run in this order on every creation: views are set up first, then
        // listeners are attached, then saved switch values are applied.
        settingView = new SettingView(this);
        settingView.initViews();
        settingView.bindListeners();
        settingView.loadSwitches();
    }

    @Override
    public void onClick(View v) {
        // The three navigation rows each wrap their config in a CustomMessage with the same code,
        // 2002001, and post it through the global MessageManager.
        if (v.getId() == R.id.setting_message_layout) {
            SettingMessageActivityConfig config = new SettingMessageActivityConfig(SettingActivity.this);
            MessageManager.getInstance().sendMessage(new CustomMessage(
                    2002001, config));
        } else if (v.getId() == R.id.setting_bullet_layout) {
            SettingBulletActivityConfig config = new SettingBulletActivityConfig(SettingActivity.this);
            MessageManager.getInstance().sendMessage(new CustomMessage(
                    2002001, config));
        } else if (v.getId() == R.id.setting_about_layout) {
            SettingAboutActivityConfig config = new SettingAboutActivityConfig(SettingActivity.this);
            MessageManager.getInstance().sendMessage(new CustomMessage(
                    2002001, config));

        } else if (v.getId() == R.id.setting_about_logout) {
            // Logout is performed first, then a main-tab config is sent through BaseActivity's
            // sendMessage rather than through MessageManager directly.
            AccountLogoutHelper.logout(this);
            sendMessage(new CustomMessage(2002001,
                            new MaintabActivityConfig(getPageContext())));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the Wi-Fi autoplay toggle is handled; the stored value follows isChecked on every
        // change.
        if (buttonView.getId() == R.id.toggle_wifi_autoplay) {
            AccountSettingStore.setSwitch("switch_wifi_autoplay", isChecked);
        }
    }
}
