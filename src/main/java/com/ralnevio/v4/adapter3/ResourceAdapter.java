/*
 * Fills a feed row from a FeedItem: avatar, nickname, time, digest, an optional resource card, and
 * then either a picture or a video. AbsDelegateAdapter calls onCreateViewHolder and
 * onFillViewHolder, and these only forward to the overridable createViewHolder and bindViewHolder.
 * The view holder also receives scroll callbacks that start, pause, stop or release the row's
 * video. One click listener per bind decides by view id whether to share, open a profile, or log a
 * stat and open the resource detail. groupOwnerId, set through setGroupOwnerId, is read at click
 * time and copied into every detail config.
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
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ListView.TypeAdapter;
import com.baidu.next.tieba.ActivityConfig.ChatRoomResourceActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ShareDialogConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.motu.VideoInfo;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.DisplayUtil;
import com.baidu.next.tieba.util.FrescoLoader;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.video.HomePageVideoContainer;
import com.baidu.next.tieba.view.ListItemCallback;
import com.ralnevio.v4.playback.PlaybackConfig;
import com.ralnevio.v4.group.FeedItem;
import com.ralnevio.v4.shareapi.TopicShareRequest;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Adapter for chat room resource items (picture, video and resource card).
 */
public class ResourceAdapter extends DelegateAdapterBase<FeedItem, ResourceAdapter.ResourceViewHolder> {
    private Context context;
    /**
     * Screen width taken once in the constructor; bindViewHolder uses it as the video container
     * height.
     */
    private int itemWidth = 0;
    /**
     * Never null: it starts empty, and the setter ignores null.
     */
    private String groupOwnerId = "";

    public ResourceAdapter(Context context) {
        super(context, RESOURCE_TYPE_ID);
        this.context = context;
        itemWidth = BdUtilHelper.getEquipmentWidth(context);
    }

    @Override
    protected ResourceViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    protected View onFillViewHolder(int position, View convertView,
                                    ViewGroup parent,
                                    FeedItem data,
                                    ResourceViewHolder holder) {
        return bindViewHolder(position, convertView, parent, data, holder);
    }

    protected ResourceViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against parent with attachToRoot false gives the row layout params from parent
        // without adding it to parent.
        View view = inflater.inflate(R.layout.picture_text_item_layout,
                parent, false);
        ResourceViewHolder holder = new ResourceViewHolder(view);
        return holder;
    }

    /**
     * Each scroll hook acts only while the video container is visible, so picture rows, whose
     * video is GONE, ignore all of them.
     */
    class ResourceViewHolder extends TypeAdapter.ViewHolder implements ListItemCallback {
        public View root;
        public SimpleDraweeView avatar;
        public TextView nickname;
        public TextView time;
        public SimpleDraweeView picture;
        public HomePageVideoContainer video;
        public TextView digest;
        public View yunpanCard;
        public SimpleDraweeView yunpanCover;
        public TextView yunpanText;
        public ImageView shareIcon;
        public TextView shareText;

        public ResourceViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            avatar = (SimpleDraweeView)itemView.findViewById(R.id.chat_room_resource_item_user_avatar);
            nickname = (TextView)itemView.findViewById(R.id.chat_room_resource_item_user_name);
            time = (TextView)itemView.findViewById(R.id.chat_room_resource_item_time);
            picture = (SimpleDraweeView)itemView.findViewById(R.id.chat_room_resource_item_picture);
            video = (HomePageVideoContainer)itemView.findViewById(R.id.chat_room_resource_item_video);
            digest = (TextView)itemView.findViewById(R.id.chat_room_resource_item_text);
            yunpanCard = itemView.findViewById(R.id.chat_room_resource_yunpan_card);
            yunpanCover = (SimpleDraweeView)itemView.findViewById(
                    R.id.chat_room_resource_yunpan_cover);
            yunpanText = (TextView)itemView.findViewById(R.id.chat_room_resource_yunpan_text);
            shareIcon = (ImageView)itemView.findViewById(
                    R.id.chat_room_resource_item_share);
            shareText = (TextView)itemView.findViewById(R.id.chat_room_resource_item_share_txt);
        }

        @Override
        public void onScrollDirection(boolean b) {
            // Playback starts only when the play mode is "3" and Wi‑Fi auto play is on, the same
            // gate used by onScrollIdle and by bind.
            if ("3".equals(PlaybackConfig.getPlayMode())) {
                if (BaseApplication.getInst().isWifiAutoPlay) {
                    if (this.video != null && this.video.getVisibility() == View.VISIBLE) {
                        this.video.startPlay();
                    }
                }
            }
        }

        @Override
        public void onScrollTouch() {
            if (this.video != null && this.video.getVisibility() == View.VISIBLE) {
                // Pauses only a playing video, so a touch on an idle row does nothing.
                if (this.video.isPlaying) {
                    this.video.pausePlay();
                }
            }
        }

        @Override
        public void onScrollFling() {
            if (this.video != null && this.video.getVisibility() == View.VISIBLE) {
                // A fling stops playback instead of pausing it.
                this.video.stopPlay();
            }
        }

        @Override
        public void onScrollIdle() {
            if ("3".equals(PlaybackConfig.getPlayMode())) {
                if (BaseApplication.getInst().isWifiAutoPlay) {
                    if (this.video != null && this.video.getVisibility() == View.VISIBLE) {
                        this.video.continuePlay();
                    }
                }
            }
        }

        @Override
        public void onScrollSettled() {
            if (this.video != null && this.video.getVisibility() == View.VISIBLE) {
                // Releases the player whenever the list settles, whether or not the video is
                // playing.
                this.video.releasePlayer();
            }
        }
    }

    protected View bindViewHolder(final int position,
                                  View convertedView, ViewGroup parent,
                                  final FeedItem item, ResourceViewHolder holder) {
        // A null item leaves every view as it was, and convertedView is returned unchanged.
        if (item != null) {
            final FeedItem feedItem = item;
            holder.avatar.setImageURI(feedItem.getAvatar());
            holder.nickname.setText(feedItem.getNickname());

            // For video items this digest is replaced below by the video description.
            if (! TextUtils.isEmpty(feedItem.getDigest())) {
                holder.digest.setVisibility(View.VISIBLE);
                holder.digest.setText(feedItem.getDigest());
            } else {
                holder.digest.setVisibility(View.GONE);
            }

            // resource card, shown only when the item carries a resource
            if (feedItem.getResource() ==  null) {
                holder.yunpanCard.setVisibility(View.GONE);
            } else {
                holder.yunpanCard.setVisibility(View.VISIBLE);
                // Cover and title are written when non-empty and cleared otherwise.
                if (! TextUtils.isEmpty(feedItem.getResource().getThumbnail())) {
                    // The cover is requested as a ds140 square, with the current controller handed
                    // in. When no controller comes back, the same URL is set directly instead.
                    int coverSize = context.getResources().getDimensionPixelSize(R.dimen.ds140);
                    PipelineDraweeController controller = FrescoLoader.buildController(
                            feedItem.getResource().getThumbnail(),
                            coverSize,
                            coverSize,
                            holder.yunpanCover.getController());
                    if (controller != null) {
                        holder.yunpanCover.setController(controller);
                    } else {
                        holder.yunpanCover.setImageURI(feedItem.getResource().getThumbnail());
                    }
                } else {
                    // Clearing the controller removes a cover left on a recycled row by its
                    // previous item.
                    holder.yunpanCover.setController(null);
                }
                if (!TextUtils.isEmpty(feedItem.getResource().getTitle())) {
                    holder.yunpanText.setText(feedItem.getResource().getTitle());
                } else {
                    holder.yunpanText.setText("");
                }
            }

            // Picture and video are exclusive, and the picture wins when present. An item without
            // a picture is treated as a video item, so getVideo() must be non-null there.
            if (feedItem.getPic() != null) {
                holder.picture.setVisibility(View.VISIBLE);
                holder.video.setVisibility(View.GONE);

                // The picture is requested at the DisplayUtil sizes; a null controller falls back
                // to setImageURI with the same big URL.
                PipelineDraweeController controller = FrescoLoader.buildController(
                    feedItem.getPic().getBig_url(),
                    DisplayUtil.getPictureWidth(),
                    DisplayUtil.getPictureHeight(),
                    holder.picture.getController());
                if (controller != null) {
                    holder.picture.setController(controller);
                } else {
                    holder.picture.setImageURI(
                            feedItem.getPic().getBig_url());
                }
            } else {
                VideoInfo info = new VideoInfo();
                info.setVideoUrl(feedItem.getVideo().getSource_url());
                info.setThumbUrl(feedItem.getVideo().getCover_url());
                // The cover URL is used both as the thumb URL and as the thumb path.
                info.setThumbPath(feedItem.getVideo().getCover_url());
                ViewGroup.LayoutParams layoutParams = holder.video.getLayoutParams();
                // Setting the height to the screen width makes the video area square when the row
                // spans the full width.
                layoutParams.height = itemWidth;
                holder.video.setLayoutParams(layoutParams);
                holder.video.setVideoInfo(info);
                holder.picture.setVisibility(View.GONE);
                holder.video.setVisibility(View.VISIBLE);
                // Auto play on bind uses the same gate as the scroll hooks and also needs a
                // non-empty source URL.
                if ("3".equals(PlaybackConfig.getPlayMode()) && !TextUtils.isEmpty(feedItem.getVideo().getSource_url())) {
                    if (BaseApplication.getInst().isWifiAutoPlay) {
                        holder.video.startPlay();
                    }
                }

                // The video description replaces the digest set above; an empty description hides
                // the digest even if the item has one.
                if (!TextUtils.isEmpty(feedItem.getVideo().getDescription())) {
                    holder.digest.setText(feedItem.getVideo().getDescription());
                    holder.digest.setVisibility(View.VISIBLE);
                } else {
                    holder.digest.setVisibility(View.GONE);
                }
            }

            // One listener is shared by six views. It acts by view id: share views, profile views,
            // and everything else (root and video) open the resource detail.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int id = v.getId();
                    if (id == R.id.chat_room_resource_item_share ||
                        id == R.id.chat_room_resource_item_share_txt) {
                        // A logged-out user goes to UtilHelper.skipToLoginActivity. A logged-in
                        // user with no network gets no response at all.
                        if (BaseApplication.isLogin()) {
                            if (BdNetTypeUtil.isNetWorkAvailable()) {
                                // The share request carries the current account and the item's
                                // topic id; it is sent as command 2007005 with a row count of 2.
                                ShareDialogConfig messageConfig =
                                        new ShareDialogConfig(context,
                                                new TopicShareRequest(BaseApplication
                                                        .getCurrentAccount(), item.getGtopic_id()),
                                                5);
                                messageConfig.setRowCount(2);
                                MessageManager.getInstance().sendMessage(new CustomMessage(2007005, messageConfig));
                            }
                        } else {
                            UtilHelper.skipToLoginActivity(context, -1, -1, true, -1);
                        }
                    } else if (id == R.id.chat_room_resource_item_user_avatar ||
                               id == R.id.chat_room_resource_item_user_name) {
                        // Sends command 2002001 with a PersonHomeActivityConfig built from the
                        // item's user id, user name and nickname.
                        MessageManager.getInstance().sendMessage(
                            new CustomMessage(
                                2002001,
                                new PersonHomeActivityConfig(context, item.getUser_id(),
                                    item.getUserName(), item.getNickname())));
                    } else {
                     // The stat is logged before the type check, so every root or video click is
                     // counted even when no detail page config is sent.
                     TiebaStatic.log(new StatEvent("c11565").param("group_id", item.getGroupId()));
                     // Type 1 needs non-empty content and attaches the origin string, type 2
                     // attaches the video, and type 3 the picture. Each config gets groupOwnerId
                     // and goes out as command 2002001. Any other type only logs.
                     if (item.getResourceType() == 1 &&
                             ! TextUtils.isEmpty(item.getContent())) {
                        ChatRoomResourceActivityConfig config =
                            new ChatRoomResourceActivityConfig(context,
                                    item.getGtopic_id(), item.getContent(),
                                    1);
                        config.setResourceOringin(item.getResourceOriginString());
                        config.setGroupOwnerId(groupOwnerId);
                        MessageManager.getInstance().sendMessage(
                                new CustomMessage(2002001, config));
                     } else if (item.getResourceType() == 2) {
                        ChatRoomResourceActivityConfig config =
                            new ChatRoomResourceActivityConfig(context,
                                    item.getGtopic_id(), item.getContent(),
                                    2);
                        config.setVedioOringin(item.getVideo());
                        config.setGroupOwnerId(groupOwnerId);
                        MessageManager.getInstance().sendMessage(
                                new CustomMessage(2002001, config));
                     } else if (item.getResourceType() == 3) {
                        ChatRoomResourceActivityConfig config =
                            new ChatRoomResourceActivityConfig(context,
                                    item.getGtopic_id(), item.getContent(),
                                    3);
                        config.setPicOringin(item.getPic());
                        config.setGroupOwnerId(groupOwnerId);
                        MessageManager.getInstance().sendMessage(
                                new CustomMessage(2002001, config));
                     }
                    }
                }
            };
            // Listeners are reassigned on every bind, so a recycled row never acts on its previous
            // item.
            holder.shareIcon.setOnClickListener(listener);
            holder.shareText.setOnClickListener(listener);
            holder.avatar.setOnClickListener(listener);
            holder.nickname.setOnClickListener(listener);
            holder.root.setOnClickListener(listener);
            holder.video.setOnClickListener(listener);
            holder.time.setText(NumberFormatter.formatTime(item.getCreateTime()));
        }
        return convertedView;
    }

    /**
     * Because the listener reads the field at click time, a new value also applies to rows that
     * are already bound.
     */
    public void setGroupOwnerId(String groupOwnerId) {
        if (groupOwnerId != null) {
            this.groupOwnerId = groupOwnerId;
        }
    }
}
