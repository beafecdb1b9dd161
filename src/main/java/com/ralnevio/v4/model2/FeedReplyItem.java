/*
 * Wraps a feed reply so a list adapter can choose its row layout. getType returns TYPE_WORD for a
 * type-1 reply that has no usable first picture, and TYPE_MEDIA for all others. getMediaType turns
 * a media row's reply type 1, 2 or 3 into the same number, and returns -1 otherwise. Both methods
 * read the inherited reply, which must be set before they are called.
 */
package com.ralnevio.v4.model2;

import android.text.TextUtils;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.data.user.UserData;

public class FeedReplyItem extends FeedItemBase implements IAdapterData {

    /**
     * Each ID is generated once, when the class loads; getMediaType compares them with getId().
     */
    public static final BdUniqueId TYPE_MEDIA = BdUniqueId.gen();
    public static final BdUniqueId TYPE_WORD = BdUniqueId.gen();
    private UserData user;

    @Override
	public BdUniqueId getType() {
    	// The null checks run in order, so isEmptyPic runs only once media and its picture list
    	// are known to be non-null. For example, type 1 with an empty picture list gives
    	// TYPE_WORD, while type 2 with no media gives TYPE_MEDIA.
    	if (reply.getReply_type() == 1 && (reply.getMedia() == null || reply.getMedia().getPic() == null || isEmptyPic()))
    	{
    		return TYPE_WORD;	
    	}
    	else
    	{
    		return TYPE_MEDIA;
    	}
    }

    /**
     * Only the first picture is examined; a list with an empty first big_url counts as empty, even
     * if later entries have URLs.
     */
    private boolean isEmptyPic() {
        return reply.getMedia().getPic().size() == 0
                || TextUtils.isEmpty(reply.getMedia().getPic().get(0).getBig_url());
	}

    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }

    /**
     * For example, reply_type 3 is a media row and returns 3. Word rows return -1, as do media
     * rows whose type is not 1, 2 or 3.
     */
    public int getMediaType() {
       	if (getType().getId() == TYPE_MEDIA.getId())
    	{
    		if (reply.getReply_type() ==  1)
    		{
    			return 1;	
    		}
    		else if (reply.getReply_type() == 2)
    		{
    			return 2;
    		}
    		else if (reply.getReply_type() == 3)
    		{
    			return 3;
    		}
    	}

        return -1;
    }
}
