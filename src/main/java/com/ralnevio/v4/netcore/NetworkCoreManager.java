/*
 * Keeps the process-wide network core type in a static field that setCoreType overwrites.
 */
package com.ralnevio.v4.netcore;

/**
 * 当前使用的网络内核类型（BaseApplication.setNetWorkCoreType 设置并保存，默认 1）
 */
public class NetworkCoreManager {
    private static int coreType = 1;

    public static void setCoreType(int type) {
        coreType = type;
    }
}
