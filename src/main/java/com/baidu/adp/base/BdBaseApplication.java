/*
 * Holds the single process-wide instance together with the Application, its application Context
 * and a debug flag read at startup. All of these are filled in one step before the parent's
 * onCreate runs, so the parent's own startup already sees getInst() set.
 */
package com.baidu.adp.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.baidu.megapp.ma.MAApplication;

/**
 * 应用的基类, 保存进程内唯一的Application实例.
 * 子类在自己的onCreate()中调用onCreate(this), 之后getInst()才可用.
 */
public class BdBaseApplication extends MAApplication {

    private static BdBaseApplication sApp = null;

    private Application mApp = null;

    private Context mContext = null;

    private boolean mIsDebugMode = false;

    /**
     * 是否直接使用插件的资源, 未打开时页面用ResourcesWrapper包装资源
     */
    private boolean mIsPluginResourceOpen = false;

    public static BdBaseApplication getInst() {
        return sApp;
    }

    @Override
    public void onCreate() {
        onCreate(this);
    }

    /**
     * 初始化: 记录实例, Application和全局Context, 按应用是否可调试决定调试模式
     */
    public void onCreate(Application app) {
        sApp = this;
        mApp = app;
        mContext = app.getApplicationContext();
        // Debug mode follows the FLAG_DEBUGGABLE bit of the installed app rather than a build
        // constant: flags with that bit set give true, any other flags give false.
        mIsDebugMode = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        super.onCreate();
    }

    public Application getApp() {
        return mApp;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isDebugMode() {
        return mIsDebugMode;
    }

    public boolean getIsPluginResourcOpen() {
        return mIsPluginResourceOpen;
    }
}
