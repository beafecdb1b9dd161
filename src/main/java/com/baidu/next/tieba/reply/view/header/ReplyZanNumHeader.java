/*
 * Bottom part of the reply header showing formatted like and comment counts; tapping the like
 * count opens the like list through the activity.
 */
package com.baidu.next.tieba.reply.view.header;

import com.baidu.next.tieba.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.reply.activity.ReplyDetailActivity;
import com.baidu.next.tieba.util.NumberFormatter;

/**
 * 点赞数等。底部的头部view
 */
public class ReplyZanNumHeader extends LinearLayout {
    private ReplyDetailActivity activity = null;

    private TextView zanNumText;
    private TextView commentNumText;

    public ReplyZanNumHeader(ReplyDetailActivity activity) {
        super(activity.getBaseContext());
        this.activity = activity;
        initView();
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.reply_list_item_zan_number, this);
        zanNumText = (TextView) findViewById(R.id.detail_zan_number);
        commentNumText = (TextView) findViewById(R.id.detail_comment_numer);
        zanNumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openZanList();
            }
        });
    }

    public void setData(ReplyData replyData) {
        // Each count goes through NumberFormatter.formatNumber and gets a fixed suffix: "个赞" for
        // likes and "条评论" for comments. replyData must not be null.
        zanNumText.setText(NumberFormatter.formatNumber(replyData.getZan_num()) + "个赞");
        commentNumText.setText(NumberFormatter.formatNumber(replyData.getComment_num()) + "条评论");
    }
}
