/*
 * Static store of display metrics, read once from the application resources in init(). It also
 * supplies device-level values: a hardware-acceleration default check, a fixed channel name and a
 * persisted random client id. Before init runs, the sizes read 0 and scale reads 1.0. Only init
 * writes these fields, so later size changes such as rotation are not picked up.
 */
package com.baidu.next.tieba.util;

import android.os.Build;
import android.util.DisplayMetrics;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;

import java.util.UUID;

/**
 * 屏幕尺寸、密度与设备标识。init() 在 Application.onCreate 中调用后，尺寸才有值。
 */
public class DisplayUtil {
    /**
     * 屏幕密度（dp 到 px 的倍数）
     */
    public static float scale = 1.0f;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static final String CHANNEL = "official";

    public static void init() {
        DisplayMetrics metrics = BaseApplication.getInst().getResources().getDisplayMetrics();
        // For example, a density of 3.0 means 1 dp is drawn as 3 px.
        scale = metrics.density;
        // Width and height are those of the orientation in effect when init ran.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 列表中图片解码的最大宽度，取屏幕宽度
     */
    public static int getPictureWidth() {
        return screenWidth;
    }

    /**
     * 列表中图片解码的最大高度，取屏幕高度
     */
    public static int getPictureHeight() {
        return screenHeight;
    }

    /**
     * 硬件加速从 Android 4.0 起默认打开
     */
    public static boolean isGpuOpenByDefault() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    /**
     * 客户端唯一标识：第一次调用时生成并保存，之后一直不变
     */
    public static String getCuid() {
        // The stored value wins, so the id is generated once per install of the shared
        // preferences.
        String cuid = SharedPrefManager.getInstance().getString("cuid", null);
        if (cuid == null) {
            // A random UUID with its dashes removed and letters upper-cased: 32 hex characters.
            cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            SharedPrefManager.getInstance().putString("cuid", cuid);
        }
        return cuid;
    }
}
