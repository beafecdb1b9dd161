/*
 * Builds the about screen for SettingAboutActivity. The constructor sets swipe-back and the
 * immersive style on the activity. initViews inflates the layout, gives the navigation bar a
 * transparent background with a white bar and an icon back button, and routes taps on the
 * system-message row to the activity's click handler.
 */
package com.baidu.next.tieba.person.view;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.next.tieba.person.activity.SettingAboutActivity;
import com.baidu.next.tieba.widget.NavigationBar;
import com.facebook.drawee.view.SimpleDraweeView;

public class SettingAboutView extends BdBaseView {
	
	/**
	 * The context is cast to SettingAboutActivity, so any other context throws ClassCastException
	 * here.
	 */
	public SettingAboutView(Context context){
		super(context);
		this.activity = (SettingAboutActivity)context;
		this.activity.setIsAddSwipeBackLayout(true);
		this.activity.setSwipeBackEnabled(true);
		this.activity.setUseStyleImmersiveSticky(true);		
	}
	
	private SettingAboutActivity activity;
	private NavigationBar navBar;
	private View navBackContainer;
	private ImageView backButton;
	private TextView titleView;
	private SimpleDraweeView aboutImage;
	private RelativeLayout systemMessageEntry;

	public void initViews(){
		activity.setContentView(R.layout.setting_about_layout);
		navBar = (NavigationBar)activity.findViewById(R.id.navigationbar);
		navBar.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
		navBar.getBarBgView().setBackgroundColor(activity.getResources().getColor(R.color.white_alpha100));
		navBar.showBottomLine(false);
		navBackContainer = navBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
		backButton = (ImageView)navBackContainer.findViewById(R.id.widget_navi_back_button);
		// Clearing the image leaves only the background icon visible on the back button.
		backButton.setImageDrawable(null);
        backButton.setBackgroundResource(R.drawable.icon_aback_nav);
		titleView = navBar.setTitleText(activity.getResources().getString(R.string.setting_about_aka));
		titleView.setTextColor(activity.getResources().getColor(R.color.black_alpha85));
		titleView.setGravity(Gravity.CENTER);
		aboutImage = (SimpleDraweeView)activity.findViewById(R.id.setting_about_img);
		systemMessageEntry = (RelativeLayout)activity.findViewById(R.id.person_ll_system_message);
		// The row responds to taps only after initViews has run, since this is the only place the
		// listener is attached.
		systemMessageEntry.setOnClickListener(activity);
	}

}
