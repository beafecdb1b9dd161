/*
 * Builds the message-setting screen inside a SettingMessageActivity. The constructor casts the
 * context to that activity and sets its swipe-back and immersive flags. initViews inflates the
 * layout and styles the navigation bar. bindListeners makes the activity the checked-change
 * listener of all five toggles, and loadSwitches shows five stored AccountSettingStore switches on
 * them. initViews must run before the other two methods, since they dereference the toggle fields
 * it fills.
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
import com.baidu.next.tieba.person.activity.SettingMessageActivity;
import com.baidu.next.tieba.widget.NavigationBar;

public class SettingMessageView extends BdBaseView
{
    private SettingMessageActivity activity;

    private NavigationBar navigationBar;
    private View backButton;
    private ImageView backButtonImage;
    private TextView titleView;

    private ToggleButton commentReplyToggle;
    private ToggleButton commendReplyToggle;
    private ToggleButton newReplyToggle;
    private ToggleButton newFansToggle;
    private ToggleButton replyCommentToggle;

    /**
     * Copies of the stored switch values as of the last loadSwitches; nothing in this class
     * updates them when the user flips a toggle.
     */
    private boolean commentReplyOn;
    private boolean commendReplyOn;
    private boolean newReplyOn;
    private boolean newFansOn;
    private boolean replyCommentOn;

    public SettingMessageView(Context context)
    {
        super(context);
        // The cast throws ClassCastException unless the view is created with a
        // SettingMessageActivity as its context, and every later method relies on that activity.
        activity = (SettingMessageActivity) context;

        activity.setIsAddSwipeBackLayout(true);
        activity.setSwipeBackEnabled(true);
        activity.setUseStyleImmersiveSticky(true);
    }

    public void initViews()
    {
        activity.setContentView(R.layout.setting_message_layout);

        navigationBar = (NavigationBar) activity.findViewById(R.id.navigationbar);
        navigationBar.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        navigationBar.getBarBgView().setBackgroundColor(activity.getResources().getColor(R.color.white_alpha100));
        navigationBar.showBottomLine(false);

        backButton = navigationBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        backButtonImage = (ImageView) backButton.findViewById(R.id.widget_navi_back_button);
        // The drawable is cleared and the icon set as the background instead, so the background
        // resource is the only image the back button shows.
        backButtonImage.setImageDrawable(null);
        backButtonImage.setBackgroundResource(R.drawable.icon_aback_nav);

        titleView = navigationBar.setTitleText(activity.getResources().getString(R.string.setting_message));
        titleView.setTextColor(activity.getResources().getColor(R.color.black_alpha85));
        titleView.setGravity(Gravity.CENTER);

        commentReplyToggle = (ToggleButton) activity.findViewById(R.id.toggle_message_comment_reply);
        commendReplyToggle = (ToggleButton) activity.findViewById(R.id.toggle_message_commend_reply);
        newReplyToggle = (ToggleButton) activity.findViewById(R.id.toggle_message_new_reply);
        newFansToggle = (ToggleButton) activity.findViewById(R.id.toggle_message_new_fans);
        replyCommentToggle = (ToggleButton) activity.findViewById(R.id.toggle_message_reply_comment);
    }

    public void bindListeners()
    {
        commentReplyToggle.setOnCheckedChangeListener(activity);
        commendReplyToggle.setOnCheckedChangeListener(activity);
        newReplyToggle.setOnCheckedChangeListener(activity);
        newFansToggle.setOnCheckedChangeListener(activity);
        replyCommentToggle.setOnCheckedChangeListener(activity);
    }

    public void loadSwitches()
    {
        // Each toggle has its own key, so adding a toggle needs a field, a lookup in initViews, a
        // listener in bindListeners and a key here.
        commentReplyOn = AccountSettingStore.getSwitch("switch_comment_reply");
        commendReplyOn = AccountSettingStore.getSwitch("switch_commend_reply");
        newReplyOn = AccountSettingStore.getSwitch("switch_new_reply");
        newFansOn = AccountSettingStore.getSwitch("switch_new_fans");
        replyCommentOn = AccountSettingStore.getSwitch("switch_reply_comment");

        // setChecked fires the activity's OnCheckedChangeListener when the state changes, so if
        // bindListeners has already run, each toggle whose stored value differs from its current
        // state notifies the activity as if the user had flipped it.
        commentReplyToggle.setChecked(commentReplyOn);
        commendReplyToggle.setChecked(commendReplyOn);
        newReplyToggle.setChecked(newReplyOn);
        newFansToggle.setChecked(newFansOn);
        replyCommentToggle.setChecked(replyCommentOn);
    }
}
