/*
 * Application subclass that runs process startup and then holds app-wide state for the rest of the
 * process. onCreate runs a fixed sequence: patching, message rules, the current account, the login
 * and feedback SDKs, settings, storage, websocket, screen-switch task, image loading, crash
 * handler and network monitor. A counter of resumed screens, fed by AddResumeNum and DelResumeNum,
 * drives delayed handler messages that derive foreground and background transitions and usage-time
 * statistics. The logged-in account lives in static fields, with change detection that broadcasts
 * and restarts the socket service. Process role is detected once and cached, and small settings go
 * through the shared preference managers.
 */
package com.baidu.next.tieba;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.client.socket.link.BdSocketLinkService;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.adp.lib.Disk.DiskManager;
import com.baidu.adp.lib.safe.SafeService;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.account.AccountData;
import com.baidu.next.tieba.account.AccountDbHelper;
import com.baidu.next.tieba.account.AccountLoginHelper;
import com.baidu.next.tieba.account.AccountSettingStore;
import com.baidu.next.tieba.config.ClientConfig;
import com.baidu.next.tieba.config.GlobalConfig;
import com.baidu.next.tieba.framework.ActivitySwitch;
import com.baidu.next.tieba.framework.IntentRegistry;
import com.baidu.next.tieba.framework.StaticClassLoader;
import com.baidu.next.tieba.im.GroupPushManager;
import com.baidu.next.tieba.message.business.BackgroundSwitchMessage;
import com.baidu.next.tieba.performanceLog.PerformanceLogger;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.stats.PvStatManager;
import com.baidu.next.tieba.stats.PvStatTask;
import com.baidu.next.tieba.stats.StatisticStatic;
import com.baidu.next.tieba.stats.UseTimeStatTask;
import com.baidu.next.tieba.util.AppInitHelper;
import com.baidu.next.tieba.util.CrashHandler;
import com.baidu.next.tieba.util.DisplayUtil;
import com.baidu.next.tieba.util.FrescoLoader;
import com.baidu.next.tieba.util.NetworkChangeMonitor;
import com.baidu.next.tieba.util.PermissionUtil;
import com.baidu.next.tieba.util.SettingsPrefs;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.websocketBase.WebSocketManager;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.RegistMode;
import com.baidu.ufosdk.UfoSDK;
import com.ralnevio.v4.api.PatchManager;
import com.ralnevio.v4.netcore.NetworkCoreManager;
import com.ralnevio.v4.rule.MessageRule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseApplication  extends BdBaseApplication {
    private static final String CUSTOM_THEME_URL = "file:///android_asset/sapi_theme/style.css";
    protected static final String DEFAULT_IMEI = "000000000000000";
    public static final String ACCOUNT_CHANGE_ACTION = "com.baidu.next.tieba.action.accountChange";
    public static final int APP_EVENT_LOGIN = 1;

    /**
     * 使用时长统计的延时消息
     */
    public static final int APP_PV_STAT = 4;
    /**
     * app前后台切换的异步处理
     */
    public static final int APP_ENTER_FORE_SWITCH = 5;
    /**
     * app切换到前台，向服务器发送pv统计的间隔，默认是1小时
     */
    public static final int APP_ENTER_FORE_SEND_PV_INTERNAL = 60 * 60 * 1000;
    /**
     * Preference key holding the millisecond timestamp written by initUpdateInfo and read by
     * getUpdateValid.
     */
    public static final String UPDATE_INFO_TIME = "updateTime";
    public static final String UPDATE_INFO_COUNT = "updateCount";
    /**
     * getUpdateValid returns false only while the stored count is below this value.
     */
    public static final int UPDATE_COUNT_LIMIT = 15;
    /**
     * Whole days since UPDATE_INFO_TIME; getUpdateValid returns false only while fewer days than
     * this have passed.
     */
    public static final int UPDATE_TIME_LIMIT = 5;
    /**
     * Set in onCreate right after super.onCreate; getInst returns null before that.
     */
    private static BaseApplication sApp;
    /**
     * Static, so every process-wide caller sees one logged-in account; null means logged out, and
     * it is replaced by setCurrentAccountInUI or filled by setBdussAndTbsFromBackgroundInRelogin.
     */
    private static AccountData currentAccount = null;
    //判断当前的帐号是否切换了
    private static boolean isChangeAccount = false;
    /**
     * 标志该application是否运行在主进程
     */
    private Boolean _isMainProcess;
    /**
     * 标志该application是否运行在remote进程
     */
    protected boolean isRemoteProcess;
    /**
     * 标志该application是否运行在third进程
     */
    protected boolean isThirdProcess;
    /**
     * Set by isMainProcess when the process name matches the daemon name, and only during an
     * uncached query.
     */
    protected boolean isDaemonProcess;
    public static boolean isWifiAutoPlay = true;
    public static boolean isHomePageBullet = true;
    public static boolean isReplyBullet = true;
    protected String mImei;
    /**
     * 应用启动时是否启动Http Client, 默认为true
     */
    private boolean mUseHttpClient = true;
    /**
     * 是否自动切换http client
     */
    private boolean mUseHttpAutoSwitch = true;

    /**
     * 是否打开了GPU
     */
    private boolean mGpuOpen = false;
    /**
     * webview 崩溃数量
     */
    private int mWebviewCrashCount = 0;
    /**
     * app_switcher 开关
     */
    private boolean mIsAppOn = false;
    /**
     * 退到后台或者app退出，是否断开websocket
     */
    private boolean mIsExitAppCloseWebSocket = false;
    /**
     * Zero until setKeyboardHeight stores a measured value; isKeyboardHeightCanUsed treats any
     * positive value as usable.
     */
    private int keyboardHeight = 0;
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the Application, so
     * these delayed messages run on that thread; all timing for foreground, background and usage
     * time goes through here.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case APP_ENTER_FORE_SWITCH: {
                    // obj is Boolean.TRUE from sendMessageForEnterBackground and Boolean.FALSE
                    // from processResumeNum's resume path.
                    if (Boolean.TRUE.equals(msg.obj)) {
                        notifyAppEnterBackground();
                    } else {
                        notifyAppEnterForehead();
                    }
                    break;
                }
                case APP_PV_STAT: {
                    // Subtracts the 60 s delay this message waited after the last screen paused.
                    // Example: start at 0, last pause at 300 s, message fires at 360 s: 360000 -
                    // 60000 = 300000 ms, then 300 s reported.
                    long time = (System.nanoTime() - mStartTime) / 1000000 - 60000;
                    time /= 1000;
                    // 使用时长统计
                    if (time > 0) {
                        new UseTimeStatTask("use", String.valueOf(time)).start();
                        StatisticStatic.sendStat(BaseApplication.getInst().getApp(), "use", null, 1, "st_param", String.valueOf(time));
                    }
                    // Closing the span lets the next resume in processResumeNum start a new one.
                    mStartTime = 0;
                    break;
                }
            }

            // Returning false lets Handler fall through to its own handleMessage, which this
            // instance does not override.
            return false;
        }
    });
    /**
     * Count of currently resumed screens, kept at zero or above by processResumeNum.
     */
    protected int mResumeNum = 0;
    /**
     * System.nanoTime at the start of the current usage span; 0 means no span is open.
     */
    protected long mStartTime = 0;
    // 是否在后台的标示
    protected AtomicBoolean isInBackground = null;
    // 切换到前台的计数
    protected int mEnterForeCount = 0;
    // 最后一次发前台pv的时间
    protected long mLastSendEnterForePvTime = 0;
    /**
     * Cached result of isImmersiveStickyCanUse; meaningful only after isImmersiveStickyPrefHasRead
     * is true.
     */
    private boolean isImmersiveStickyCanUse = true;
    private boolean isImmersiveStickyPrefHasRead = false;
    private boolean isMeiZuCanUseImmersiveHaveSet = false;
    private boolean isMeiZuCanUseImmersive = true;
    /**
     * Single static slot, overwritten by each setIntent call.
     */
    private static Intent intent = null;


    @Override
    public void onCreate() {
        // 启动入口
        super.onCreate(this);
        // Must precede every step below: initAccount, isMainProcess and others call getInst(),
        // which would return null before this.
        sApp = this;

        PatchManager.getInstance().init(this);
        PatchManager.getInstance().applyCurrentPatch();

        MessageManager.getInstance().addMessageRule(new MessageRule(0));
        AccountLoginHelper.getInstance();
        initAccount();
        initSapi();
        initUFOSDK();

        DisplayUtil.init();
        initSetting();
        AppInitHelper.init();

        DiskManager.getInstance().initial(ClientConfig.getAppName());
        WebSocketManager.init();
        StaticClassLoader.loadStaticClasses();

        registerActivityTask();

        initializeFresco();
        GroupPushManager.getInstance().registerListeners();
        //设置默认捕获处理
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        //初始化网络状态监听器
        initNetChangeListener();

        // Normally returns the value cached by the isMainProcess(true) call in initAccount; if the
        // role stayed undetermined, false makes TiebaStatic treat the process as not main.
        boolean isMainProcess =
                BaseApplication.getInst().isMainProcess(false);

        TiebaStatic.init(getContext(), isMainProcess);
    }

    private void initUFOSDK() {
        // Passing true means a process whose role cannot be determined is treated as main and gets
        // the feedback SDK.
        if (isMainProcess(true)) {
            UfoSDK.init(this);
            UfoSDK.isShowFeedbackBtn(true);
            UfoSDK.setTitleTextColor(Color.BLACK);
            UfoSDK.setRightBtnTextColor(Color.BLACK);
        }
    }

    private void initNetChangeListener() {
        try {
            // A failure to start the monitor is only logged so the rest of startup is not aborted.
            NetworkChangeMonitor.getInstance().start();
        } catch (Exception e) {
            BdLog.e(e.getMessage());
        }
    }

    /**
     * 初始化Fresco
     */
    private void initializeFresco() {
        FrescoLoader.init();
    }

    /**
     * 初始化当前登录账号
     */
    protected void initAccount() {
        long start = System.currentTimeMillis();
        // 只在主进程中需要获取账号信息
        if (isMainProcess(true)) {

            try {
                // 判断数据库文件是否存在，不存在则直接跳过该次初始化
                if (BaseApplication.getInst().getContext().getDatabasePath("baidu_next_tieba.db").exists()) {
                    AccountData account = AccountDbHelper.loadCurrentAccount();
                    if (account != null) {
                        // Goes through setCurrentAccountInUI, so a loaded account counts as a
                        // change from null and triggers the change dispatch and socket restart.
                        setCurrentAccountInUI(account, BaseApplication.getInst().getContext());
                    }
                }
            } catch (Exception e) {
                BdLog.e(e.getMessage());
            }
        }
        // Recorded in every process; in non-main processes it measures only the process check.
        PerformanceLogger.getInstance().recordAccountInit(System.currentTimeMillis() - start);
        // Runs outside the main-process check, so settings load in every process.
        AccountSettingStore.loadSettings();
    }

    private void initSapi() {
        long start = System.currentTimeMillis();
        SapiAccountManager.registerSilentShareListener(new SapiAccountManager.SilentShareListener() {
            @Override
            public void onSilentShare() {
                // The listener removes itself on its first callback, so it acts only once.
                SapiAccountManager.unregisterSilentShareListener();
            }
        });

        String signupFastDesc = "";

        Resources resources = getResources();
        if (resources != null) {
            // Stays empty when getResources returns null, and the empty text is passed to
            // fastRegConfirmMsg.
            signupFastDesc = resources.getString(R.string.signup);
        }

        try {
            SapiConfiguration configuration = new SapiConfiguration.Builder(getContext())
                    .setProductLineInfo("tb", "YOUR_SAPI_APP_ID", "YOUR_SAPI_APP_SIGN_KEY")
                    .setRuntimeEnvironment(GlobalConfig.domain)
                    .registMode(RegistMode.FAST)
                    .customActionBar(true)
                    .initialShareStrategy(LoginShareStrategy.SILENT)
                    .skin(CUSTOM_THEME_URL)
                    .fastRegConfirm(false)
                    .fastRegConfirmMsg(signupFastDesc)
                    .fastLoginSupport(generateFastLoginFeatures(false))
                    .wxAppID("YOUR_WX_APP_ID")
                    .qqAppID("YOUR_QQ_APP_ID")
                    .debug(true)
                    .build();
            SapiAccountManager.getInstance().init(configuration);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        PerformanceLogger.getInstance().recordSapiInit(System.currentTimeMillis() - start);
    }

    public static BaseApplication getInst() {
        return sApp;
    }

    /**
     * @return 返回wifi下的网络保活设置
     */
    public int getKeepaliveWifi() {
        // Defaults to 1 when the key was never written; setKeepaliveWifi writes the same key.
        return SharedPrefManager.getInstance().getInt("keepalive_wifi", 1);
    }

    public void setKeepaliveWifi(int type) {
        SharedPrefManager.getInstance().putInt("keepalive_wifi", type);
    }

    public int getKeepaliveNonWifi() {
        return SharedPrefManager.getInstance().getInt("keepalive_nonwifi", 1);
    }

    public void setPushChannelId(String channelId) {
        SharedPrefManager.getInstance().putString("push_channel_id", channelId);
    }

    public String getPushChannelUserId() {
        return SharedPrefManager.getInstance().getString("push_channel_userId", "");
    }

    public void setPushChannelUserId(String channelUserId) {
        SharedPrefManager.getInstance().putString("push_channel_userId", channelUserId);
    }

    public String getPushChannelId() {
        return SharedPrefManager.getInstance().getString("push_channel_id", "");
    }

    private FastLoginFeature[] generateFastLoginFeatures(boolean activateQuickLogin) {
        List<FastLoginFeature> fastLoginFeatures = new ArrayList<FastLoginFeature>();
        // API level 11 and above. Example: on API 21 with activateQuickLogin false the array holds
        // two entries, the first web-view login and then SINA_WEIBO_WEBVIEW.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            fastLoginFeatures.add(FastLoginFeature.TX_QQ_WEBVIEW);
        }
        if (activateQuickLogin) {
            fastLoginFeatures.add(FastLoginFeature.VOICE_LOGIN);
        }
        fastLoginFeatures.add(FastLoginFeature.SINA_WEIBO_WEBVIEW);
        // Copies into an exact-size array so the SDK receives no null slots.
        FastLoginFeature[] fastLoginFeaturesRet = new FastLoginFeature[fastLoginFeatures.size()];
        fastLoginFeatures.toArray(fastLoginFeaturesRet);
        return fastLoginFeaturesRet;
    }

    public static String getCurrentBduss() {
        return currentAccount != null ? currentAccount.bduss : null;
    }

    public void setHttpClientOpen(boolean isOpen) {

    }

    public boolean isHttpClientOpen() {
        // Reflects the value loaded in initSetting; setHttpClientOpen does not change it.
        return mUseHttpClient;
    }

    public void setHttpAutoSwitch(boolean isOpen) {

    }

    public boolean isHttpAutoSwitch() {
        return mUseHttpAutoSwitch;
    }

    public static String getCurrentAccountName() {
        return currentAccount != null ? currentAccount.mAccount : null;
    }

    protected void initSetting() {
        // Runs in onCreate after DisplayUtil.init(), and supplies the fields behind isGpuOpen,
        // isHttpClientOpen and isExitAppCloseWebSocket.
        mGpuOpen = SettingsPrefs.getInstance().getBoolean("gpu_open", DisplayUtil.isGpuOpenByDefault());
        mUseHttpClient = SettingsPrefs.getInstance().getBoolean("httpclient", true);
        mWebviewCrashCount = SettingsPrefs.getInstance().getInt("webview_crash_count", 0);
        mIsAppOn = SettingsPrefs.getInstance().getBoolean("app_switcher", false);
        mIsExitAppCloseWebSocket = SettingsPrefs.getInstance().getBoolean("is_exit_app_not_start_websocket", false);
    }

    public boolean isExitAppCloseWebSocket() {
        return mIsExitAppCloseWebSocket;
    }

    public void setExitAppCloseWebSocket(boolean mIsExitAppCloseWebSocket) {
        this.mIsExitAppCloseWebSocket = mIsExitAppCloseWebSocket;
    }


    /**
     * 判断是否是app 的主进程
     */
    public boolean isMainProcess(boolean refresh) {
        // refresh is only the fallback answer: it is returned when the role cannot be determined
        // and is never cached.
        boolean ret = refresh;
        // Once a query has identified the process as main or as a listed helper process, later
        // calls return that cached answer without querying again.
        if (_isMainProcess != null) {
            ret = _isMainProcess;
        } else {

            ActivityManager am = ((ActivityManager) BaseApplication.getInst().getSystemService(Context.ACTIVITY_SERVICE));
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
                        .getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    String mainProcessName = BaseApplication.getInst().getPackageName();
                    String cdnProcessName = BaseApplication.getInst().getPackageName() + ":cdnTachometer";
                    String daemonProcessName = BaseApplication.getInst().getPackageName() + ":daemon";
                    String remoteProcessName = BaseApplication.getInst().getPackageName() + ":remote";
                    String thirdProcessName = BaseApplication.getInst().getPackageName() + ":third";
                    String baiduSvrProcessName = BaseApplication.getInst().getPackageName() + ":bdservice_v1";
                    String liveProcessName = BaseApplication.getInst().getPackageName() + ":live";
                    String pluginInstall = BaseApplication.getInst().getPackageName() + ":pluginInstaller";
                    String xiaoying = BaseApplication.getInst().getPackageName() + ":xiaoying";
                    String[] notMainProcess = new String[]{
                            remoteProcessName,
                            cdnProcessName,
                            baiduSvrProcessName,
                            liveProcessName,
                            thirdProcessName,
                            daemonProcessName,
                            xiaoying,
                            pluginInstall
                    };

                    // Finds this process in the running-process list by pid; names are compared
                    // ignoring case.
                    int pid = android.os.Process.myPid();
                    int size = runningAppProcesses.size();
                    for (int i = 0; i < size; i++) {
                        if (runningAppProcesses.get(i).pid == pid) {
                            String processName = runningAppProcesses.get(i).processName;
                            if (processName != null) {
                                // Checked before the main-name test; the daemon name is also in
                                // notMainProcess, so the daemon process caches false.
                                if (processName.equalsIgnoreCase(daemonProcessName)) {
                                    isDaemonProcess = true;
                                }
                                // The main process caches true and stops here, leaving all three
                                // helper flags false.
                                if (processName.equalsIgnoreCase(mainProcessName)) {
                                    ret = true;
                                    _isMainProcess = ret;
                                    break;
                                }
                                if (processName.equalsIgnoreCase(remoteProcessName)) {
                                    isRemoteProcess = true;
                                }
                                if (processName.equalsIgnoreCase(thirdProcessName)) {
                                    isThirdProcess = true;
                                }
                                // A name outside notMainProcess, such as a different suffix,
                                // leaves ret as refresh and _isMainProcess null, so the next call
                                // queries again.
                                int len = notMainProcess.length;
                                for (int j = 0; j < len; j++) {
                                    if (processName.equalsIgnoreCase(notMainProcess[j])) {
                                        ret = false;
                                        _isMainProcess = ret;
                                        break;
                                    }
                                }
                            }
                            // Stops the outer search once this pid is found, whether or not its
                            // name matched.
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }


    /**
     * The preference is a comma-separated list of ints. "5,10,30" gives [5, 10, 30], and an empty
     * or missing value gives an empty array. The array is sized before parsing, so a bad element
     * leaves zeros: "5,x,30" gives [5, 0, 0]. Spaces around a number are ignored.
     */
    public int[] getSocketReconnStratgy() {
        int[] reconnStratgeList = new int[0];
        try {
            String reconnStratgey = SettingsPrefs.getInstance().getString("socket_reconn_strategy", "");
            if (reconnStratgey != null && !TextUtils.isEmpty(reconnStratgey)) {
                String splitStrs[] = reconnStratgey.split(",");
                reconnStratgeList = new int[splitStrs.length];
                for (int i = 0; i < splitStrs.length; i++) {
                    reconnStratgeList[i] = Integer.valueOf(splitStrs[i].trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reconnStratgeList;
    }

    public int getNetWorkCoreType() {
        // Defaults to 1 and goes through loadInt, so a subclass override changes where the value
        // is read.
        return loadInt("networkcore_type", 1);
    }

    public void setNetWorkCoreType(int type) {
        // Applies the type to NetworkCoreManager at once and then persists it, so the next
        // getNetWorkCoreType returns the same value.
        NetworkCoreManager.setCoreType(type);
        saveInt("networkcore_type", type);
    }

    /**
     * 读取int配置，子类可覆盖
     */
    protected int loadInt(String key, int defValue) {
        return SharedPrefManager.getInstance().getInt(key, defValue);
    }

    /**
     * 保存int配置，子类可覆盖
     */
    protected void saveInt(String key, int val) {
        SharedPrefManager.getInstance().putInt(key, val);
    }

    public String getTbs() {
        // null when no account is set, and whatever mTbs holds otherwise, including values written
        // by setBdussAndTbsFromBackgroundInRelogin.
        final String tbs = currentAccount != null ? currentAccount.mTbs : null;
        return tbs;
    }

    public boolean isRegistedIntent(Class<?> dataClazz) {
        // Uses findTarget, while appResponseToIntentClass uses isRegistered on the same registry.
        return getIntentClass(dataClazz) != null;
    }

    public void RegisterOrUpdateIntent(Class<?> dataClazz, Class<?> receiverClass) {
        IntentRegistry.getInstance().register(dataClazz, receiverClass);
    }

    public void RegisterIntent(Class<?> dataClazz, Class<?> receiverClass) {
        IntentRegistry.getInstance().registerIfAbsent(dataClazz, receiverClass);
    }

    public boolean appResponseToIntentClass(Class<?> dataClazz) {
        return IntentRegistry.getInstance().isRegistered(dataClazz);
    }

    public Class<?> getIntentClass(Class<?> dataClazz) {
        return IntentRegistry.getInstance().findTarget(dataClazz);
    }

    /**
     * 注册界面跳转的task
     */
    private void registerActivityTask() {
        // Handles screen-switch requests sent as custom messages: the payload names its target
        // only through its own class, which is mapped to a component class via the intent
        // registry.
        CustomMessageTask.CustomRunnable task = new CustomMessageTask.CustomRunnable() {
            /**
             * @param msg
             * @return 可以返回null或者CustomResponsedMessage的子类
             */
            @Override
            public CustomResponsedMessage<?> run(CustomMessage msg) {

                if (msg != null && msg.getData() != null) {
                    if (msg.getData() instanceof ActivitySwitch) {
                        ActivitySwitch requestMessage = (ActivitySwitch) msg.getData();
                        // Looks up by the payload's runtime class, so each ActivitySwitch subclass
                        // needs its own registration; an unregistered class makes the request do
                        // nothing.
                        Class<?> clazz = getIntentClass(requestMessage.getClass());
                        if (clazz != null) {
                            requestMessage.setComponentClass(clazz);
                            requestMessage.run();
                        }
                    }
                }
                // Always null, so senders never receive a response message from this task.
                return null;
            }
        };

        CustomMessageTask activitySwitchTask = new CustomMessageTask(2002001, task);

        activitySwitchTask.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(activitySwitchTask);
    }

    public boolean isKeyboardHeightCanUsed() {
        return keyboardHeight > 0;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void setKeyboardHeight(int height) {
        keyboardHeight = height;
    }

    public boolean isKeyboardHeightCanSet(int height) {
        // Checks only the argument; setKeyboardHeight stores any value, so callers use this first
        // to avoid storing zero or negatives.
        return height > 0;
    }

    public void setGpuOpen(boolean gpuOpen) {
        mGpuOpen = gpuOpen;
    }

    public boolean isGpuOpen() {
        return mGpuOpen;
    }

    public static boolean isLogin() {
        // Requires both an account object and an account name that StringUtils.isNull does not
        // reject; a stored mID alone does not count.
        return currentAccount != null && !StringUtils.isNull(currentAccount.mAccount);
    }

    public boolean isImmersiveStickyCanUse() {
        // The preference is read once and cached; resetIsImmersiveStickyPrefHasRead(false) forces
        // the next call to read it again.
        if (!isImmersiveStickyPrefHasRead) {
            boolean result = SharedPrefManager.getInstance().getBoolean("switch_immersive_sticky_status", true);
            isImmersiveStickyCanUse = result;
            isImmersiveStickyPrefHasRead = true;
        }
        return isImmersiveStickyCanUse;
    }

    /**
     * 检测Flyme5 1版本错误的沉浸模式
     */
    public boolean isMeiZuCanUseImmersive() {

        if (!isMeiZuCanUseImmersiveHaveSet) {
            // Marked before the checks, so the brand, model and OS test runs at most once and the
            // result stays cached; it defaults to true.
            isMeiZuCanUseImmersiveHaveSet = true;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            if ("Meizu".equalsIgnoreCase(brand) && ("PRO 5".equalsIgnoreCase(model) || "PRO 6".equalsIgnoreCase(model))) {
                if (UtilHelper.isFlymeOs51()) {
                    isMeiZuCanUseImmersive = false;
                    return isMeiZuCanUseImmersive;
                }
            }
        }
        return isMeiZuCanUseImmersive;
    }

    /**
     * Passing false makes isImmersiveStickyCanUse re-read the preference; passing true keeps the
     * cached value even if the preference never was read.
     */
    public void resetIsImmersiveStickyPrefHasRead(boolean isHasRead) {
        isImmersiveStickyPrefHasRead = isHasRead;
    }

    /**
     * Each call adjusts the count and then reruns processResumeNum, which schedules the
     * foreground, background and usage-time messages.
     */
    public void AddResumeNum() {
        ++mResumeNum;
        processResumeNum();
    }

    public void DelResumeNum() {
        --mResumeNum;
        processResumeNum();
    }

    protected void processResumeNum() {
        // Clamps an extra DelResumeNum so the next AddResumeNum still reaches 1 and is treated as
        // a resume.
        if (mResumeNum < 0) {
            mResumeNum = 0;
        }
        if (isMainProcess(true)) {
            // Opens a span only when none is open; a resume within 60 s of the last pause keeps
            // the original start, because the pending stat is removed next and mStartTime is still
            // set.
            if (mStartTime == 0 && mResumeNum > 0) {
                mStartTime = System.nanoTime();
            }
            handler.removeMessages(APP_PV_STAT);

            // The report waits 60 s after the count hits zero, and the handler subtracts those 60
            // s again when computing the time.
            if (mResumeNum == 0 && mStartTime > 0) {
                handler.sendMessageDelayed(handler
                        .obtainMessage(APP_PV_STAT), 60 * 1000);
            }

        }

        // Cancels any pending switch so that a pause followed by a resume within 1 s, such as
        // moving between screens, produces no background or foreground transition.
        handler.removeMessages(APP_ENTER_FORE_SWITCH);
        if (mResumeNum == 0) {
            sendMessageForEnterBackground();
        } else {
            // A null state also schedules foreground, so the first resume after startup is
            // reported.
            if (isInBackground == null || isInBackground.get()) {
                handler.sendMessageDelayed(handler.obtainMessage(
                        BaseApplication.APP_ENTER_FORE_SWITCH, Boolean.FALSE), 1000);
            }
        }
    }

    public void sendMessageForEnterBackground() {
        // Unlike processResumeNum, this does not remove a pending switch message first.
        handler.sendMessageDelayed(handler
                .obtainMessage(BaseApplication.APP_ENTER_FORE_SWITCH, Boolean.TRUE), 1000);
    }

    public void notifyAppEnterForehead() {
        if (isInBackground == null) {
            // Starts as true so the first foreground notification is acted on.
            isInBackground = new AtomicBoolean(true);
        }
        // Only a real background-to-foreground change passes; repeated calls while already in
        // foreground do nothing.
        if (isInBackground.get()) {
            isInBackground.set(false);
            // Incremented in every process, while the statistics and broadcasts below are sent
            // only in the main process.
            mEnterForeCount++;

            if (isMainProcess(true)) {

                // Sends at most one foreground PV per hour, and always the first time. Example:
                // last sent 30 minutes ago is skipped, 61 minutes ago is sent and resets the
                // timestamp.
                if ((System.currentTimeMillis() - mLastSendEnterForePvTime >
                        BaseApplication.APP_ENTER_FORE_SEND_PV_INTERNAL)
                        || mLastSendEnterForePvTime == 0) {
                    mLastSendEnterForePvTime = System.currentTimeMillis();
                    PvStatTask task = new PvStatTask();
                    task.start();
                }

                BackgroundSwitchMessage msg = new com.baidu.next.tieba.message.business.BackgroundSwitchMessage(false);
                MessageManager.getInstance().dispatchResponsedMessage(msg);
                Intent intent = new Intent(ClientConfig.getOtherProcessFrontBackgroundAction());
                SafeService.sendBroadcast(getContext(), intent);
            }
        }
    }

    public void notifyAppEnterBackground() {
        if (isInBackground == null) {
            // Starts as false so the first background notification is acted on.
            isInBackground = new AtomicBoolean(false);
        }

        if (!isInBackground.get()) {
            isInBackground.set(true);

            if (isMainProcess(true)) {
                BackgroundSwitchMessage msg = new BackgroundSwitchMessage(true);
                MessageManager.getInstance().dispatchResponsedMessage(msg);
                // Background statistics are flushed while the app is leaving the foreground, right
                // after the in-app switch message.
                PvStatManager.onEnterBackground(null);
                StatisticStatic.flushStat();
                Intent intent = new Intent(ClientConfig.getOtherProcessFrontBackgroundAction());
                SafeService.sendBroadcast(getContext(), intent);
            }
        }
    }

    public static AccountData getCurrentAccountObj() {
        return currentAccount;
    }

    public static String getCurrentAccount() {
        return currentAccount != null ? currentAccount.mID : null;
    }

    /**
     * A change is detected by comparing mAccount, not mID. isChangeAccount is cleared once the
     * change has been dispatched, so later calls with the same account do not dispatch
     * onAccountChanged or restart the socket service again.
     */
    public static void setCurrentAccountInUI(AccountData account, Context context) {
        // A change already flagged by setBdussAndTbsFromBackgroundInRelogin skips this comparison
        // and is dispatched on this call.
        if (!isChangeAccount) {
            if (account == null && currentAccount != null) {
                isChangeAccount = true;
            } else if (currentAccount == null && account != null) {
                isChangeAccount = true;
            } else if (currentAccount != null && account != null && !TextUtils.equals(currentAccount.mAccount, account.mAccount)) {
                isChangeAccount = true;
            }
        }
        // Assigned before the broadcast because sendAccountChangedBroadcast reads the token
        // through getCurrentBduss, which uses currentAccount and not its argument.
        currentAccount = account;

        // Sent on every call, including when the account did not change.
        sendAccountChangedBroadcast(currentAccount);

        if (isChangeAccount) {
            isChangeAccount = false;
            getInst().onAccountChanged(currentAccount, getInst().getApp());
            // After a change the socket service is marked available and restarted so the link runs
            // under the new account.
            BdSocketLinkService.setHasAbsoluteClose(false);
            BdSocketLinkService.setAvailable(true);
            BdSocketLinkService.startService(true, "account changed");
        }
    }

    protected void onAccountChanged(AccountData account, Application application) {
        // The account may be null on logout and is dispatched as is; a subclass override that
        // skips super suppresses this message.
        CustomResponsedMessage<AccountData> msg = new CustomResponsedMessage<AccountData>(
                2001204, account);
        MessageManager.getInstance().dispatchResponsedMessage(msg);
    }

    protected static void sendAccountChangedBroadcast(AccountData account) {
        String userId = null;
        String username = null;
        if (account != null) {
            userId = account.mID;
            username = account.mAccount;
        }
        Intent intent = new Intent();
        intent.setAction("adp.bdstatisticsmanager.account_changed");
        // The first broadcast is sticky and limited to this package, carrying id, name and token;
        // a failure is logged and the second broadcast is still sent.
        intent.setPackage(BaseApplication.getInst().getApp().getPackageName());
        intent.putExtra("intent_data_userid", userId);
        intent.putExtra("intent_data_username", username);
        intent.putExtra("intent_data_bduss", getCurrentBduss());
        try {
            BaseApplication.getInst().getApp().sendStickyBroadcast(intent);
        } catch (Throwable t) {
            BdLog.detailException(t);
        }
        // The second broadcast carries only ACCOUNT_CHANGE_ACTION, so receivers read the account
        // details from this class.
        Intent intent5 = new Intent();
        intent5.setAction(ACCOUNT_CHANGE_ACTION);
        BaseApplication.getInst().getApp().sendBroadcast(intent5);
    }

    public static void setBdussAndTbsFromBackgroundInRelogin(AccountData account, String bduss, String tbs) {
        // Only records a change; nothing is dispatched here, and the next setCurrentAccountInUI
        // call dispatches it.
        if (account == null && currentAccount != null) {
            isChangeAccount = true;
        } else if (currentAccount == null && account != null) {
            isChangeAccount = true;
        } else if (currentAccount != null && account != null && !TextUtils.equals(currentAccount.mAccount, account.mAccount)) {
            isChangeAccount = true;
        }

        // The argument replaces currentAccount only when none is set; otherwise account is used
        // only for the comparison above and the tokens go onto the existing object.
        if (currentAccount == null && account != null)
            currentAccount = account;
        if (currentAccount != null) {
            // An empty bduss or tbs keeps the stored value, so a partial refresh updates only the
            // token it supplies.
            if (!TextUtils.isEmpty(bduss)) {
                currentAccount.bduss = bduss;
            }
            if (!TextUtils.isEmpty(tbs)) {
                currentAccount.mTbs = tbs;
            }
        }
    }

    /**
     * 初始化Imei
     */
    protected void initImei() {
        try {
            // Without the phone permission, or when any call throws, mImei stays as it was and
            // falls back to DEFAULT_IMEI below.
            if (PermissionUtil.hasPhonePermission(BaseApplication.getInst().getContext())) {
                TelephonyManager m = (TelephonyManager) BaseApplication.getInst().getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (m != null) {
                    mImei = m.getDeviceId();
                }
            }
        } catch (Throwable e) {
            BdLog.detailException(e);
        }

        if (mImei == null) {
            mImei = DEFAULT_IMEI;
        }
    }

    /**
     * @return Imei, 获取失败时返回默认值
     */
    public String getImei() {
        // Queries the device only while mImei is empty by BdStringHelper.isEmpty; otherwise
        // returns the stored value, including the fallback.
        if (BdStringHelper.isEmpty(mImei)) {
            initImei();
        }
        return mImei;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded by the later startup steps.
        MultiDex.install(this);
    }

    public static void setIntent(Intent intent) {
        BaseApplication.intent = intent;
    }

    public static Intent getIntent() {
        return intent;
    }

    public Boolean getUpdateValid() {
        // A missing count defaults to UPDATE_COUNT_LIMIT + 1, and a missing time to 0, which
        // yields a huge day count, so without stored data this returns true.
        int count = SettingsPrefs.getInstance().getInt(UPDATE_INFO_COUNT, UPDATE_COUNT_LIMIT + 1);
        long time = SettingsPrefs.getInstance().getLong(UPDATE_INFO_TIME, 0);
        long curTime = System.currentTimeMillis();
        long deltTime = (curTime - time) / 1000;
        // Integer division drops partial days: 4 days 23 hours counts as 4, still under the limit.
        long deltTimeDays = deltTime / 3600 / 24;
        // Example: after initUpdateInfo, three setUpdateInfo calls and two days, count 3 and days
        // 2 give false; at 15 calls or 5 days it gives true.
        if ((count < UPDATE_COUNT_LIMIT) && (deltTimeDays < UPDATE_TIME_LIMIT)) {
            return false;
        }
        return true;
    }

    public void setUpdateInfo() {
        // A missing count starts from UPDATE_COUNT_LIMIT + 1, so the first increment stores
        // UPDATE_COUNT_LIMIT + 2 until initUpdateInfo resets it.
        int count = SettingsPrefs.getInstance().getInt(UPDATE_INFO_COUNT, UPDATE_COUNT_LIMIT + 1);
        count++;
        SettingsPrefs.getInstance().putInt(UPDATE_INFO_COUNT, count);
    }

    public void initUpdateInfo() {
        // Resets the window: now as the start time and count 0, so getUpdateValid returns false
        // again until a limit is reached.
        long curTime = System.currentTimeMillis();
        saveUpdateInfo(curTime, 0);
    }

    private void saveUpdateInfo(long time, int count) {
        SettingsPrefs.getInstance().putLong(UPDATE_INFO_TIME, time);
        SettingsPrefs.getInstance().putInt(UPDATE_INFO_COUNT, count);
    }

    public static void chmod(String permission, String path) {
        try {
            // 参数单独传入，避免路径中的空格等字符被拆分成额外参数
            String[] command = {"chmod", String.valueOf(permission), String.valueOf(path)};
            Runtime runtime = Runtime.getRuntime();
            // exec starts the process and returns without waiting or checking its exit status, so
            // the new mode may not be in place when this method returns.
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
