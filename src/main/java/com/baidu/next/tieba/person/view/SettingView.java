/*
 * Builds the main settings screen in a SettingActivity, following the same steps as the
 * message-setting view. The constructor casts the context and sets swipe-back and immersive flags,
 * and initViews inflates setting_layout and styles the navigation bar. bindListeners routes clicks
 * on four rows and changes to the one toggle to the activity, and loadSwitches shows the stored
 * wifi-autoplay switch. initViews has to come first, because the other methods dereference the
 * fields it fills.
 */
package com.baidu.next.tieba.person.view;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.adp.base.BdBaseView;
import com.baidu.next.tieba.account.AccountSettingStore;
import com.baidu.next.tieba.person.activity.SettingActivity;
import com.baidu.next.tieba.widget.NavigationBar;

public class SettingView extends BdBaseView
{
    private SettingActivity activity;

    private NavigationBar navigationBar;
    private View backButton;
    private ImageView backButtonImage;
    private TextView titleView;

    private RelativeLayout messageLayout;
    private RelativeLayout bulletLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout logoutLayout;

    private ToggleButton wifiAutoplayToggle;

    private boolean wifiAutoplayOn;

    public SettingView(Context context)
    {
        super(context);
        // Any context other than a SettingActivity makes this cast throw ClassCastException.
        activity = (SettingActivity) context;

        activity.setIsAddSwipeBackLayout(true);
        activity.setSwipeBackEnabled(true);
        activity.setUseStyleImmersiveSticky(true);
    }

    public void initViews()
    {
        activity.setContentView(R.layout.setting_layout);

        navigationBar = (NavigationBar) activity.findViewById(R.id.navigationbar);
        navigationBar.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        navigationBar.getBarBgView().setBackgroundColor(activity.getResources().getColor(R.color.white_alpha100));
        navigationBar.showBottomLine(false);

        backButton = navigationBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        backButtonImage = (ImageView) backButton.findViewById(R.id.widget_navi_back_button);
        // Clearing the drawable leaves the background icon as the only back-button image.
        backButtonImage.setImageDrawable(null);
        backButtonImage.setBackgroundResource(R.drawable.icon_aback_nav);

        titleView = navigationBar.setTitleText(activity.getResources().getString(R.string.setting));
        titleView.setTextColor(activity.getResources().getColor(R.color.black_alpha85));
        titleView.setGravity(Gravity.CENTER);

        messageLayout = (RelativeLayout) activity.findViewById(R.id.setting_message_layout);
        bulletLayout = (RelativeLayout) activity.findViewById(R.id.setting_bullet_layout);
        aboutLayout = (RelativeLayout) activity.findViewById(R.id.setting_about_layout);
        logoutLayout = (RelativeLayout) activity.findViewById(R.id.setting_about_logout);

        wifiAutoplayToggle = (ToggleButton) activity.findViewById(R.id.toggle_wifi_autoplay);
    }

    public void bindListeners()
    {
        // All four rows share the activity as a single click listener, so the activity receives
        // the clicked row and has to tell the rows apart itself.
        messageLayout.setOnClickListener(activity);
        bulletLayout.setOnClickListener(activity);
        aboutLayout.setOnClickListener(activity);
        logoutLayout.setOnClickListener(activity);

        wifiAutoplayToggle.setOnCheckedChangeListener(activity);
    }

    public void loadSwitches()
    {
        wifiAutoplayOn = AccountSettingStore.getSwitch("switch_wifi_autoplay");
        // If bindListeners has already run and the stored value differs from the toggle's state,
        // setChecked triggers the activity's checked-change callback.
        wifiAutoplayToggle.setChecked(wifiAutoplayOn);
    }
}
