/*
 * Holds a report callback for a report dialog; nothing goes into the intent, so the listener is
 * read back from this object with the getter.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.framework.ActivitySwitch;

/**
 * @description: 举报对话框
 */
public class ReportDialogConfig  extends ActivitySwitch {
	private OnReportListener onReportListener;
	public ReportDialogConfig(Context context) {
		super(context);
	}

	public void setOnReportListener(OnReportListener onReportListener) {
		this.onReportListener = onReportListener;
	}

	public OnReportListener getOnReportListener() {
		return onReportListener;
	}

	/**
	 * Receives the chosen reasons as an array.
	 */
	public interface OnReportListener {
		void onReport(String[] reason);
	}
}
