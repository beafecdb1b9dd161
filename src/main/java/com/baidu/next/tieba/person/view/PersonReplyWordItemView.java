/*
 * Shows a text-only reply as its digest, inflated from its own layout into this FrameLayout.
 * bind() sets the text and makes only that text view clickable; a tap passes the reply and
 * fromUser to the ReplyListener, if one is set.
 */
package com.baidu.next.tieba.person.view;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.next.tieba.data.feed.ReplyData;

import master.flame.danmaku.ui.widget.DanmakuView;

public class PersonReplyWordItemView extends FrameLayout {

    private ReplyListener replyListener;
    private CommentListener commentListener;
    private ShareListener shareListener;

    private ViewHolder holder;

    public PersonReplyWordItemView(Context context) {
        this(context, null);
    }

    public PersonReplyWordItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PersonReplyWordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout, so the holder's rootView is this view.
        holder = new ViewHolder(inflater.inflate(R.layout.person_item_reply_with_word, this));
    }

    /**
     * A null reply is skipped, and the previous text stays in place.
     */
    public void bind(ReplyData data, String fromUser) {
        if (data != null) {
            bindWord(data, fromUser);
        }
    }

    private void bindWord(final ReplyData data, final String fromUser) {

        holder.contentText.setText(data.getDigest());
        // The listener field is read when the tap happens, so a ReplyListener set after bind still
        // receives the tap.
        holder.contentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.onReplyClick(data, fromUser);
                }
            }
        });
    }

    public class ViewHolder {
        public View rootView;
        public TextView contentText;
        public View replyLayout;
        public DanmakuView danmakuView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            contentText = (TextView) rootView.findViewById(R.id.reply_content);
            replyLayout = rootView.findViewById(R.id.reply_layout);
            danmakuView = (DanmakuView) rootView.findViewById(R.id.reply_danmu);
        }
    }

    public void setOnReplyItemClickListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setOnCommentClickListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setOnShareClickListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Separate from PersonReplyMediaItemView.ReplyListener, though the method is the same, so a
     * caller handling both item kinds implements each interface.
     */
    public interface ReplyListener {
        public void onReplyClick(ReplyData data, String fromUser);
    }

    public interface CommentListener {
    }

    public interface ShareListener {
    }

}
