/*
 * Opens the in-app web view with a URL and an optional title.
 */
package com.baidu.next.tieba.ActivityConfig;

import android.content.Context;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.browser.WebViewActivity;
import com.baidu.next.tieba.framework.IntentAction;
import com.baidu.next.tieba.framework.ActivitySwitch;

public class WebViewActivityConfig extends ActivitySwitch {
	public static final String URL = "url";
	public static final String TITLE = "title";

	static {
		// Runs once when the class loads, so the config-to-activity mapping is registered before
		// any instance is built.
		BaseApplication.getInst().RegisterIntent(WebViewActivityConfig.class, WebViewActivity.class);
	}

	public WebViewActivityConfig(Context context, String url) {
		this(context, url, null);
	}

	public WebViewActivityConfig(Context context, String url, String title) {
		super(context);

		getIntent().putExtra(URL, url);
		// A null title leaves the key absent rather than storing null.
		if (title != null) {
			getIntent().putExtra(TITLE, title);
		}

		setIntentAction(IntentAction.Activity);
	}
}
