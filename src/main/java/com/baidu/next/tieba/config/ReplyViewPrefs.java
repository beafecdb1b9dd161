/*
 * Saves and reads a JSON string under the reply_view preference key; reading before any save
 * returns an empty string.
 */
package com.baidu.next.tieba.config;

import com.baidu.next.tieba.sharedPref.SharedPrefManager;

public class ReplyViewPrefs {
		
	public static void saveReplyView(String json) {
		SharedPrefManager.getInstance().putString("reply_view", json);
	}
		
	public static String getReplyView() {
		return SharedPrefManager.getInstance().getString("reply_view", "");
	}
	
}
