/*
 * Wraps one Intent and the Context that launches it, and turns a chosen IntentAction into a call
 * that starts an Activity, starts one for a result, or starts or stops a Service. A caller builds
 * it with a Context, which creates the Intent and copies the page-source list into it. The caller
 * then sets the target class and action and calls run, which dispatches on the action. Each
 * class-taking start method routes the class through setComponentClass first, so the Intent's
 * component is set before the Context uses it. The FROM_ constants are page-origin labels built on
 * one shared prefix.
 */
package com.baidu.next.tieba.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.util.ListUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装了执行android界面跳转（启动Activity、Service）的逻辑，
 * 根据设置的IntentAction，由run方法执行对应的跳转
 * 
 */
public class ActivitySwitch extends OrmObject {
    /**
     * 公共前缀
     */
    private final static String PREFIX = "FROM_";
    /**
     * Next页面跳转常量，统一为FROM_
     * <p>
     * 命名规则：FROM_ + 分主页面位置\父组件名称\子组件名称
     * 
     */
    // 主页面跳转常量定义
    public final static String FROM_HOME_COMMEND_TOPIC = PREFIX + "HOME_COMMEND_TOPIC"; // 首页推荐话题
    public final static String FROM_HOME_TAG = PREFIX + "HOME_TAG"; // 首页订阅的话题
    public final static String FROM_HOME_REPLY = PREFIX + "HOME_REPLY"; // 首页我的回复
    public final static String FROM_HOME_EMPTY_TOPIC = PREFIX + "HOME_EMPTY_TOPIC"; // 话题列表空状态
    public final static String FROM_HOME_OTHER = PREFIX + "HOME_OTHER"; // 首页其他位置
    public final static String FROM_HOME_COMMEND_REPLY = PREFIX + "HOME_COMMEND_REPLY"; // 首页回复详情
    public final static String FROM_HOME_COMMEND_DANREN = PREFIX + "HOME_COMMEND_DANREN"; // 首页达人推荐


    public final static String FROM_REPLY_DETAIL_TOPIC_TAG = PREFIX + "REPLY_DETAIL_TOPIC_TAG"; // 回复详情话题
    public final static String FROM_REPLY_DETAIL_FOLLOW = PREFIX + "REPLY_DETAIL_FOLLOW"; // 回复详情关注
    public final static String FROM_REPLY_DETAIL_ADD_GROUP = PREFIX + "REPLY_DETAIL_ADD_GROUP"; //回复详情加入群组
    public final static String FROM_REPLY_DETAIL_OTHER = PREFIX + "REPLY_DETAIL_OTHER"; // 回复详情其他位置

    public final static String FROM_DISCOVER_DAREN_COMMEND = PREFIX + "DISCOVER_DAREN_COMMEND"; // 发现达人推荐
    public final static String FROM_DISCOVER_TAG_COMMEND = PREFIX + "DISCOVER_TAG_COMMEND"; // 发现话题推荐
    public final static String FROM_DISCOVER_OTHER_COMMEND = PREFIX + "DISCOVER_OTHER_COMMEND"; // 发现其它推荐

    public final static String FROM_MESSAGE_NEW_REPLY = PREFIX + "MESSAGE_NEW_REPLY"; // 消息新的回复

    public final static String FROM_TOPIC_DETAIL_COMMENTANDFOLLOW = PREFIX + "TOPIC_DETAIL_COMMENTANDFOLLOW"; // 话题详情关注（评论内容、话题用户头像）
    public final static String FROM_TOPIC_DETAIL_TAG = PREFIX + "TOPIC_DETAIL_TAG"; // 话题详情直属话题
    public final static String FROM_TOPIC_DETAIL_OTHER = PREFIX + "TOPIC_DETAIL_OTHER"; // 话题详情其它位置

    public final static String FROM_FOLLOW_USER = PREFIX + "FOLLOW_USER"; // 我的关注用户
    public final static String FROM_PUSH = PREFIX + "PUSH";// 推送

    public final static String FROM_PERSONAL_PERSON_TOPIC = PREFIX + "PERSONAL_PERSON_TOPIC"; // 个人话题
    public final static String FROM_PERSONAL_PERSON_REPLY = PREFIX + "PERSONAL_PERSON_REPLY"; // 我的评论
    public final static String FROM_PERSONAL_DYNAMICS = PREFIX + "PERSONAL_DYNAMICS";// 个人动态
    public final static String FROM_PERSONAL_COMMENDANDREPLY = PREFIX + "PERSONAL_COMMENTANDREPLY"; // 个人中心评论
    public final static String FROM_PERSONAL_FOLLOWANDLIKE = PREFIX + "PERSONAL_FOLLOWANDLIKE"; // 个人中心关注
    public final static String FROM_PERSONAL_FOLLOW = PREFIX + "PERSONAL_FOLLOW"; // 个人中心关注用户
    public final static String FROM_PERSONAL_FOLLOW_TAG = PREFIX + "PERSONAL_FOLLOW_TAG"; // 个人中心关注话题
    public final static String FROM_PERSONAL_FOLLOW_TOPIC = PREFIX + "PERSONAL_FOLLOW_TOPIC"; // 个人中心关注话题
    public final static String FROM_PERSONAL_ADD_GROUP = PREFIX + "PERSONAL_ADD_GROUP";  // 个人中心加入群聊
    public final static String FROM_PERSONAL_FEED_TOPIC = PREFIX + "PERSONAL_FEED"; //个人中心feed话题
    public final static String FROM_PERSONAL_OTHER = PREFIX + "PERSONAL_OTHER"; // 个人中心其它

    public final static String FROM_TAG_HOTEST = PREFIX + "TAG_HOTEST"; // 按热度排序
    public final static String FROM_TAG_LATEST = PREFIX + "TAG_LATEST"; // 按时间排序
    public final static String FROM_TAG_OTHER = PREFIX + "TAG_OTHER"; // 话题其它位置

    public final static String FROM_VISISTOR_ADD_GROUP = PREFIX + "VISISTOR_ADD_GROUP"; // 访客加入群聊

    public final static String FROM_SEARCH_TOPIC = PREFIX + "SEARCH_TOPIC"; // 话题搜索
    public final static String FROM_SEARCH_TAG = PREFIX + "SEARCH_TAG"; // 标签搜索
    public final static String FROM_SEARCH_USER = PREFIX + "SEARCH_USER"; // 用户搜索
    public final static String FROM_SEARCH_OTHER = PREFIX + "SEARCH_OTHER"; // 其它搜索

    public final static String FROM_CHAT_COMMEND_GROUP = PREFIX + "CHAT_COMMEND_GROUP";// 聊天推荐群组

    public final static String FROM_OTHER = PREFIX + "OTHER"; // 其它

    public static final String FROM = "from";

    public static final String START = "start";
    public static final String STOP = "stop";
    public static final String CLOSE = "close";

    // 标识跳转方式
    private IntentAction mIntentAction = IntentAction.Activity;
    /**
     * Only read by run for the ActivityForResult action; stays 0 until setRequestCode is called.
     */
    private int mRequestCode;
    private Context mContext = null;
    /**
     * Both stay null with the no-argument constructor, so the launch methods that check mContext
     * do nothing, and startService or stopService through run need an instance built with the
     * Context constructor.
     */
    private Intent mIntent = null;

    private ServiceConnection mServiceConnection = null;
    /**
     * Never changed inside this class, so bindService passes 0 as its flags.
     */
    private int mServiceConnectionFlags = 0;

    /**
     * The last class accepted by setComponentClass; a null argument never clears it.
     */
    private Class<?> mComponentClass = null;

    /**
     * 默认以 Activity 方式初始化
     */
    public ActivitySwitch() {
    }

    /**
     * 以默认方式 IntentAction.Activity
     *
     * @param ctx
     */
    public ActivitySwitch(Context ctx) {
        // Fails fast on null, since every launch goes through this Context and the Intent is
        // created here.
        if (ctx == null) {
            throw new InvalidParameterException("ActivitySwitch context null");
        }
        this.mContext = ctx;
        this.mIntent = new Intent();
        // Runs after the Intent exists, because the helper skips its work while mIntent is null.
        addSourceTraceForPageStayDurationStat();
    }

    /**
     * 为了页面停留数据的来源跟踪统计，
     * 把当前页面提供的来源列表放入intent，
     * 代码的key为：“obj_source”
     */
    public void addSourceTraceForPageStayDurationStat() {
        if (mIntent != null) {
            List<String> sourceList = null;
            if (mContext instanceof BaseActivity) {
                // Only BaseActivity contexts supply a source list; other contexts add no extra.
                sourceList = ((BaseActivity) mContext).getNextPageSourceKeyList();
            }
            // When ListUtils reports the list empty, no extra is added, so the receiving page sees
            // no obj_source key.
            if (!ListUtils.isEmpty(sourceList)) {
                mIntent.putStringArrayListExtra("obj_source", (ArrayList<String>) sourceList);
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntentAction(IntentAction action) {
        this.mIntentAction = action;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    public void setComponentClass(Class<?> clazz) {
        // A null class throws only in debug mode. In release it is ignored and any class set
        // earlier stays in place, so a later launch may still go to that earlier target.
        if (clazz == null) {
            if (BdBaseApplication.getInst().isDebugMode()) {
                throw new IllegalArgumentException("IntentConfig setClass args exception!");
            }
        } else {
            mComponentClass = clazz;
            // With no Context the class is remembered but the Intent is left unchanged.
            if (mContext != null) {
                mIntent.setClass(mContext, mComponentClass);
            }
        }
    }

    /**
     * Dispatches on mIntentAction, which defaults to Activity. For the two Activity actions it
     * passes mComponentClass back through the class-taking methods, so if no class was set, the
     * debug check in setComponentClass throws, and in release nothing starts. The Service actions
     * use the Intent as it is and need the Context constructor. The boolean returned by
     * startActivity is dropped.
     */
    public void run() {
        if (mIntentAction == IntentAction.Activity) {
            startActivity(mComponentClass);
        } else if (mIntentAction == IntentAction.ActivityForResult) {
            startActivityForResult(mRequestCode, mComponentClass);
        } else if (mIntentAction == IntentAction.StartService) {
            startService();
        } else if (mIntentAction == IntentAction.StopService) {
            stopService();
        }
    }

    /**
     * context 为 Activity 时启动 intent 并等待结果
     */
    public void startActivityForResult(int requestCode) {
        // With a non-Activity Context, such as an application context, nothing starts and no error
        // is raised, since only an Activity can receive the result.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(mIntent, requestCode);
        }
    }

    public void startActivityForResult(int requestCode, Class<?> clazz) {
        setComponentClass(clazz);

        // Checks both values because setComponentClass may have kept a null class, or the instance
        // may lack a Context.
        if (mComponentClass != null && mContext != null) {
            startActivityForResult(requestCode);
        }
    }

    public void startService(Class<?> clazz) {
        setComponentClass(clazz);
        if (mComponentClass != null && mContext != null) {
            mContext.startService(mIntent);
        }
    }

    public void startService() {
        // Uses whatever component the Intent already has; unlike startService(Class), it does not
        // check mContext or mComponentClass.
        mContext.startService(mIntent);
    }

    public void stopService() {
        mContext.stopService(mIntent);
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public boolean startActivity(Class<?> clazz) {
        boolean result = false;
        setComponentClass(clazz);

        if (mComponentClass != null && mContext != null) {
            // A Context that is not an Activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK; an Activity context launches into its own task.
            if (!(mContext instanceof Activity)) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(mIntent);
            // true only means the start request was made; false means the class or Context was
            // missing.
            result = true;
        }
        return result;
    }

    public void bindService(Class<?> clazz, ServiceConnection connection) {
        // Stored before the class check, so the connection is kept even when no binding happens.
        mServiceConnection = connection;
        setComponentClass(clazz);
        if (mComponentClass != null && mContext != null) {
            // The caller's connection is kept; the flags are used as they stand.
            mContext.bindService(mIntent, mServiceConnection, mServiceConnectionFlags);
        }
    }

}
