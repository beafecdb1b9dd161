/*
 * Shows a web page inside the app. The page address and the navigation bar title come from the
 * launching intent's "url" and "title" extras. onCreate reads those extras, finds the views and
 * sets up the navigation bar, installs a WebViewClient, and only then loads the page, so the
 * client already handles the first navigation. Links followed inside the page load in this same
 * view. The back key walks the page history before closing the activity.
 */
package com.baidu.next.tieba.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.widget.NavigationBar;

/**
 * 通用网页容器
 */
public class WebViewActivity extends BaseActivity {

    private CommonWebView webView;

    private NavigationBar navBar;
    private ImageView backButton;
    private View backButtonView;

    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Both extras must be read before findViews and loadWebPage, because setupNavBar uses
        // title and loadWebPage uses url.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        findViews();
        // The client is installed before loadWebPage so that redirects during the first load also
        // stay inside this view.
        setupWebViewClient();
        loadWebPage();
    }

    /**
     * 为WebView自定义了WebViewClient。
     * shouldOverrideUrlLoading中由当前WebView加载链接并返回true，
     * 这样应用内的网页链接都在当前WebView中打开，不交给外部浏览器。
     * */
    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    private void loadWebPage() {
        webView.loadUrl(url);
    }

    private void findViews() {
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        webView = (CommonWebView) findViewById(R.id.webview);
        setupNavBar();
    }

    private void setupNavBar() {
        navBar.setTitleText(title);
        // The bar background and, below, the bottom line colour come from colour resources, so
        // they follow the app theme.
        navBar.setBackgroundColor(getResources().getColor(R.color.cp_cont_g));

        // addSystemButton returns a container view, so the inner ImageView is looked up by id to
        // swap in the black back-arrow selector.
        backButtonView = navBar.addSystemButton(
                NavigationBar.ControlAlign.HORIZONTAL_LEFT,
                NavigationBar.ControlType.BACK_BUTTON);
        backButton = (ImageView)backButtonView.findViewById(R.id.widget_navi_back_button);
        backButton.setImageResource(R.drawable.nav_back_black_selector);

        navBar.getBottomLine().setBackgroundColor(getResources().getColor(R.color.cp_bg_line_b));
        navBar.showBottomLine(true);
        // The right icon is INVISIBLE rather than GONE, so it still takes its width in the bar
        // while not being shown.
        ImageView iconView = new ImageView(this);
        iconView.setImageResource(R.drawable.icon_aback_more_selector);
        iconView.setVisibility(View.INVISIBLE);
        navBar.addCustomView(
                NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                iconView,
                null
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is consumed and reported as handled; every other
        // key or action returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // For example, after following two links inside the page, two back presses
                    // step back through the history and a third finishes the activity.
                    if (webView.canGoBack()) {
                        webView.goBack();// 返回前一个界面
                    } else {
                        getActivity().finish();
                    }
                    return true;
            }
        }
        return false;
    }
}
