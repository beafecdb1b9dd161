package com.ralnevio.v4.adapter;

import com.baidu.next.tieba.base.BaseActivity;
import com.ralnevio.v4.data.CommentItem;
import com.ralnevio.v4.data.ReplyItem;

import java.util.ArrayList;

/**
 * Lists the comments made on my replies. A CommentItem is a ReplyItem, so the rows are those of
 * ReplyListAdapter: author, comment, topic and time.
 */
public class CommentAdapter extends ReplyListAdapter {

    @SuppressWarnings("unchecked")
    public CommentAdapter(BaseActivity context, ArrayList<CommentItem> comments) {
        super(context, (ArrayList<ReplyItem>) (ArrayList<?>) comments);
    }
}
