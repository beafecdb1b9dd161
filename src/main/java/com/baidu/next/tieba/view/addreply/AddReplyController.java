package com.baidu.next.tieba.view.addreply;

import android.content.Context;
import android.content.Intent;

import cn.garrilix.motu.dailog.MotuAlertDialog;
import cn.garrilix.motu.mv.FFmpegRecorderActivity;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.AddReplyImageActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ReplyEditorActivityConfig;
import com.baidu.next.tieba.ActivityConfig.SelectImageActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.image.WriteImagesInfo;
import com.baidu.next.tieba.video.VideoWriteDefaults;

/**
 * Opens the reply screens for the button it is given. Type 1 sends a resource to a group (the chat
 * room, with the group id); any other type writes a reply to a topic (the topic page, with the
 * topic id). Each screen posts on its own and announces the result on the bus.
 */
public class AddReplyController {
    private Context context;
    private int type;
    private int replyType;
    private String groupId;
    private String topicId;
    private boolean isGroupOwner;

    /**
     * The button stays with its host, which sets its click listener and calls show or showEditor.
     */
    public AddReplyController(Context context, AddReplyView addReplyView) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Also passed to the editor as its request code.
     */
    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setGroupOwner(boolean isGroupOwner) {
        this.isGroupOwner = isGroupOwner;
    }

    /**
     * The reply view: text, picture or video, each for the set type's target, a resource for the
     * group or a reply to the topic.
     */
    public void show() {
        final boolean isResource = type == 1;
        final String id = isResource ? groupId : topicId;
        new MotuAlertDialog(context).setNegativeButton(R.string.add_reply_text, new MotuAlertDialog.ButtonCallback() {
            @Override
            public void onClick() {
                openEditor(id, isResource);
            }
        }).setNeutralButton(R.string.image_pic, new MotuAlertDialog.ButtonCallback() {
            @Override
            public void onClick() {
                WriteImagesInfo one = new WriteImagesInfo();
                one.setMaxImagesAllowed(1);
                SelectImageActivityConfig config = new SelectImageActivityConfig(context);
                config.initConfig(SelectImageActivityConfig.FROM_TOPIC_DETAIL_IMAGE, one.toJsonString(), id);
                config.getIntent().putExtra(AddReplyImageActivityConfig.KEY_IS_RESOURCE, isResource);
                MessageManager.getInstance().sendMessage(new CustomMessage<SelectImageActivityConfig>(2002001, config));
            }
        }).setPositiveButton(R.string.add_reply_video, new MotuAlertDialog.ButtonCallback() {
            @Override
            public void onClick() {
                VideoWriteDefaults.topic = id;
                VideoWriteDefaults.isResource = isResource;
                context.startActivity(new Intent(context, FFmpegRecorderActivity.class));
            }
        }).show();
    }

    /**
     * Opens the editor for a reply to the topic.
     */
    public void showEditor() {
        openEditor(topicId, false);
    }

    private void openEditor(String id, boolean isResource) {
        ReplyEditorActivityConfig config = new ReplyEditorActivityConfig(context, replyType, id, isResource);
        config.setIsMemberOwner(isGroupOwner);
        MessageManager.getInstance().sendMessage(new CustomMessage<ReplyEditorActivityConfig>(2002001, config));
    }
}
