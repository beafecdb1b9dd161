/*
 * Starts the sync service rather than an activity by setting IntentAction.StartService; the intent
 * carries no extras.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 启动同步服务 NTSyncService
 */
public class NTSyncServiceConfig extends ActivitySwitch {

	public NTSyncServiceConfig(Context context) {
		super(context);
		setIntentAction(IntentAction.StartService);
	}
}
