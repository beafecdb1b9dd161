/*
 * Shows a topic's tags in a row and turns a tag tap into a navigation message. initView inflates
 * the layout and installs the tag click listener once, and setData hands the topic's tag list to
 * the label parent view.
 */
package com.baidu.next.tieba.reply.view.header;

import com.baidu.next.tieba.R;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.TagDetailActivityConfig;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.reply.activity.ReplyDetailActivity;
import com.baidu.next.tieba.reply.view.LabelParentView;

/**
 * topic的tag，点击tag的时候有回调
 */
public class ReplyLabelHeader extends LinearLayout {
    private LabelParentView labelParent;

    private ReplyDetailActivity activity;

    public ReplyLabelHeader(ReplyDetailActivity activity) {
        super(activity.getBaseContext());
        this.activity = activity;
        initView();
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.reply_labe_layout, this);

        labelParent = (LabelParentView) findViewById(R.id.replay_label_parent);

        labelParent.setTagClickListener(new LabelParentView.TagClickListener() {
            @Override
            public void onTagClick(TagData tagData) {
                // A tap on a null tag, or on one with a null or empty id, is ignored. Otherwise a
                // tag-detail config is built from the tag id and a fixed source string. It is sent
                // through the shared MessageManager as a custom message with code 2002001.
                if (tagData != null && !TextUtils.isEmpty(tagData.getTag_id())) {
                    TagDetailActivityConfig tagConfig = new TagDetailActivityConfig(activity);
                    tagConfig.initConfig(tagData.getTag_id(), "FROM_REPLY_DETAIL_TOPIC_TAG");
                    MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                            tagConfig));
                }
            }
        });
    }

    public void setData(TopicData topicData) {
        // topicData must not be null. Its tag list goes to the label view as is.
        labelParent.addTags(topicData.getTags());
    }
}
