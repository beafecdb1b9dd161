/*
 * Fills a list view with reply-notification rows built from a list of ReplyItem objects that the
 * adapter holds by reference, showing the sender's nickname, avatar and an optional badge, the
 * notification text, and a one-line reply preview. getView inflates a row only when there is no
 * recycled view, caches its child views in a ViewHolder stored as the row's tag, and rebinds those
 * views on every call. Each view the user-data branch sets is reset in the other branch, so
 * recycled rows never show a previous item's data. Taps on the name or avatar open the sender's
 * profile, and taps on the preview open the reply detail, each through PersonRouter after a
 * fast-click check.
 */
package com.ralnevio.v4.adapter;

import com.baidu.next.tieba.R;

import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.base.BaseActivity;
import com.ralnevio.v4.data.PersonUserData;
import com.ralnevio.v4.data.ReplyItem;
import com.ralnevio.v4.route.PersonRouter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class PersonZanAdapter extends BaseAdapter {

	private BaseActivity activity;

	private ArrayList<ReplyItem> items;

	public PersonZanAdapter(BaseActivity act, ArrayList<ReplyItem> items)
	{

		this.activity = act;
		this.items = items;
	}

	@Override
	public int getCount()
	{

		// A null list counts as empty, so the list shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{

		// There is no bounds check here; an out-of-range position throws from ArrayList.get.
		return items == null ? null : this.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder;

		// Inflating and looking up child views only for a new row keeps scrolling from repeating
		// that work; the tag lets the recycled branch reach the same cached views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater()
					.inflate(R.layout.person_zan_list_item, null);
			holder.avatar = (SimpleDraweeView) convertView
					.findViewById(R.id.person_iv_avatar);
			holder.suffix = (TextView) convertView
					.findViewById(R.id.person_tv_suffix);
			holder.bigV = (SimpleDraweeView) convertView
					.findViewById(R.id.person_iv_big_v);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.person_tv_nick_name);
			holder.topicContent = (TextView) convertView
					.findViewById(R.id.person_tv_topic_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Unlike getItem, this reads the list without a null check; a null list gives a count of
		// 0, so the list asks for no rows.
		final ReplyItem item = items.get(position);
		final PersonUserData userData = item.getPersonUserIdData();
		item.getTopic();
		final String message = item.getMessage_content();

		// Rows whose reply has no attached user data fall through to the else branch, which blanks
		// the author views.
		if (userData != null) {
			holder.nickName.setText(userData.getNickname());
			holder.avatar.setImageURI(Uri.parse(userData.getAvatar()));
			holder.nickName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{

					// The listener captures this binding's userData, and each bind installs a new
					// listener, so a tap on a recycled row opens the profile of the user it
					// currently shows.
					if (!BdUtilHelper.isFastClick()) {//防快速点击
						String userId = userData.getUser_id();
						String userName = userData.getUser_name();
						String nickName = userData.getNickname();
						PersonRouter.openPersonHome(activity, userId, userName,
								nickName);
					}
				}

			});
			holder.avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{

					if (!BdUtilHelper.isFastClick()) {//防快速点击
						String userId = userData.getUser_id();
						String userName = userData.getUser_name();
						String nickName = userData.getNickname();
						PersonRouter.openPersonHome(activity, userId, userName,
								nickName);
					}
				}

			});

			String user_url = userData.getUser_url();
			// The badge shows only when the user is flagged big V or talent and also has a
			// non-empty user_url, which serves as the badge image; otherwise it is set to GONE so
			// a recycled row drops an earlier user's badge.
			if ((userData.isBigV() || userData.isTalent())
					&& !StringUtils.isNull(user_url)) {
				holder.bigV.setVisibility(View.VISIBLE);
				holder.bigV.setImageURI(Uri.parse(user_url));
			} else {
				holder.bigV.setVisibility(View.GONE);
			}

		} else {
			// Clears name, image, click targets and badge, because the recycled row may still hold
			// another user's values and listeners.
			holder.nickName.setText("");
			holder.avatar.setImageURI(Uri.parse(""));
			holder.nickName.setOnClickListener(null);
			holder.avatar.setOnClickListener(null);
			holder.bigV.setVisibility(View.GONE);
		}

		holder.suffix.setText(message);

		int replyType = item.getReply_type();

		// A non-empty digest is shown after the prefix; without one, the reply type picks a label.
		// For example, reply_type 2 gives prefix plus the video string, while 1, 3 and any other
		// value give prefix plus the image string.
		if (StringUtils.isNull(item.getDigest())) {
			if (replyType == 3 || replyType == 1) {
				holder.topicContent.setText(
						activity.getString(R.string.person_reply_prefix)
								+ activity.getString(R.string.person_image));
			} else if (replyType == 2) {
				holder.topicContent.setText(
						activity.getString(R.string.person_reply_prefix)
								+ activity.getString(R.string.person_vedio));
			} else {
				holder.topicContent.setText(
						activity.getString(R.string.person_reply_prefix)
								+ activity.getString(R.string.person_image));
			}
		} else {
			holder.topicContent.setText(
					activity.getString(R.string.person_reply_prefix)
							+ item.getDigest());
		}

		// The listener captures this row's item, so a tap opens the detail for the topic_id and
		// reply_id of the item currently bound, with a fixed source tag.
		holder.topicContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{

				if (!BdUtilHelper.isFastClick()) {//防快速点击
					String topic_id = item.getTopic_id();
					String replyId = item.getReply_id();
					PersonRouter.openReplyDetail(activity, topic_id, replyId,
							"FROM_PERSONAL_FOLLOWANDLIKE");
				}
			}

		});

		return convertView;
	}

	/**
	 * Holds the row's child views so a recycled row is rebound without calling findViewById again.
	 */
	private static class ViewHolder {
		private SimpleDraweeView avatar;
		private TextView suffix;
		private SimpleDraweeView bigV;
		public TextView nickName;
		public TextView topicContent;

	}
}
