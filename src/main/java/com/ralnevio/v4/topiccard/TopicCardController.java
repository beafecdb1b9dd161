/*
 * Binds one topic to a card view and runs its follow toggle: the card shows the title, up to five
 * tags, the description, the follower and reply counts, and a follow button. bind stores the topic
 * and fills the views that ViewHolder looked up. Two view tags carry state between bind,
 * setAttentionState and the click handlers: the button's tag holds a Boolean follow state, and the
 * count view's tag holds a Long follower count. Tapping follow sends the follow request at once.
 * Tapping while followed opens a confirmation dialog whose positive button calls cancelAttention.
 * After a successful request the state flips and the count changes by one.
 */
package com.ralnevio.v4.topiccard;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.TagDetailActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.baidu.next.tieba.widget.flowlayout.FlowLayout;
import com.baidu.next.tieba.widget.flowlayout.TagAdapter;
import com.baidu.next.tieba.widget.flowlayout.TagFlowLayout;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicCardController {
    private Context context;
    private ViewHolder viewHolder;
    /**
     * Set by bind. While it is null, follow and unfollow requests go out with topic type "2" and
     * an empty tag id.
     */
    private TopicData topicInfo;
    private String topicId;
    /**
     * The dialog and its three views are created together on first use and then reused for every
     * later confirmation.
     */
    private DialogBuilder attentionDialog;
    private LinearLayout dialogView;
    private TextView titleView;
    private TextView contentView;

    /**
     * All child views are looked up once here. Follow requests use this id, not the id inside the
     * topic passed to bind.
     */
    public TopicCardController(Context context, View parentView, String id) {
        this.context = context;
        viewHolder = new ViewHolder(parentView);
        topicId = id;
    }

    /**
     * The Boolean read from the tag is the one setAttentionState stored. The listener is only
     * attached in bind right after that call, so the tag is set before any click.
     */
    private void onAttentionClicked(View v) {
        if (!BaseApplication.isLogin()) {
            UtilHelper.skipToLoginActivity(context, 0, -1, true, 10000);
            return;
        }

        // the button's tag holds whether the topic is already followed
        if ((Boolean) v.getTag()) {
            showAttentionDialog();
        } else {
            // Topic type becomes "1" when the bound topic has a non-empty description. Tag ids are
            // joined with "_": tags a, b, c give "a_b_c", one tag gives "a", and a null or empty
            // list gives "".
            String topicType = "2";
            String tagId = "";
            if (topicInfo != null) {
                if (!TextUtils.isEmpty(topicInfo.getDescription())) {
                    topicType = "1";
                }

                if (topicInfo.getTags() != null) {
                    for (int i = 0; i < topicInfo.getTags().size(); i++) {
                        tagId += topicInfo.getTags().get(i).getTag_id();

                        if (i != topicInfo.getTags().size() - 1) {
                            tagId += "_";
                        }
                    }
                }
            }

            NtClientApi.getInstance().followTopic(topicId, topicType, tagId, new HttpTask.Callback() {
                @Override
                public void onSuccess(JSONObject obj) {
                    setAttentionState(true);
                    // The count tag must already hold the Long that bind stored, or this cast
                    // fails. For example, 1200 becomes 1201. The new text is formatted from the
                    // raw Long, not through NumberFormatter.
                    viewHolder.attentionNumView.setTag(((Long) viewHolder.attentionNumView.getTag()).longValue() + 1L);
                    viewHolder.attentionNumView.setText(String.format(context.getResources().getString(R.string.topic_detail_attention_num),
                            (Long) viewHolder.attentionNumView.getTag()));
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // On failure only the server message is shown. The button state and the count
                    // stay as they were.
                    BdUtilHelper.showToast(context, msg);
                }
            });
        }
    }

    /**
     * Reached only from the dialog's positive button. It builds the type and tag-id parameters
     * exactly as the follow branch does and mirrors its success handling, with the count going
     * down by one.
     */
    private void cancelAttention() {
        String topicType = "2";
        String tagId = "";
        if (topicInfo != null) {
            if (!TextUtils.isEmpty(topicInfo.getDescription())) {
                topicType = "1";
            }

            if (topicInfo.getTags() != null) {
                for (int i = 0; i < topicInfo.getTags().size(); i++) {
                    tagId += topicInfo.getTags().get(i).getTag_id();

                    if (i != topicInfo.getTags().size() - 1) {
                        tagId += "_";
                    }
                }
            }
        }

        NtClientApi.getInstance().unfollowTopic(topicId, topicType, tagId, new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject obj) {
                setAttentionState(false);
                viewHolder.attentionNumView.setTag(((Long) viewHolder.attentionNumView.getTag()).longValue() - 1L);
                viewHolder.attentionNumView.setText(String.format(context.getResources().getString(R.string.topic_detail_attention_num),
                        (Long) viewHolder.attentionNumView.getTag()));
            }

            @Override
            public void onError(int errorCode, String msg) {
                BdUtilHelper.showToast(context, msg);
            }
        });
    }

    /**
     * On the first call it creates the dialog and inflates its content. Later calls reset() the
     * dialog and set the content and both buttons again. The cast means the controller must be
     * built with an Activity context for this path.
     */
    private DialogBuilder showAttentionDialog() {
        if (attentionDialog == null) {
            attentionDialog = new DialogBuilder((Activity) context);

            dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.alert_dialog_content, null, false);
            titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
            contentView = (TextView) dialogView.findViewById(R.id.dialog_content);
        }
        attentionDialog.reset();

        titleView.setText(context.getResources().getString(R.string.topic_attention_confirm));
        // Only the title line is used for this confirmation, so the body view is hidden.
        contentView.setVisibility(View.GONE);

        attentionDialog.setCustomView(dialogView);
        attentionDialog.setPositiveButton(context.getResources().getString(R.string.topic_attention_confirm_ok), new DialogBuilder.ButtonCallback() {
            @Override
            public void onClick(DialogBuilder dialog) {
                dialog.dismiss();
                cancelAttention();
            }
        });
        attentionDialog.setNegativeButton(context.getResources().getString(R.string.topic_attention_confirm_cancel), new DialogBuilder.ButtonCallback() {
            @Override
            public void onClick(DialogBuilder dialog) {
                dialog.dismiss();
            }
        });
        attentionDialog.setCancelable(true);
        attentionDialog.build();
        attentionDialog.setCancelable(false);
        attentionDialog.show();
        return attentionDialog;
    }

    /**
     * Must run before any follow click, because it sets the Long count tag and the button state
     * that the handlers read.
     */
    public void bind(final TopicData topic) {
        topicInfo = topic;
        viewHolder.titleView.setText(topic.getTitle());

        if (topic.getTags() != null && topic.getTags().size() > 0) {
            List<TagData> array = new ArrayList<TagData>();
            // At most five tags are copied: the loop stops at index 5 or at the end of the list.
            // For example, 8 tags give the first 5.
            for (int i = 0; i < topic.getTags().size() && i != 5; i++) {
                array.add(topic.getTags().get(i));
            }

            viewHolder.tagLayout.setAdapter(new TagAdapter<TagData>(array) {
                @Override
                public View getView(FlowLayout flowLayout, int i, TagData tagData) {
                    TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.topic_card_simple_tag_layout, viewHolder.tagLayout, false);
                    view.setText(tagData.getTag_name());
                    return view;
                }
            });

            viewHolder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int i, FlowLayout parent) {
                    // The clicked position indexes the full tag list. The adapter holds its first
                    // five in the same order, so the positions match. Tags with a null or empty id
                    // do nothing, and false is returned either way.
                    String tagId = topic.getTags().get(i).getTag_id();
                    if (!StringUtils.isNull(tagId)) {
                        TagDetailActivityConfig tagDetailActivityConfig = new TagDetailActivityConfig(context);
                        tagDetailActivityConfig.initConfig(tagId, "FROM_TOPIC_DETAIL_TAG");
                        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, tagDetailActivityConfig));
                    }
                    return false;
                }
            });
        }

        if (TextUtils.isEmpty(topic.getDescription())) {
            viewHolder.descView.setVisibility(View.GONE);
        } else {
            viewHolder.descView.setVisibility(View.VISIBLE);
            viewHolder.descView.setText(topic.getDescription());
        }

        // The displayed count goes through NumberFormatter, while the tag keeps the raw number so
        // follow and unfollow can adjust it by one.
        viewHolder.attentionNumView.setText(String.format(context.getResources().getString(R.string.topic_detail_attention_num),
                NumberFormatter.format(topic.getFollow_num())));
        viewHolder.attentionNumView.setTag(Long.valueOf(topic.getFollow_num()));
        viewHolder.replyNumView.setText(String.format(context.getResources().getString(R.string.topic_detail_reply_num),
                NumberFormatter.format(topic.getReply_num())));

        // the follow button is only wired up for topics that the current user did not create
        if (!BaseApplication.isLogin() || TextUtils.isEmpty(BaseApplication.getCurrentAccount())
                || !BaseApplication.getCurrentAccount().equals(topic.getUser_id())) {
            // For the creator, setAttentionState is never called, so the button keeps its layout
            // visibility and has no listener.
            setAttentionState(topic.Is_followed());
            viewHolder.attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAttentionClicked(v);
                }
            });
        }
    }

    /**
     * Also makes the button visible. The stored Boolean later tells onAttentionClicked whether to
     * follow or to ask before unfollowing.
     */
    public void setAttentionState(boolean isAttention) {
        viewHolder.attentionButton.setVisibility(View.VISIBLE);

        if (!isAttention) {
            viewHolder.attentionButton.setText(context.getResources().getString(R.string.topic_detail_attention));
            viewHolder.attentionButton.setTextColor(context.getResources().getColorStateList(R.color.s_color_attention_topic));
            viewHolder.attentionButton.setBackgroundResource(R.drawable.bg_white_with_red_border_selector);
        } else {
            viewHolder.attentionButton.setText(context.getResources().getString(R.string.topic_detail_cancel_attention));
            viewHolder.attentionButton.setTextColor(context.getResources().getColorStateList(R.color.s_color_cancel_attention_topic));
            viewHolder.attentionButton.setBackgroundResource(R.drawable.bg_white_with_b3_border_selector);
        }
        viewHolder.attentionButton.setTag(isAttention);
    }

    /**
     * Holds the card's child views, found once by id. The casts require the inflated layout to
     * contain each id with a matching view type.
     */
    public class ViewHolder {
        public View rootView;
        public TextView titleView;
        public TagFlowLayout tagLayout;
        public TextView descView;
        public TextView attentionNumView;
        public TextView replyNumView;
        public TextView attentionButton;

        public ViewHolder(View root) {
            rootView = root;
            titleView = (TextView) rootView.findViewById(R.id.topic_title);
            tagLayout = (TagFlowLayout) rootView.findViewById(R.id.tag_layout);
            descView = (TextView) rootView.findViewById(R.id.topic_desc);
            attentionNumView = (TextView) rootView.findViewById(R.id.topic_attention_num);
            replyNumView = (TextView) rootView.findViewById(R.id.topic_reply_num);
            attentionButton = (TextView) rootView.findViewById(R.id.attention);
        }
    }
}
