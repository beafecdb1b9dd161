/*
 * Shows two bullet-screen toggles, one for the homepage and one for topics, and restores their
 * saved state. initViews must run first to find the toggles. setListeners makes
 * SettingBulletActivity the listener for both, and loadSettings copies the two stored switches
 * from AccountSettingStore into the fields and onto the toggles.
 */
package com.baidu.next.tieba.person.view;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.adp.base.BdBaseView;
import com.baidu.next.tieba.account.AccountSettingStore;
import com.baidu.next.tieba.person.activity.SettingBulletActivity;
import com.baidu.next.tieba.widget.NavigationBar;

public class SettingBulletView extends BdBaseView {
	
	/**
	 * The context is cast to SettingBulletActivity, so any other context throws
	 * ClassCastException.
	 */
	public SettingBulletView(Context context){
		super(context);
		this.activity = (SettingBulletActivity)context;
		this.activity.setIsAddSwipeBackLayout(true);
		this.activity.setSwipeBackEnabled(true);
		this.activity.setUseStyleImmersiveSticky(true);		
	}
	
	private SettingBulletActivity activity;
	private NavigationBar navBar;
	private View navBackContainer;
	private ImageView backButton;
	private TextView titleView;
	private ToggleButton homepageBulletToggle;
	private ToggleButton topicBulletToggle;
	private boolean homepageBulletOn;
	private boolean topicBulletOn;
	
	public void initViews(){
		activity.setContentView(R.layout.setting_bullet_screen_layout);
		navBar = (NavigationBar)activity.findViewById(R.id.navigationbar);
		navBar.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
		navBar.getBarBgView().setBackgroundColor(activity.getResources().getColor(R.color.white_alpha100));
		navBar.showBottomLine(false);
		navBackContainer = navBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
		backButton = (ImageView)navBackContainer.findViewById(R.id.widget_navi_back_button);
		backButton.setImageDrawable(null);
        backButton.setBackgroundResource(R.drawable.icon_aback_nav);
		titleView = navBar.setTitleText(activity.getResources().getString(R.string.setting_bullet_screen));
		titleView.setTextColor(activity.getResources().getColor(R.color.black_alpha85));
		titleView.setGravity(Gravity.CENTER);
		homepageBulletToggle = (ToggleButton)activity.findViewById(R.id.toggle_homepage_bullet);
		topicBulletToggle = (ToggleButton)activity.findViewById(R.id.toggle_topic_bullet);
	}
	
	public void setListeners(){
		homepageBulletToggle.setOnCheckedChangeListener(activity);
		topicBulletToggle.setOnCheckedChangeListener(activity);
	}
	
	/**
	 * setChecked fires an OnCheckedChangeListener only when the state actually changes. Calling
	 * this after setListeners therefore sends the activity a callback for each restored switch
	 * that differs from its toggle; calling it before avoids those callbacks.
	 */
	public void loadSettings(){
		// These keys must match the ones the switches are saved under, or the toggles show
		// whatever the store returns for an unknown key.
		homepageBulletOn = AccountSettingStore.getSwitch("switch_homepage_bullet");
		topicBulletOn = AccountSettingStore.getSwitch("switch_topic_Bullet");
		homepageBulletToggle.setChecked(homepageBulletOn);
		topicBulletToggle.setChecked(topicBulletOn);		
	}
	
}
