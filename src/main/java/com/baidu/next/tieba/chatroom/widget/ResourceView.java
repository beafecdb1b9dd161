/*
 * Shows one chat-room topic full-screen as a picture, a picture with digest, a video, plain text
 * or a text-resource card, and turns touches on it into swipe and tap actions. bindData picks the
 * layout from the topic's fields and calls updateLayout, which switches the child views and the
 * input bar's background. setup must run before binding, because several paths use inputBar,
 * topView and bottomView without checking for null. The flags autoPlay, videoStarted and visible
 * are shared by bindData, onResume, onPause and the video tap handler, and they decide whether a
 * tap or a resume starts, resumes or pauses playback. Upward drags slide this view, bottomView and
 * topView together, and a long enough release reports action 3 to the SwipeListener.
 */
package com.baidu.next.tieba.chatroom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.chatroom.ChatRoomActivity;
import com.baidu.next.tieba.data.motu.VideoInfo;
import com.baidu.next.tieba.util.DisplayUtil;
import com.baidu.next.tieba.util.FrescoLoader;
import com.baidu.next.tieba.video.TopicDetailVideoContainer;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.ralnevio.v4.playback.PlaybackConfig;
import com.ralnevio.v4.group.TopicInfo;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class ResourceView extends FrameLayout {
    private PictureResourceView pictureLayout;
    private SimpleDraweeView pictureView;
    private TextResourceView textLayout;
    private InputBar inputBar;
    private TopicDetailVideoContainer videoView;
    private TextView videoDescView;
    private View emptyView;
    private TextView textView;
    private ChatRoomActivity activity;
    private TopicInfo data;
    /**
     * Set once playback is allowed without a prompt: by bindData when the play mode is "3" and
     * Wi-Fi auto play is on, by the continue button of the network dialog, or by a tap while the
     * video is already playing.
     */
    private boolean autoPlay;
    /**
     * True once startPlayback has run for the current video, so later taps and onResume resume it
     * instead of restarting it; bindData and detach clear it when they stop the video.
     */
    private boolean videoStarted;
    /**
     * Follows onResume and onPause; bindData starts auto play at once only when this is true, and
     * otherwise leaves onResume to start it.
     */
    private boolean visible;
    private View inputBarPadding;

    private GestureDetector gestureDetector;
    private SwipeListener listener;
    private View topView;
    private View bottomView;


    public ResourceView(Context context) {
        super(context);
        initViews();
    }

    public ResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ResourceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Must run before bindData or any drag: updateLayout's picture and video branches, bindData,
     * the drag handler and resetPosition use these references directly.
     */
    public void setup(ChatRoomActivity activity, InputBar inputBar, View topView, View bottomView, SwipeListener listener) {
        this.activity = activity;
        this.inputBar = inputBar;
        this.topView = topView;
        this.bottomView = bottomView;
        this.listener = listener;
    }

    private void initViews() {
        // The inflated layout holds every alternative content view at once; updateLayout keeps
        // only the group for the current topic visible.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_wall, this);
        emptyView = findViewById(R.id.chat_room_wall_empty);
        pictureView = (SimpleDraweeView) findViewById(R.id.chat_room_wall_pic);
        videoView = (TopicDetailVideoContainer) findViewById(R.id.chat_room_video_view);
        videoView.setChatRoomMode(true);
        videoDescView = (TextView) findViewById(R.id.chat_room_video_desc);
        textView = (TextView) findViewById(R.id.chat_room_wall_txt);
        pictureLayout = (PictureResourceView) findViewById(R.id.chat_room_wall_pic_layout);
        textLayout = (TextResourceView) findViewById(R.id.chat_room_wall_text_layout);
        inputBarPadding = findViewById(R.id.input_bar_padding);
        // Touches on the video go through SwipeTouchListener instead of this view's drag handler:
        // a tap controls playback, and any fling is sent out as a local "swipe_action" broadcast
        // carrying its direction code.
        videoView.setOnTouchListener(new SwipeTouchListener(getContext()) {
            @Override
            public void onSwipe(int direction) {
                // 5: 单击
                if (direction == 5) {
                    // Playback is allowed when auto play was granted or the play mode is "3";
                    // otherwise the tap opens the network dialog first.
                    if (autoPlay || "3".equals(PlaybackConfig.getPlayMode())) {
                        // A video that is already playing counts as started and allowed, so this
                        // same tap pauses it.
                        if (videoView.playing) {
                            videoStarted = true;
                            autoPlay = true;
                        }
                        if (videoStarted) {
                            if (videoView.playing) {
                                videoView.pausePlayback();
                            } else {
                                videoView.resumePlayback();
                            }
                        } else {
                            videoView.startPlayback();
                            videoStarted = true;
                        }
                    } else {
                        showNetworkWarning();
                    }
                } else {
                    Intent intent = new Intent("swipe_action");
                    intent.putExtra("direction", direction);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        });
        // inputBar is still null during construction, so the view starts in the empty layout and
        // relies on updateLayout's null checks.
        updateLayout(-1);

        // Single taps on the area outside the video are reported as action 5; other events fall
        // through to the drag handling below.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onAction(5);
                }
                return true;
            }
        });

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event is consumed, so this view keeps getting the MOVE and UP events of
                // the same gesture.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                } else {
                    // Raw screen coordinates are used because this view is translated during the
                    // drag, which would shift coordinates local to the view.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Dragging is ignored while the input is shown, or before setup has
                        // supplied a topView.
                        if (topView != null && !inputBar.isInputVisible()) {
                            float curY = event.getRawY();
                            float dx = event.getRawX() - downX;
                            float dy = curY - downY;
                            // 只处理以竖直方向为主的上滑
                            if (dy >= 0) {
                                return true;
                            } else if (Math.abs(dx) > -dy) {
                                return true;
                            }
                            // topView starts one of its own heights below its rest position and
                            // follows the finger, clamped to [0, its height]: with a 300 px
                            // topView and dy = -120, topY = 180, while this view and bottomView
                            // move by the full -120.
                            topView.setVisibility(VISIBLE);
                            float topY = topView.getMeasuredHeight() + dy;
                            if (topY > topView.getMeasuredHeight()) {
                                topY = topView.getMeasuredHeight();
                            }
                            if (topY < 0) {
                                topY = 0;
                            }

                            topView.setTranslationY(topY);
                            topView.invalidate();
                            bottomView.setTranslationY(dy);
                            bottomView.postInvalidate();
                            ResourceView.this.setTranslationY(dy);
                            ResourceView.this.invalidate();

                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        upX = event.getRawX();
                        upY = event.getRawY();
                        // Release rules are checked in order, so an upward move over 80 px wins
                        // over any horizontal move. The slide-out completes only past a sixth of
                        // the screen height (320 px on a 1920 px screen); a shorter upward move
                        // springs back.
                        if (downY - upY > 80) {
                            if ((downY - upY) > getResources().getDisplayMetrics().heightPixels / 6) {
                                // All three animations run for 500 ms: this view and bottomView
                                // leave through the top while topView settles at 0, and then the
                                // listener gets action 3.
                                ObjectAnimator.ofFloat(ResourceView.this, "translationY", new float[]{getTranslationY(), -DisplayUtil.getScreenHeight()}).setDuration(500).start();
                                ObjectAnimator.ofFloat(bottomView, "translationY", new float[]{bottomView.getTranslationY(), -DisplayUtil.getScreenHeight()}).setDuration(500).start();
                                ObjectAnimator.ofFloat(topView, "translationY", new float[]{topView.getTranslationY(), 0}).setDuration(500).start();
                                if (listener != null) {
                                    listener.onAction(3);
                                }
                            } else {
                                resetPosition();
                            }
                        } else if (downX - upX > 80) {
                            if (listener != null) {
                                listener.onAction(1);
                            }
                        } else if (upX - downX > 80) {
                            if (listener != null) {
                                listener.onAction(2);
                            }
                        } else {
                            resetPosition();
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Undoes a partial drag over 500 ms: this view and bottomView return to 0, and topView moves
     * back down by a full screen height.
     */
    public void resetPosition() {
        ObjectAnimator.ofFloat(ResourceView.this, "translationY", new float[]{ResourceView.this.getTranslationY(), 0}).setDuration(500).start();
        ObjectAnimator.ofFloat(bottomView, "translationY", new float[]{bottomView.getTranslationY(), 0}).setDuration(500).start();
        ObjectAnimator.ofFloat(topView, "translationY", new float[]{topView.getTranslationY(), DisplayUtil.getScreenHeight()}).setDuration(500).start();
    }

    /**
     * Each call first restores the defaults (praise shown, white backgrounds, input padding
     * visible), and then a branch overrides them. The types are 0 video, 1 picture, 2 plain text,
     * 3 picture with digest and 4 text-resource card; any other value gives the empty layout.
     */
    private void updateLayout(int wallType) {
        if (inputBar != null) {
            inputBar.showPraise();
            inputBar.setBackgroundResource(R.color.white_alpha100);
        }
        inputBarPadding.setVisibility(View.VISIBLE);
        this.setBackgroundResource(R.color.white_alpha100);


        // The video branch shows only the description here; bindData makes videoView visible after
        // sizing it.
        if (wallType == 0) {
            pictureView.setVisibility(View.GONE);
            videoDescView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            inputBar.setBackgroundResource(R.color.transparent);
        } else if (wallType == 1) {
            pictureView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            videoDescView.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            inputBarPadding.setVisibility(View.GONE);
            inputBar.setBackgroundResource(R.color.transparent);
            this.setBackgroundResource(R.color.color_1E1E1E);
        } else if (wallType == 2) {
            pictureView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            videoDescView.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
        } else if (wallType == 3) {
            pictureView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            videoDescView.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
        } else if (wallType == 4) {
            pictureView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            videoDescView.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
        } else {
            // The empty layout pauses any playing video through onPause but keeps the visible
            // flag, so a later bindData still knows whether the page is on screen.
            boolean wasVisible = visible;
            onPause();
            visible = wasVisible;
            pictureView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            videoDescView.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            inputBarPadding.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            if (inputBar != null) {
                inputBar.updateCount(256, 0);
                inputBar.updateCount(257, 0);
                inputBar.setBackgroundResource(R.color.transparent);
                inputBar.hidePraise();
            }
        }
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    /**
     * 绑定数据
     *
     * @param topic
     * @return 是否为空
     */
    public boolean bindData(TopicInfo topic) {
        // A null topic shows the empty layout and is the only case that returns true; a non-null
        // topic returns false even when no field matched and the empty layout was chosen.
        if (topic == null) {
            updateLayout(-1);
            return true;
        }

        // Any video from the previous topic is stopped and marked not started before the views are
        // reused.
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.stopPlayback();
            videoStarted = false;
        }

        data = topic;
        inputBar.setBackgroundResource(R.color.white_alpha100);

        // Field checks run in priority order: picture with digest, picture alone, video, digest
        // with a titled resource, digest alone, resource alone, then empty. A topic with both a
        // picture and a video therefore shows only the picture.
        if (topic.getPic() != null && !TextUtils.isEmpty(topic.getDigest())) {
            updateLayout(3);
            pictureLayout.bind(topic);
        } else if (topic.getPic() != null) {
            updateLayout(1);
            inputBar.setBackgroundResource(R.color.transparent);
            if (!TextUtils.isEmpty(topic.getPic().getBig_url())) {
                // The second bound is screen height less ds100.
                int fixHeight = DisplayUtil.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.ds100);
                // The loader gets the picture view's current controller and decodes within the
                // screen width and the bounded height; when it returns null, the URL is set
                // directly.
                PipelineDraweeController controller = FrescoLoader.createController(topic.getPic().getBig_url(), DisplayUtil.getScreenWidth(), fixHeight, pictureView.getController());
                if (null != controller) {
                    pictureView.setController(controller);
                } else {
                    pictureView.setImageURI(topic.getPic().getBig_url());
                }
            }
        } else if (topic.getVideo() != null) {
            updateLayout(0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            FrameLayout.LayoutParams desclayoutParams = (FrameLayout.LayoutParams) videoDescView.getLayoutParams();

            // The video keeps its source aspect ratio at full screen width: a 720x1280 video on a
            // 1080 px wide screen gives 1280 / 720 * 1080 = 1920 px. Missing or non-positive
            // dimensions fall back to a square of the screen width.
            float videoHeight = DisplayUtil.getScreenWidth();
            if (topic.getVideo().getHeight() > 0 && topic.getVideo().getWidth() > 0) {
                videoHeight = topic.getVideo().getHeight() * 1.0f / topic.getVideo().getWidth() * (DisplayUtil.getScreenWidth() * 1.0f);
            }
            if (videoHeight <= 0) {
                videoHeight = DisplayUtil.getScreenWidth();
            }
            // With a description, the video and its thumbnail align to the top, the thumbnail is
            // cropped around its top centre, and the description sits directly below the video
            // through a top margin equal to videoHeight. Without one, the video is centred, the
            // thumbnail fits inside it and the background turns dark.
            if (!TextUtils.isEmpty(topic.getVideo().getDescription())) {
                videoDescView.setText(topic.getVideo().getDescription());
                layoutParams.gravity = Gravity.TOP;
                videoView.thumbView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                PointF focusPoint = new PointF(0.5f, 0);
                videoView.thumbView.getHierarchy().setActualImageFocusPoint(focusPoint);
                desclayoutParams.gravity = Gravity.TOP;
                desclayoutParams.setMargins(0, (int) videoHeight, 0, desclayoutParams.bottomMargin);
                videoDescView.setLayoutParams(desclayoutParams);
                this.setBackgroundResource(R.color.white_alpha100);
            } else {
                videoDescView.setText(topic.getVideo().getDescription());
                layoutParams.gravity = Gravity.CENTER;
                videoView.thumbView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                videoDescView.setVisibility(GONE);
                inputBarPadding.setVisibility(View.GONE);
                inputBar.setBackgroundResource(R.color.transparent);
                this.setBackgroundResource(R.color.color_1E1E1E);
            }
            layoutParams.height = (int) videoHeight;
            // Videos taller than the screen height minus ds250 are pushed down by a top margin of
            // ds100.
            if (videoHeight > DisplayUtil.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.ds250)) {
                layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ds100), 0, 0);
            }
            videoView.setLayoutParams(layoutParams);
            // The cover URL serves as both the thumbnail URL and the thumbnail path.
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setVideoUrl(topic.getVideo().getSource_url());
            videoInfo.setThumbUrl(topic.getVideo().getCover_url());
            videoInfo.setThumbPath(topic.getVideo().getCover_url());
            videoInfo.setVideoDuration(topic.getVideo().getDuration());
            videoView.bindVideo(videoInfo);
            videoView.setVisibility(VISIBLE);
            // Auto play needs play mode "3", a source URL and the Wi-Fi auto play flag. It starts
            // now only if the view is visible; otherwise onResume starts it.
            if ("3".equals(PlaybackConfig.getPlayMode()) && !TextUtils.isEmpty(topic.getVideo().getSource_url()) && BaseApplication.isWifiAutoPlay) {
                autoPlay = true;
                if (visible) {
                    videoView.startPlayback();
                    videoStarted = true;
                }
            }
        } else if (!TextUtils.isEmpty(topic.getDigest()) && topic.getResource() != null && !TextUtils.isEmpty(topic.getResource().getTitle())) {
            textLayout.bindData(topic);
            updateLayout(4);
        } else if (!TextUtils.isEmpty(topic.getDigest())) {
            updateLayout(2);
            textView.setText(topic.getDigest());
        } else if (topic.getResource() != null) {
            textLayout.bindData(topic);
            updateLayout(4);
        } else {
            updateLayout(-1);
        }

        return false;
    }

    public TopicInfo getCurrentData() {
        return data;
    }

    /**
     * Marks the view visible and, for a shown video with auto play granted, resumes a started
     * video or starts it for the first time.
     */
    public void onResume() {
        visible = true;
        if (videoView.getVisibility() == View.VISIBLE) {
            if (autoPlay) {
                if (videoStarted) {
                    videoView.resumePlayback();
                } else {
                    videoView.startPlayback();
                    videoStarted = true;
                }
            }
        }
    }

    /**
     * Clears visible and pauses a playing video; videoStarted stays set, so onResume resumes
     * rather than restarts.
     */
    public void onPause() {
        visible = false;
        if (videoView.getVisibility() == View.VISIBLE) {
            if (videoView.playing) {
                videoView.pausePlayback();
            }
        }
    }

    /**
     * Drops the activity reference and fully stops a shown video, clearing videoStarted so that a
     * later onResume with auto play starts it again.
     */
    public void detach() {
        activity = null;
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.stopPlayback();
            videoStarted = false;
        }
    }

    /**
     * Asks before playing. Continuing grants autoPlay, so later taps toggle playback without
     * asking again; stopping leaves autoPlay false, so the next tap asks again.
     */
    private void showNetworkWarning() {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setMessage(getResources().getString(R.string.chat_room_network_play_video_tips));
        builder.setPositiveButton(getResources().getString(R.string.chat_room_continue_play), new DialogBuilder.ButtonCallback() {
            @Override
            public void onClick(DialogBuilder builder) {
                builder.dismiss();
                autoPlay = true;
                if (videoView.getVisibility() == View.VISIBLE) {
                    videoView.startPlayback();
                    videoStarted = true;
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.chat_room_stop_play), new DialogBuilder.ButtonCallback() {
            @Override
            public void onClick(DialogBuilder builder) {
                builder.dismiss();
            }
        });
        builder.build();
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN and ACTION_UP, shared across the separate
     * touch callbacks of one gesture.
     */
    float downX = 0;
    float upX = 0;
    float downY = 0;
    float upY = 0;

    /**
     * 1: 左滑, 2: 右滑, 3: 上滑, 5: 单击
     */
    public interface SwipeListener {
        void onAction(int actionCode);
    }
}
