/*
 * Carries share data, a source code, a row count and extra labelled buttons for a share dialog as
 * fields on the object rather than as intent extras.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.baidu.next.tieba.framework.ActivitySwitch;
import com.ralnevio.v4.shareapi.ShareLoadListener;

import java.util.ArrayList;

/**
 * @description: 分享对话框
 */
public class ShareDialogConfig extends ActivitySwitch {

	private ShareLoadListener shareData;
	public int from;
	public int rowCount;
	/**
	 * Null until the first addOutsideTextView call; each entry pairs a position index with a label
	 * and a click listener.
	 */
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> textViewList;

	public ShareDialogConfig(Context context, ShareLoadListener model, int from) {
		super(context);
		shareData = model;
		this.from = from;
	}

	public ShareLoadListener getShareData() {
		return shareData;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void addOutsideTextView(int index, int label, View.OnClickListener listener) {
		// Created lazily, so configs without extra buttons keep it null.
		if(textViewList == null){
			textViewList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		}

		textViewList.add(new Pair<Integer, Pair<Integer, View.OnClickListener>>(index,
						new Pair<Integer, View.OnClickListener>(label, listener)));
	}

}
