/*
 * Shows the reply author's avatar, verification badge, nickname, post time, fan count and follow
 * button, and forwards taps to the activity. initView binds the views, wiring the more button to
 * the activity's dialog and the follow area to followAuthor(false). setData looks up the author in
 * the reply's user map by the reply's user id and fills the views from that entry. The views are
 * public fields, so code holding this header can reach them directly.
 */
package com.baidu.next.tieba.reply.view.header;

import com.baidu.next.tieba.R;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.reply.activity.ReplyDetailActivity;
import com.baidu.next.tieba.util.NumberFormatter;
import com.ralnevio.v4.model3.ReplyDetailData;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 用户信息
 */
public class ReplyUserHeader extends LinearLayout {
    private ReplyDetailActivity activity = null;

    public SimpleDraweeView portrait;
    public SimpleDraweeView portraitV;
    public TextView userName;
    public TextView time;
    public TextView fansNum;
    public View userRight;
    public TextView attention;

    public ReplyUserHeader(ReplyDetailActivity activity) {
        super(activity.getBaseContext());
        this.activity = activity;
        initView();
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.reply_item_user_layout, this);
        portrait = (SimpleDraweeView) findViewById(R.id.detail_reply_user_portrait);
        portraitV = (SimpleDraweeView) findViewById(R.id.detail_reply_user_portrait_v);
        userName = (TextView) findViewById(R.id.detail_user_name);
        time = (TextView) findViewById(R.id.detail_time);
        fansNum = (TextView) findViewById(R.id.detail_fans_num);

        userRight = findViewById(R.id.detail_user_right);
        attention = (TextView) findViewById(R.id.attention);
        findViewById(R.id.reply_user_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showMoreDialog();
            }
        });
        userRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.followAuthor(false);
            }
        });
    }

    public void setData(ReplyDetailData replyDetailData) {
        final String user_id = replyDetailData.getReply().getUser_id();
        // For the viewer's own reply, the follow area is hidden first, and no later branch makes
        // it visible again.
        if (activity.isOwnReply()) {
            userRight.setVisibility(GONE);
        }

        final UserData userData = replyDetailData.getAllusers().get(user_id);
        // If the author's id is missing from the user map, the whole header is hidden.
        if (userData == null) {
            setVisibility(GONE);
        } else {
            portrait.setImageURI(userData.getAvatar());
            // The badge shows only for user types 1 and 2 when the badge URL is non-empty;
            // otherwise it is hidden.
            if ((userData.getUser_type() == 1 || userData.getUser_type() == 2) && !StringUtils.isNull(userData
                    .getUser_url())) {
                portraitV.setVisibility(VISIBLE);
                portraitV.setImageURI(Uri.parse(userData.getUser_url()));
            } else {
                portraitV.setVisibility(GONE);
            }
            userName.setText(userData.getNickname());
            time.setText(NumberFormatter.formatTime(replyDetailData.getReply().getTime()));
            // The fan count is formatted by NumberFormatter.formatNumber and inserted into the
            // fans_num format string.
            fansNum.setText(activity.getResources().getString(R.string.fans_num,
                    NumberFormatter.formatNumber(userData.getFan_num())));
            // For an author already followed, both the label and the follow area are hidden.
            // Otherwise the label gets the unfollowed look: follow text, left icon, text colour
            // and bordered background.
            if (userData.Is_followed()) {
                attention.setVisibility(GONE);
                userRight.setVisibility(GONE);
            } else {
                attention.setText(R.string.attention);
                attention.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_btn_attention_b, 0, 0, 0);
                attention.setTextColor(getResources().getColor(R.color.cp_cont_b));
                userRight.setBackgroundResource(R.drawable.bg_white_with_grey_border_selector);
            }
        }
        // Tapping the avatar sends a person-home config, built from the author's id, user name and
        // nickname, as custom message 2002001.
        portrait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonHomeActivityConfig activityConfig = new PersonHomeActivityConfig(activity, userData.getUser_id
                        (), userData.getUser_name(), userData.getNickname());
                MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                        activityConfig));
            }
        });
    }
}
