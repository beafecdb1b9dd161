/*
 * One list row pairing a reply with its author. getType picks one of two view-type ids depending
 * on whether a type-1 reply has a usable first picture.
 */
package com.ralnevio.v4.topicreply;

import android.text.TextUtils;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.user.UserData;

public class ReplyItem implements IAdapterData {
    /**
     * Each id is generated once, when the class is initialised. Adapters match getType results
     * against these two ids.
     */
    public static final BdUniqueId TYPE_NORMAL = BdUniqueId.gen();
    public static final BdUniqueId TYPE_NO_PIC = BdUniqueId.gen();

    private UserData user;
    private ReplyData reply;
    private String content;

    @Override
    public BdUniqueId getType() {
        BdUniqueId id;
        // replies of type 1 without a usable picture get their own view type
        if (reply != null && reply.getReply_type() == 1 && (reply.getMedia() == null ||
                reply.getMedia().getPic() == null || isPicEmpty())) {
            id = TYPE_NO_PIC;
        } else {
            id = TYPE_NORMAL;
        }
        return id;
    }

    /**
     * Only the first picture's big URL is checked, so an empty first entry marks the reply as
     * having no picture even if others exist.
     */
    private boolean isPicEmpty() {
        return reply.getMedia().getPic().size() == 0 ||
                TextUtils.isEmpty(reply.getMedia().getPic().get(0).getBig_url());
    }

    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }

    public ReplyData getReply() {
        return reply;
    }

    public void setReply(ReplyData reply) {
        this.reply = reply;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
