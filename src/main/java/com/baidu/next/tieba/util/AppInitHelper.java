/*
 * Gives ToastUtil and SettingPrefs the application context; init may only run once
 * BaseApplication.getInst() returns the instance.
 */
package com.baidu.next.tieba.util;

import cn.garrilix.lib.SettingPrefs;
import cn.garrilix.lib.ToastUtil;

import com.baidu.next.tieba.BaseApplication;

/**
 * 初始化需要应用 Context 的公共库（提示、视频目录设置），使它们在任何页面打开前就可用。
 */
public class AppInitHelper {

    public static void init() {
        ToastUtil.init(BaseApplication.getInst());
        SettingPrefs.init(BaseApplication.getInst());
    }
}
