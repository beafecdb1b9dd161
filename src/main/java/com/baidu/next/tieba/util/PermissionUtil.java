/*
 * Asks the system whether this app, or a process calling into it over IPC, currently holds
 * READ_PHONE_STATE.
 */
package com.baidu.next.tieba.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 运行时权限检查
 */
public class PermissionUtil {

    /**
     * 是否有读取手机状态（IMEI）的权限
     */
    public static boolean hasPhonePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
