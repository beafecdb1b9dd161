/*
 * Builds and drives the home screen's top bar and tab host inside the main activity: the user
 * avatar with its optional VIP badge, the new-message dot, the add-topic button, a fading tip
 * banner and the swipeable tabs. initViews must run first because it looks up every view and sets
 * up the tab host; setupTabs, updateUserAvatar, the message-dot methods and showTipMessages all
 * rely on those fields. Tab selection and network recovery are broadcast through MessageManager
 * rather than handled here. The message-dot state is persisted in SharedPrefManager under
 * "new_msg_remind" so it survives a restart.
 */
package com.ralnevio.v4.home;

import com.baidu.next.tieba.R;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.next.tieba.ActivityConfig.NewTopicActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.MainActivity;
import com.baidu.next.tieba.account.AccountData;
import com.baidu.next.tieba.maintab.FragmentTabHost;
import com.baidu.next.tieba.maintab.FragmentTabIndicator;
import com.baidu.next.tieba.maintab.TabDelegate;
import com.baidu.next.tieba.maintab.TabItem;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.widget.NoNetworkView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HomeTabController {
    private MainActivity mainActivity;
    private FragmentTabHost tabHost;
    private SimpleDraweeView userPortrait;
    private SimpleDraweeView userVipIcon;
    private ImageView addTopicIcon;
    private TextView tipsText;
    private NoNetworkView noNetworkView;
    /**
     * Its visibility always mirrors the persisted "new_msg_remind" flag, which showMsgTips,
     * hideMsgTips and initViews keep in step.
     */
    private View msgTipsView;

    public HomeTabController(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * A null account means "use whoever is logged in now"; if nobody is logged in, both image URLs
     * stay null, so the portrait and badge are cleared rather than left showing a previous user.
     */
    public void updateUserAvatar(AccountData account) {
        String userAvatarUrl = null;
        String userVipIconUrl = null;

        if (account == null && BaseApplication.isLogin()) {
            account = BaseApplication.getCurrentAccountObj();
        }

        if (account != null) {
            userAvatarUrl = account.portrait;
            // The badge URL is taken only for a non-zero userType; for userType 0 the badge is set
            // to null and so cleared.
            if (account.userType != 0) {
                userVipIconUrl = account.userUrl;
            }
        }

        userPortrait.setImageURI(userAvatarUrl);
        userVipIcon.setImageURI(userVipIconUrl);
    }

    public void showMsgTips() {
        msgTipsView.setVisibility(View.VISIBLE);
        // Persisting the flag lets initViews restore the dot on the next start; hideMsgTips writes
        // false for the same reason.
        SharedPrefManager.getInstance().putBoolean("new_msg_remind", true);
    }

    public void hideMsgTips() {
        msgTipsView.setVisibility(View.GONE);
        SharedPrefManager.getInstance().putBoolean("new_msg_remind", false);
    }

    /**
     * Rebuilds the tab set from scratch: existing tabs are cleared, null delegates are skipped,
     * and initTab also drops delegates whose TabItem is null, so the final tab count can be
     * smaller than the list size.
     */
    public void setupTabs(ArrayList<TabDelegate> tabs) {
        tabHost.clearTabs();
        for (TabDelegate aTab : tabs) {
            if (aTab != null) {
                initTab(aTab, aTab.getTabItem(), aTab.createIndicator(mainActivity.getApplicationContext()));
            }
        }
        tabHost.commitTabs();
        tabHost.setViewPagerScrollable(true);
    }

    /**
     * Must be called before any other public method of this controller, since it assigns every
     * view field they use.
     */
    public void initViews(boolean shouldSkipHotTab) {
        noNetworkView = (NoNetworkView) mainActivity.findViewById(R.id.view_no_network);
        userPortrait = (SimpleDraweeView) mainActivity.findViewById(R.id.user_portrait);
        userVipIcon = (SimpleDraweeView) mainActivity.findViewById(R.id.user_v);
        addTopicIcon = (ImageView) mainActivity.findViewById(R.id.add_topic);
        tipsText = (TextView) mainActivity.findViewById(R.id.tips);
        tipsText.setVisibility(View.GONE);
        msgTipsView = mainActivity.findViewById(R.id.msg_tips);
        // Restores the message dot from the persisted flag, defaulting to hidden when it was never
        // written.
        if(SharedPrefManager.getInstance().getBoolean("new_msg_remind", false)){
            msgTipsView.setVisibility(View.VISIBLE);
        }else{
            msgTipsView.setVisibility(View.GONE);
        }

        tabHost = (FragmentTabHost) mainActivity.findViewById(R.id.tab_host);
        tabHost.setup(mainActivity.getSupportFragmentManager());
        tabHost.setCurrentTab(0);
        tabHost.setTabWidgetViewHeight(mainActivity.getResources().getDimensionPixelOffset(R.dimen.ds100));
        tabHost.setTabWidgetViewWidth(mainActivity.getResources().getDimensionPixelOffset(R.dimen.ds350));
        tabHost.setTabWidgetViewBackground(R.drawable.bg_home_top);
        // Every tab change is forwarded as a broadcast with the tab index, through
        // tabSelectionListener below.
        tabHost.setOnTabSelectionListener(tabSelectionListener);

        // Passing null makes the avatar fall back to the currently logged-in account, if any.
        updateUserAvatar(null);
        bindListeners();
    }

    private void bindListeners() {
        tabHost.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager only moves the tab host when the page's tab type differs from
                // the current one, which avoids re-selecting the tab that is already active.
                if (tabHost.getCurrentTabType() != tabHost.getTabSpec(position).type) {
                    tabHost.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        userPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot is cleared, and its flag persisted, on every portrait tap, whether or
                // not the user ends up on the login screen.
                hideMsgTips();
                if (!mainActivity.isLogin()) {
                    UtilHelper.skipToLoginActivity(mainActivity, 0, 3, true, 10000);
                }else {
                    TiebaStatic.log(new StatEvent("c11562").addParam("obj_locate", 4));
                    MessageManager.getInstance().sendMessage(new CustomMessage(2002001, new PersonHomeActivityConfig(mainActivity)));
                }
            }
        });
        addTopicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BaseApplication.isLogin()) {
                    UtilHelper.skipToLoginActivity(mainActivity, 0, 4, true, 10000);
                } else {
                    TiebaStatic.log(new StatEvent("c11512").addParam("obj_source", 1));
                    TiebaStatic.log(new StatEvent("c11562").addParam("obj_locate", 5));
                    NewTopicActivityConfig newTopicActivityConfig = new NewTopicActivityConfig(mainActivity, null, null, "FROM_HOME_OTHER");
                    MessageManager.getInstance().sendMessage(new CustomMessage(2002001, newTopicActivityConfig));
                }
            }
        });

        noNetworkView.addNetworkChangeListener(new NoNetworkView.NetworkChangeListener() {
            @Override
            public void onNetworkChange(boolean networkAvailable) {
                // Only a transition to "available" is broadcast; losing the network sends nothing
                // from here.
                if (networkAvailable) {
                    MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<Boolean>(2007007, Boolean.valueOf(networkAvailable)));
                }
            }
        });
    }

    private FragmentTabHost.OnTabSelectionListener tabSelectionListener = new FragmentTabHost.OnTabSelectionListener() {

        @Override
        public void onTabSelectionChanged(int currentTab, boolean isSelect) {
            // Sent for every selection change regardless of isSelect, with the tab index as the
            // payload.
            CustomResponsedMessage customResponsedMessage = new CustomResponsedMessage<Integer>(2007003, currentTab);
            MessageManager.getInstance().dispatchResponsedMessage(customResponsedMessage);
        }
    };

    /**
     * Copies the item's content and type into a new spec, styles the indicator with the home tab
     * bar's colors, background and size, and registers the spec; a null tabItem adds nothing.
     */
    private void initTab(TabDelegate tab, TabItem tabItem, FragmentTabIndicator indicator) {
        if (tabItem != null) {
            FragmentTabHost.TabSpec tabSpec = new FragmentTabHost.TabSpec();
            tabSpec.content = tabItem.content;
            tabSpec.type = tabItem.type;

            indicator.setText(tabItem.text);
            indicator.setTextColorResId(R.color.s_color_tabbar_main);
            indicator.setTextBackgroundResId(R.drawable.bg_selector_tabbar_main);
            indicator.applyStyle();
            float textSize = mainActivity.getResources().getDimension(R.dimen.ds32);
            indicator.setTextSize(0, textSize);
            indicator.setTipPosType(0);
            tabSpec.indicator = indicator;
            tabSpec.delegate = tab;
            tabHost.addTabSpec(tabSpec);
        }
    }

    public FragmentTabHost getTabHost() {
        return tabHost;
    }

    /**
     * Bound to the looper of the thread that constructs the controller; what values 0 and 1 both
     * show the String in obj, and what value 2 hides the banner.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 1:
                    showTipText((String) msg.obj);
                    break;
                case 2:
                    hideTipText();
                    break;
            }
        }
    };

    /**
     * Schedules a short banner sequence: the first message shows at once, a second one (if
     * present) replaces it after 2000 ms, and the banner fades out at 4000 ms. For example,
     * ["A","B","C"] shows A, then B at 2 s, then hides at 4 s; C is never shown. At least one
     * entry is required, since index 0 is read unconditionally.
     */
    public void showTipMessages(List<String> messages) {
        if (messages == null) {
            return;
        }

        // Cancelling all three pending kinds first means a new call restarts the timeline instead
        // of letting an older hide or second message fire in the middle of it.
        messageHandler.removeMessages(0);
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
        if (messages.size() > 1) {
            Message msg1 = messageHandler.obtainMessage(1, messages.get(1));
            messageHandler.sendMessageDelayed(msg1, 2000);
        }

        Message msg = messageHandler.obtainMessage(0, messages.get(0));
        messageHandler.sendMessage(msg);
        messageHandler.sendEmptyMessageDelayed(2, 4000);
    }

    private void showTipText(String info) {
        // Null or empty text is ignored, leaving the banner exactly as it was.
        if (!TextUtils.isEmpty(info)) {
            // The fade-in runs only when the banner was hidden, so the second message just swaps
            // the text without flashing.
            if (tipsText.getVisibility() != View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(mainActivity, R.anim.fade_in);
                tipsText.setAnimation(animation);
                tipsText.setVisibility(View.VISIBLE);
            }
            tipsText.setText(info);
        }
    }

    /**
     * Fades out unconditionally, even if the banner is already gone.
     */
    private void hideTipText() {
        Animation animation = AnimationUtils.loadAnimation(mainActivity, R.anim.fade_out);
        tipsText.setAnimation(animation);
        tipsText.setVisibility(View.GONE);
    }
}
