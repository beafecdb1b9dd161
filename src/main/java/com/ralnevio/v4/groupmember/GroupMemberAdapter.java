/*
 * Supplies the cells of a group member grid from a list of GroupMemberItem. Each item's type picks
 * what a cell shows. Type 1 shows the member's avatar and a nickname shortened by truncateName.
 * Type 2 shows a minus drawable with an empty name. setItems and setDeleteMode change what later
 * getView calls draw; in delete mode every cell except the one at position 0 shows a delete icon.
 */
package com.ralnevio.v4.groupmember;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.setting.data.GroupMemberItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * Null until setItems is called; until then getCount reports 0 and getItemAt returns null.
     */
    private ArrayList<GroupMemberItem> items;
    private boolean deleteMode = false;
    private boolean nameEnabled = false;
    private boolean readOnly = false;
    
    private class MemberViewHolder {
        SimpleDraweeView avatar;
        TextView nameView;
        ImageView deleteIcon;
    }
    
    public GroupMemberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }
    
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Only a null list is handled; the position must be below items.size(), or ArrayList.get
     * throws.
     */
    public GroupMemberItem getItemAt(int position) {
        return items != null ? items.get(position) : null;
    }
    
    @Override
    public long getItemId(int id) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        // A new cell is inflated whenever there is no recycled view or its tag is not a
        // MemberViewHolder.
        if (convertView == null || !(convertView.getTag() instanceof MemberViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_member_avatar, parent, false);
            holder = new MemberViewHolder();
            holder.deleteIcon = (ImageView)convertView.findViewById(R.id.delete_icon);
            holder.avatar = (SimpleDraweeView)convertView.findViewById(R.id.user_avatar);
            holder.nameView = (TextView)convertView.findViewById(R.id.member_name);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        if (deleteMode) {
            // Position 0 never shows the delete icon, even in delete mode.
            if (position == 0) {
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
        // type 1: member avatar, type 2: minus button
        if (getItemAt(position).getType() == 1)
        {
            GroupMemberItem member = getItemAt(position);
            // A member without a user keeps whatever avatar and name the view already held.
            if (member != null && member.getUser() != null) {
                holder.avatar.setImageURI(member.getUser().getAvatar());
                String userName = member.getUser().getNickname();
                // A budget of 7 width units: a Chinese character counts 2 and any other character
                // counts 1.
                holder.nameView.setText(truncateName(userName, 7));
            }
        }
        else if (getItemAt(position).getType() == 2)
        {
            Uri uri = Uri
                    .parse("res://" + context.getPackageName() + "/" + R.drawable.minus);
            holder.avatar.setImageURI(uri);
            holder.nameView.setText("");
        }
        return convertView;
    }

    public void setItems(ArrayList<GroupMemberItem> items) {
        this.items = items;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setNameEnabled(boolean nameEnabled) {
        this.nameEnabled = nameEnabled;
    }

    /**
     * Walks the name adding 2 per character BdStringHelper.isChinese accepts and 1 otherwise, and
     * stops at the first character that pushes the total past maxFontCount. It keeps the
     * characters before that one and appends "...". With budget 7, "abcdefgh" reaches 8 at index
     * 7, giving "abcdefg...". Four Chinese characters reach 8 at index 3, keeping three of them. A
     * name that fits is returned whole; a null name or a budget of 0 or less returns "".
     */
    private String truncateName(String userName, int maxFontCount) {
        String cutUserName = "";
        boolean isChineseIncluded = false;
        if (userName != null && maxFontCount > 0) {
            int nameLength = userName.length();
            int fontCount = 0;
            int charPosition = 0;
            for (; charPosition < nameLength; charPosition++) {
                char c = userName.charAt(charPosition);
                if (BdStringHelper.isChinese(c)) {
                    fontCount += 2;
                    isChineseIncluded = true;
                } else {
                    fontCount += 1;
                }
                
                if (fontCount > maxFontCount) {
                    break;
                }
            }
            boolean isAtEnd = false;
            // The loop only reaches nameLength without a break when the whole name fits the
            // budget.
            if (charPosition >= nameLength) {
                isAtEnd = true;
            }
            if (!isAtEnd) {
                if (isChineseIncluded) {
                    userName = userName.substring(0, charPosition) + "...";
                } else {
                    userName = userName.substring(0, charPosition) + "...";
                }
            }
            cutUserName = String.valueOf(userName);
        }
        return cutUserName;
    }

}
