/*
 * Hosts the home screen: it builds the tab controller, then reacts to MessageManager messages for
 * tab lists, account changes, search toggling, push messages and tip refreshes. onCreate registers
 * these listeners before it dispatches the tab list and loads tips; onDestroy unregisters the same
 * five. Push messages become system notifications whose tap opens a person home or chat room
 * screen, each found through IntentRegistry. Search is shown by sliding mainTabView up and
 * searchWrapperView in from below. The back key closes search before the double-press exit check.
 * Start times kept in SharedPrefManager rate-limit the start reports.
 */
package com.baidu.next.tieba;

import android.animation.Animator;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.safe.JavaTypesHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.ChatRoomActivityConfig;
import com.baidu.next.tieba.ActivityConfig.NTSyncServiceConfig;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.account.AccountData;
import com.baidu.next.tieba.account.AccountLoginHelper;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.framework.IntentRegistry;
import com.baidu.next.tieba.maintab.SearchFragmentCallback;
import com.baidu.next.tieba.maintab.TabDataHolder;
import com.baidu.next.tieba.maintab.TabDelegate;
import com.baidu.next.tieba.service.NTSyncService;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.util.AnimatorEndListener;
import com.ralnevio.v4.home.HomeTabController;
import com.ralnevio.v4.model.Message2;
import com.ralnevio.v4.msg.MessageListLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ntim.NtPushMsg.DataRes;

public class MainActivity extends BaseActivity {

    private View statusBarView;
    private View mainTabView;

    private View searchWrapperView;

    private HomeTabController tabController;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;
    private long currentTime;
    /**
     * Minimum gap between start reports in ms: 1000*60*60*2 = 7,200,000, which is two hours.
     */
    private final long reportInterval = 1000 * 60 * 60 * 2;

    /**
     * When true, the next tab list selects pendingTabType instead of the default tab; the flag is
     * cleared after each tab setup.
     */
    private boolean needSwitchTab = false;
    private int pendingTabType = -1;

    private MessageListLoader messageTipLoader;

    /**
     * Status bar backgrounds: index 0 is the home drawable, index 1 is the color shown while
     * search is open.
     */
    private int[] statusBarColors = new int[]{R.drawable.bg_home_statusbar, R.color.cp_cont_g};

    private Bitmap notificationIcon;

    /**
     * Previous start time, read in onCreate before reportStartTime overwrites the stored value.
     */
    private long lastStartTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseApplication.getInst().setUpdateInfo();
        notificationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        // The content view must be set before the findViewById calls below can find the status
        // bar, tab and search views.
        setContentView(R.layout.activity_main);
        adjustResizeForSoftInput();

        statusBarView = findViewById(R.id.status_bar);
        statusBarView.setBackgroundResource(statusBarColors[0]);    // 默认的显示

        mainTabView = findViewById(R.id.maintab);
        searchWrapperView = findViewById(R.id.search_wrapper);

        tabController = new HomeTabController(this);
        tabController.initViews(isLogin());

        tabListListener.setPriority(100);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);

        // Listeners are registered before loadTabs dispatches the tab list, so the TabDataHolder
        // reaches tabListListener and the tabs get set up.
        registerListener(tabListListener);
        registerListener(accountChangeListener);
        loadTabs();
        AccountLoginHelper.getInstance().reLoginByCacheAccount();
        // Created here, not at construction: its offset reads the resources, which an Activity
        // has only once it is attached.
        searchToggle = new SearchToggleListener(2016208);
        registerListener(searchToggle);
        registerListener(pushMessageListener);
        registerListener(tipRefreshListener);

        loadTips();

        // Reads the stored start time first, because reportStartTime stores the current time
        // before comparing; reading it afterwards would give a gap near zero.
        lastStartTime = SharedPrefManager.getInstance().getLong("last_start_app_time", 0L);
        reportStartTime();
        // Sends command 2002001 carrying an NTSyncServiceConfig built from this activity.
        MessageManager.getInstance().sendMessage(new CustomMessage<NTSyncServiceConfig>(2002001, new NTSyncServiceConfig(this)));
    }

    /**
     * Id of the last tip message seen, or "0" when none has been saved.
     */
    private String loadMsgId() {
        return SharedPrefManager.getInstance().getString("msg_id", "0");
    }

    private void saveMsgId(String msgId) {
        SharedPrefManager.getInstance().putString("msg_id", msgId);
    }

    /**
     * Tips are requested only for a logged-in user, starting from the stored message id. The
     * listener shows the contents of at most two messages and saves the first message's id for the
     * next load.
     */
    private void loadTips() {

        messageTipLoader = new MessageListLoader();

        if (BaseApplication.isLogin()) {
            messageTipLoader.loadFrom(loadMsgId());
        }
        messageTipLoader.setListener(new MessageListLoader.MessageListener() {
            @Override
            public void onMessagesLoaded(List<Message2> message2s) {
                if ((message2s == null) || (message2s.size() == 0)) return;
                List<String> messages = new ArrayList<String>();

                // 最多展示前两条
                int idx = 0;
                for (Message2 msg : message2s) {
                    // idx is tested before it is incremented: 0 and 1 pass, and at 2 the loop
                    // breaks, so a list of five messages adds two.
                    if ((idx++)>1) break;
                    messages.add(msg.getContent());
                }

                if (messages.size() > 0) {
                    tabController.showTipMessages(messages);
                }

                // Saves the id of the first loaded message, which loadMsgId returns for the next
                // loadFrom.
                saveMsgId(message2s.get(0).getMsg_id());
            }
        });
    }

    CustomMessageListener tipRefreshListener = new CustomMessageListener(2001012) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            handleTipRefresh(responsedMessage);
        }

        // Only Integer data is handled. Parsing its text falls back to 1 on failure; any nonzero
        // value, such as 1, makes the loader recheck, while 0 does nothing.
        public void handleTipRefresh(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && customResponsedMessage.getData() != null && customResponsedMessage.getData() instanceof Integer) {
                int refreshType = JavaTypesHelper.toInt(customResponsedMessage.getData().toString(), 1);
                if (refreshType != 0) {
                    messageTipLoader.checkForceUpdate(MainActivity.this);
                }
            }
        }
    };

    /**
     * 接受adp传递过来的消息
     **/
    private CustomMessageListener pushMessageListener = new CustomMessageListener(2004002) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            handlePushMessage(responsedMessage);
        }

        // Picks the text and tap target by msg_type. Types 5 to 11 open the user's own person
        // home, and 4 and 13 open the chat room of group_id. Type 301 goes to
        // NTSyncService.parseResult and posts nothing, because pendingIntent stays null.
        public void handlePushMessage(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && customResponsedMessage.getData() != null && customResponsedMessage.getData() instanceof DataRes) {
                DataRes data = (DataRes) customResponsedMessage.getData();
                String contentMsg = "";
                PendingIntent pendingIntent = null;

                if (data.msg_type == 5 || data.msg_type == 6 || data.msg_type == 7 || data.msg_type == 8 ||
                        data.msg_type == 9 || data.msg_type == 10 || data.msg_type == 11) {
                    // 消息列表有消息啦,刷新一下角标
                    if (BaseApplication.isLogin()) {
                        tabController.showMsgTips();
                    }

                    contentMsg = data.content;
                    Intent targetIntent = new Intent(MainActivity.this,IntentRegistry.getInstance().findTarget(PersonHomeActivityConfig.class));
                    targetIntent.putExtra("key_is_self", true);
                    pendingIntent = PendingIntent.getActivity(BaseApplication.getInst(), 0, targetIntent, 0);
                } else if (data.msg_type == 4 || data.msg_type == 13) {
                    String chatRoomId = data.group_id + "";

                    if (!StringUtils.isNull(chatRoomId)) {

                        if (data.msg_type == 4) {
                            // Type 4 uses fixed text, while type 13 uses the pushed content.
                            contentMsg = "群主喊你进群啦！";
                        } else if (data.msg_type == 13) {
                            contentMsg = data.content;
                        }

                        Intent targetIntent = new Intent(MainActivity.this,IntentRegistry.getInstance().findTarget(ChatRoomActivityConfig.class));
                        targetIntent.putExtra("group_id", chatRoomId);
                        targetIntent.putExtra("from", "FROM_OTHER");
                        // FLAG_UPDATE_CURRENT puts the new group_id into an existing PendingIntent
                        // with the same request code, so a tap opens the latest room.
                        pendingIntent = PendingIntent.getActivity(BaseApplication.getInst(), 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                } else if (data.msg_type == 301) {
                    NTSyncService.parseResult(data.content);
                }

                // A notification is posted only with a target, non-empty text and a decoded icon.
                // The fixed id 1 makes each new push replace the previous notification.
                if (pendingIntent != null && !StringUtils.isNull(contentMsg) && notificationIcon != null) {
                    notificationBuilder.setContentTitle(getResources().getString(R.string.app_name)).setContentText(contentMsg)
                            .setLargeIcon(notificationIcon).setSmallIcon(R.drawable.ic_launcher).setTicker(getResources().getString(R.string.app_name)).setContentIntent(pendingIntent).setAutoCancel(true);
                    notificationManager.notify(1, notificationBuilder.build());
                }
            }

        }
    };

    CustomMessageListener accountChangeListener = new CustomMessageListener(2001204) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            handleAccountChange(responsedMessage);
        }

        // AccountData updates the avatar. Null data is treated as a logout: the avatar is cleared,
        // message tips are hidden and mIsLogin is reset. Other data types are ignored.
        public void handleAccountChange(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && customResponsedMessage.getData() != null
                    && customResponsedMessage.getData() instanceof AccountData) {
                AccountData accountData = (AccountData) customResponsedMessage.getData();
                tabController.updateUserAvatar(accountData);
            } else if (customResponsedMessage.getData() == null) {
                tabController.updateUserAvatar((AccountData) null);
                tabController.hideMsgTips();
                mIsLogin = false;
            }
        }
    };

    final CustomMessageListener tabListListener = new CustomMessageListener(2007002) {

        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            handleTabList(responsedMessage);
        }

        // Handles only command 2007002 with a non-empty tab list: it sets up the tabs, then
        // selects pendingTabType if a switch is pending, and the default tab otherwise. An empty
        // list leaves the tabs unchanged.
        public void handleTabList(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && customResponsedMessage.getCmd() == 2007002 &&
                    customResponsedMessage.getData() != null && ((TabDataHolder) customResponsedMessage.getData()).getTabs() != null) {
                ArrayList<TabDelegate> tabs = ((TabDataHolder) customResponsedMessage.getData()).getTabs();
                if (tabs != null && tabs.size() != 0) {
                    tabController.setupTabs(tabs);
                    if (needSwitchTab) {
                        tabController.getTabHost().setCurrentTabByType(pendingTabType);
                    } else {
                        selectDefaultTab(getIntent());
                    }
                    needSwitchTab = false;
                }
            }
        }
    };

    /**
     * Shows or hides the search page on Boolean messages for command 2016208; searchShown tells
     * the back key whether to close search first.
     */
    private class SearchToggleListener extends CustomMessageListener {
        private Fragment searchFragment;
        private boolean searchShown = false;

        private int translationOffset = (int) getResources().getDimension(R.dimen.ds104);

        public SearchToggleListener(int cmdId) {
            super(cmdId);
        }

        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            onToggleMessage(responsedMessage);
        }

        public void onToggleMessage(CustomResponsedMessage<?> msg) {
            if ((msg.getData() != null) && (msg.getData() instanceof Boolean)) {
                if ((Boolean) msg.getData()) {
                    showSearch();
                } else {
                    hideSearch();
                }
            }
        }

        /**
         * The search fragment comes from whoever answers command 2016209 through the callback.
         * Nothing moves until onFragmentReady runs, and searchShown becomes true only then.
         */
        public void showSearch() {
            MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<Object>(2016209, new SearchFragmentCallback() {
                @Override
                public void onFragmentReady(SearchFragmentCallback.SearchFragmentResult result) {
                    searchShown = true;
                    searchFragment = result.getFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.search_wrapper, searchFragment).commit();
                    // The wrapper starts translationOffset below its place, so it can slide up to
                    // 0 while the main tab slides up by the same amount.
                    searchWrapperView.setTranslationY(translationOffset);
                    mainTabView.animate().translationY(-translationOffset);
                    // The status bar switches to the search color only after the slide-in ends.
                    searchWrapperView.animate().translationY(0).setListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            statusBarView.setBackgroundResource(statusBarColors[1]);
                        }
                    });
                }
            }));

        }

        public boolean isSearchShown() {
            return searchShown;
        }

        /**
         * Reverses showSearch, and expects searchFragment to have been set by an earlier
         * onFragmentReady.
         */
        public void hideSearch() {
            searchShown = false;
            getSupportFragmentManager().beginTransaction().remove(searchFragment).commit();
            // setListener(null) drops the slide-in end listener, which the view's animator keeps
            // between animations. Without it, the end of this slide-out would set the search
            // status bar color again.
            searchWrapperView.animate().translationY(translationOffset).setListener(null);
            mainTabView.animate().translationY(0);
            statusBarView.setBackgroundResource(statusBarColors[0]);
        }
    }

    private SearchToggleListener searchToggle;

    /**
     * Unregisters the five listeners registered in onCreate, then recycles the launcher bitmap
     * that notifications use.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterListener(searchToggle);
        unRegisterListener(pushMessageListener);
        unRegisterListener(tabListListener);
        unRegisterListener(accountChangeListener);
        unRegisterListener(tipRefreshListener);

        if(notificationIcon != null) {
            notificationIcon.recycle();
        }
    }

    /**
     * The intent is not read. Type 0 is selected, and any Throwable from the tab host finishes the
     * activity.
     */
    private void selectDefaultTab(Intent intent) {
        try {
            tabController.getTabHost().setCurrentTabByType(0);
        } catch (Throwable throwable) {
            finish();
        }
    }

    /**
     * Dispatches the tab list as a response message for command 2007002, which this activity's
     * tabListListener picks up.
     */
    protected void loadTabs() {
        Context context = getApplicationContext();
        CustomResponsedMessage responsedMessage = new CustomResponsedMessage<TabDataHolder>(2007002, new TabDataHolder(context));
        MessageManager.getInstance().dispatchResponsedMessage(responsedMessage);
    }

    /**
     * The avatar is cleared on any user change, but message tips are hidden only on logout.
     */
    @Override
    protected void onUserChanged(boolean isLogin) {
        super.onUserChanged(isLogin);
        tabController.updateUserAvatar((AccountData) null);
        if (!isLogin) {
            tabController.hideMsgTips();
        }
    }

    /**
     * The back key first closes search if it is shown. Otherwise a second press within 2000 ms
     * finishes the activity, and a slower press shows the toast and restarts the window. For
     * example, presses at 10,000 and 11,500 ms have a gap of 1,500, so the activity finishes.
     * Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchToggle.isSearchShown()) {
                searchToggle.hideSearch();
            } else {
                currentTime = System.currentTimeMillis();
                if (currentTime - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currentTime;
                } else {
                    finish();
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Stores now as the last start time, then reports only if the previous start is at least two
     * hours old. A gap of 10,800,000 ms reports and 3,600,000 does not; a first start, with 0
     * stored, always reports. The report carries type, account name and id under command 2006001.
     */
    private void reportStartTime() {   // 上报start
        SharedPrefManager.getInstance().putLong("last_start_app_time", System.currentTimeMillis());
        if (System.currentTimeMillis() - lastStartTime >= reportInterval) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "start");
            map.put("uname", BaseApplication.getCurrentAccountName());
            map.put("uid", BaseApplication.getCurrentAccount());
            CustomMessage message = new CustomMessage(2006001, map);
            MessageManager.getInstance().sendMessage(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!BaseApplication.isLogin()) {
            tabController.hideMsgTips();   // 未登录时不显示消息页Tab的红点提醒
        }
    }

}
