/*
 * Opens tag search for a result under a request code, passing the tags already added.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 标签搜索页面
 */
public class SearchTagActivityConfig extends ActivitySwitch {
	public static final String ADDED_DATA = "ADDED_DATA";
	public static final String RESULT_DATA = "RESULT_DATA";

	public SearchTagActivityConfig(Context context, int requestCode, List<TagData> addedData) {
		super(context);
		// The list must be an ArrayList at runtime or this cast throws; it is then stored through
		// the Serializable overload.
		getIntent().putExtra(ADDED_DATA, (ArrayList)addedData);
		setIntentAction(IntentAction.ActivityForResult);
		setRequestCode(requestCode);
	}
}
