/*
 * Starts social login for a result, with the chosen social type as an extra.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;
import com.baidu.sapi2.utils.enums.SocialType;

public class SocialLoginActivityConfig extends ActivitySwitch {
	public static final String EXTRA_SOCIAL_TYPE  = "social_type";
	/**
	 * These two keys are declared here but not written by this class.
	 */
	public static final String RESULT_CODE = "result_code";
	public static final String RESULT_MSG = "result_msg";

	public SocialLoginActivityConfig(Context context, SocialType socialType, int requestCode){
		super(context);
		// The enum goes in through the Serializable overload, since every Java enum is
		// Serializable.
		this.getIntent().putExtra(EXTRA_SOCIAL_TYPE, socialType);
		setRequestCode(requestCode);
		setIntentAction(IntentAction.ActivityForResult);
	}
}
