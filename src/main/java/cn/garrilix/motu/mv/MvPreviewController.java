/*
 * Runs the preview screen shown after recording: it plays the clip with a chosen effect package
 * and background track, and on finish re-renders it frame by frame into a 480x480 MP4 and muxes in
 * audio. BVideoView is used when it can be built; otherwise a plain VideoView plays the source,
 * and saving just moves that file. Most steps are posted as message codes to one Handler, so init
 * creates it first. A save flows from save-mode playback through OnGotImage and FrameSaverThread
 * to the recorder; message 0 then starts composeMusic, and onComposeFinished posts message 1,
 * which hands the result to the publish screen.
 */
package cn.garrilix.motu.mv;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.garrilix.lib.BitmapCopier;
import cn.garrilix.lib.StoragePaths;
import cn.garrilix.lib.ToastUtil;
import cn.garrilix.lib.UmengCount;
import cn.garrilix.motu.fileutils.SDCardUtils;
import cn.garrilix.motu.image.cache.ImageLoadOptions;
import cn.garrilix.motu.layout.HorizontalListView;
import cn.garrilix.motu.layout.TopBarLayout;
import cn.garrilix.motu.mv.effectentity.MVEffects;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.WriteVideoActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.motu.VideoInfo;
import com.baidu.tieba.localvideo.LocalVideoExecutor;
import com.baidu.tieba.localvideo.compress.CompressProgressView;
import com.baidu.video.playercore.BVideoView;
import com.baidu.video.playercore.CyberPlayer;
import com.baidu.video.playercore.CyberPlayerCore;
import com.ralnevio.v4.media.AssetCopier;
import com.ralnevio.v4.media.ComposeAacToVideoThread;
import com.ralnevio.v4.media.ComposeAudioVideoThread;
import com.ralnevio.v4.media.ComposeCallback;
import com.ralnevio.v4.media.EffectConfig;
import com.ralnevio.v4.throttle.Logger;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks, list selections, player callbacks, decoded frames and compose results, and
 * routes every one of them back into the shared fields below. The flags mIssaving, misSwitching,
 * isStopped and issave together tell which phase the screen is in: preview, effect switch, save
 * pass or stopped.
 */
public class MvPreviewController implements View.OnClickListener, AdapterView.OnItemClickListener,
        TopBarLayout.OnBackListener, BVideoView.OnCompletionListener, BVideoView.OnLoopCompletionListener,
        BVideoView.OnPreparedListener, CyberPlayer.OnGotImageListener, ComposeCallback {

    /**
     * Used as the wake-lock tag in onResume and setLoading.
     */
    private static final String TAG = FFmpegRecorderActivity.class.getSimpleName();

    // view of UI.
    private RoundProgressBar mRoundProgress;
    private ProgressBar mNormalProgress;
    /**
     * 视频缩略图。
     */
    private ImageView mCoverVideoView;
    /**
     * 特效。
     */
    private HorizontalListView mFilterGallery;
    /**
     * 音乐。
     */
    private HorizontalListView mMusicGallery;
    /**
     * 特效按钮。
     */
    private TextView mFilterThemeButton;
    /**
     * 背景音按钮。
     */
    private TextView mFilterAudioButton;
    /**
     * 特效的底部线。
     */
    private View mFilterLine;
    /**
     * 背景音的底部线。
     */
    private View mMusicLine;
    /**
     * “点击视频开始播放”。播放前或暂停时显示。
     */
    private View mPauseIcon;
    /**
     * 后退键。
     */
    private View mButtonBack;
    /**
     * 完成生成特效。
     */
    private View mButtonfinish;
    /**
     * 预览界面。
     */
    private RelativeLayout mPreviewLayout;
    /**
     * 分辨率相关。
     */
    private DisplayMetrics mDisplayMetrics;
    /**
     * 特效列表适配器。
     */
    private FilterAdapter mFilterAdapter;
    /**
     * 背景音列表适配器。
     */
    private MusicAdapter mMusicAdapter;

    // temp
    /**
     * 封面图片路径。
     */
    private String imagePath;
    /**
     * 特效名字数组。从xml文件获取。
     */
    public ArrayList<String> mEffects;
    /**
     * 视频播放父控件。
     */
    private RelativeLayout mVideoContainer;
    /**
     * 视频播放空间。
     */
    private BVideoView mBVideoView;
    /**
     * 当mBVideoView=null时，使用。
     */
    private VideoView mVideoView;

    /**
     * 预览空间的父空间。
     */
    private RelativeLayout mPreviewVideoParent;
    private String mForumId;
    private String mForumName;
    private View mTitleBar;
    private TextView floatingLabel;
    private FrameSaverThread mGotImageSaver;
    private WindowManager windowmanager;
    VideoRecorder videoRecorder;


    /**
     * 主路径。完成特效和背景音的原始路径。
     */
    private String mCurrentPath = null;
    /**
     * 原视频路径。
     */
    private String mSourcePath;
    /**
     * Intermediate recording path, used only when a mux step follows the re-encode; deleteTempFile
     * removes it after success.
     */
    private String mTempOutputPath;
    /**
     * 输出路径。
     */
    private String mOutputPath;
    /**
     * 原始图片地址。
     */
    private String mImageSourcePath;
    /**
     * Unblurred snapshot supplied by the activity. It serves as the fallback cover, and saveBitmap
     * deletes it once a cover has been written from a frame.
     */
    private String mNoBlurImagePath;

    /**
     * 播放时间。
     */
    private long longTime;

    // music
    private MediaPlayer mMediaPlayer_MP3;
    /**
     * 加载时的进度文字。
     */
    private TextView mSaveVideoProgressText;
    /**
     * 保存视频时的百分比文字。
     */
    private TextView mDialogPercentText;
    private ImageView mSaveImage;
    /**
     * 保存视频时的进度条控件。保存时动态展示进度。
     */
    private RelativeLayout progress_dialog_layout;
    /**
     * 圆形进度条。
     */
    private CompressProgressView circleProgressDialog;
    /**
     * 进度
     */
    private View mProgressView;


    /**
     * Background track to mix into the saved video; null or empty means no track. It is set by a
     * music selection or by an effect's bundled music in startPlayback, and loadMp3 clears it when
     * the file does not exist.
     */
    private String mMusicPath = null;
    /**
     * True while the effect tab is shown and false on the music tab. onItemClick and startPlayback
     * use it to decide which list a position refers to.
     */
    private boolean filterEffectView = true;
    /**
     * Selected effect position in the filter list. Position 1 is the no-effect entry, and position
     * 0 is never accepted by onItemClick.
     */
    private int mFilterIndex = 1;
    private final int invalidIndex = -1;
    private final int firstIndex = 0;
    /**
     * Selected music position, -1 when none was chosen. It is reset to -1 whenever a new effect is
     * picked, so that the effect's own music can apply.
     */
    private int mMusicIndex = invalidIndex;
    /**
     * The user's mute choice for the original sound. startPlayback also mutes the player during a
     * save pass, whatever this value is.
     */
    private boolean mMute = false;
    /**
     * Set in onPause and cleared in onResume. It makes onCompletion and OnGotImage ignore
     * callbacks that arrive while the screen is stopped.
     */
    private boolean isStopped = false;
    /**
     * Running mux threads. onPause interrupts them, and the compose callbacks drop the references
     * when they finish or fail.
     */
    private ComposeAudioVideoThread videoThread = null;
    private ComposeAacToVideoThread videoAacThread = null;
    /**
     * Effect package directory applied on the next startPlayback; null loads no effect.
     */
    private String pendingEffectPath = null;
    /**
     * Chooses the progress UI: true for the save dialog with percent text, false for the round
     * loading bar. Messages 4 and 9 write it before they call setLoading.
     */
    private boolean issave;
    private Handler handler = null;
    private boolean isPaused = false;
    /**
     * True while the original-sound hint label is attached to the WindowManager. It stops a second
     * label from being added.
     */
    private boolean labelShowing = false;
    /**
     * A tap on the video toggles the video and the background track together, and flips the pause
     * icon and the accessibility description to match.
     */
    private View.OnClickListener onVideoviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mBVideoView != null) {
                Logger.debug("PreviewActivity", "mBVideoView.onClick();");

                if (mBVideoView.isPlaying() || mMediaPlayer_MP3.isPlaying()) {
                    Logger.debug("PreviewActivity", "mBVideoView.pause();");
                    mMediaPlayer_MP3.pause();
                    mBVideoView.pause();
                    mPauseIcon.setVisibility(View.VISIBLE);
                    mBVideoView.setContentDescription(mBVideoView.getResources().getString(R.string.mv_play));
                } else {
                    Logger.debug("PreviewActivity", "mBVideoView.start();");
                    mBVideoView.resume();
                    mPauseIcon.setVisibility(View.GONE);
                    mBVideoView.setContentDescription(mBVideoView.getResources().getString(R.string.mv_pause));
                    if (mMediaPlayer_MP3 != null) {
                        mMediaPlayer_MP3.start();
                    }
                }
            }
        }
    };


    /**
     * The fallback VideoView's prepared callback only hides the loading UI (message 3).
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            handler.sendEmptyMessage(3);
        }
    };

    /**
     * Loops the fallback VideoView by restarting it at each completion.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mVideoView != null) {
                mVideoView.start();
            }
        }
    };
    private ImageView mSoundButton = null;

    /**
     * Order matters here: the handler must exist before initViews and onResume run, because
     * onResume queues message 5 through it to start the player 200 ms later.
     */
    public void init() {
        initHandler();
        initViews();
        onResume();
    }

    private void initHandler() {
        // Each code maps to one UI step: 0 all save frames encoded, 1 compose succeeded, 3 and 12
        // hide loading, 4 and 9 show loading or the save dialog, 5 and 6 start preview or save
        // playback, 7 and 8 music selection, 10 hide the pause icon, 11 cover bitmap, 13 progress,
        // 14 remove the hint label.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int msgWhat = msg.what;
                switch (msgWhat) {
                    case 3:
                        Logger.info("PreviewActivity", "HIDE_DIALOG");
                        setLoading(false, 0);
                        break;
                    case 1:
                        // Temp files are removed off the handler's thread, through the shared
                        // executor.
                        LocalVideoExecutor.getInstance(activity).execute(new Runnable() {
                            @Override
                            public void run() {
                                deleteRecursively(StoragePaths.getVideoTempDir());
                                deleteTempFile();
                            }
                        });

                        Logger.info("PreviewActivity", "MUSIC_SUCCESS");
                        // On success the final output replaces the working path. The intent then
                        // carries that path, a fixed 480x480 size, the recorded length and the
                        // cover image, and VideoInfo is parsed from it.
                        mCurrentPath = mOutputPath;
                        Intent intent = new Intent();
                        intent.setAction("finish self");
                        intent.putExtra("video", mCurrentPath);
                        intent.putExtra("video_w", 480);
                        intent.putExtra("video_h", 480);
                        intent.putExtra("video_l", longTime);
                        // When no cover was written from the first encoded frame, the unblurred
                        // snapshot serves as the cover.
                        if (imagePath == null) {
                            imagePath = mNoBlurImagePath;
                        }

                        intent.putExtra("image", imagePath);

                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.parseFromIntent(intent);

                        File videoFile = new File(videoInfo.getVideoPath());
                        if (null != videoFile) {
                            // The video length field receives the file size in bytes from
                            // File.length().
                            videoInfo.setVideoLength(videoFile.length());
                        }
                        videoInfo.setVideoType(1);
                        // Forces the save dialog to 100% before the hand-off.
                        updateProgress(100);
                        WriteVideoActivityConfig writeVideoConfig = new WriteVideoActivityConfig(activity, videoInfo);
                        // Opens the publishing screen through the framework message bus with code
                        // 2002001, then broadcasts the "finish self" intent.
                        MessageManager.getInstance().sendMessage(
                                                new CustomMessage(2002001, writeVideoConfig));

                        activity.sendBroadcast(intent);
                        break;
                    case 0:
                        Logger.info("PreviewActivity", "VIDEO_SUCCESS");
                        // All frames are encoded at this point; composeMusic closes the recorder
                        // and starts audio muxing.
                        composeMusic();

                        break;
                    case 4:
                        Logger.info("PreviewActivity", "SHOW_DIALOG");
                        // issave is set before setLoading because showProgress reads it to choose
                        // between the round bar and the save dialog.
                        issave = false;
                        setLoading(true, 0);
                        break;
                    case 5:
                        Logger.info("PreviewActivity", "INIT_PLAYER");
                        initPlayer();
                        break;

                    case 6:
                        Logger.info("PreviewActivity", "INIT_PLAYER_RECODER");
                        // Restarts the player in save mode so that decoded frames reach
                        // OnGotImage.
                        startPlayback(true);
                        break;
                    case 7:
                        selectMusic(false, (String) msg.obj);
                        break;
                    case 8:
                        selectMusic(true, (String) msg.obj);
                        break;
                    case 9:
                        Logger.info("PreviewActivity", "SHOW_SAVE_DIALOG");
                        // Save mode hides the save icon. Because the type argument is non-zero,
                        // setLoading shows the cover and resets the dialog progress to 0.
                        issave = true;
                        mSaveImage.setVisibility(View.GONE);
                        setLoading(true, R.string.mv_saving);
                        break;
                    case 10:
                        mPauseIcon.setVisibility(View.GONE);
                        break;
                    case 11:
                        // A cover bitmap built on the saver thread is applied here, on the
                        // handler's thread.
                        mCoverVideoView.setImageBitmap((Bitmap) msg.obj);
                        break;
                    case 12:
                        Logger.info("PreviewActivity", "HIDE_DIALOG");
                        setLoading(false, 1);
                        break;
                    case 13:
                        updateProgress((Integer) msg.obj);
                        break;
                    case 14:
                        // Delayed removal of the original-sound hint, which showOriginalSoundHint
                        // posts one second after adding it.
                        if (msg.obj instanceof TextView) {
                            TextView textview = (TextView) msg.obj;
                            floatingLabel = textview;
                            if (windowmanager != null && labelShowing) {
                                windowmanager.removeView(textview);
                                labelShowing = false;
                            }
                        }
                        break;
                }
            }
        };

    }

    /**
     * Walks the path depth first and deletes every regular file; directories themselves are left
     * in place. An empty path, or a directory that is empty or cannot be listed, returns at once.
     */
    private void deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File cache = new File(path);
        if (cache == null) {
            return;
        }


        if (cache.isFile()) {

            cache.delete();
        } else if (cache.isDirectory()) {
            File[] files = cache.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File file : files) {
                if (file != null) {
                    deleteRecursively(file.getAbsolutePath());
                }
            }
        }
    }

    /***
     * 更新进度条。
     *
     * @param progress 更新进度 0-100。
     */
    private void updateProgress(int progress) {
        // Save mode clamps the value to 0..100, so 130 shows as 100%. Preview mode instead hides
        // both bars for any out-of-range value, such as -1 or 101, and otherwise shows only the
        // round bar at that value.
        if (issave) {
            if (mProgressView != null && progress_dialog_layout != null && mDialogPercentText != null) {
                if (progress < 0) {
                    progress = 0;
                }
                if (progress > 100) {
                    progress = 100;
                }
                mDialogPercentText.setText(progress + "%");
                circleProgressDialog.setProgress(progress);
            }
        } else {
            if (mProgressView != null && mRoundProgress != null && mNormalProgress != null) {
                if (progress > 100) {
                    mNormalProgress.setVisibility(View.GONE);
                    if (mRoundProgress != null) {
                        mRoundProgress.setVisibility(View.GONE);
                    }
                } else if (progress < 0) {
                    mNormalProgress.setVisibility(View.GONE);
                    if (mRoundProgress != null) {
                        mRoundProgress.setVisibility(View.GONE);
                    }
                } else {
                    if (mRoundProgress != null && mRoundProgress.getVisibility() != View.VISIBLE) {
                        mRoundProgress.setVisibility(View.VISIBLE);
                    }
                    if (mRoundProgress.getVisibility() != View.VISIBLE) {
                        mRoundProgress.setVisibility(View.VISIBLE);
                    }
                    mNormalProgress.setVisibility(View.GONE);
                    mRoundProgress.setProgress(progress);
                }
            }
        }
    }

    /**
     * Starts preview (non-save) playback; reached through message 5.
     */
    private void initPlayer() {
        startPlayback(false);
    }

    /**
     * 加载播放器资源
     *
     * @param issave
     */
    private void startPlayback(boolean issave) {
        Logger.verbose("PreviewActivity", "initMediaPaly  issave = " + issave);
        // Shows the save dialog (9) or the plain loading view (4) before the player is rebuilt. In
        // preview mode the matching hide comes from onPrepared via message 3.
        if (issave) {
            handler.sendEmptyMessage(9);
        } else {
            handler.sendEmptyMessage(4);
        }
        // The fallback path plays the source directly, with no effects, no watermark and no frame
        // capture.
        if (mBVideoView == null && mVideoView != null) {
            mVideoView.setOnPreparedListener(onPreparedListener);
            mVideoView.setOnCompletionListener(onCompletionListener);
            mVideoView.setVideoPath(mSourcePath);
            mVideoView.start();
        } else {
            // Effects are cleared and re-added on every start, so the player always matches
            // pendingEffectPath: the effect directory chosen in the filter list, or null for none.
            mBVideoView.ResetEffection();
            MVEffects mvEffects = null;

            // Effect timings are computed against the clip length. A null result leaves only the
            // watermark on the player.
            mvEffects = EffectConfig.loadEffects(pendingEffectPath, longTime);


            if (mvEffects != null) {
                ArrayList<EffectConfig.EffectEntry> list = mvEffects.getEffectsKV2Player();
                if (list != null) {
                    for (EffectConfig.EffectEntry effectKvEntry : list) {
                        Logger.verbose("PreviewActivity", " " + effectKvEntry.getType() + " ; " + effectKvEntry.getParams());
                        mBVideoView.AddEffections(effectKvEntry.getType(), effectKvEntry.getParams());
                    }
                }

                // An effect's bundled music is adopted only on the effect tab and only while no
                // explicit track is chosen, that is, mMusicIndex below 2 and the music adapter's
                // selection below 1.
                if (!TextUtils.isEmpty(mvEffects.getMusic()) && mMusicIndex < 2 && filterEffectView && mMusicAdapter.getSelectedIndex() < 1) {
                    mMusicPath = mvEffects.getMusic();
                } else {
                    Logger.verbose("PreviewActivity", "mvEffects.getMusic()" + mvEffects.getMusic());
                }
            }

            // The watermark is added after all effect entries on every start, so it also appears
            // in the saved output.
            EffectConfig.EffectEntry effectKvEntry = createWaterMarkEffect();
            mBVideoView.AddEffections(effectKvEntry.getType(), effectKvEntry.getParams());

            mBVideoView.setVideoPath(mSourcePath);
            // Save mode turns on frame delivery to OnGotImage and resets mIsFirstFrame, so the
            // first saved frame becomes the cover.
            if (issave) {
                mBVideoView.SetSaveFlag(true);
                mBVideoView.SetGotImageListener(this);
                mIssaving = true;
                mIsFirstFrame = true;
            } else {
                mBVideoView.SetSaveFlag(false);
                mIssaving = false;
                mBVideoView.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
            mBVideoView.setOnCompletionListener(this);
            mBVideoView.setOnLoopCompletionListener(this);
            mBVideoView.setOnPreparedListener(this);
            mBVideoView.setOnClickListener(onVideoviewClickListener);

            // A save pass always plays muted. The original sound is taken later from the source
            // file by the compose threads.
            mBVideoView.setMute(mMute || issave);
            mBVideoView.start();
            // Clears the switching flag set by onItemClick, which lets new list clicks through
            // again.
            misSwitching = false;
        }
    }

    /**
     * Builds the watermark effect: the asset is copied to the temp dir, then shown over the final
     * 1500 of longTime with a 500-long fade-in. For example, longTime 10000 gives starttime 8500,
     * endtime 10000, instart 8500 and inend 9000.
     */
    private EffectConfig.EffectEntry createWaterMarkEffect() {
        String waterMarkPath = StoragePaths.getTempDir() + "water_mark.png";
        AssetCopier.copyResourceAssets(activity, "water_mark.png", StoragePaths.getTempDir());

        long endTime = longTime;
        long startTime = longTime - 1500;
        long instart = startTime;
        long inend = instart + 500;
        float mixPrecent = 1.0f;

        String blendtype = "6";
        // Parameters are a semicolon-separated key=value string, passed with effect type 5.
        String fileName = "videopath=" + waterMarkPath + ";starttime=" + startTime + ";endtime=" + endTime + ";instart=" + instart + ";inend=" + inend + ";mixPrecent=" + mixPrecent
                          + ";blendtype=" + blendtype;
        return new EffectConfig.EffectEntry(5, fileName);
    }

    /**
     * Progress views may be absent from the layout, so every user of them checks for null.
     */
    private void findProgressViews() {
        mSaveVideoProgressText = (TextView) mPreviewLayout.findViewById(R.id.video_progress_text);
        mNormalProgress = (ProgressBar) mPreviewLayout.findViewById(R.id.video_normal_progress);
        mProgressView = mPreviewLayout.findViewById(R.id.progress_layout);
        mSaveImage = (ImageView) mPreviewLayout.findViewById(R.id.btn_icon_video);
        mRoundProgress = (RoundProgressBar) mPreviewLayout.findViewById(R.id.video_progress);

        progress_dialog_layout = (RelativeLayout) mPreviewLayout.findViewById(R.id.layout_progress_dialog);
        if (progress_dialog_layout != null) {
            mDialogPercentText = (TextView) progress_dialog_layout.findViewById(R.id.text_progress_dialog_percent);
            circleProgressDialog = (CompressProgressView) progress_dialog_layout.findViewById(R.id.circle_progress_dialog);
        }
    }

    private void hideProgress() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.INVISIBLE);
            mNormalProgress.setVisibility(View.INVISIBLE);
        }
        if (null != progress_dialog_layout) {
            progress_dialog_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Save mode shows the dialog layout and keeps the normal bar hidden. Preview mode shows the
     * normal bar and removes the dialog.
     */
    private void showProgress() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
            if (!issave) {
                mNormalProgress.setVisibility(View.VISIBLE);
            }
        }
        if (null != progress_dialog_layout) {
            if (issave) {
                progress_dialog_layout.setVisibility(View.VISIBLE);
            } else {
                progress_dialog_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts as the busy flag: clicks, the finish button and the tab buttons are ignored while this
     * returns true.
     */
    private boolean isProgressShowing() {
        return mProgressView != null && mProgressView.getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the clip path, the blur and no-blur cover paths and the clip length from the activity.
     * It then wires up the title bar, the sound button, both tabs, both galleries and the video
     * view.
     */
    private void initViews() {
        mCurrentPath = activity.getOutputPath();
        Logger.verbose("PreviewActivity", "mCurrentPath = " + mCurrentPath);
        mSourcePath = activity.getOutputPath();
        mImageSourcePath = activity.getBlurPath();
        mNoBlurImagePath = activity.getNoBlurPath();
        longTime = activity.getRecordedLength();
        mForumId = activity.getForumId();
        mForumName = activity.getForumName();
        mMediaPlayer_MP3 = new MediaPlayer();


        initDisplayMetrics();

        File file = new File("video_path");
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        AssetCopier.copyAssets(activity, "water_mark.png", StoragePaths.getTempDir());


        // report mv action.
        UmengCount.reportEvent(activity, "MV编辑页面PV", "MV编辑页面PV");

        mPreviewLayout = (RelativeLayout) activity.findViewById(R.id.activity_preview);
        mPreviewLayout.setVisibility(View.VISIBLE);
        findProgressViews();

        mTitleBar = mPreviewLayout.findViewById(R.id.title_bar_preview);
        mTitleBar.setVisibility(View.VISIBLE);

        mButtonBack = mPreviewLayout.findViewById(R.id.button_back_preview);
        mButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        mButtonfinish = mPreviewLayout.findViewById(R.id.button_finish_preview);
        mButtonfinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFinishClicked();
            }
        });

        mPauseIcon = activity.findViewById(R.id.pause_videoview);

        mSoundButton = (ImageView) activity.findViewById(R.id.title_button_right_ext);
        mSoundButton.setVisibility(View.VISIBLE);
        mSoundButton.setOnClickListener(this);
        mSoundButton.setImageResource(R.drawable.pic_video_sound);
        // filter
        mFilterThemeButton = (TextView) activity.findViewById(R.id.btn_filter_theme);
        mFilterThemeButton.setOnClickListener(this);
        mFilterLine = activity.findViewById(R.id.line_under_theme);

        // music
        mFilterAudioButton = (TextView) activity.findViewById(R.id.btn_filter_audio);
        mFilterAudioButton.setOnClickListener(this);
        mMusicLine = activity.findViewById(R.id.line_under_music);

        mFilterGallery = (HorizontalListView) activity.findViewById(R.id.mv_filter_gallery);
        mFilterAdapter = new FilterAdapter(activity);
        mFilterGallery.setAdapter(mFilterAdapter);
        mFilterGallery.setOnItemClickListener(this);

        mMusicGallery = (HorizontalListView) activity.findViewById(R.id.mv_music_gallery);
        mMusicAdapter = new MusicAdapter(activity);
        mMusicGallery.setAdapter(mMusicAdapter);
        mMusicGallery.setOnItemClickListener(this);
        mVideoContainer = (RelativeLayout) activity.findViewById(R.id.videoview_container);
        // load default effects.
        loadEffectList();


        // The video view is a square sized to the screen width and centered in its container.
        RelativeLayout.LayoutParams vLayoutParams = new RelativeLayout.LayoutParams(mDisplayMetrics.widthPixels,
                                                                                    mDisplayMetrics.widthPixels);
        vLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        SurfaceView child;
        // Any Throwable while building BVideoView switches to a plain VideoView. That leaves
        // mBVideoView null, which disables effects, muting and frame re-encoding.
        try {
            mBVideoView = new BVideoView(activity);
            mBVideoView.setContentDescription(mBVideoView.getResources().getString(R.string.mv_pause));
            child = mBVideoView;
        } catch (Throwable e) {
            Logger.info("PreviewActivity", "mBVideoView create failed!");
            mBVideoView = null;
            mVideoView = new VideoView(activity);
            child = mVideoView;
        }
        mVideoContainer.addView(child, vLayoutParams);

        mPreviewVideoParent = (RelativeLayout) activity.findViewById(R.id.preview_video_parent);
        layoutParams = (RelativeLayout.LayoutParams) mPreviewVideoParent.getLayoutParams();
        // The parent's height is set to the screen width so the square video fills it.
        layoutParams.height = mDisplayMetrics.widthPixels;
        mPreviewVideoParent.setLayoutParams(layoutParams);

        mCoverVideoView = (ImageView) activity.findViewById(R.id.cover_videoview);
        mPreviewLayout.setVisibility(View.VISIBLE);
    }

    /***
     * 读取内置的特效名字，并显示特效列表。
     */
    private void loadEffectList() {
        // mv_conf_gallery holds the resource id of the first effect array at index 0 and the count
        // at index 1. Effect arrays must have consecutive ids, because each one is loaded as resid
        // + i, and index 1 of each is the effect name. reloadLocalList uses these names to skip
        // local effects that share a name.
        mEffects = new ArrayList<String>();
        TypedArray effectArray = null;
        Resources res = activity.getResources();
        TypedArray confArray = res.obtainTypedArray(R.array.mv_conf_gallery);
        int resid = confArray.getResourceId(0, 0);
        int length = confArray.getInt(1, 0);
        confArray.recycle();
        for (int indexOfArray = 0; indexOfArray < length; indexOfArray++) {
            effectArray = res.obtainTypedArray(resid + indexOfArray);
            mEffects.add(effectArray.getString(1));
            effectArray.recycle();
        }
        // Also switches the UI to the effect tab and its highlight colors.
        filterEffectView = true;
        mMusicGallery.setVisibility(View.INVISIBLE);
        mFilterGallery.setVisibility(View.VISIBLE);
        mFilterLine.setVisibility(View.VISIBLE);
        mMusicLine.setVisibility(View.INVISIBLE);
        mFilterThemeButton.setTextColor(activity.getResources().getColor(R.color.video_pink));
        mFilterAudioButton.setTextColor(activity.getResources().getColor(R.color.cp_cont_c));
    }

    /***
     * 显示音乐列表并切换样式。
     */
    private void showMusicList() {
        filterEffectView = false;
        mMusicGallery.setVisibility(View.VISIBLE);
        mFilterGallery.setVisibility(View.INVISIBLE);
        mMusicLine.setVisibility(View.VISIBLE);
        mFilterLine.setVisibility(View.INVISIBLE);
        mFilterAudioButton.setTextColor(activity.getResources().getColor(R.color.video_pink));
        mFilterThemeButton.setTextColor(activity.getResources().getColor(R.color.cp_cont_c));
    }

    /***
     * 分辨率实例化。
     */
    protected void initDisplayMetrics() {
        mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
    }

    /**
     * Shows loading, keeps the screen on, rescans the local lists, and schedules message 5 so the
     * player is rebuilt 200 ms later.
     */
    protected void onResume() {
        Logger.debug("PreviewActivity", "P onResume");
        setLoading(true, 0);


        if (null == activity.getWakeLock()) {
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            activity.setWakeLock(pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG));
            activity.getWakeLock().acquire();
        }
        refreshList();
        if (mBVideoView != null) {
            Logger.debug("PreviewActivity", "mBVideoView.onResume();");
        }
        isStopped = false;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(5, 200);
        }
        isPaused = false;
    }

    /***
     * 重新装载本地列表。
     */
    protected void reloadLocalList() {
        Logger.debug("PreviewActivity", "---- reflashLocalList");

        // A local effect folder counts only when it holds a config JSON whose icon field names an
        // existing file. Folders named like a built-in effect are skipped.
        File fileList[] = new File(MvEffectHelper.getLocalEffectDir(activity)).listFiles();
        if (fileList != null && fileList.length > 0) {
            scannedItems = new ArrayList<EffectItem>();
            for (int i = 0; i < fileList.length; i++) {
                String configPath = fileList[i].getAbsolutePath() + "/config";
                if (new File(configPath).exists()) {
                    StringBuilder bg = new StringBuilder();
                    InputStream ins;
                    try {
                        ins = new FileInputStream(configPath);
                        BufferedReader br = new BufferedReader(new InputStreamReader(ins));
                        String line;
                        while ((line = br.readLine()) != null) {
                            bg.append(line);
                            bg.append('\n');
                        }
                        ins.close();
                        // An IO or JSON error only skips that folder.
                        JSONObject info = new JSONObject(bg.toString());
                        String iconPath = fileList[i].getAbsolutePath() + "/" + info.getString("icon");
                        if (new File(iconPath).exists()) {
                            if (mEffects.contains(fileList[i].getName())) {
                                continue;
                            }
                            EffectItem effectItem = new EffectItem();
                            effectItem.path = fileList[i].getAbsolutePath();
                            effectItem.icon = BitmapFactory.decodeFile(iconPath);
                            effectItem.modifiedTime = fileList[i].lastModified();
                            effectItem.name = fileList[i].getName();
                            scannedItems.add(effectItem);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The lists are replaced only when the directory has entries; an empty directory, or
            // one that cannot be listed, keeps the previous list.
            filterItems = scannedItems;

            sortByModifiedTime(filterItems);
        }

        File fileListMusic[] = new File(MvEffectHelper.getLocalMusicDir(activity)).listFiles();
        if (fileListMusic != null && fileListMusic.length > 0) {
            scannedItems = new ArrayList<EffectItem>();
            for (int i = 0; i < fileListMusic.length; i++) {
                // A local music folder counts only when it contains icon.png. onItemClick then
                // plays music.aac from that folder.
                String iconPath = fileListMusic[i].getAbsolutePath() + "/icon.png";
                if (new File(iconPath).exists()) {
                    EffectItem musicItem = new EffectItem();
                    musicItem.path = fileListMusic[i].getAbsolutePath();
                    musicItem.icon = BitmapFactory.decodeFile(iconPath);
                    musicItem.modifiedTime = fileListMusic[i].lastModified();
                    musicItem.name = fileListMusic[i].getName();
                    scannedItems.add(musicItem);
                }
            }

            musicItems = scannedItems;

            sortByModifiedTime(musicItems);
        }
    }

    /**
     * Sorts newest first: a larger modifiedTime comes earlier, so times 300, 100, 200 become 300,
     * 200, 100. An item with modifiedTime 0 is placed ahead of any item with a non-zero time.
     */
    public void sortByModifiedTime(List<EffectItem> list) {
        Collections.sort(list, new Comparator<EffectItem>() {
            @Override
            public int compare(EffectItem lhs, EffectItem rhs) {
                if (lhs.modifiedTime != 0) {
                    if (rhs.modifiedTime != 0) {
                        if (lhs.modifiedTime < rhs.modifiedTime) {
                            return 1;
                        } else if (lhs.modifiedTime > rhs.modifiedTime) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } else {
                        return 1;
                    }
                }
                return -1;
            }
        });
    }

    /**
     * Stops playback and both mux threads. It then stops the saver thread and waits for it before
     * releasing its images and closing the recorder, so no frame is encoded into a closed
     * recorder.
     */
    protected void onPause() {
        Logger.debug("PreviewActivity", "onPause");
        isStopped = true;

        if (mBVideoView != null && mBVideoView.isPlaying()) {
            mBVideoView.pause();
            Logger.debug("PreviewActivity", "mBVideoView.pause();");
        }
        if (mMediaPlayer_MP3 != null) {
            Logger.debug("PreviewActivity", "mMediaPlayer_MP3.pause();");
            mMediaPlayer_MP3.pause();
        }
        if (mBVideoView != null) {
            mBVideoView.reset();
            mBVideoView.stopPlayback();
        }
        if (videoThread != null && videoThread.isAlive()) {
            videoThread.interrupt();
        }
        if (videoAacThread != null && videoAacThread.isAlive()) {
            videoAacThread.interrupt();
        }
        if (mGotImageSaver != null) {
            try {
                mGotImageSaver.requestStop();
                mGotImageSaver.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mGotImageSaver.release();
            mGotImageSaver = null;
            stopRecorder();
            Logger.debug("PreviewActivity", "set mGotImageSaver = null;");
        }
        isPaused = true;
    }

    protected void onStop() {
        if (mMediaPlayer_MP3 != null) {
            mMediaPlayer_MP3.stop();
        }
    }

    /**
     * Frees the video player and the MediaPlayer, and removes a hint label that is still attached
     * to the window manager.
     */
    protected void onDestroy() {
        if (mBVideoView != null) {
            mBVideoView.destroy();
        }
        if (mMediaPlayer_MP3 != null) {
            mMediaPlayer_MP3.release();
        }
        hideProgress();
        if (windowmanager != null && labelShowing) {
            windowmanager.removeView(floatingLabel);
            labelShowing = false;
        }
    }

    /**
     * Ignored while a loading or save progress view is up.
     */
    @Override
    public void onClick(View v) {
        if (!isProgressShowing()) {
            final int id = v.getId();
            if (id == R.id.title_button_right_ext) {
                if (mBVideoView != null) {
                    // Mute toggles only when BVideoView exists. The icon, the player's mute state
                    // and the hint label all follow the new state.
                    if (mMute) {
                        mSoundButton.setImageResource(R.drawable.pic_video_sound);
                        mBVideoView.setMute(false);
                        UmengCount.reportEvent(activity, "MV原声", "MV原声保留");
                        showOriginalSoundHint(mSoundButton, true);
                    } else {
                        mBVideoView.setMute(true);
                        mSoundButton.setImageResource(R.drawable.pic_video_sound_off);
                        UmengCount.reportEvent(activity, "MV原声", "MV原声去除");
                        showOriginalSoundHint(mSoundButton, false);
                    }
                    mMute = (mMute ? false : true);
                }
            } else if (id == R.id.btn_filter_theme) {
                if (!filterEffectView) {
                    loadEffectList();
                }
            } else if (id == R.id.btn_filter_audio) {
                if (filterEffectView) {
                    showMusicList();
                }
            } else if (id == R.id.button_finish_preview) {
                onFinishClicked();
            } else if (id == R.id.button_back_preview) {
                onBack();
            }
        }
    }

    /***
     * 点击保存按钮保存并分享截视频时调用的方法。
     */
    private void saveVideo() {
        Logger.debug("PreviewActivity", "doSave");

        // Output naming: with no track and the sound muted, the recorder writes straight to the
        // final motu_ name. Otherwise it writes to a temp name, and a compose thread writes the
        // final mOutputPath.
        if (TextUtils.isEmpty(mMusicPath) && mMute) {
            mCurrentPath = VideoConfig.videoDir + "motu_" + System.currentTimeMillis() + ".mp4";
        } else {
            mOutputPath = VideoConfig.videoDir + "motu_" + System.currentTimeMillis() + ".mp4";
            mTempOutputPath = VideoConfig.videoDir + System.currentTimeMillis() + ".mp4";
            mCurrentPath = mTempOutputPath;
        }

        File videopath = new File(VideoConfig.videoDir);
        if (!videopath.exists() || !videopath.isDirectory()) {
            videopath.mkdirs();
        }


        // Fallback: the unprocessed source is moved to mOutputPath as the result, with no
        // re-encoding.
        if (mBVideoView == null) { // use VideoView instead.
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
            handler.sendEmptyMessage(3);
            finishSave(mSourcePath, mOutputPath);
        } else {
            UmengCount.reportEvent(activity, "MV保存与分享", "MV保存与分享点击");
            UmengCount.reportEvent(activity, "MV保存与分享", "特效: " + mFilterAdapter.getSelectedName());
            UmengCount.reportEvent(activity, "MV保存与分享", "音乐: " + mMusicAdapter.getSelectedName());
            UmengCount.reportEvent(activity, "MV保存与分享", mMute ? "MV原声去除" : "MV原声保留");

            // A save needs the frame saver thread that onPrepared starts; without a live one the
            // click does nothing.
            if (mGotImageSaver == null || !mGotImageSaver.isAlive()) {
                Logger.info("PreviewActivity", "mGotImageSaver == null");
                return;
            }
            handler.sendEmptyMessage(9);
            if (mMediaPlayer_MP3.isPlaying()) {
                mMediaPlayer_MP3.pause();
            }
            if (mBVideoView != null) {

                if (mImageSourcePath != null) {
                    ImageLoadOptions options = new ImageLoadOptions();
                    options.url = mImageSourcePath;
                    // The cover view is tagged with load options for the blurred image, keyed by
                    // the path's hash code.
                    options.cacheKey = "" + mImageSourcePath.hashCode();
                    options.mode = 0;
                    options.localPath = mImageSourcePath;
                    options.scaleType = ImageView.ScaleType.FIT_CENTER;
                    mCoverVideoView.setTag(options);
                }

                // A leftover recorder is released first; startRecorder below creates a fresh one
                // for mCurrentPath.
                if (videoRecorder != null) {

                    try {
                        videoRecorder.release();
                    } catch (FrameRecorder.Exception e) {
                        e.printStackTrace();
                    }
                    videoRecorder = null;

                }
                // With mIssaving set, a completion callback from the player posts message 6, which
                // restarts it in save mode.
                mBVideoView.reset();
                mIssaving = true;
            } else {
                handler.sendEmptyMessage(3);
            }
            startRecorder();
        }
    }

    /**
     * isChecked true picks a background track: it is loaded and played, and the video restarts at
     * 0 so both begin together. false picks an effect folder: it becomes pendingEffectPath and the
     * player is reset for a rebuild; an empty path also stops and clears the track.
     */
    public void selectMusic(boolean isChecked, String musictpath) {
        if (isChecked) {
            mMusicPath = musictpath;
            loadMp3(activity, musictpath);
            if (mBVideoView != null) {
                mBVideoView.seekTo(0);
                mBVideoView.resume();
            }
            handler.sendEmptyMessage(10);
        } else {
            handler.sendEmptyMessage(10);
            pendingEffectPath = musictpath;
            if (TextUtils.isEmpty(musictpath)) {
                loadMp3(activity, null);
            }
            if (mBVideoView != null) {
                mBVideoView.reset();
            }
        }
    }

    /**
     * load & play mp3.
     *
     * @param context
     * @param path    path of sdcard.
     */
    private void loadMp3(Context context, String path) {
        // The old player is stopped and reset, then released and replaced by a new one once the
        // file opens. A missing path clears
        // mMusicPath, so saving treats it as no music.
        Logger.debug("PreviewActivity", "setMp3Mediaplayer path = " + path);

        // The old player is stopped and reset first. If create fails or returns null, that reset
        // player stays in the field.
        if (mMediaPlayer_MP3 != null) {
            mMediaPlayer_MP3.stop();
            mMediaPlayer_MP3.reset();
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                try {
                    // MediaPlayer.create prepares synchronously and returns null on failure. Only
                    // a non-null result releases and replaces the old player.
                    MediaPlayer player = MediaPlayer.create(context, Uri.parse(path));
                    if (player != null) {
                        mMediaPlayer_MP3.release();
                        mMediaPlayer_MP3 = player;
                        mMediaPlayer_MP3.start();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.info("PreviewActivity", "not Exist path = " + path);
                mMusicPath = null;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is never handled, and clicks are dropped while an earlier effect switch is
        // still rebuilding the player.
        if (misSwitching || position == 0) {
            return;
        }
        // Filter positions: 1 means no effect; 2 to size+1 are local effects in sorted order;
        // size+2 and above are built-in mvEffects/N, with N = position - size - 1. With 3 local
        // effects, position 4 is local item 2 and position 6 is mvEffects/2.
        if (filterEffectView) {
            if (mBVideoView != null && mFilterIndex != position) {
                // Picking an effect clears the music choice, so the effect's own track can be
                // adopted in startPlayback.
                mMusicIndex = invalidIndex;
                mFilterIndex = position;
                mFilterAdapter.setData(filterEffectView, mFilterIndex, filterItems);
                mFilterAdapter.notifyDataSetChanged();
                mMusicAdapter.setData(filterEffectView, mMusicIndex, musicItems);
                mMusicAdapter.notifyDataSetChanged();

                // misSwitching makes onCompletion post message 5 instead of hiding the loading
                // view, so the reset player is rebuilt with the new effect.
                misSwitching = true;
                setLoading(true, 0);
                if (position == firstIndex + 1) {
                    selectMusic(false, null);
                } else if (position >= firstIndex + filterItems.size() + 2) {

                    if (mBVideoView.isPlaying()) {
                        mBVideoView.pause();
                    }
                    if (mMediaPlayer_MP3.isPlaying()) {
                        mMediaPlayer_MP3.pause();
                    }
                    String path = "mvEffects/" + (position - filterItems.size() - 1);
                    selectMusic(false, MvEffectHelper.getBuiltinDir(activity) + path);
                } else {
                    selectMusic(false, filterItems.get(position - 2 - firstIndex).path);
                }
                UmengCount.reportEvent(activity, "MV视频特效", "特效: " + mFilterAdapter.getSelectedName());
            }
        } else {
            // Music positions use the same layout: 1 clears the track, local folders give
            // path/music.aac, and built-ins give music/music_N.aac with N = position - size - 1.
            // For example, with no local tracks, position 2 gives music_1.aac.
            if (mMusicIndex != position) {
                mMusicIndex = position;
                if (mMusicIndex == firstIndex && mMediaPlayer_MP3 != null) {
                    mMediaPlayer_MP3.stop();
                }
                mMusicAdapter.setData(filterEffectView, mMusicIndex, musicItems);
                mMusicAdapter.notifyDataSetChanged();
                if (position == firstIndex + 1) {
                    selectMusic(true, null);
                } else if (position >= firstIndex + musicItems.size() + 2) {
                    String path = "music/music_" + (position - musicItems.size() - 1) + ".aac";
                    selectMusic(true, MvEffectHelper.getBuiltinDir(activity) + path);
                } else {
                    selectMusic(true, musicItems.get(position - 2 - firstIndex).path + "/music.aac");
                }
                UmengCount.reportEvent(activity, "MV音乐特效", "音乐: " + mMusicAdapter.getSelectedName());
            }
        }
    }

    /**
     * Compose progress and status are not displayed; the save dialog's progress comes only from
     * the frame saver.
     */
    @Override
    public void onComposeProgress(String src, int progress) {

    }

    @Override
    public void onComposeStatus(String dst) {

    }

    /**
     * do music.
     */
    public void composeMusic() {
        // The recorder is stopped first so that the re-encoded video at mCurrentPath is complete
        // before a mux thread reads it. With a track and sound on, the track is mixed with the
        // source's audio. With a track and muted, only the track is added. With no track and sound
        // on, the source's audio is used. With no track and muted, the silent file is renamed.
        Logger.info("PreviewActivity", "domusic");
        stopRecorder();
        if (!TextUtils.isEmpty(mMusicPath) && !mMute) {
            videoThread = new ComposeAudioVideoThread(this, mOutputPath, mCurrentPath, mSourcePath, mMusicPath);
            videoThread.start();
        } else if (!TextUtils.isEmpty(mMusicPath) && mMute) {
            try {
                videoAacThread = new ComposeAacToVideoThread(this, mOutputPath, mCurrentPath, mMusicPath);
                videoAacThread.start();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            }
        } else if (!mMute) {
            new ComposeAacToVideoThread(this, mOutputPath, mCurrentPath, mSourcePath, true).start();
        } else {
            // Here mCurrentPath already holds a motu_ name from saveVideo, and it is moved to a
            // freshly timed one.
            mOutputPath = VideoConfig.videoDir + "motu_" + System.currentTimeMillis() + ".mp4";
            finishSave(mCurrentPath, mOutputPath);
        }
    }

    /**
     * Runs on the executor thread. onComposeFinished then posts message 1, so the UI work happens
     * on the handler's thread.
     */
    private void finishSave(final String srcPath, final String dstPath) {
        LocalVideoExecutor.getInstance(activity).execute(new Runnable() {

            @Override
            public void run() {
                renameFile(srcPath, dstPath);
                onComposeFinished(dstPath, 1);
            }
        });
    }

    /**
     * Returns false when the source is not an existing regular file. Otherwise it ensures the
     * video directory exists and returns the result of File.renameTo.
     */
    public boolean renameFile(String oldFullFileName, String newFullFileName) {
        File oldFile = new File(oldFullFileName);
        if (oldFile.exists() && oldFile.isFile()) {
            File directory = new File(VideoConfig.videoDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File newFile = new File(newFullFileName);
            return oldFile.renameTo(newFile);
        }
        return false;
    }


    /**
     * 合成完成后的回调。
     *
     * @param dst final output path.
     */
    @Override
    public void onComposeFinished(String dst, int err) {
        // Only err 1 counts as success and triggers message 1. Either way, both compose thread
        // references are dropped.
        if (err == 1) {
            handler.sendEmptyMessage(1);
        }
        videoThread = null;
        videoAacThread = null;

    }

    /**
     * report exception when mux mp4.
     * @param src
     * @param e
     */
    @Override
    public void onComposeError(String src, Exception e) {
        // Hides the save dialog (message 12) and posts the error toast to the handler's thread.
        // This is needed because callers include the compose threads and the saver thread through
        // startRecorder.
        handler.sendEmptyMessage(12);
        handler.post(new Runnable() {

            @Override
            public void run() {
                Logger.info("PreviewActivity", "onException");
                Toast.makeText(activity, R.string.mv_compose_missing, Toast.LENGTH_LONG)
                .show();

            }
        });
        videoThread = null;
        videoAacThread = null;
    }

    /**
     * Type 0 is the plain loading state. Any other value is save mode, which shows the cover and
     * resets progress to 0. Hiding with type 0 also clears the cover image, while type 1 leaves it
     * shown.
     */
    private void setLoading(boolean isloading, int type) {
        if (isloading) {
            try {
                showProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The wake lock is created on demand and acquired only when it is not already held, so
            // repeated loading calls do not stack acquisitions.
            if (null == activity.getWakeLock()) {
                PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                activity.setWakeLock(pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG));
            }
            if (!activity.getWakeLock().isHeld()) {
                activity.getWakeLock().acquire();
            }
            if (type == 0) {
                if (mSaveVideoProgressText != null) {
                    mSaveVideoProgressText.setVisibility(View.GONE);
                }
            } else {

                if (mCoverVideoView != null) {
                    mCoverVideoView.setVisibility(View.VISIBLE);
                }
                updateProgress(0);

            }
        } else {
            if (mProgressView != null && isProgressShowing()) {
                hideProgress();
            }
            if (type == 0) {
                if (mCoverVideoView != null) {
                    mCoverVideoView.setImageDrawable(null);
                    mCoverVideoView.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    /**
     * Deletes the temp recording on a new thread, unless it is the current path.
     */
    public void deleteTempFile() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mTempOutputPath != null && mTempOutputPath != mCurrentPath) {
                    File file = new File(mTempOutputPath);
                    if (file != null && file.exists()) {
                        file.delete();
                    }

                }
            }
        }).start();
    }

    /**
     * Decides what a finished playback means. It is ignored while stopped; after an effect switch
     * it rebuilds the player (5); while saving it restarts in save mode (6); otherwise it hides
     * loading (3), unless a save pass has already ended.
     */
    @Override
    public void onCompletion() {
        Logger.debug("PreviewActivity", "onCompletion");
        if (isStopped) {
            Logger.debug("PreviewActivity", "isOnStop = " + isStopped);
            return;
        }
        if (misSwitching) {
            Logger.debug("PreviewActivity", "sendEmptyMessage(INIT_PLAYER)");
            handler.sendEmptyMessage(5);
            return;
        }
        if (!mIssaving) {
            if (!loopDone) {
                handler.sendEmptyMessage(3);
            }
        } else {
            handler.sendEmptyMessage(6);
        }
    }

    /**
     * Set once a save pass's loop completes. After that, preview completions no longer post
     * message 3.
     */
    boolean loopDone = false;

    /**
     * Marks the end of one pass. While saving, it closes the pass and tells the saver to flush,
     * which leads to message 0. In preview, it reloads the track from the start and seeks the
     * video to 0, so the two loop together.
     */
    @Override
    public void onLoopCompletion() {
        Logger.debug("PreviewActivity", "onLoopCompletion");
        if (mIssaving) {
            Logger.debug("PreviewActivity", "close video recoder; mIssaving = " + mIssaving);
            mIssaving = false;
            loopDone = true;
            mGotImageSaver.signalEnd();
        } else {
            if (mMediaPlayer_MP3 != null && mMusicPath != null) {
                loadMp3(activity, mMusicPath);
            }
            if (mBVideoView != null) {
                Logger.debug("PreviewActivity", "mBVideoView != null seekTo(0)");
                mBVideoView.seekTo(0);
            }
        }
    }

    /**
     * True from startPlayback(true) or saveVideo until the save pass's loop ends. It decides how
     * onPrepared, onCompletion and OnGotImage behave.
     */
    private boolean mIssaving;
    /**
     * True from an effect click until startPlayback finishes the rebuild.
     */
    private boolean misSwitching;
    /**
     * Read and cleared by the saver thread when it encodes its first frame.
     */
    private boolean mIsFirstFrame = true;
    private long mTimeStart = 0;

    @Override
    public void OnGotImage(CyberPlayerCore core, ByteBuffer bf, int nSize, int nTimeStamp) {
        Logger.debug("PreviewActivity", "[Save Video] OnGotImage nSize=" + nSize + "; nTimeStamp = " + nTimeStamp);
        // Frames arriving after onPause, or after the save pass has ended, are ignored.
        if (isStopped || !mIssaving) {
            Logger.debug("PreviewActivity", "stop OnGotImage");
            return;
        }
        if (mTimeStart == 0) {
            mTimeStart = System.currentTimeMillis();
        }

        if (mGotImageSaver != null) {
            mGotImageSaver.queueFrame(bf, nTimeStamp * 1000);
        }
    }

    /**
     * Creates a 480x480 recorder for mCurrentPath, deleting any old file there first. A start
     * failure ends the save: mIssaving is cleared, and onComposeError hides the dialog and shows
     * an error toast.
     */
    private void startRecorder() {
        Logger.debug("PreviewActivity", "mCurrentPath = " + mCurrentPath);
        File file = new File(mCurrentPath);
        if (file.exists()) {
            file.delete();
        }

        videoRecorder = new VideoRecorder(file, 480, 480);
        videoRecorder.setFormat(VideoConfig.videoExtension);
        videoRecorder.setSampleRate(VideoConfig.audioSampleRate);
        videoRecorder.setFrameRate(20.0);
        videoRecorder.setVideoCodec(28);
        videoRecorder.setVideoQuality(23.0);
        videoRecorder.setAudioQuality(23.0);
        videoRecorder.setAudioCodec(VideoConfig.videoBitRate);
        videoRecorder.setVideoBitrate(1000000);
        videoRecorder.setAudioBitrate(96000);
        videoRecorder.setVideoOption("preset", "superfast");
        videoRecorder.setVideoOption("tune", "zerolatency");

        try {
            videoRecorder.start();
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            mIssaving = false;
            onComposeError(mCurrentPath, e);
        }
    }

    /**
     * Stops, then releases the recorder; an exception is logged and the field is still cleared, so
     * a later startRecorder always builds a new recorder.
     */
    private void stopRecorder() {
        try {
            if (videoRecorder != null) {
                Logger.debug("PreviewActivity", "mVideoRecorder.release();");
                videoRecorder.stop();
                videoRecorder.release();

            }
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
        }
        videoRecorder = null;
    }

    /**
     * In save mode it keeps the dialog up and stops the track, since the save pass plays muted. In
     * preview mode it loads the chosen track and hides loading. The saver thread is created once,
     * posted to the handler, and kept across passes until onPause.
     */
    @Override
    public void onPrepared() {
        Logger.debug("PreviewActivity", "onPrepared");
        if (mIssaving) {
            handler.sendEmptyMessage(9);
            if (mMediaPlayer_MP3 != null) {
                mMediaPlayer_MP3.stop();
            }
        } else {
            loadMp3(activity, mMusicPath);
            handler.sendEmptyMessage(3);
        }
        handler.sendEmptyMessage(10);
        if (mBVideoView != null) {
            mBVideoView.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }

        if (mGotImageSaver == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mGotImageSaver = new FrameSaverThread("GotImageSaver");
                    Logger.debug("PreviewActivity", "---- mGotImageSaver.start");
                    mGotImageSaver.start();

                }
            });
        }
    }

    /**
     * Consumes frames delivered by OnGotImage. Frames go into a queue guarded by lock, and the
     * thread takes them one at a time, flips and encodes each into videoRecorder, and reports
     * progress. signalEnd and the empty-queue wait together ensure that message 0 is posted only
     * after the queue drains.
     */
    private final class FrameSaverThread extends Thread {
        private Object lock = new Object();
        private volatile boolean stopRequested = false;
        /**
         * Set when the end of a pass arrives while frames are still queued or being encoded. The
         * run loop posts message 0 when it next finds the queue empty.
         */
        private volatile boolean endPending = false;
        /**
         * True while run waits on an empty queue; queueFrame clears it.
         */
        private boolean waitingForFrame = false;

        /**
         * Two 480x480, 8-bit, 4-channel images reused for every frame: one holds the source copy,
         * the other the flipped output.
         */
        opencv_core.IplImage mIplImageSrc = opencv_core.IplImage.create(480, 480, opencv_core.IPL_DEPTH_8U, 4);
        opencv_core.IplImage mIplImageDst = opencv_core.IplImage.create(480, 480, opencv_core.IPL_DEPTH_8U, 4);

        private LinkedList<Pair<ByteBuffer, Long>> mVideoSegmentFrames;
        private Pair<ByteBuffer, Long> mFrame = null;

        private FrameSaverThread(String threadId) {
            super(threadId);
            mVideoSegmentFrames = new LinkedList<Pair<ByteBuffer, Long>>();
            Logger.info("PreviewActivity", "Thread[" + threadId + "--" + getId() + "] Start!");
        }

        /**
         * Wakes a waiting run loop so it sees stopRequested and exits. onPause joins the thread
         * after this call.
         */
        private void requestStop() {
            synchronized (lock) {
                stopRequested = true;
                lock.notifyAll();
            }
        }

        /**
         * Drops queued frames and frees the native image memory. It is called only from onPause,
         * after the thread has been joined.
         */
        private void release() {
            synchronized (lock) {
                mVideoSegmentFrames.clear();
                mFrame = null;

                mIplImageSrc.release();
                mIplImageDst.release();

                lock.notifyAll();
            }
        }


        /**
         * Null buffers are dropped. Each add wakes the run loop and marks it as no longer idle.
         */
        private void queueFrame(ByteBuffer bf, long time) {
            if (bf == null) {
                Logger.info("PreviewActivity", "[Save Video] OnGotImage bf == null ");
                return;
            }
            synchronized (lock) {
                waitingForFrame = false;
                mVideoSegmentFrames.add(Pair.create(bf, time));
                lock.notifyAll();
            }
        }

        /**
         * If the thread is already idle with an empty queue, the end is reported now. Otherwise it
         * is deferred to the run loop through endPending.
         */
        private void signalEnd() {
            synchronized (lock) {
                if (mVideoSegmentFrames.isEmpty() && waitingForFrame) {
                    handler.sendEmptyMessage(0);
                } else {
                    endPending = true;
                    lock.notifyAll();
                }
            }
        }

        @Override
        public void run() {
            // Each turn, under the lock, it waits while the queue is empty, posting message 0
            // first if an end is pending, then takes one frame. Outside the lock it makes sure a
            // recorder exists, encodes the frame and posts progress, which lets OnGotImage keep
            // queueing during the encode.
            while (true) {
                if (stopRequested) {

                    break;
                }
                synchronized (lock) {
                    if (stopRequested) {
                        return;
                    }
                    if (mVideoSegmentFrames.isEmpty()) {

                        try {
                            waitingForFrame = true;

                            if (endPending) {
                                handler.sendEmptyMessage(0);
                                endPending = false;
                            }
                            lock.wait();

                            // A wake-up with endPending set restarts the loop, so the queue is
                            // checked again and message 0 is sent once it is empty.
                            if (endPending) {
                                continue;
                            }
                            if (stopRequested) {
                                return;
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (stopRequested) {
                        return;
                    }
                    mFrame = mVideoSegmentFrames.poll();
                }
                // Creates the recorder lazily if none exists yet.
                if (videoRecorder == null) {
                    startRecorder();
                }
                try {
                    encodeFrame(mFrame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Progress is the frame time over longTime * 1000 as a percent; integer division
                // happens before the 0.99 factor, so the value stays below 100 until message 1
                // sets 100. With longTime 10000 and a frame time of 5,000,000: 500,000,000 /
                // 10,000,000 = 50, times 0.99 = 49.5, cast to 49.
                if (longTime > 0) {
                    Integer in = (int) ((mFrame.second * 100) / (longTime * 1000) * 0.99);

                    handler.obtainMessage(13, in).sendToTarget();

                }
                mFrame = null;

            }
        }

        /**
         * Copies the frame into the source image and flips it top to bottom with cvFlip code 0. It
         * then records it and clears both buffers' positions, so the next put and read start at 0.
         */
        private void encodeFrame(Pair<ByteBuffer, Long> frameTime) {
            if (mFrame == null || mFrame.first == null) {
                return;
            }
            // The first-frame state is captured before the flag is cleared, so only one frame per
            // pass takes the cover branch.
            final boolean isfirst = mIsFirstFrame;
            if (mIsFirstFrame) {
                mIsFirstFrame = false;
            }

            try {
                mIplImageSrc.getByteBuffer().put(frameTime.first);
                opencv_core.cvFlip(mIplImageSrc, mIplImageDst, 0);

                // the first frame of a save becomes the cover image
                if (mFilterIndex != firstIndex && isfirst) {
                    saveBitmap(mIplImageDst);
                }

                // The recorder timestamp only moves forward, so a frame that arrives out of order
                // is recorded at the latest timestamp instead of an earlier one.
                if (frameTime.second > videoRecorder.getTimestamp()) {
                    videoRecorder.setTimestamp(frameTime.second);
                }

                if (videoRecorder.record(mIplImageDst)) {
                    Logger.debug("PreviewActivity", "record(frame)--" + getId() + " timestamp = " + frameTime.second / 1000);
                } else {
                    Logger.info("PreviewActivity", "onGotImage : mVideoRecorder.record(frame) failed");
                }

                ((Buffer) mIplImageDst.getByteBuffer()).clear();
                ((Buffer) mIplImageSrc.getByteBuffer()).clear();

            } catch (FrameRecorder.Exception e) {
                Logger.info("PreviewActivity", "onGotImage : FrameRecorder.Exception");
                e.printStackTrace();
            }

        }

        /**
         * Writes the flipped frame as a JPEG at quality 100 to imagePath, which is created once in
         * the temp dir. Without a blurred source image, a copy of the bitmap is also posted as
         * message 11 for display. After a successful write, the no-blur snapshot is deleted and
         * its path cleared, so message 1 uses imagePath as the cover.
         */
        private void saveBitmap(opencv_core.IplImage src) {
            Bitmap bmp = null;
            FileOutputStream fos = null;
            ByteArrayOutputStream baos = null;
            try {
                bmp = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(src.getByteBuffer());
                if (mImageSourcePath == null && handler != null) {
                    Bitmap keepBmp = BitmapCopier.copyBitmap(bmp, true);
                    handler.obtainMessage(11, keepBmp).sendToTarget();
                }
                baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                if (imagePath == null) {
                    imagePath = StoragePaths.getTempDir() + "JPG_" + System.currentTimeMillis() + ".jpg";

                }
                fos = new FileOutputStream(imagePath);
                fos.write(baos.toByteArray());
                fos.close();
                if (mNoBlurImagePath != null) {
                    File file = new File(mNoBlurImagePath);
                    if (file != null && file.exists()) {
                        file.delete();
                        mNoBlurImagePath = null;
                    }
                }


            } catch (OutOfMemoryError e) {
                Logger.info("PreviewActivity", "onGotImage : OutOfMemoryError");
                e.printStackTrace();
            } catch (IOException e) {
                Logger.info("PreviewActivity", "onGotImage : IOException");
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The working bitmap is recycled after any outcome; the copy sent to the UI is a
            // separate bitmap.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }

    }

    private FFmpegRecorderActivity activity;

    /**
     * Holds the activity that supplies the paths, views, wake lock and recorded length; init must
     * be called afterwards.
     */
    public MvPreviewController(FFmpegRecorderActivity activity) {
        this.activity = activity;
    }

    /**
     * Blocked while a progress view is showing, and when the SD card is full.
     */
    public void onFinishClicked() {
        if (isProgressShowing()) {
            return;
        }
        if (SDCardUtils.isSdcardFull()) {
            ToastUtil.showCenterToast(R.string.mv_save_sdcard_full);
        } else {
            saveVideo();
        }
    }

    RelativeLayout.LayoutParams layoutParams = null;
    protected boolean firstResume = true;
    protected int lastFilterCount = 0;
    protected int lastMusicCount = 0;
    protected List<EffectItem> filterItems = new ArrayList<EffectItem>();
    protected List<EffectItem> musicItems = new ArrayList<EffectItem>();
    protected List<EffectItem> scannedItems = null;

    /**
     * Rescans local effects and music, then shifts stored selections so they keep pointing at the
     * same item. Local items sit at position 2 and above, newest first, so new items push older
     * ones right: with mFilterIndex 4 and 2 new local effects, it becomes 6. Positions 0 and 1
     * stay fixed, and adapter updates run on the UI thread.
     */
    public  void refreshList() {
        reloadLocalList();
        if (firstResume) {
            firstResume = false;
            lastFilterCount = filterItems.size();
            lastMusicCount = musicItems.size();
        } else {
            int filterIncrease = filterItems.size() - lastFilterCount;
            int musicIncrease = musicItems.size() - lastMusicCount;
            if (mFilterIndex >= 2 && filterIncrease > 0) {
                mFilterIndex += filterIncrease;
            }
            if (mMusicIndex >= 2 && musicIncrease > 0) {
                mMusicIndex += musicIncrease;
            }
            lastFilterCount = filterItems.size();
            lastMusicCount = musicItems.size();
        }
        Logger.debug("PreviewActivity", "mFilterIndex:" + mFilterIndex);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFilterAdapter != null) {
                    mFilterAdapter.setData(filterEffectView, mFilterIndex, filterItems);
                    mFilterAdapter.notifyDataSetChanged();
                }
                if (mMusicAdapter != null) {
                    mMusicAdapter.setData(filterEffectView, mMusicIndex, musicItems);
                    mMusicAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBack() {
        activity.finish();
    }

    /**
     * Shows a short-lived label beside the sound button as an application panel window tied to the
     * button's window token, offset left and up by two dimension resources. Nothing is shown
     * before the button is attached to a window or while a label is already up; message 14 removes
     * it after 1000 ms.
     */
    private void showOriginalSoundHint(ImageView img, boolean isOpen) {
        if (img != null) {
            int padding = (int) activity.getResources().getDimension(R.dimen.topic_pics_operation_textview);
            int startLeft = (int) activity.getResources().getDimension(R.dimen.part_effect_layout_height);
            int[] position = new int[2];
            img.getLocationOnScreen(position);
            windowmanager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            mWmParams.token = img.getWindowToken();
            mWmParams.format = PixelFormat.TRANSLUCENT;
            mWmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT; // w
            mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // h
            mWmParams.x = position[0] - startLeft;
            mWmParams.y = position[1] - padding;
            mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
            TextView operationlabel = (TextView) LayoutInflater.from(activity).inflate(R.layout.orign_voice_operation_view, null);
            operationlabel.setVisibility(View.GONE);
            if (isOpen) {
                operationlabel.setText("原声开启");
            } else {
                operationlabel.setText("原声关闭");
            }
            if (img.getWindowToken() != null) {
                if (!labelShowing) {
                    windowmanager.addView(operationlabel, mWmParams);
                    floatingLabel = operationlabel;
                    labelShowing = true;
                    operationlabel.setVisibility(View.VISIBLE);
                    Message message = handler.obtainMessage(14, operationlabel);
                    handler.sendMessageDelayed(message, 1000);

                }
            }
        }
    }

    /**
     * True between onPause and the next onResume.
     */
    public boolean isPausedState() {
        return isPaused;
    }
}
