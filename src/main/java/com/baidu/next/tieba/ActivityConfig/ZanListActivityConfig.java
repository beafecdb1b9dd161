/*
 * Opens the zan list screen for one reply, passing its reply id, as a plain activity launch.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

public class ZanListActivityConfig extends ActivitySwitch{
	/**
	 * Key is "replyId", distinct from the reply detail key.
	 */
	public static final String REPLY_ID = "replyId";

	public ZanListActivityConfig(Context context, String replyId) {
		super(context);
		this.getIntent().putExtra(REPLY_ID, replyId);
		setIntentAction(IntentAction.Activity);
	}
}
