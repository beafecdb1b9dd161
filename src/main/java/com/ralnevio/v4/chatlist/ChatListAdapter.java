/*
 * Feeds a ListView with chat-tab rows of three kinds (section titles, dividers and group entries),
 * chosen by each ChatItem's own type number. getView asks getItemViewType for the row's type. It
 * reuses a recycled row only when the row's tag holds the matching holder class, and otherwise
 * inflates the layout for that type. Group rows get a letter badge coloured from the name and a
 * topic-count line with the number highlighted. Callers swap the data with setItems.
 */
package com.ralnevio.v4.chatlist;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.im.data.ChatItem;
import com.baidu.next.tieba.im.data.GroupInfoItem;
import com.baidu.next.tieba.im.data.TitleItem;
import com.baidu.next.tieba.im.widget.GroupIconWidget;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {

    private static final int grayColor = Color.parseColor("#808080");
    private static final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#F62792"));
    /**
     * The gray prefix and suffix need two separate span objects because a span instance is
     * attached only once per Spannable, and setting it again moves it instead of adding a second
     * range. The spans are static and shared by every row, which works because each row builds its
     * own SpannableStringBuilder.
     */
    private static final ForegroundColorSpan grayPrefixSpan = new ForegroundColorSpan(grayColor);
    private static final ForegroundColorSpan graySuffixSpan = new ForegroundColorSpan(grayColor);

    private Context context;
    private ArrayList<ChatItem> items;
    // 类型取值为1到3，ListView要求类型小于类型数
    private final int viewTypeCount = 4;

    public ChatListAdapter(Context context) {
        super();
        this.context = context;
        // Starts as an empty list, so getCount is 0 until setItems is called.
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public ChatItem getItemAt(int i) {
        // Yields null for an index at or past the end, or when setItems was given null.
        return items != null && i < items.size() ? items.get(i) : null;
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int viewType = getItemViewType(i);
        if (viewType == 1) {
            TitleHolder holder = null;
            // The instanceof test discards a recycled row of another type, or one without a tag,
            // and inflates a fresh layout.
            if (view == null || !(view.getTag() instanceof TitleHolder)) {
                view = LayoutInflater.from(context).inflate(R.layout.chattab_item_title, viewGroup, false);
                holder = new TitleHolder();
                holder.titleView = (TextView) view.findViewById(R.id.tv_title);
                view.setTag(holder);
            } else {
                holder = (TitleHolder) view.getTag();
            }
            TitleItem item = (TitleItem) getItemAt(i);
            holder.titleView.setText(item.getTitle());
        } else if (viewType == 2) {
            DividerHolder holder = null;
            if (view == null || !(view.getTag() instanceof DividerHolder)) {
                view = LayoutInflater.from(context).inflate(R.layout.chattab_item_devider, viewGroup, false);
                // Divider rows carry no data; the tag only marks the view as reusable for this
                // type.
                DividerHolder node = new DividerHolder();
                view.setTag(node);
            } else {
                holder = (DividerHolder) view.getTag();
            }
        } else if (viewType == 3) {
            GroupHolder holder = null;
            if (view == null || !(view.getTag() instanceof GroupHolder)) {
                view = LayoutInflater.from(context).inflate(R.layout.chattab_item_group, viewGroup, false);
                holder = new GroupHolder();
                holder.iconView = (GroupIconWidget) view.findViewById(R.id.group_icon_tv);
                holder.nameView = (TextView) view.findViewById(R.id.group_name);
                holder.onlineDot = (TextView) view.findViewById(R.id.green_dot);
                holder.masterOnlineView = (TextView) view.findViewById(R.id.group_master_is_online);
                holder.topicCountView = (TextView) view.findViewById(R.id.group_topic_count);
                holder.hotView = (TextView) view.findViewById(R.id.is_hot_tv);
                holder.hotIcon = (ImageView) view.findViewById(R.id.hot_icon);
                view.setTag(holder);
            } else {
                holder = (GroupHolder) view.getTag();
            }
            GroupInfoItem item = (GroupInfoItem) getItemAt(i);
            String name = item.getGroupName();
            // A null or empty name skips the badge update, so the badge keeps whatever the
            // recycled row last showed.
            if (!StringUtils.isNull(name) && name.length() >= 1) {
                char firstChar = name.charAt(0);
                int sum = 0;
                // The badge colour is the sum of codePointAt over every index, so the same name
                // always gets the same colour; for "ab" the sum is 97 + 98 = 195.
                for (int n = 0; n < name.length(); n++) {
                    sum += Character.codePointAt(name, n);
                }
                holder.iconView.setColor(sum);
                // Letters are upper-cased for the badge; any other first character is shown as it
                // is.
                if (Character.isLetter(firstChar)) {
                    holder.iconView.setText(Character.toUpperCase(firstChar) + "");
                } else {
                    holder.iconView.setText(firstChar + "");
                }
            }
            holder.nameView.setText(name);
            int count = item.getUnreadCount();
            // Zero unread shows the plain "none" string in gray.
            if (count == 0) {
                holder.topicCountView.setTextColor(grayColor);
                holder.topicCountView.setText(context.getString(R.string.group_topic_count_none));
            } else {
                // Counts over 1000 are shown as the text "1000+"; a count of 5 becomes "5".
                String countStr = count > 1000 ? "1000+" : count + "";
                String temp = String.format(context.getString(R.string.group_topic_count), countStr);
                String highlight = countStr + "";
                SpannableStringBuilder sb = new SpannableStringBuilder(temp);
                // The first occurrence of the count text in the formatted string gets the
                // highlight colour, and the text before and after it is gray. For a count of 5,
                // start is the index of "5" and end is start + 1.
                int start = temp.indexOf(highlight);
                int end = start + highlight.length();
                sb.setSpan(grayPrefixSpan, 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(highlightSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(graySuffixSpan, end, temp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.topicCountView.setText(sb);
            }
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own getType value selects the layout in getView, so each ChatItem must report
        // 1, 2 or 3, and position must lie within items.
        return getItemAt(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * The list is kept by reference, not copied, and this method does not call
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<ChatItem> items) {
        this.items = items;
    }

    /**
     * Holders keep a row's child views, so findViewById runs only when a layout is inflated.
     */
    private class TitleHolder {
        TextView titleView;
    }

    private class GroupHolder {
        GroupIconWidget iconView;
        TextView nameView;
        TextView onlineDot;
        TextView masterOnlineView;
        TextView topicCountView;
        TextView hotView;
        ImageView hotIcon;
    }

    private class DividerHolder {
    }
}
