/*
 * Shows one reply as a media card: a cover image, an optional inline video player, a digest line,
 * a picture-count badge and a danmaku overlay fed from the reply's comments. bind() fills
 * everything from a ReplyData: bindItem chooses picture or video by reply type and network, and
 * bindDanmu rebuilds the overlay controller. Taps on the card, and on the video when one is shown,
 * go to the registered ReplyListener. Callers use startVideo and pauseVideo to control an inline
 * video.
 */
package com.baidu.next.tieba.person.view;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdNetTypeUtil;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.danmu.DanmuController;
import com.baidu.next.tieba.danmu.DanmuItem;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.feed.PicData;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.VideoData;
import com.baidu.next.tieba.data.motu.VideoInfo;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.video.HomePageVideoContainer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

public class PersonReplyMediaItemView extends FrameLayout {
    private ReplyListener replyListener;
    private CommentListener commentListener;
    private ShareListener shareListener;

    private ViewHolder holder;
    /**
     * Recreated on each bind that has comments and set to null when there are none, so it only
     * drives the current reply's overlay.
     */
    private DanmuController danmuController;

    public PersonReplyMediaItemView(Context context) {
        this(context, null);
    }

    public PersonReplyMediaItemView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, which does the inflation.
        this(context, attrs, -1);
    }

    public PersonReplyMediaItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout as a child, and inflate then returns
        // this view, so the holder's rootView is the item view itself.
        holder = new ViewHolder(inflater.inflate(R.layout.person_item_reply_with_pic, this));
    }

    /**
     * A null reply is ignored, and the view keeps whatever it showed before.
     */
    public void bind(ReplyData data, String fromUser) {
        if (data != null) {
            bindItem(data, fromUser);
        }
    }

    private void bindItem(final ReplyData data, final String fromUser) {
        // Index 0 is the screen width; it sizes both the square video container and the decoded
        // cover image.
        int screenWidths[] = BdUtilHelper.getScreenDimensions(getContext());
        int screenWidth = screenWidths[0];

        String picAddress = "";
        String videoAddress = "";
        List<PicData> pics = null;
        List<VideoData> videos = null;
        boolean showVideo = false;

        if (data.getMedia() != null) {
            pics = data.getMedia().getPic();
            videos = data.getMedia().getVideo();
        }

        // The view can be bound again, so the count badge is hidden first and shown again only for
        // multi-picture replies.
        holder.picNumText.setVisibility(GONE);
        // types 1 and 3 show the first picture, type 2 shows the video
        switch (data.getReply_type()) {
            // Type 1 uses the first picture's big URL; with three pictures the badge reads "3",
            // and with one picture it stays hidden.
            case 1:
                if (pics != null && pics.size() > 0) {
                    picAddress = pics.get(0).getBig_url();
                    if (pics.size() > 1) {
                        holder.picNumText.setVisibility(VISIBLE);
                        holder.picNumText.setText(String.valueOf(pics.size()));
                    }
                }
                break;
            // Type 2 always marks the item as video, even with no video entry; then the cover and
            // source stay empty and the duration text is cleared.
            case 2:
                holder.durationText.setText("");
                if (videos != null && videos.size() > 0) {
                    picAddress = videos.get(0).getCover_url();
                    videoAddress = videos.get(0).getSource_url();
                    holder.durationText.setText(NumberFormatter.formatDuration(videos.get(0).getDuration()));
                }
                showVideo = true;
                break;
            // Type 3 shows the first picture without a badge; any other type leaves both addresses
            // empty, so neither an image nor a video area is shown.
            case 3:
                if (pics != null && pics.size() > 0) {
                    picAddress = pics.get(0).getBig_url();
                    break;
                }
                break;
        }

        // The inline player is used only on Wi-Fi with a non-empty source URL; otherwise the video
        // placeholder layout is shown instead.
        if (showVideo) {
            if(BdNetTypeUtil.isWifiNet()) {
                if (!TextUtils.isEmpty(videoAddress)) {
                    holder.videoLayout.setVisibility(GONE);
                    holder.videoContainer.setVisibility(VISIBLE);
                    ViewGroup.LayoutParams layoutParams = holder.videoContainer.getLayoutParams();
                    // The container is made square: a 1080-pixel-wide screen gives a container
                    // 1080 pixels tall.
                    layoutParams.height = screenWidth;
                    holder.videoContainer.setLayoutParams(layoutParams);
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setVideoUrl(videoAddress);
                    videoInfo.setThumbUrl(picAddress);
                    // The cover URL serves as both the thumbnail URL and the thumbnail path.
                    videoInfo.setThumbPath(picAddress);
                    holder.videoContainer.setVideoInfo(videoInfo);
                } else {
                    holder.videoContainer.setVisibility(GONE);
                    holder.videoLayout.setVisibility(VISIBLE);
                }
            } else {
                holder.videoContainer.setVisibility(GONE);
                holder.videoLayout.setVisibility(VISIBLE);
            }
        } else {
            holder.videoContainer.setVisibility(GONE);
            holder.videoLayout.setVisibility(GONE);
        }

        String digest = data.getDigest();
        // A null or empty digest hides the text line.
        if (TextUtils.isEmpty(digest)) {
            holder.descText.setVisibility(GONE);
        } else {
            holder.descText.setVisibility(VISIBLE);
            holder.descText.setText(digest);
        }

        bindDanmu(data);
        if (!TextUtils.isEmpty(picAddress)) {
            // The request decodes at most a screen-width square and allows a full network fetch.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(picAddress))
                    .setResizeOptions(new ResizeOptions(screenWidth, screenWidth))
                    .setAutoRotateEnabled(true)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setImageType(ImageRequest.ImageType.SMALL)
                    .build();

            // Passing the old controller lets Fresco reuse it when the view is bound again.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.coverImage.getController())
                    .setImageRequest(request)
                    .build();
            holder.coverImage.setController(controller);
        } else {
            // Clearing the controller removes a cover left over from an earlier bind.
            holder.coverImage.setController(null);
        }
        if (showVideo) {
            // Video items also forward taps on the player to the reply listener.
            holder.videoContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyReply(data, fromUser);
                }
            });
        }
        holder.replyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyReply(data, fromUser);
            }
        });
    }

    private void bindDanmu(ReplyData data) {
        // The overlay appears when the reply has at least one comment, and a fresh controller is
        // then attached to the DanmakuView.
        if (data.getComments() != null && data.getComments().size() > 0) {
            holder.danmakuView.setVisibility(VISIBLE);
            danmuController = new DanmuController(getContext());
            danmuController.setDanmakuView(holder.danmakuView);
            List<DanmuItem> danmuItems = new ArrayList<>();
            danmuController.clearItems();

            // only the first 20 comments are considered
            int index = 0;
            // Comments with empty content are skipped but still count toward the limit: if 3 of
            // the first 20 are empty, 17 items are set, however many comments follow.
            for(CommentData commentData : data.getComments()) {
                if (index == 20) {
                    break;
                }
                if (!TextUtils.isEmpty(commentData.getContent())) {
                    danmuItems.add(new DanmuItem(commentData.getUser_avatar(), commentData.getDanMuContent()));
                }

                index++;
            }
            danmuController.setItems(danmuItems);

        } else {
            danmuController = null;
            holder.danmakuView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing if no ReplyListener has been set.
     */
    private void notifyReply(ReplyData replyData, String fromUser) {
        if (replyListener != null) {
            replyListener.onReplyClick(replyData, fromUser);
        }
    }

    /**
     * Acts only while the inline player is visible; if BaseApplication.isWifiAutoPlay is false, it
     * pauses instead of starting.
     */
    public void startVideo() {
        if (holder.videoContainer != null && holder.videoContainer.getVisibility() == VISIBLE) {
            if (BaseApplication.isWifiAutoPlay) {
                holder.videoContainer.startPlay();
            } else {
                pauseVideo();
            }
        }
    }

    public void pauseVideo() {
        if (holder.videoContainer != null && holder.videoContainer.getVisibility() == VISIBLE) {
            holder.videoContainer.pausePlay();
        }
    }

    /**
     * Holds the child views found by id in the inflated layout; rootView is the item view itself.
     */
    public class ViewHolder {
        public View rootView;
        public SimpleDraweeView coverImage;
        public TextView descText;
        public View replyLayout;
        public View videoLayout;
        public TextView durationText;
        public TextView picNumText;
        public HomePageVideoContainer videoContainer;
        public DanmakuView danmakuView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            coverImage = (SimpleDraweeView) rootView.findViewById(R.id.reply_pic);
            descText = (TextView) rootView.findViewById(R.id.reply_desc);
            replyLayout = rootView.findViewById(R.id.reply_layout);
            videoLayout = rootView.findViewById(R.id.video_layout);
            durationText = (TextView) rootView.findViewById(R.id.video_duration);
            picNumText = (TextView) rootView.findViewById(R.id.pic_num);
            videoContainer = (HomePageVideoContainer) rootView.findViewById(R.id.reply_video);
            danmakuView = (DanmakuView) rootView.findViewById(R.id.reply_danmu);
        }
    }

    /**
     * Replaces any previous listener; with null, reply taps do nothing.
     */
    public void setOnReplyItemClickListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setOnCommentClickListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setOnShareClickListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Receives the tapped reply and the fromUser string that was passed to bind.
     */
    public interface ReplyListener {
        public void onReplyClick(ReplyData data, String fromUser);
    }

    public interface CommentListener {
    }

    public interface ShareListener {
    }
}
