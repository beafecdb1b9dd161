/*
 * Shows a topic's digest text above a card for its linked resource, with a cover image and a
 * title, and opens the resource's source URL in a web view when the cover or the title is tapped.
 * bindData stores the topic that onClick later reads. Click listeners are attached only once a
 * topic with a resource has been bound, so onClick always has data.
 */
package com.baidu.next.tieba.chatroom.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.WebViewActivityConfig;
import com.baidu.next.tieba.R;
import com.ralnevio.v4.group.TopicInfo;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 文字网址的卡片
 */
public class TextResourceView extends FrameLayout implements View.OnClickListener {
    private TextView digestView;

    private View cardView;
    private SimpleDraweeView coverView;
    private TextView titleView;

    private TopicInfo data;


    public TextResourceView(Context context) {
        super(context);
        initViews();
    }

    public TextResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TextResourceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.text_resource_layout, this);
        digestView = (TextView) findViewById(R.id.chat_room_wall_txt);
        cardView = findViewById(R.id.chat_room_yunpan_card);
        coverView = (SimpleDraweeView) findViewById(R.id.chat_room_yunpan_cover);
        titleView = (TextView) findViewById(R.id.chat_room_yunpan_text);
    }

    /**
     * A null topic is ignored and keeps the previous content; an empty digest, thumbnail or title
     * likewise leaves the old text or image in place.
     */
    public void bindData(TopicInfo topic) {
        if (topic != null) {
            this.data = topic;
            if (!TextUtils.isEmpty(topic.getDigest())) {
                digestView.setText(topic.getDigest());
            }

            if (topic.getResource() != null) {
                cardView.setVisibility(View.VISIBLE);
                if (topic.getResource() != null && !TextUtils.isEmpty(topic.getResource().getThumbnail())) {
                    Uri coverUri = Uri.parse(topic.getResource().getThumbnail());
                    coverView.setImageURI(coverUri);
                }
                if (!TextUtils.isEmpty(topic.getResource().getTitle())) {
                    titleView.setText(topic.getResource().getTitle());
                }
                coverView.setOnClickListener(this);
                titleView.setOnClickListener(this);
            } else {
                cardView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The page opens only when the bound resource has a non-empty source URL; the request goes
        // out as a CustomMessage carrying a WebViewActivityConfig with that URL and the resource
        // title.
        if (data.getResource() != null && !TextUtils.isEmpty(data.getResource().getSource_url())) {
            WebViewActivityConfig config = new WebViewActivityConfig(getContext(), data.getResource().getSource_url(), data.getResource().getTitle());
            MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
        }
    }
}
