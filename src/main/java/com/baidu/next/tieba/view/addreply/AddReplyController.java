package com.baidu.next.tieba.view.addreply;

import android.content.Context;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.ReplyEditorActivityConfig;

/**
 * Opens the reply editor for the button it is given. Type 1 sends a resource to a group (the chat
 * room, with the group id); any other type writes a reply to a topic (the topic page, with the
 * topic id). The editor posts on its own and announces the result on the bus.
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
     * Opens the editor for the set type: a resource for the group, or a reply to the topic.
     */
    public void show() {
        if (type == 1) {
            openEditor(groupId, true);
        } else {
            showEditor();
        }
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
