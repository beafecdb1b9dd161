/*
 * Extends a feed entry with the resolved author and an optional hot-user card, and classifies
 * itself for a multi-type list through getType.
 */
package com.ralnevio.v4.feed;

import android.text.TextUtils;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.data.user.UserData;

public class FeedItem extends FeedEntry implements IAdapterData {

    public static final BdUniqueId TYPE_MEDIA = BdUniqueId.gen();
    public static final BdUniqueId TYPE_WORD = BdUniqueId.gen();
    public static final BdUniqueId TYPE_TOPIC = BdUniqueId.gen();
    public static final BdUniqueId TYPE_USER = BdUniqueId.gen();

    /**
     * replyData下的user，例如：reply_type为1，replyData下的user_id对应User人员
     * topicData下的user_id对应User人员
     */
    private UserData user;

    private HotUserCard hotUserData;

    @Override
    public BdUniqueId getType() {
        // Checked in order: a hot-user card gives TYPE_USER, and no reply gives TYPE_TOPIC. A
        // reply with reply_type 1 and no usable picture (no media, a null or empty pic list, or a
        // first pic without big_url) gives TYPE_WORD. Any other reply gives TYPE_MEDIA, for
        // example reply_type 2 with no media.
        return hotUserData != null ? TYPE_USER : reply == null ? TYPE_TOPIC : reply.getReply_type() == 1 && (reply.getMedia() == null || (reply.getMedia().getPic() == null || isEmptyPic())) ? TYPE_WORD : TYPE_MEDIA;
    }

    private boolean isEmptyPic() {
        // Reached only after getType has checked media and pic for null.
        return reply.getMedia().getPic().size() == 0 || TextUtils.isEmpty(reply.getMedia().getPic().get(0).getBig_url());
    }

    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }

    public HotUserCard getHotUserData() {
        return hotUserData;
    }

    public void setHotUserData(HotUserCard hotUserData) {
        this.hotUserData = hotUserData;
    }

    public int getMediaType() {
        // Media items return their reply_type when it is 1, 2 or 3; other reply types and every
        // non-media item give -1.
        return getType().getId() == TYPE_MEDIA.getId() ? reply.getReply_type() == 1 ? 1 : reply.getReply_type() == 2 ? 2 : reply.getReply_type() == 3 ? 3 : -1 : -1;
    }
}
