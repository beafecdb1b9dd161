package com.baidu.next.tieba.view.addreply;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.next.tieba.R;

/**
 * The round "write a reply" button floating over the topic page and the chat room. Its host sets
 * the click listener and hands taps to an AddReplyController.
 */
public class AddReplyView extends ImageView {

    public AddReplyView(Context context) {
        this(context, null);
    }

    public AddReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.icon_guide_add_reply);
        setClickable(true);
    }
}
