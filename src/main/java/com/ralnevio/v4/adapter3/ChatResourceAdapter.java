/*
 * Binds FeedItem rows in the typed list: a poster avatar and name, the digest text, an optional
 * resource card with thumbnail and title, and a formatted time. The list calls onCreateViewHolder
 * and onFillViewHolder, which forward to createHolder and bindView. Each bind attaches one click
 * listener to six views and routes by view id to login, a share dialog, the poster's home page or
 * the resource page. The resource page also receives groupOwnerId, which setGroupOwnerId keeps up
 * to date.
 */
package com.ralnevio.v4.adapter3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.BdNetTypeUtil;
import com.baidu.adp.widget.ListView.TypeAdapter;
import com.baidu.next.tieba.ActivityConfig.ChatRoomResourceActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ShareDialogConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.FrescoLoader;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.util.UtilHelper;
import com.ralnevio.v4.group.FeedItem;
import com.ralnevio.v4.shareapi.TopicShareRequest;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatResourceAdapter extends DelegateAdapterBase {

    /**
     * Passed to the resource page on click; starts empty and never becomes null because the setter
     * drops null.
     */
    public String groupOwnerId = "";
    public ChatResourceAdapter(Context context) {
        super(context, PLAYBACK_TYPE_ID);
    }

    @Override
    protected TypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    /**
     * The holder is always a ResourceHolder because onCreateViewHolder returns createHolder's
     * result; data must be a FeedItem or the cast fails. A subclass overriding createHolder must
     * still return a ResourceHolder.
     */
    @Override
    protected View onFillViewHolder(int position, View convertView, ViewGroup parent, final Object data, TypeAdapter.ViewHolder holder) {
        return bindView(position, convertView, parent, (FeedItem) data, (ResourceHolder) holder);
    }

    protected ResourceHolder createHolder(ViewGroup parent) {
        // Inflated against parent without attaching, so the parent's layout params apply and the
        // list view adds the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.text_item_layout, parent, false);
        ResourceHolder holder = new ResourceHolder(v);
        return holder;
    }

    /**
     * A null item leaves the recycled view unchanged. An empty digest does not overwrite the text
     * already in the view.
     */
    protected View bindView(final int position, View convertView, ViewGroup parent, final FeedItem item, final ResourceHolder holder) {
        if (item != null) {
            holder.avatar.setImageURI(item.getAvatar());
            holder.userName.setText(item.getNickname());
            if (!TextUtils.isEmpty(item.getDigest())) {
                holder.contentText.setText(item.getDigest());
            }
            // A null resource hides the whole card; otherwise every card field is reset below so a
            // recycled row never keeps another item's cover or title.
            if(item.getResource()==null){
                holder.yunpanCard.setVisibility(View.GONE);
            }else{
                holder.yunpanCard.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(item.getResource().getThumbnail())) {
                    // The thumbnail is decoded at a ds140 square. FrescoLoader gets the cover's
                    // current controller to reuse, and if it returns null the cover falls back to
                    // loading the URI directly.
                    int targetW = mContext.getResources().getDimensionPixelSize(R.dimen.ds140);
                    final PipelineDraweeController controller =
                            FrescoLoader.load(item.getResource().getThumbnail(), targetW, targetW, holder.yunpanCover.getController());
                    if (controller != null) {
                        holder.yunpanCover.setController(controller);
                    } else {
                        holder.yunpanCover.setImageURI(item.getResource().getThumbnail());
                    }
                } else {
                    // Clearing the controller drops any image left from a recycled row when this
                    // resource has no thumbnail.
                    holder.yunpanCover.setController(null);
                }
                if(!TextUtils.isEmpty(item.getResource().getTitle())) {
                    holder.yunpanText.setText(item.getResource().getTitle());
                } else {
                    // Unlike the digest, an empty title is written as an empty string so an old
                    // title does not remain.
                    holder.yunpanText.setText("");
                }
            }
            // A new listener is built per bind so it captures this item; six views share it and it
            // tells them apart by id.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.chat_room_resource_item_share:
                        case R.id.chat_room_resource_item_share_txt:
                            // Signed-out users go to login; signed-in users get the share dialog
                            // only while a network is available, and otherwise the tap does
                            // nothing.
                            if (!BaseApplication.isLogin()) {
                                UtilHelper.skipToLoginActivity(mContext, -1, -1, true, -1);
                            } else if (BdNetTypeUtil.isNetWorkAvailable()) {
                                ShareDialogConfig shareDialogConfig = new ShareDialogConfig(mContext, new TopicShareRequest(BaseApplication.getCurrentAccount(), item.getGtopic_id()), 5);
                                shareDialogConfig.setRowCount(2);
                                MessageManager.getInstance().sendMessage(new CustomMessage(
                                        2007005, shareDialogConfig));
                            }
                            break;
                        case R.id.chat_room_resource_item_user_avatar:
                        case R.id.chat_room_resource_item_user_name:
                            // Opens the poster's home page with the item's user id, user name and
                            // nickname.
                            MessageManager.getInstance().sendMessage(new CustomMessage(
                                    2002001, new PersonHomeActivityConfig(mContext, item.getUser_id(), item.getUserName(), item.getNickname())));
                            break;
                        // Content text and the row itself land here: a stat event with the group
                        // id is logged first, then the resource page opens with the topic id and
                        // content.
                        default:
                            TiebaStatic.log(new StatEvent("c11565")
                                    .addParam("group_id", item.getGroupId()));
                            ChatRoomResourceActivityConfig chatRoomResourceActivityConfig =
                                    new ChatRoomResourceActivityConfig(mContext, item.getGtopic_id(), item.getContent(), 1);

                            // The origin string is attached only when non-empty; otherwise none is
                            // set.
                            if(!TextUtils.isEmpty(item.getResourceOriginString())){
                                chatRoomResourceActivityConfig.setResourceOringin(item.getResourceOriginString());
                            }
                            chatRoomResourceActivityConfig.setGroupOwnerId(groupOwnerId);
                            MessageManager.getInstance().sendMessage(new CustomMessage(
                                    2002001, chatRoomResourceActivityConfig));
                            break;
                    }
                }
            };
            holder.contentText.setOnClickListener(listener);
            holder.shareButton.setOnClickListener(listener);
            holder.shareText.setOnClickListener(listener);
            holder.userName.setOnClickListener(listener);
            holder.avatar.setOnClickListener(listener);
            holder.rootView.setOnClickListener(listener);
            // Formatted on every bind so a recycled row shows this item's time.
            holder.timeText.setText(NumberFormatter.formatTime(item.getCreateTime()));
        }
        return convertView;
    }

    /**
     * Looks up the row's child views once per inflated row; bindView then only sets values on
     * them.
     */
    class ResourceHolder extends TypeAdapter.ViewHolder {
        public View rootView;
        public SimpleDraweeView avatar;
        public TextView userName;
        public TextView timeText;
        public TextView contentText;
        public View yunpanCard;
        public SimpleDraweeView yunpanCover;
        public TextView yunpanText;
        public ImageView shareButton;
        public TextView shareText;


        public ResourceHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            avatar = (SimpleDraweeView) rootView.findViewById(R.id.chat_room_resource_item_user_avatar);
            userName = (TextView) rootView.findViewById(R.id.chat_room_resource_item_user_name);
            timeText = (TextView) rootView.findViewById(R.id.chat_room_resource_item_time);
            contentText = (TextView) rootView.findViewById(R.id.chat_room_resource_item_text);
            yunpanCard = rootView.findViewById(R.id.chat_room_resource_yunpan_card);
            yunpanCover = (SimpleDraweeView) rootView.findViewById(R.id.chat_room_resource_yunpan_cover);
            yunpanText = (TextView) rootView.findViewById(R.id.chat_room_resource_yunpan_text);
            shareButton = (ImageView) rootView.findViewById(R.id.chat_room_resource_item_share);
            shareText = (TextView) rootView.findViewById(R.id.chat_room_resource_item_share_txt);
        }
    }
    /**
     * Null is ignored so the previous id stays; ChatListController calls this together with the
     * other adapter's setter.
     */
    public void setGroupOwnerId(String groupOwnerId){
        if(groupOwnerId != null) {
            this.groupOwnerId = groupOwnerId;
        }
    }
}
