/*
 * Maps NTSyncServiceConfig to NTSyncService in the application's intent registry when this class
 * is first loaded.
 */
package com.baidu.next.tieba.service;

import com.baidu.next.tieba.ActivityConfig.NTSyncServiceConfig;
import com.baidu.next.tieba.BaseApplication;

public class NTSyncServiceStatic {
    static {
        BaseApplication.getInst().RegisterIntent(NTSyncServiceConfig.class, NTSyncService.class);
    }
}
