/*
 * Renders group resource items as GroupResourceItemView rows and routes row, share and avatar
 * clicks to one listener, together with the clicked item.
 */
package com.baidu.next.tieba.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class GroupResourceAdapter extends BaseListAdapter<GroupResourceItemView.ResourceItem> {
    private Context context;
    private GroupActionListener listener;

    public interface GroupActionListener{
        void onItemClick(GroupResourceItemView.ResourceItem item);
        void onShareClick(GroupResourceItemView.ResourceItem item);
        void onAvatarClick(GroupResourceItemView.ResourceItem item);
    }

    public GroupResourceAdapter(Context context,GroupActionListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are cast without a check, so the list must only receive rows made here.
        // Listeners are replaced on every call, so a recycled row reports its current item rather
        // than the one it showed before.
        GroupResourceItemView listItem = (GroupResourceItemView)(convertView == null ? new GroupResourceItemView(context):convertView);

        final GroupResourceItemView.ResourceItem item = items.get(position);
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
        listItem.getShareView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(item);
            }
        });
        listItem.getAvatarView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvatarClick(item);
            }
        });

        // The flag is true for every row but the last; with 4 items, positions 0 to 2 get true and
        // position 3 gets false.
        listItem.bind(items.get(position), position < getCount() - 1);

        return listItem;
    }
}
