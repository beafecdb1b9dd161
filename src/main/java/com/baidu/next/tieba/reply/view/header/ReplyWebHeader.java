/*
 * Rich-text header that renders a reply's HTML in a ResWebView and passes tapped resource URLs to
 * the activity's openUrl. setData first hands the media resources to the web view as a JSON array
 * string, then loads the content HTML.
 */
package com.baidu.next.tieba.reply.view.header;

import com.baidu.next.tieba.R;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.next.tieba.data.feed.FeedJsonUtil;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.reply.activity.ReplyDetailActivity;
import com.baidu.next.tieba.view.ResWebView;

import org.json.JSONArray;

/**
 * 富文本头部
 */
public class ReplyWebHeader extends LinearLayout {
    private ReplyDetailActivity activity = null;

    ResWebView webView;

    public ReplyWebHeader(ReplyDetailActivity activity) {
        super(activity.getBaseContext());
        this.activity = activity;
        initView();
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.topic_item_webview_layout, this);
        webView = (ResWebView) findViewById(R.id.detail_content_webview);
        webView.setResWebViewListener(new ResWebView.ResWebViewListener() {
            @Override
            public void onResourceSelected(String url) {
                activity.openUrl(url);
            }
        });
    }

    public void setData(ReplyData replyData) {
        // Resources are set only when media exists and the conversion returns an array. The HTML
        // still loads without them.
        if (replyData != null && replyData.getMedia() != null) {
            JSONArray array = FeedJsonUtil.toJSONArray(replyData.getMedia().getResource());
            if (array != null) {
                String res = array.toString();
                webView.setResources(res, true);
            }
        }

        // A null reply loads nothing and leaves the web view as it was.
        if (replyData != null) {
            webView.loadHtml(replyData.getContent());
        }
    }

}
