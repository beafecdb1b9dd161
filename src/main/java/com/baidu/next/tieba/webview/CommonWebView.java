/*
 * A WebView that turns JavaScript on in its settings from each of its three constructors, so the
 * same holds whether it is built in code or inflated from a layout.
 */
package com.baidu.next.tieba.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 通用网页容器使用的WebView，打开脚本支持
 */
public class CommonWebView extends WebView {

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }
}
