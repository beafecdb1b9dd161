/*
 * Opens a tag detail screen; construct, then call initConfig to set the tag id, source tag and
 * launch mode.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

public class TagDetailActivityConfig extends ActivitySwitch {
	public static final String TAG_ID = "TAG_ID";

	public TagDetailActivityConfig(Context context) {
		super(context);
	}

	/**
	 * Nothing is stored until this runs.
	 */
	public void initConfig(String tagId, String from) {
		getIntent().putExtra(TAG_ID, tagId);
		getIntent().putExtra("from", from);
		setIntentAction(IntentAction.Activity);
	}
}
