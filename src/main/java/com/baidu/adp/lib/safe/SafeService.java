package com.baidu.adp.lib.safe;

import android.content.Context;
import android.content.Intent;

import com.baidu.adp.lib.util.BdLog;

/**
 * Service and broadcast calls whose failure is logged, not thrown.
 */
public class SafeService {

    public static boolean sendBroadcast(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            BdLog.detailException(e);
            return false;
        }
    }
}
