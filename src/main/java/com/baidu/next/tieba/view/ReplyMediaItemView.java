/*
 * Renders one media reply card (picture or video) and steers its playback. bind() fills in the
 * cover image, an optional inline video player and the description, and adds a comment danmu
 * overlay only when fromPage is FROM_HOME_OTHER; it then wires the nested ReplyOperationItemView
 * for praise, comment and share. After that, callers drive the card through updateForVisibility,
 * pausePlayback, stopPlayback, restartPlayback and release, which fan out to the video and danmu
 * helpers. Every video helper acts only while replyVideo is visible, and every danmu helper acts
 * only while a DanmuController exists and replyDanmu is not null. The global flags
 * BaseApplication.isWifiAutoPlay and isHomePageBullet decide whether video plays and whether danmu
 * shows, and the count animations read the "zan,cai" tag that ReplyOperationItemView puts on
 * itself during bind.
 */
package com.baidu.next.tieba.view;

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
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.feed.PicData;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.VideoData;
import com.baidu.next.tieba.data.motu.VideoInfo;
import com.baidu.next.tieba.danmu.DanmuController;
import com.baidu.next.tieba.danmu.DanmuItem;
import com.baidu.next.tieba.like.LikeAnimationView;
import com.baidu.next.tieba.like.LikeController;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.util.SingleClickListener;
import com.baidu.next.tieba.util.TiebaStatic;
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

/**
 * 媒体吧贴（图片贴\视频贴）
 *
 */
public class ReplyMediaItemView extends FrameLayout {

    /**
     * Created lazily by bindComments and kept across rebinds, so one controller keeps feeding
     * replyDanmu; it is set to null when a bound reply has no comments, which makes every danmu
     * helper below do nothing for this card.
     */
    private DanmuController danmuController;

    /**
     * Holds the child views, found once from the inflated layout; release() later sets its
     * replyDanmu field to null.
     */
    private MediaViews views;

    private MediaReplyClickListener onReplyItemClickListener;
    private MediaCommentListener onCommentClickListener;
    private MediaShareListener onShareClickListener;

    public ReplyMediaItemView(Context context) {
        this(context, null);
    }

    public ReplyMediaItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor passes through here, so initViews has run and all child views exist before
     * bind can be called.
     */
    public ReplyMediaItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 构造视图
     */
    private void initViews() {
        // With a non-null root, inflate attaches the layout to this FrameLayout and returns this
        // view, so MediaViews looks up its children under this card.
        views = new MediaViews(LayoutInflater.from(getContext()).inflate(R.layout.item_reply_with_pic, this));
    }

    /**
     * A null reply returns at once and leaves the previous content in place; otherwise media is
     * bound before the operation row.
     */
    public void bind(final ReplyData reply, final String pageId, final String fromPage) {
        if (null == reply) {
            return;
        }

        /** 绑定贴子数据 */
        /** 媒体资源 */
        bindMedia(reply, pageId,fromPage);
        /** 赞跟踩 */
        bindOperations(reply, pageId, fromPage);

    }

    private void bindMedia(final ReplyData reply, final String pageId, final String fromPage) {
        // Screen width sets both the player height and the image decode target, which gives a
        // square media area.
        int size[] = BdUtilHelper.getScreenDimensions(getContext());
        int screenWidth = size[0];

        final List<PicData> picList;
        final List<VideoData> videoList;
        if (null != reply.getMedia()) {
            picList = reply.getMedia().getPic();
            videoList = reply.getMedia().getVideo();
        } else {
            picList = null;
            videoList = null;
        }

        // 不是多图，都设置为隐藏
        views.picNum.setVisibility(View.GONE);

        /** 解析媒体地址与类型 */
        String videoUri = "";
        String imgUri = "";
        int replyType = 0;    // 1 是video，0为pic
        // reply_type 1 shows the first picture's big URL, plus a count badge when there is more
        // than one picture; 2 marks a video and takes the first video's cover, source and
        // duration; 3 shows the first picture with no badge; any other type leaves imgUri empty,
        // so no image request is made.
        switch (reply.getReply_type()) {
            case 1:    // 图文
                // 大图
                if (null != picList && picList.size() > 0) {
                    imgUri = picList.get(0).getBig_url();

                    // Example: three pictures show the badge with text 3, while a single picture
                    // keeps it hidden from the reset above.
                    if (picList.size() > 1) {
                        views.picNum.setVisibility(View.VISIBLE);
                        views.picNum.setText(String.valueOf(picList.size()));
                    }
                }
                break;
            case 2:    // 视频
                replyType = 1;

                if (null != videoList && videoList.size() > 0) {
                    imgUri = videoList.get(0).getCover_url();
                    videoUri = videoList.get(0).getSource_url();

                    views.videoDuration.setText(NumberFormatter.format(videoList.get(0).getDuration()));
                }
                break;
            case 3:    // 图片
                if (null != picList && picList.size() > 0) {
                    imgUri = picList.get(0).getBig_url();
                }
                break;
            default:
                break;
        }

        /** 视频处理 */
        if (1 == replyType) {
            // Only on Wi-Fi with a non-empty source does the inline player appear, sized square at
            // screenWidth high; off Wi-Fi, videoLayout is shown instead and the visibility of
            // replyVideo is left as it was.
            if (BdNetTypeUtil.isWifiNet()) {
                if (!TextUtils.isEmpty(videoUri)) {
                    views.videoLayout.setVisibility(View.GONE);
                    views.replyVideo.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = views.replyVideo.getLayoutParams();
                    lp.height = screenWidth;
                    views.replyVideo.setLayoutParams(lp);

                    // The cover URL serves as both the thumbnail URL and the thumbnail path for
                    // the player.
                    VideoInfo info = new VideoInfo();
                    info.setVideoUrl(videoUri);
                    info.setThumbUrl(imgUri);
                    info.setThumbPath(imgUri);
                    views.replyVideo.setVideoInfo(info);
                }
            } else {
                views.videoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-video replies hide both video views, which also makes every video helper below
            // skip this card.
            views.replyVideo.setVisibility(View.GONE);
            views.videoLayout.setVisibility(View.GONE);
        }

        /** 描述 */
        String desc = reply.getDigest();
        if (TextUtils.isEmpty(desc)) {
            views.replyDesc.setVisibility(View.GONE);
        } else {
            views.replyDesc.setVisibility(View.VISIBLE);
            views.replyDesc.setText(desc);
        }

        // Danmu is bound only for this page value; on other pages the overlay is hidden and
        // danmuController is left untouched.
        if ("FROM_HOME_OTHER".equals(fromPage)) {//弹屏
            /** 弹幕 */
            bindComments(reply);
        } else {
            views.replyDanmu.setVisibility(View.GONE);
        }

        /** 加载封面图 */
        if (!TextUtils.isEmpty(imgUri)) {
            // Decodes the cover at most screenWidth square with EXIF auto-rotation; FULL_FETCH as
            // the lowest permitted level lets the request go to the network and not just serve
            // cached results.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUri))
                    .setResizeOptions(new ResizeOptions(screenWidth, screenWidth))
                    .setAutoRotateEnabled(true)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setImageType(ImageRequest.ImageType.SMALL)
                    .build();

            // Passing the current controller lets Fresco reuse it when this card is rebound, so no
            // fresh controller has to be built.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(views.replyPic.getController())
                    .setImageRequest(imageRequest)
                    .build();
            views.replyPic.setController(controller);
        }

        /** 点击视频跳转详情页 */
        if (1 == replyType) {
            // The player and the whole card both route to notifyReplyClick with the same reply and
            // pageId.
            views.replyVideo.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    notifyReplyClick(reply, pageId);
                }
            });
        }

        /** 跳转详情页 */
        views.replyLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                notifyReplyClick(reply, pageId);
            }
        });

    }

    /**
     * 绑定用户评论数据
     */
    private void bindComments(ReplyData reply) {
        // A null or empty comment list takes the else branch below.
        if (null != reply.getComments() && reply.getComments().size() > 0) {
            views.replyDanmu.setVisibility(View.VISIBLE);
            if (null == danmuController) {
                danmuController = new DanmuController(getContext());
            }
            danmuController.setDanmakuView(views.replyDanmu);

            List<DanmuItem> danmuItems = new ArrayList<>();
            // Old items are cleared before the new list is set, so a rebound card shows only this
            // reply's comments.
            danmuController.clearItems();
            int index = 0;
            for (CommentData item : reply.getComments()) {
                // Only the first 20 comments are examined, and index also counts the skipped empty
                // ones; so 20 comments with 5 empty ones yield 15 items.
                if (index == 20) {
                    break;
                }
                // Emptiness is judged on getContent, while the item itself takes getDanMuContent
                // together with the avatar.
                if (!TextUtils.isEmpty(item.getContent()))
                    danmuItems.add(new DanmuItem(item.getUser_avatar(), item.getDanMuContent()));
                index++;
            }
            danmuController.setItems(danmuItems);
        } else {
            // Dropping the controller leaves startDanmu, pauseDanmu, resumeDanmu and stopDanmu
            // with nothing to act on for this card.
            danmuController = null;
            views.replyDanmu.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until setOnReplyItemClickListener has supplied a listener.
     */
    private void notifyReplyClick(ReplyData reply, String pageId) {
        if (null != onReplyItemClickListener) {
            onReplyItemClickListener.onReplyItemClick(reply, pageId);
        }
    }

    /**刷新视频、弹幕及赞踩动画*/
    public void updateForVisibility(boolean visible) {
        playIfWifi();
        startDanmu();

        if (!visible) {
            playCountAnimations();
        } else {
            resetAnimations();
        }
    }
    /**暂停视频、停止弹幕并重置动画*/
    public void pausePlayback(){
        pauseVideo();
        stopDanmu();
        resetAnimations();
    }
    /**停止视频并暂停弹幕*/
    public void stopPlayback(){
        stopVideo();
        pauseDanmu();
    }
    /**恢复视频与弹幕*/
    public void restartPlayback(){
        autoPlayVideo();
        resumeDanmu();
    }
    /**释放视频、动画与弹幕*/
    public void release(){
        // The video is released first; once replyDanmu is null, every danmu helper is skipped from
        // then on.
        releaseVideo();
        resetAnimations();
        if(views.replyDanmu != null){
            views.replyDanmu.e();
            views.replyDanmu = null;
        }
    }
    /*-----------------+
    |  播放器相关方法  |
    +-----------------*/
    public void playIfWifi(){
        // With auto-play on, Wi-Fi plays the video; off Wi-Fi the player is hidden and videoLayout
        // is shown, so the later video helpers skip this card until bindMedia shows the player
        // again. With auto-play off, the player is only paused.
        if (views.replyVideo != null && views.replyVideo.getVisibility() == View.VISIBLE) {
            if (BaseApplication.isWifiAutoPlay) {//设置了wifi下自动播放
                if (BdNetTypeUtil.isWifiNet()){//当前为wifi新环境
                    views.videoLayout.setVisibility(View.GONE);
                    views.replyVideo.setVisibility(View.VISIBLE);
                    views.replyVideo.play();
                } else {
                    views.videoLayout.setVisibility(View.VISIBLE);
                    views.replyVideo.setVisibility(View.GONE);
                }
            } else {
                pauseVideo();
            }
        }
    }

    /**
     * 暂停播放器
     */
    public void pauseVideo() {
        if (views.replyVideo != null && views.replyVideo.getVisibility() == View.VISIBLE) {
            views.replyVideo.pause();
        }
    }

    /**
     * 停止播放播放器
     */
    public void stopVideo() {
        if (views.replyVideo != null && views.replyVideo.getVisibility() == View.VISIBLE) {
            views.replyVideo.stop();
        }
    }

    /**
     * 设置了wifi下自动播放时重启播放器，否则停止
     */
    public void autoPlayVideo() {
        // Called from restartPlayback after stopPlayback; with auto-play off, the player is
        // stopped here rather than restarted.
        if (views.replyVideo != null && views.replyVideo.getVisibility() == View.VISIBLE) {
            if (BaseApplication.isWifiAutoPlay) {
                views.replyVideo.restart();
            } else {
                stopVideo();
            }
        }
    }

    /**
     * 回收播放器
     */
    public void releaseVideo() {
        if (views.replyVideo != null && views.replyVideo.getVisibility() == View.VISIBLE) {
            views.replyVideo.release();
        }
    }

    /*-----------------+
    |  弹幕相关方法  |
    +-----------------*/

    /**
     * 启动视频弹幕
     */
    private void startDanmu() {
        if (danmuController != null && views.replyDanmu != null) {
            // With isHomePageBullet off, a start request becomes hide-and-stop, so turning the
            // setting off also clears an overlay that is already running.
            if (BaseApplication.isHomePageBullet) {
                danmuController.show();
                danmuController.start();
            } else {
                stopDanmu();
            }
        }
    }

    /**
     * 暂停视频弹幕
     */
    private void pauseDanmu() {
        if (danmuController != null && views.replyDanmu != null) {
            danmuController.pause();
        }
    }

    /**
     * 恢复视频弹幕
     */
    private void resumeDanmu() {
        if (danmuController != null && views.replyDanmu != null) {
            // With the setting off, resume turns into pause, which keeps the overlay frozen.
            if (BaseApplication.isHomePageBullet) {
                danmuController.resume();
            } else {
                pauseDanmu();
            }
        }
    }

    /**
     * 停止弹幕
     */
    private void stopDanmu() {
        if (danmuController != null && views.replyDanmu != null) {
            danmuController.hide();
            danmuController.stop();
        }
    }

    /**
     * Parses the "zan,cai" tag written by ReplyOperationItemView.updateBarTag; for example, tag
     * "6,2" plays zanAnim with 6 and caiAnim with 2, and a count of zero skips its animation.
     */
    private void playCountAnimations(){
        if (views.zanAnim != null && views.caiAnim != null) {
            String tag = (String) views.operationLayout.getTag();
            if (!TextUtils.isEmpty(tag)) {
                String[] str = tag.split(",");
                if (str.length > 0) {
                    int zanCount = Integer.parseInt(str[0]);
                    int caiCount = Integer.parseInt(str[1]);
                    if (zanCount > 0) {
                        views.zanAnim.playAnimation(zanCount);
                    }
                    if (caiCount > 0) {
                        views.caiAnim.playAnimation(caiCount);
                    }
                }
            }
        }
    }

    private void resetAnimations(){
        if (views.zanAnim != null && views.caiAnim != null) {
            views.zanAnim.reset();
            views.caiAnim.reset();
        }
    }

    /**
     * 点赞、踩、转发、评论绑定
     */
    private void bindOperations(final ReplyData reply, final String pageId, final String fromPage) {
        // The comment and share listeners are empty; in the shown code the operation view handles
        // those clicks itself, with its own login check and message.
        views.operationLayout.setOnCommentClickListener(new ReplyOperationItemView.OperationCommentListener() {
        });
        views.operationLayout.setOnShareClickListener(new ReplyOperationItemView.OperationShareListener() {
        });
        views.operationLayout.setOnPraiseClickListener(new ReplyOperationItemView.OperationPraiseListener() {
            @Override
            public void onPraiseClick(View v, ReplyData clickedReply) {
                // A new LikeController is built on each click and tied to this card's two
                // animation views and the page it came from.
                LikeController controller = new LikeController(getContext(), clickedReply, fromPage);
                controller.setZanAnimView(views.zanAnim);
                controller.setCaiAnimView(views.caiAnim);
                controller.setCallback(new LikeController.LikeCallback() {
                    @Override
                    public void onZan(int errorCode, String errorMsg, long newType) {
                        TiebaStatic.log(new StatEvent("c11562").addParam("obj_locate", 8));
                        // Error codes 0 and 2340002 both count as success; any other code shows a
                        // failure toast and leaves the reply unchanged.
                        if (errorCode != 0 && errorCode != 2340002) {
                            BdUtilHelper.showToast(getContext(), R.string.operaton_fail);
                            return;
                        }
                        // newType is stored as the zan count and action 1 marks the reply as
                        // praised; rebinding the operation view then redraws the icon, the count
                        // and the bar tag that playCountAnimations reads.
                        reply.setZan_num(newType);
                        reply.setAction(1);
                        views.operationLayout.bind(reply, pageId, fromPage);
                    }

                    @Override
                    public void onCai(int errorCode, String errorMsg, long newType) {
                        TiebaStatic.log(new StatEvent("c11562").addParam("obj_locate", 9));
                        if (errorCode != 0 && errorCode != 2340002) {
                            BdUtilHelper.showToast(getContext(), R.string.operaton_fail);
                            return;
                        }
                        // Mirrors onZan for cai: action 2 makes the operation view show the cai
                        // icon and the cai count.
                        reply.setCai_num(newType);
                        reply.setAction(2);
                        views.operationLayout.bind(reply, pageId, fromPage);
                    }
                });
                controller.handleClick(v);
            }
        });
        // This bind also writes the bar tag parsed later by playCountAnimations.
        views.operationLayout.bind(reply, pageId, fromPage);
        // Resetting first clears any animation left from an earlier reply when the card is reused;
        // zan then flies from bottom left to top right, and cai from bottom right to top left.
        views.zanAnim.reset();
        views.caiAnim.reset();
        views.zanAnim.setFlyType(LikeAnimationView.FlyType.LEFT_BOTTOM_TO_TOP_RIGHT);
        views.zanAnim.applyZanStyle();
        views.caiAnim.setFlyType(LikeAnimationView.FlyType.RIGHT_BOTTOM_TO_LEFT_TOP);
        views.caiAnim.applyCaiStyle();

    }


    /**
     * 设置进入详情回调
     */
    public void setOnReplyItemClickListener(MediaReplyClickListener onReplyItemClickListener) {
        // This listener receives both the card click and the video click.
        this.onReplyItemClickListener = onReplyItemClickListener;
    }

    /**
     * 设置评论回调
     */
    public void setOnCommentClickListener(MediaCommentListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    /**
     * 设置分享回调
     */
    public void setOnShareClickListener(MediaShareListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public interface MediaReplyClickListener {
        void onReplyItemClick(ReplyData reply, String pageId);
    }

    public interface MediaCommentListener {
    }

    public interface MediaShareListener {
    }

    /**
     * The outer view reads these public fields directly; replyDanmu is the only one it later sets
     * to null.
     */
    public class MediaViews {
        public View rootView;

        public SimpleDraweeView replyPic;
        public TextView replyDesc;

        public HomePageVideoContainer replyVideo;
        public TextView videoDuration;
        public DanmakuView replyDanmu;
        public LikeAnimationView zanAnim;
        public LikeAnimationView caiAnim;
        public TextView picNum;
        public View videoLayout;
        public ReplyOperationItemView operationLayout;

        public View replyLayout;

        /**
         * Each cast assumes item_reply_with_pic declares the id with that view type.
         */
        public MediaViews(View rootView) {
            this.rootView = rootView;

            replyPic = (SimpleDraweeView) rootView.findViewById(R.id.reply_pic);
            replyDesc = (TextView) rootView.findViewById(R.id.reply_desc);
            operationLayout = (ReplyOperationItemView) rootView.findViewById(R.id.operation_layout);
            replyLayout = rootView.findViewById(R.id.reply_layout);
            videoLayout = rootView.findViewById(R.id.video_layout);
            videoDuration = (TextView) rootView.findViewById(R.id.video_duration);
            zanAnim = (LikeAnimationView) rootView.findViewById(R.id.zan_anim);
            caiAnim = (LikeAnimationView) rootView.findViewById(R.id.cai_anim);
            picNum = (TextView) rootView.findViewById(R.id.pic_num);
            replyVideo = (HomePageVideoContainer) rootView.findViewById(R.id.reply_video);
            replyDanmu = (DanmakuView) rootView.findViewById(R.id.reply_danmu);
        }

    }

}
