/*
 * Runs the bullet-comment settings screen: SettingBulletView sets up the views, attaches this
 * activity's toggle listener and loads saved values. Each toggle change is written straight to
 * AccountSettingStore under that toggle's own key.
 */
package com.baidu.next.tieba.person.activity;

import com.baidu.next.tieba.R;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.baidu.next.tieba.account.AccountSettingStore;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.SettingBulletView;

public class SettingBulletActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private SettingBulletView bulletView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bulletView = new SettingBulletView(this);
        bulletView.initViews();
        bulletView.setListeners();
        bulletView.loadSettings();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Two toggles map to two keys; a change from any other button is ignored.
        if (buttonView.getId() == R.id.toggle_homepage_bullet) {
            AccountSettingStore.setSwitch("switch_homepage_bullet", isChecked);
        } else if (buttonView.getId() == R.id.toggle_topic_bullet) {
            AccountSettingStore.setSwitch("switch_topic_Bullet", isChecked);
        }
    }
}
