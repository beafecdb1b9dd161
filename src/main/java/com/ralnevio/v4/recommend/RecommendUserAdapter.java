/*
 * Delegate adapter for the user card, bound to DiscoverItem.TYPE_USER. A fill sets the title,
 * shows or hides the spread-link row, then lays out up to 5 hot users as UserVerItemView children
 * of a row, reusing the existing children when their count already matches. Change-button presses
 * reach the controller through changeUserListener, which is read at click time. The controller
 * also calls bindUsers directly to refresh the row in place.
 */
package com.ralnevio.v4.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.widget.ListView.TypeAdapter;
import com.baidu.next.tieba.ActivityConfig.WebViewActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.view.UserVerItemView;
import com.ralnevio.discover.model.DiscoverItem;

public class RecommendUserAdapter extends RecommendAdapter {

    private UserChangeClickListener changeUserListener;
    private UserDataListener dataListener;


    protected RecommendUserAdapter(Context context) {
        super(context, DiscoverItem.TYPE_USER);
    }

    @Override
    protected TypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createUserViewHolder(parent);
    }

    @Override
    protected View onFillViewHolder(int position, View convertView, ViewGroup parent, Object data, TypeAdapter.ViewHolder viewHolder) {
        // Casts the framework's data and holder to DiscoverItem and UserViewHolder, so only items
        // of this adapter's type may reach it.
        return fillUserCard(position, convertView, parent, (DiscoverItem) data, (UserViewHolder) viewHolder);
    }

    protected UserViewHolder createUserViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.discover_item_recommend_user_card, parent, false);
        UserViewHolder holder = new UserViewHolder(view);
        return holder;
    }

    /**
     * A null item or an empty hot-user list leaves the holder as it was, including the spread link
     * and the users from an earlier bind.
     */
    protected View fillUserCard(int position, View convertView, ViewGroup parent, final DiscoverItem data, UserViewHolder holder) {
        if (data == null || data.getHotUsers() == null || data.getHotUsers().size() <= 0) {
            return convertView;
        }
        bindSpreadLink(data, holder);


        return convertView;

    }
    /**
     * Sets the card title, then the spread-link row, then hands off to bindUsers with the same
     * holder.
     */
    private void bindSpreadLink(final DiscoverItem data, UserViewHolder holder) {
        holder.title.setText(context.getResources().getString(R.string.recommend_user));

        // With no spread link, or with an empty text or url, the row is hidden.
        if (data.getSpread_link() != null) {
            String text = data.getSpread_link().getText();
            final String url = data.getSpread_link().getUrl();
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(url)) {
                holder.howToBecome.setVisibility(View.GONE);
            } else {
                holder.howToBecome.setVisibility(View.VISIBLE);
                holder.howToBecome.setText(data.getSpread_link().getText());
                // The click builds a web-view config from the item's spread link and sends it as a
                // CustomMessage through MessageManager.
                holder.howToBecome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivityConfig config = new WebViewActivityConfig(context, data.getSpread_link().getUrl(), data.getSpread_link().getText());
                        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
                    }
                });
            }

        } else {
            holder.howToBecome.setVisibility(View.GONE);
        }
        bindUsers(data, holder);
    }

    /**
     * With a null holder, the inherited viewholder field is used, which is how the controller's
     * appendCard reaches the bound card. data must carry a non-null hot-user list.
     */
    public void bindUsers(DiscoverItem data, UserViewHolder holder) {
        if (holder == null) {
            holder = (UserViewHolder) viewholder;
        }
        // With 0 children or a child count other than the users to show (at most 5) the row is rebuilt
        // from at most the first 5 users, e.g. 7 users give 5 views; otherwise the existing views are rebound in place.
        if (holder.userLayout.getChildCount() <= 0 || holder.userLayout.getChildCount() != Math.min(data.getHotUsers().size(), 5)) {
            holder.userLayout.removeAllViews();

            int i = 0;
            // Counts the added views and stops at 5. Each child gets weight 1, so spare row space
            // is split evenly among them.
            for (UserData userData : data.getHotUsers()) {
                if (i == 5) {
                    break;
                }
                UserVerItemView v = new UserVerItemView(context);
                v.bind(userData, "FROM_DISCOVER_DAREN_COMMEND");
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                holder.userLayout.addView(v);
                i++;
            }
        } else {
            // Here the child count equals the smaller of the user count and 5 and is above 0, so
            // get(i) stays within the list; bindWithPosition also receives each index.
            for (int i = 0; i < holder.userLayout.getChildCount(); i++) {
                UserVerItemView item = (UserVerItemView) holder.userLayout.getChildAt(i);
                item.bindWithPosition(data.getHotUsers().get(i),i,"FROM_DISCOVER_DAREN_COMMEND");
            }
        }
        // Reassigned on every bind, replacing the listener from the previous bind.
        holder.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeUserListener != null) {
                    changeUserListener.onChangeClick();
                }
            }
        });

    }

    public void setChangeUserListener(UserChangeClickListener changeUserListener) {
        this.changeUserListener = changeUserListener;
    }

    public void setDataListener(UserDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public interface UserChangeClickListener {
        void onChangeClick();
    }

    public interface UserDataListener {
    }

    class UserViewHolder extends TypeAdapter.ViewHolder {

        public View itemView;
        public TextView title;
        public TextView howToBecome;
        public LinearLayout userLayout;
        public View changeButton;

        /**
         * Looks up the title, spread-link text, user row and change button once per inflated card.
         */
        public UserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = (TextView) itemView.findViewById(R.id.recommend_title);
            howToBecome = (TextView) itemView.findViewById(R.id.how_to_become);
            userLayout = (LinearLayout) itemView.findViewById(R.id.user_layout);
            changeButton = itemView.findViewById(R.id.user_change_next);
        }
    }


}
