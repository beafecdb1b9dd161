package com.ralnevio.v4.adapter;

import com.baidu.next.tieba.base.BaseActivity;
import com.ralnevio.v4.data.TopicItem;

import java.util.ArrayList;

/**
 * Fans and followed users of a person. A TopicItem is a user row, so the rows are FollowAdapter's.
 */
public class TopicItemAdapter extends FollowAdapter {

    public TopicItemAdapter(BaseActivity context, ArrayList<TopicItem> items) {
        super(items, context);
    }
}
