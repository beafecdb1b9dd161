/*
 * Renders TYPE_USER feed items as a card that lists recommended users under a title. The create
 * and fill hooks inflate the user card into a UserViewHolder and forward to bindCard. bindCard
 * fills in a default title from resources when the item's hot user data has none. It then rebuilds
 * the card's LinearLayout from scratch, with one new UserVerItemView per non-null user and at most
 * five.
 */
package com.ralnevio.v4.recommend2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.widget.ListView.TypeAdapter;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.view.UserVerItemView;
import com.ralnevio.v4.feed.FeedItem;

/**
 * 达人推荐卡片
 */
public class UserAdapter extends CardAdapter {

    /**
     * Looks up the title and the container that user views are added to, once per inflated card.
     */
    class UserViewHolder extends TypeAdapter.ViewHolder {

        // recommend
        public TextView recommendTitle;

        // users
        public View itemView;
        public LinearLayout userLayout;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            userLayout = (LinearLayout) itemView.findViewById(R.id.user_layout);
            recommendTitle = (TextView) itemView.findViewById(R.id.recommend_title);
        }
    }

    @Override
    protected TypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    @Override
    protected View onFillViewHolder(int position, View convertView, ViewGroup parent, Object data, TypeAdapter.ViewHolder holder) {
        // The casts assume FeedItem data and a holder built by inflateViewHolder; anything else
        // throws ClassCastException.
        return bindCard(position, convertView, parent, (FeedItem) data, (UserViewHolder) holder);
    }

    protected UserAdapter(Context context) {
        super(context, FeedItem.TYPE_USER);
    }

    protected UserViewHolder inflateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.home_item_user_card, parent, false);
        return new UserViewHolder(convertView);
    }

    protected View bindCard (int position, View convertView, ViewGroup parent, FeedItem item, UserViewHolder holder) {
        // Without an item or hot user data, the recycled view keeps its last title and users.
        if (item == null || item.getHotUserData() == null) {
            return convertView;
        }

        // recommend
        if (TextUtils.isEmpty(item.getHotUserData().getTitle())) {
            // The default title is written into the item's data, so later binds find it already
            // set.
            item.getHotUserData().setTitle(context.getString(R.string.recommend_user));
        }
        holder.recommendTitle.setText(item.getHotUserData().getTitle());

        // user
        holder.userLayout.removeAllViews();
        int i = 0;

        // Null entries are skipped and do not count toward the limit of five. For example, [a,
        // null, b, c, d, e, f] shows a, b, c, d and e, and f is dropped.
        for (UserData data : item.getHotUserData().getList()) {
            if (data != null) {
                if (i == 5) {
                    break;
                }
                // A new view is built for each user on every bind; none are reused.
                UserVerItemView userView = new UserVerItemView(context);
                // 需要传入 pageType
                userView.bind(data, "FROM_HOME_COMMEND_DANREN");
                // Every user view gets weight 1, so the views share the layout's spare space
                // equally along its orientation.
                userView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                holder.userLayout.addView(userView);
                i++;
            }
        }

        return convertView;
    }

}
