/*
 * A frame layout that shows a video's cover image and plays the video in a TextureVideoView,
 * switching a set of overlay views (play button or pulsing chat-room icon, black mask, loading
 * spinner, error panel and a fading control bar) to match one play state at a time. bindVideo must
 * run first to supply the URL, duration and cover; startPlayback then shows LOADING and starts the
 * player, and the prepared listener begins polling the position. Two handlers drive repeated work:
 * one watches the playback position to choose between PLAYING and LOADING, the other fades the
 * controls in and then out. Timed runnables on the shared SafeHandler turn a stalled load into an
 * error and, two seconds after an error, return the view to idle.
 */
package com.baidu.next.tieba.video;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.lib.safe.SafeHandler;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.motu.VideoInfo;
import com.facebook.drawee.view.SimpleDraweeView;

public class TopicDetailVideoContainer extends FrameLayout {

    private Context context;
    private View rootView;

    /* 封面 */
    public SimpleDraweeView thumbView;//视频封面截图
    private ImageView playButton;//封面上的播放按钮
    private ImageView animationImage;//直播间模式下的播放按钮
    /**
     * When true, the IDLE, INIT and COMPLETION states show the pulsing animationImage instead of
     * playButton.
     */
    private boolean chatRoomMode = false;

    /* 播放视频 */
    private TextureVideoView videoView;//实际播放视频的view
    private String videoUrl;//视频播放地址
    private int videoDuration;//视频的播放时间

    /* UI较复杂 状态比较多 */
    private View blackMask;//黑色遮罩
    private TextView errorTips;//网络加载失败的文案
    private ProgressBar loadingProgress;//加载动画
    private ImageView loadingImage;
    private View errorBackground;//网络加载失败的几个控件
    private VideoProgressControllerView progressController;//进度条
    /**
     * What codes for progressHandler: CHECK_STARTED repeats every 300 ms until the position passes
     * zero, then POLL_POSITION repeats every WATCH_CHECK_DURATION.
     */
    public static final int MESSAGE_CHECK_STARTED = 0xca;
    public static final int MESSAGE_POLL_POSITION = 203;
    /**
     * Position seen by the previous pollPosition run; nothing in this class resets it between
     * videos or playbacks.
     */
    private int lastPosition = 0;
    private ImageView playIcon;//控制条上的播放、暂停按钮
    private ObjectAnimator pulseAnimator;
    public static final int PLAY_STATE_IDLE = 1;//暂停状态，显示播放按钮
    public static final int PLAY_STATE_LOADING = 2;//位于播放按钮之下、videoView之上的loading动画，这时videoView正在加载
    public static final int PLAY_STATE_PLAYING = 3;//视频正在播放
    public static final int PLAY_STATE_COMPLETION = 5;//视频播放完成
    public static final int PLAY_STATE_LOAD_ERROR = 4;//加载视频失败
    /**
     * INIT has no branch of its own in setVideoPlayState and falls to the final else, which shows
     * the cover and play button without the controls.
     */
    public static final int PLAY_STATE_INIT = 6;
    public static final long PLAY_STATE_IDLE_DELAY = 2000;//加载失败后回到暂停状态的延时
    public static final long WATCH_CHECK_DURATION = 1000;//判断是在播放还是加载状态的间隔
    /**
     * Milliseconds that LOADING may last before errorRunnable switches to LOAD_ERROR; any state
     * change before then cancels the timer.
     */
    public static final long LOAD_ERROR_DURATION = 60000;
    public int playState = PLAY_STATE_IDLE;//记录播放状态
    /**
     * Set in onPrepared and cleared on completion, stop and release; the click handler uses it to
     * choose pause/resume over a fresh start.
     */
    public boolean prepared = false;//播放器是否已准备好
    /**
     * Guards startPlayback and resumePlayback against starting twice; the LOADING state clears it,
     * so startPlayback sets it again only after starting the player.
     */
    public boolean playing = false;//是否正在播放或加载
    private View mediaController;
    /**
     * controlsShown blocks a repeated fade-in; controlsHiding blocks a repeated fade-out while one
     * runs.
     */
    private boolean controlsShown = false;
    private boolean controlsHiding = false;
    private Animation fadeOutAnim;
    private Animation fadeInAnim;
    /**
     * Message that shows the controls and queues FADE_OUT_CONTROLS_DONE 3000 ms later to hide
     * them.
     */
    private static final int FADE_OUT_CONTROLS = 0;//这个过程约3s
    private static final int FADE_OUT_CONTROLS_DONE = 1;
    /**
     * Aspect ratio that onMeasure applies when both values are positive.
     */
    private int preWidth;
    private int preHeight;
    private VideoInfo videoInfo;

    // 检测Video是否已经被拉起了
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MESSAGE_CHECK_STARTED:
                    checkStarted();
                    break;

                case MESSAGE_POLL_POSITION:
                    pollPosition();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * The no-argument constructor binds to the looper of the thread that builds this view.
     */
    private Handler controlsHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message != null) {
                switch (message.what) {
                    /* 显示进度条等控件，3秒后隐藏 */
                    case FADE_OUT_CONTROLS:
                        showControls();
                        // Queuing the hide here makes every show through this message end in a
                        // fade-out; cancelCallbacks removes both codes to stop that sequence.
                        controlsHandler.sendEmptyMessageDelayed(FADE_OUT_CONTROLS_DONE, 3000);
                        break;

                    case FADE_OUT_CONTROLS_DONE:
                        hideControls();
                        break;

                    default:
                        break;
                }
            }
        }
    };
    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Stops the position polling first, so a pending poll can't switch the error state
            // back to PLAYING or LOADING.
            cancelCallbacks();
            setVideoPlayState(true, PLAY_STATE_LOAD_ERROR);
            return true;
        }
    };
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (mediaPlayer != null) {
                try {
                    prepared = true;
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();
                    // Controls appear as soon as playback starts and fade out three seconds later.
                    controlsHandler.sendEmptyMessage(FADE_OUT_CONTROLS);
                    progressController.startProgress();
                    // The player is started before this seek, so a replay whose position is not at
                    // zero begins again from the start.
                    if (VideoPreviewController.getInstance().shouldSeekToStart()) {
                        mediaPlayer.seekTo(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //检测视频是否已开始播放
                progressHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_STARTED, 300);
            }
        }
    };
    /**
     * When the texture surface goes away, playback is stopped and the view falls back to the
     * cover.
     */
    private TextureVideoView.OnSurfaceDestroyedListener surfaceDestroyedListener = new TextureVideoView.OnSurfaceDestroyedListener() {
        @Override
        public void onSurfaceDestroyed() {
            //直接停掉，恢复成封面
            stopPlayback();
        }
    };
    /**
     * Posted two seconds after a load error; it moves to IDLE only if the video is not playing by
     * then.
     */
    private Runnable idleRunnable = new Runnable() {
        public void run() {
            if (videoView != null && !videoView.isPlaying()) {
                setVideoPlayState(true, PLAY_STATE_IDLE);
            }
        }
    };
    private Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            //加载超时，显示加载失败
            setVideoPlayState(true, PLAY_STATE_LOAD_ERROR);
        }
    };
    /**
     * Flags, runnables and queued messages are cleared before the state change, so no pending poll
     * can replace COMPLETION afterwards.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (isNotReady()) {
                return;
            }
            playing = false;
            prepared = false;
            progressController.onPlayCompleted();
            removeRunnables();
            cancelCallbacks();
            setVideoPlayState(true, PLAY_STATE_COMPLETION);
        }
    };
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isNotReady()) {
                return;
            }
            // playIcon and playButton share the same logic: once prepared, a click toggles pause
            // and resume; before that it starts a fresh load.
            if (v == playIcon) {
                if (prepared) {
                    if (videoView.isPlaying()) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                } else {
                    //只有在封面状态的时候会显示一个play的按钮，接下来点击就是需要加载视频
                    startPlayback();
                }
            } else if (v == playButton) {
                if (prepared) {
                    if (videoView.isPlaying()) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                } else {
                    //只有在封面状态的时候会显示一个play的按钮，接下来点击就是需要加载视频
                    startPlayback();
                }
            }
        }
    };
    private Animation.AnimationListener showAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // ignore
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Forces full opacity and marks the controls shown once the fade-in ends.
            if (mediaController != null) {
                mediaController.setAlpha(1f);
                controlsShown = true;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // ignore
        }
    };
    private Animation.AnimationListener hideAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Leaves the bar at alpha 0 after the fade-out and clears controlsHiding so a later
            // hide can run.
            if (mediaController != null) {
                mediaController.setAlpha(0f);
                controlsHiding = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public TopicDetailVideoContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Every constructor inflates and wires the child views through initViews.
        initViews();
    }

    public TopicDetailVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TopicDetailVideoContainer(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // With attachToRoot true, inflate returns this container itself, so rootView and this are
        // the same view.
        rootView = LayoutInflater.from(context).inflate(R.layout.topic_detail_video_layout, this, true);
        rootView.setBackgroundResource(R.color.cp_bg_line_k);
        thumbView = (SimpleDraweeView) rootView.findViewById(R.id.image_video);
        playButton = (ImageView) rootView.findViewById(R.id.image_video_play);
        playButton.setOnClickListener(clickListener);
        animationImage = (ImageView) findViewById(R.id.video_animation);
        videoView = (TextureVideoView) rootView.findViewById(R.id.texture_video_view);
        videoView.setEnableRefresh(true);
        // The four player callbacks are registered once here and drive every state change that
        // playback causes.
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnSurfaceDestroyedListener(surfaceDestroyedListener);
        videoView.setOnCompletionListener(completionListener);
        blackMask = rootView.findViewById(R.id.auto_video_black_mask);
        errorTips = (TextView) rootView.findViewById(R.id.auto_video_error_tips);
        errorBackground = rootView.findViewById(R.id.auto_video_error_background);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.auto_video_loading_progress);
        loadingImage = (ImageView) rootView.findViewById(R.id.auto_video_loading_image);
        progressController = (VideoProgressControllerView) rootView.findViewById(R.id.view_progress_bar);
        mediaController = rootView.findViewById(R.id.layout_media_controller);
        playIcon = (ImageView) rootView.findViewById(R.id.img_play_icon);
        playIcon.setOnClickListener(clickListener);
        // The progress bar reads its position from this player.
        progressController.setPlayer(videoView);
        fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_1_to_0_duration_2000);
        fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_0_to_1_duration_200);
        rootView.setClickable(true);
    }

    public void bindVideo(VideoInfo videoInfo) {
        if (videoInfo != null) {
            this.videoDuration = videoInfo.getVideoDuration();
            this.videoInfo = videoInfo;
            thumbView.setImageURI(Uri.parse(videoInfo.getThumbPath()));
            // Duration is stored in seconds and the progress range in milliseconds; an 11 s video
            // gives a range of 0 to 11000.
            progressController.setProgressRange(0, videoDuration * 1000);
            setVideoPlayState(true, PLAY_STATE_INIT);
            videoUrl = videoInfo.getVideoUrl();
            // With no URL, the cover shown by INIT is replaced at once by the error panel.
            if (StringUtils.isNull(videoUrl)) {
                setVideoPlayState(true, PLAY_STATE_LOAD_ERROR);
            }

            // Cancels any running fade and leaves the controls fully visible, with both flags
            // cleared so the next show or hide runs.
            mediaController.clearAnimation();
            mediaController.setAlpha(1);
            controlsShown = false;
            controlsHiding = false;
        }
    }

    /**
     * True when either view needed for playback is missing; callers then do nothing.
     */
    private boolean isNotReady() {
        return videoView == null || progressController == null;
    }

    /**
     * 显示progress等控件
     */
    public void showControls() {
        // controlsShown is set as soon as the fade-in starts, so calls made while it runs don't
        // restart it.
        if (mediaController != null && !controlsShown) {
            resetControlsAnimation();
            fadeInAnim.setAnimationListener(showAnimListener);
            mediaController.startAnimation(fadeInAnim);
            controlsShown = true;
        }
    }

    public void hideControls() {
        // Skipped while a fade-out is already running, when the bar is already transparent, or
        // when it is not visible.
        if (mediaController != null && !controlsHiding && !(mediaController.getAlpha() == 0) && (mediaController.getVisibility() == VISIBLE)) {
            resetControlsAnimation();
            fadeOutAnim.setAnimationListener(hideAnimListener);
            mediaController.startAnimation(fadeOutAnim);
            controlsHiding = true;
        }
    }

    /**
     * Listeners are detached before clearAnimation so no end callback from the cleared animation
     * runs after this reset.
     */
    private void resetControlsAnimation() {
        fadeInAnim.setAnimationListener(null);
        fadeOutAnim.setAnimationListener(null);
        mediaController.clearAnimation();
        controlsHiding = false;
        controlsShown = false;
        mediaController.setAlpha(1f);
    }

    /**
     * 根据播放状态切换各控件的显示
     */
    private void setVideoPlayState(boolean forceApply, int newState) {
        // Does nothing until every overlay view has been found.
        if (playButton == null || thumbView == null || blackMask == null || loadingProgress == null || loadingImage == null || errorBackground == null || errorTips == null) {
            return;
        }
        // pollPosition passes false, so a state that hasn't changed is not applied again;
        // otherwise each one-second poll in LOADING would restart the 60 s error timer.
        if (!forceApply && playState == newState) {
            return;
        }
        playState = newState;
        // Each applied state cancels both pending timers; only the LOADING and LOAD_ERROR branches
        // post a new one.
        SafeHandler.getInst().removeCallbacks(errorRunnable);
        SafeHandler.getInst().removeCallbacks(idleRunnable);
        // LOADING keeps the cover under a black mask and shows the spinner until playback is seen
        // to move.
        if (newState == PLAY_STATE_LOADING) {
            playing = false;
            playButton.setVisibility(GONE);
            animationImage.setVisibility(GONE);
            if (chatRoomMode){
                if (pulseAnimator != null){
                    pulseAnimator.cancel();
                }
            }
            thumbView.setVisibility(VISIBLE);
            blackMask.setVisibility(VISIBLE);
            loadingProgress.setVisibility(VISIBLE);
            loadingImage.setVisibility(VISIBLE);
            errorBackground.setVisibility(GONE);
            errorTips.setVisibility(GONE);
            playIcon.setImageResource(R.drawable.icon_video_midpause);
            //启动一个检测失败的timer
            SafeHandler.getInst().postDelayed(errorRunnable, LOAD_ERROR_DURATION);
        } else if (newState == PLAY_STATE_PLAYING) {
            playing = true;
            playButton.setVisibility(GONE);
            animationImage.setVisibility(GONE);
            if (chatRoomMode){
                if (pulseAnimator != null){
                    pulseAnimator.cancel();
                }
            }
            thumbView.setVisibility(GONE);
            blackMask.setVisibility(GONE);
            loadingProgress.setVisibility(GONE);
            loadingImage.setVisibility(GONE);
            errorBackground.setVisibility(GONE);
            errorTips.setVisibility(GONE);
            playIcon.setImageResource(R.drawable.icon_video_midplay);
        } else if (newState == PLAY_STATE_LOAD_ERROR) {
            playing = false;
            playButton.setVisibility(GONE);
            animationImage.setVisibility(GONE);
            if (chatRoomMode){
                if (pulseAnimator != null){
                    pulseAnimator.cancel();
                }
            }
            thumbView.setVisibility(GONE);
            blackMask.setVisibility(GONE);
            loadingProgress.setVisibility(GONE);
            loadingImage.setVisibility(GONE);
            errorBackground.setVisibility(VISIBLE);
            errorTips.setVisibility(VISIBLE);
            playIcon.setImageResource(R.drawable.icon_video_midpause);
            showControls();
            //2s后回到暂停状态
            SafeHandler.getInst().postDelayed(idleRunnable, PLAY_STATE_IDLE_DELAY);
        } else if (newState == PLAY_STATE_IDLE) {

            //点击暂停按钮或加载失败之后到达这里
            if (chatRoomMode) {
                playButton.setVisibility(GONE);
                animationImage.setVisibility(VISIBLE);
                startPulse();
            } else {
                playButton.setVisibility(VISIBLE);
                animationImage.setVisibility(GONE);
                stopPulse();
            }
            thumbView.setVisibility(GONE);
            blackMask.setVisibility(GONE);
            loadingProgress.setVisibility(GONE);
            loadingImage.setVisibility(GONE);
            errorBackground.setVisibility(GONE);
            errorTips.setVisibility(GONE);
            playIcon.setImageResource(R.drawable.icon_video_midpause);
            showControls();
        } else if (newState == PLAY_STATE_COMPLETION) {
            playing = false;
            if (chatRoomMode) {
                playButton.setVisibility(GONE);
                animationImage.setVisibility(VISIBLE);
                startPulse();
            } else {
                playButton.setVisibility(VISIBLE);
                animationImage.setVisibility(GONE);
                stopPulse();
            }
            thumbView.setVisibility(VISIBLE);
            blackMask.setVisibility(VISIBLE);
            loadingProgress.setVisibility(GONE);
            loadingImage.setVisibility(GONE);
            errorBackground.setVisibility(GONE);
            errorTips.setVisibility(GONE);
            playIcon.setImageResource(R.drawable.icon_video_midpause);
            showControls();
        } else {
            playing = false;
            if (chatRoomMode) {
                playButton.setVisibility(GONE);
                animationImage.setVisibility(VISIBLE);
                startPulse();
            } else {
                playButton.setVisibility(VISIBLE);
                animationImage.setVisibility(GONE);
                stopPulse();
            }
            thumbView.setVisibility(VISIBLE);
            blackMask.setVisibility(VISIBLE);
            loadingProgress.setVisibility(GONE);
            loadingImage.setVisibility(GONE);
            errorBackground.setVisibility(GONE);
            errorTips.setVisibility(GONE);
            playIcon.setImageResource(R.drawable.icon_video_midpause);
        }
    }

    /**
     * Cancelling leaves the icon at whatever alpha the animation had reached.
     */
    private void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    private void startPulse() {
        // Built once and reused: alpha runs from 1 to 0.6 and back every 500 ms and repeats until
        // cancelled.
        if (pulseAnimator == null) {
            pulseAnimator = ObjectAnimator.ofFloat(animationImage, "alpha", 1, 0.6f);
            pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            pulseAnimator.setDuration(500);
        }
        pulseAnimator.start();
    }

    /**
     * 初始化完成，检测是否在播放
     */
    private void checkStarted() {
        // Clearing queued copies first keeps only one check pending at a time.
        progressHandler.removeMessages(MESSAGE_CHECK_STARTED);
        // A position above zero is taken as proof that frames are moving; until then the check
        // retries every 300 ms with no limit of its own, while the LOADING timer covers a stall.
        boolean started = videoView.getCurrentPosition() > 0;
        if (started) {
            setVideoPlayState(true, PLAY_STATE_PLAYING);
            //还是检测是否在播放
            progressHandler.sendEmptyMessageDelayed(MESSAGE_POLL_POSITION, WATCH_CHECK_DURATION);
        } else {
            //还是检测是否在播放
            progressHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_STARTED, 300);
        }
    }

    /**
     * 根据播放进度设置播放状态
     */
    private void pollPosition() {
        // Compares the position with the one seen a second earlier: 3000 then 4000 gives PLAYING,
        // while 4000 again gives LOADING, as during buffering.
        progressHandler.removeMessages(MESSAGE_POLL_POSITION);
        int currentPosition = videoView.getCurrentPosition();
        if (currentPosition != lastPosition) {
            lastPosition = currentPosition;
            setVideoPlayState(false, PLAY_STATE_PLAYING);
        } else {
            setVideoPlayState(false, PLAY_STATE_LOADING);
        }
        // Reschedules itself every time; only cancelCallbacks ends the loop.
        progressHandler.sendEmptyMessageDelayed(MESSAGE_POLL_POSITION, WATCH_CHECK_DURATION);
    }

    private void cancelCallbacks() {
        // The handler fields are checked for null because this is also reached from listeners and
        // public stop methods.
        if (progressHandler != null) {
            progressHandler.removeMessages(MESSAGE_CHECK_STARTED);
            progressHandler.removeMessages(MESSAGE_POLL_POSITION);
        }
        if (controlsHandler != null) {
            controlsHandler.removeMessages(FADE_OUT_CONTROLS_DONE);
            controlsHandler.removeMessages(FADE_OUT_CONTROLS);
        }
    }

    private void removeRunnables() {
        SafeHandler.getInst().removeCallbacks(idleRunnable);
        SafeHandler.getInst().removeCallbacks(errorRunnable);
    }

    public void startPlayback() {
        // Returns early if a load or playback is already under way.
        if (playing) return;
        if (isNotReady()) {
            return;
        }
        // LOADING is shown before the source is set, and playing is set only after start, because
        // the LOADING branch clears it.
        setVideoPlayState(true, PLAY_STATE_LOADING);
        videoView.setVideoSource(videoUrl, videoDuration);
        videoView.start();
        playing = true;
        progressController.startProgress();
    }

    public void pausePlayback() {
        // Timers and polls are cleared before pausing, so no poll reports LOADING while the video
        // is paused.
        removeRunnables();
        cancelCallbacks();
        setVideoPlayState(true, PLAY_STATE_IDLE);
        if (videoView != null) {
            videoView.pause();
        }
        playing = false;
    }

    public void resumePlayback() {
        if (playing) return;
        if (isNotReady()) {
            return;
        }
        // The position is read before setVideoSource and restored with seekTo after start.
        int position = videoView.getCurrentPosition();
        videoView.setVideoSource(videoUrl, videoDuration);
        videoView.start();
        videoView.seekTo(position);
        // PLAYING is set directly rather than waiting for checkStarted to see movement.
        setVideoPlayState(true, PLAY_STATE_PLAYING);
        playing = true;
        progressController.startProgress();
    }

    public void stopPlayback() {
        removeRunnables();
        cancelCallbacks();
        // COMPLETION restores the cover; clearing prepared makes the next click start a fresh
        // load.
        setVideoPlayState(true, PLAY_STATE_COMPLETION);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        playing = false;
        prepared = false;
        progressController.stopProgress();
    }

    /**
     * Like stopPlayback, but it also releases the player and the progress bar instead of only
     * stopping them.
     */
    public void release() {
        removeRunnables();
        cancelCallbacks();
        playing = false;
        prepared = false;
        setVideoPlayState(true, PLAY_STATE_COMPLETION);
        if (videoView != null) {
            videoView.releasePlayer();
        }
        if (progressController != null) {
            progressController.releaseProgress();
        }
    }

    public void setPreWidth(int preWidth) {
        this.preWidth = preWidth;
        // The new ratio takes effect on the next measure pass.
        requestLayout();
    }

    public void setPreHeight(int preHeight) {
        this.preHeight = preHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = heightMeasureSpec;
        if (preWidth > 0 && preHeight > 0) {
            // Height follows width times preHeight over preWidth in integer math; a width of 1080
            // with a 16:9 ratio gives 1080 * 9 / 16 = 607.
            height = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * preHeight / preWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, height);
    }

    /**
     * This shows the chat room icon (true) or the play button (false) at once, but the pulse starts
     * only on the next IDLE, INIT or COMPLETION state.
     */
    public void setChatRoomMode(boolean chatRoomMode) {
        this.chatRoomMode = chatRoomMode;
        animationImage.setVisibility(chatRoomMode ? VISIBLE : GONE);
        playButton.setVisibility(chatRoomMode ? GONE : VISIBLE);
    }
}
