/*
 * Header showing a reply's single picture with an optional caption, which opens a full-screen
 * viewer when tapped. setData sets the image URI and scales the reported width and height by
 * DisplayUtil.scale to get the preview size. It also installs a click listener that wraps the big
 * URL in a one-item image list.
 */
package com.baidu.next.tieba.reply.view.header;

import com.baidu.next.tieba.R;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.BigImageActivityConfig;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.feed.PicData;
import com.baidu.next.tieba.data.image.ImageData;
import com.baidu.next.tieba.reply.view.PreviewSimpleDraweeView;
import com.baidu.next.tieba.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 图片头部
 */
public class ReplyPicHeader extends LinearLayout {
    private BaseActivity activity = null;

    PreviewSimpleDraweeView imageView;

    TextView descriptionText;


    public ReplyPicHeader(BaseActivity activity) {
        super(activity.getBaseContext());
        this.activity = activity;
        initView();
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.topic_item_content_layout, this);
        imageView = (PreviewSimpleDraweeView) findViewById(R.id.detail_content_imageview);
        descriptionText = (TextView) findViewById(R.id.repay_content_text);
    }

    public void setData(final PicData picData) {
        imageView.setImageURI(picData.getBig_url());
        // For example, width 300 at scale 2.0 gives a preview width of 600. The int cast drops any
        // fraction.
        imageView.setPreWidth((int) (picData.getWidth() * DisplayUtil.scale));
        imageView.setPreheight((int) (picData.getHeight() * DisplayUtil.scale));

        // A null or empty description hides the caption view.
        if (TextUtils.isEmpty(picData.getDescription())) {
            descriptionText.setVisibility(GONE);
        } else {
            descriptionText.setText(picData.getDescription());
        }

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The big URL serves as both the display and the original URL. The viewer config
                // starts at index 0, the only image, and is sent as custom message 2002001 through
                // MessageManager.
                ArrayList<ImageData> images = new ArrayList<ImageData>();
                ImageData data = new ImageData();
                data.setImageUrl(picData.getBig_url());
                data.setOriginalUrl(picData.getBig_url());
                images.add(data);
                BigImageActivityConfig config = new BigImageActivityConfig(getContext(), 0, images);
                MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
            }
        });
    }
}
