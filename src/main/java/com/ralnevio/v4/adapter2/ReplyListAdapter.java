/*
 * Binds a list of CommentData to reply rows inside ReplyDetailActivity, reusing each inflated row
 * through a ReplyViewHolder kept in the view's tag. addReply puts one reply at the top and
 * addReplies appends a page at the bottom, and both refresh the list. getView fills the avatar, an
 * optional badge avatar, the content with a prefix naming the replied-to user, the date and the
 * nickname. A row tap either sends a logged-out user to login or makes that comment the reply
 * target in the activity's bottom view, and an avatar tap sends message 2002001 to open the
 * author's home page.
 */
package com.ralnevio.v4.adapter2;

import com.baidu.next.tieba.R;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.reply.activity.ReplyDetailActivity;
import com.baidu.next.tieba.reply.utils.ReplyTextUitls;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.util.UtilHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ReplyListAdapter extends BaseAdapter {

	/**
	 * Owned and changed in place by this adapter; getReplies hands out this same list, not a copy.
	 */
	private List<CommentData> replies = null;

	private ReplyDetailActivity activity = null;

	public ReplyListAdapter(ReplyDetailActivity activity) {
		replies = new ArrayList<CommentData>();
		this.activity = activity;
	}

	public void addReply(CommentData reply) {
		// Inserting at index 0 shows the newest reply first and shifts every later position by
		// one.
		replies.add(0, reply);
		this.notifyDataSetChanged();
	}

	public List<CommentData> getReplies() {
		return replies;
	}

	public void addReplies(List<CommentData> list) {
		// Pages go to the end, after any replies that addReply put at the top.
		replies.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	public CommentData getReplyAt(int position) {
		return replies.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getReplyAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when addReply inserts above it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder;
		// A holder is built only when a new row is inflated; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity)
					.inflate(R.layout.topic_item_comment_layout, null);
			holder = new ReplyViewHolder();
			holder.avatar = (SimpleDraweeView) convertView
					.findViewById(R.id.detail_comment_imageview);
			holder.vipAvatar = (SimpleDraweeView) convertView.findViewById(R.id.detail_comment_imageview_v);
			holder.userName = (TextView) convertView
					.findViewById(R.id.comment_user_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.date = (TextView) convertView.findViewById(R.id.comment_date);
			holder.divider = convertView.findViewById(R.id.reply_list_item_top);
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}

		final CommentData comment = getReplyAt(position);
		if (comment != null) {
			holder.avatar.setImageURI(comment.getUser_avatar());
			UserData userData = comment.getUserData();
			// The badge shows only for user types 1 or 2 with a non-empty URL; otherwise it is set
			// to GONE so a recycled row drops a badge from its previous item.
			if(userData != null && (userData.getUser_type() == 1 || userData.getUser_type() == 2) && !StringUtils.isNull(userData.getUser_url())){
				holder.vipAvatar.setVisibility(View.VISIBLE);
				holder.vipAvatar.setImageURI(Uri.parse(userData.getUser_url()));
			}else{
				holder.vipAvatar.setVisibility(View.GONE);
			}
			// With no replied-to user name the content is shown plainly; otherwise the text is the
			// prefix from ReplyTextUitls followed by the content, and if that prefix is null the
			// content is set to null.
			if(TextUtils.isEmpty(comment.getObj_user_name())){
				holder.content.setText(comment.getContent());
			}else{
				SpannableStringBuilder sb = ReplyTextUitls.createReplyPrefix(null,comment.getObj_user_name());
				if(sb != null){
					sb.append(comment.getContent());
				}
				holder.content.setText(sb);
			}
			// create_time is a string, so a null or non-numeric value makes parsing throw and the
			// date is hidden instead of showing stale text.
			try {
				long time = Long.parseLong(comment.getCreate_time());
				holder.date.setText(NumberFormatter.formatDate(time));
				holder.date.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				holder.date.setVisibility(View.GONE);
			}
			holder.userName.setText(comment.getNikeName());
			// A new listener is set on each bind; it looks the comment up by position when the tap
			// happens, not when the row was bound.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logged-out users are sent to login and no reply target is set.
					if (!BaseApplication.isLogin()) {
						UtilHelper.skipToLoginActivity(activity, 0, -1, true,
								10000);
					} else {
						CommentData comment = getReplyAt(position);
						activity.getReplyDetailView().getBottomViewMng().setReplyTarget(comment);
					}
				}
			});
			
			// 头像点击，跳转到个人中心
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				
				// This listener uses the comment captured at bind time for the id, user name and
				// nickname.
				@Override
				public void onClick(View arg0) {
					// 跳转到个人中心
					PersonHomeActivityConfig config = 
							new PersonHomeActivityConfig(activity,comment.getUser_id(),comment.getUserName(), comment.getNikeName());
					MessageManager.getInstance().sendMessage(
							new CustomMessage(2002001, config));
				}
			});
		}

		// The divider is changed only while the activity flag is true, then shown for the first
		// row alone; when the flag is false the divider keeps whatever visibility the layout or an
		// earlier bind gave it.
		if(activity.getShowCommentId()){
			if(position == 0){
				holder.divider.setVisibility(View.VISIBLE);
			}else{
				holder.divider.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	/**
	 * Caches the row's views so findViewById runs only once per inflated row.
	 */
	static class ReplyViewHolder {
		public SimpleDraweeView avatar;
		public SimpleDraweeView vipAvatar;
		public TextView userName;
		public TextView content;
		public TextView date;
		public View divider;
	}

}
