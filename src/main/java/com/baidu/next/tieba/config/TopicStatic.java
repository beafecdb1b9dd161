/*
 * Registers, once when the class is initialized, which activity opens for the topic-detail and
 * web-view config classes, using the application's RegisterIntent mapping.
 */
package com.baidu.next.tieba.config;

import com.baidu.next.tieba.ActivityConfig.TopicDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.WebViewActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.topic.TopicDetailActivity;
import com.baidu.next.tieba.webview.WebViewActivity;

public class TopicStatic {
    static {
        BaseApplication.getInst().RegisterIntent(TopicDetailActivityConfig.class, TopicDetailActivity.class);
        BaseApplication.getInst().RegisterIntent(WebViewActivityConfig.class, WebViewActivity.class);
    }
}
