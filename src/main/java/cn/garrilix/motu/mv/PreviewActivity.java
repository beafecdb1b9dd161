/*
 * Previews a recorded clip with a chosen effect theme and background music, then renders the
 * result to a new MP4 and passes it on to the post-writing screen. Player callbacks, gallery
 * clicks and worker threads mostly report through the handler's numeric message codes, so most
 * view changes run on the main thread. Saving replays the clip with the save flag set: each
 * delivered frame is queued to GotImageSaver, which flips it and writes it to a 480x480 recorder;
 * when the loop ends and the queue drains, message 0 runs doMusic, which attaches audio on a
 * compose thread, and onComposeFinished posts message 1 to publish. Shared fields such as
 * isSavingVideo, switchingEffect, filterIndex, musicIndex, musicPath and videoRecorder link these
 * steps, so the order of calls matters.
 */
package cn.garrilix.motu.mv;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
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
import cn.garrilix.motu.photowonder.BaseWonderFragmentActivity;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.WriteVideoActivityConfig;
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
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewActivity extends BaseWonderFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		TopBarLayout.OnTopBarListener, BVideoView.OnCompletionListener,
		BVideoView.OnLoopCompletionListener, BVideoView.OnPreparedListener,
		CyberPlayer.OnGotImageListener, ComposeCallback {
	private static final String TAG = "PreviewActivity";
	/**
	 * The wake-lock tag reuses the recorder activity's simple class name; every wake lock created
	 * here uses it.
	 */
	private static final String WAKE_LOCK_TAG = FFmpegRecorderActivity.class
			.getSimpleName();

	/**
	 * Cover image path. It comes from the intent; if absent, saveFrameAsJpeg fills it with a temp
	 * JPEG, and message 1 falls back to firstFrameNoBlurPath when it is still null.
	 */
	private String imagePath;

	private View progressLayout;
	private View progressText;
	private TextView progressDialogPercent;
	private ImageView videoIcon;
	private RelativeLayout progressDialogLayout;
	private CompressProgressView circleProgress;
	/**
	 * Inline round bar, used by updateProgress when not in the save dialog; normalProgress is the
	 * indeterminate spinner beside it.
	 */
	private RoundProgressBar videoProgress;
	private ProgressBar normalProgress;

	private ImageView coverView;
	private HorizontalListView filterGallery;
	private HorizontalListView musicGallery;
	private TextView themeButton;
	private TextView audioButton;
	private PowerManager.WakeLock wakeLock;
	private View pauseView;
	private View backButton;
	private View finishButton;

	private DisplayMetrics displayMetrics;

	private FilterAdapter filterAdapter;
	private MusicAdapter musicAdapter;
	/**
	 * Names of the built-in effects read from resources; reloadLocalList skips local effect
	 * folders whose names appear here.
	 */
	public ArrayList<String> effectNames;

	/**
	 * Created by createRecorder (from doSave or lazily by the saver thread) and released by
	 * releaseRecorder in doMusic and onPause.
	 */
	VideoRecorder videoRecorder;
	/**
	 * After initViews exactly one of videoView and fallbackVideoView is non-null; the fallback
	 * only plays the clip, with no effects or saving.
	 */
	private BVideoView videoView;
	private VideoView fallbackVideoView;
	private RelativeLayout videoContainer;
	private RelativeLayout previewParent;

	/**
	 * Starts as the intent's clip path; doSave points it at the recorder's target file, and
	 * message 1 sets it to outputPath.
	 */
	private String currentPath;
	/**
	 * Source clip from the intent; it is played, and doMusic reads it as the source of the
	 * original audio track.
	 */
	private String videoPath;
	private String tempVideoPath;
	/**
	 * Background music file. Set by setMusic(true, ...) or taken from a theme in startPlayback;
	 * playMp3 clears it when the file does not exist.
	 */
	private String musicPath = null;

	private String outputPath;
	private String firstFramePath;
	private String firstFrameNoBlurPath;
	private String forumId;
	private String forumName;
	/**
	 * Clip length in milliseconds, as the watermark window and the progress math treat it; 0 when
	 * the intent lacks it.
	 */
	private long movieLength;
	private MediaPlayer mp3Player;

	private boolean isThemeTab = true;

	/**
	 * Position in the filter gallery: 0 is ignored, 1 means no effect, 2..filterList.size()+1 are
	 * local items, and later positions are built-in effects.
	 */
	private int filterIndex = 1;
	private final int invalidIndex = -1;
	private final int firstIndex = 0;
	/**
	 * Position in the music gallery, with the same layout as filterIndex; -1 means nothing chosen,
	 * which lets a theme supply its own music.
	 */
	private int musicIndex = -1;

	/**
	 * Frame-writing thread, created once after the first onPrepared and stopped and dropped in
	 * onPause.
	 */
	private GotImageSaver gotImageSaver;
	/**
	 * True when the clip's original sound is switched off; doSave and doMusic use it to pick how
	 * audio is produced.
	 */
	private boolean muted = false;
	/**
	 * Set in onPause and cleared in onResume; completion and frame callbacks return early while it
	 * is set.
	 */
	private boolean isStopped = false;
	private ComposeAudioVideoThread musicMixThread = null;
	private ComposeAacToVideoThread videoComposeThread = null;
	/**
	 * Effect folder chosen in the gallery; startPlayback loads it through EffectConfig.loadEffects
	 * when the player is rebuilt.
	 */
	private String pendingEffectPath = null;
	/**
	 * Chooses between the save dialog with percent text (true) and the inline progress bar
	 * (false).
	 */
	private boolean isSaving = false;

	// Toggles playback of the effect preview and the background music
	private View.OnClickListener videoClickListener = new View.OnClickListener() {
		// Resumes only when both the video and the music are idle; otherwise both are paused and
		// the pause overlay is shown.
		@Override
		public void onClick(View v) {
			if (videoView != null) {
				Logger.verbose(TAG, "mBVideoView.onClick();");
				if (!videoView.isPlaying() && !mp3Player.isPlaying()) {
					Logger.verbose(TAG, "mBVideoView.start();");
					videoView.resume();
					pauseView.setVisibility(View.GONE);
					videoView.setContentDescription(videoView.getResources()
							.getString(R.string.mv_pause));
					if (mp3Player != null) {
						mp3Player.start();
					}
				} else {
					Logger.verbose(TAG, "mBVideoView.pause();");
					mp3Player.pause();
					videoView.pause();
					pauseView.setVisibility(View.VISIBLE);
					videoView.setContentDescription(videoView.getResources()
							.getString(R.string.mv_play));
				}
			}
		}
	};

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		// The fallback view being ready hides the loading spinner through message 3.
		@Override
		public void onPrepared(MediaPlayer mp) {
			handler.sendEmptyMessage(3);
		}
	};

	// Loops the fallback video view
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (fallbackVideoView != null) {
				fallbackVideoView.start();
			}
		}
	};

	private ImageView soundButton = null;
	/**
	 * True while the player replays the clip to render frames; onPrepared, onCompletion and
	 * onLoopCompletion branch on it.
	 */
	private boolean isSavingVideo;

	/**
	 * Set while a new effect is being applied; gallery clicks are ignored until startPlayback
	 * clears it.
	 */
	private boolean switchingEffect;
	/**
	 * Marks that the next processed frame is the first of a save pass, which is also written out
	 * as the cover JPEG.
	 */
	private boolean firstFrameFlag = true;
	private long firstFrameTime;

	/**
	 * Created with the activity, so its messages run on the main thread; worker threads and player
	 * callbacks send codes here instead of touching views.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Loading spinner only: isSaving is cleared so updateProgress drives the inline bar
			// rather than the dialog.
			case 4:
				Logger.info(TAG, "SHOW_DIALOG");
				isSaving = false;
				setSavingState(true, 0);
				break;
			// Sent by GotImageSaver once the save loop has ended and every queued frame is
			// written.
			case 0:
				Logger.info(TAG, "VIDEO_SUCCESS");
				doMusic();
				break;
			// Sent after composing succeeds. Temp files are removed on the executor while the
			// result is packed into an intent with a fixed 480x480 size.
			case 1:
				LocalVideoExecutor.getInstance(PreviewActivity.this).execute(
						new Runnable() {

							@Override
							public void run() {
								deleteRecursive(StoragePaths.getVideoTempDir());
								deleteTempVideo();
							}

						});

				Logger.info(TAG, "MUSIC_SUCCESS");
				currentPath = outputPath;

				Intent intent = new Intent();
				intent.setAction("finish self");
				intent.putExtra("video", currentPath);
				intent.putExtra("video_w", 480);
				intent.putExtra("video_h", 480);
				intent.putExtra("video_l", movieLength);
				if (imagePath == null) {
					imagePath = firstFrameNoBlurPath;
				}
				intent.putExtra("image", imagePath);

				VideoInfo videoInfo = new VideoInfo();
				videoInfo.parseFromIntent(intent);
				// File.length gives the size in bytes, and that value is stored through
				// setVideoLength.
				File temp = new File(videoInfo.getVideoPath());
				if (temp != null) {
					videoInfo.setVideoLength(temp.length());
				}
				videoInfo.setVideoType(1);

				updateProgress(100);

				// The video info goes onto the framework message bus to open the write screen,
				// then the intent is broadcast under the "finish self" action.
				WriteVideoActivityConfig config = new WriteVideoActivityConfig(
						PreviewActivity.this, videoInfo);
				MessageManager.getInstance().sendMessage(
						new CustomMessage(2002001, config));
				sendBroadcast(intent);
				break;
			// Hides progress with pic 0, which also clears and hides the cover image.
			case 3:
				Logger.info(TAG, "HIDE_DIALOG");
				setSavingState(false, 0);
				break;
			case 5:
				Logger.info(TAG, "INIT_PLAYER");
				initPlayer();
				break;
			// Sent by onCompletion during a save so the clip is replayed in save mode.
			case 6:
				Logger.info(TAG, "INIT_PLAYER_RECODER");
				boolean save = true;
				startPlayback(save);
				break;
			// msg.obj carries the path string; 7 stores an effect path, 8 sets and plays a music
			// path.
			case 7:
				boolean playMusic = false;
				setMusic(playMusic, (String) msg.obj);
				break;
			case 8:
				setMusic(true, (String) msg.obj);
				break;
			case 9:
				Logger.info(TAG, "SHOW_SAVE_DIALOG");
				isSaving = true;
				videoIcon.setVisibility(View.GONE);
				setSavingState(true, R.string.mv_saving);
				break;
			case 10:
				pauseView.setVisibility(View.GONE);
				break;
			// msg.obj is the cover bitmap copied by saveFrameAsJpeg on the saver thread.
			case 11:
				Bitmap bitmap = (Bitmap) msg.obj;
				coverView.setImageBitmap(bitmap);
				break;
			// Hide after a compose error; pic 1 leaves the cover in place.
			case 12:
				Logger.info(TAG, "HIDE_DIALOG");
				setSavingState(false, 1);
				break;
			// Percent computed by GotImageSaver.run from the frame timestamp.
			case 13:
				Integer progress = (Integer) msg.obj;
				updateProgress(progress);
				break;
			}
		}
	};

	/**
	 * Deletes depth-first because File.delete fails on a non-empty directory; an empty or null
	 * path does nothing.
	 */
	private void deleteRecursive(String source) {
		if (!TextUtils.isEmpty(source)) {
			File file = new File(source);
			if (file == null)
				return;

			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] childs = file.listFiles();
				if (childs == null || childs.length == 0) {
					file.delete();
					return;
				}
				for (File fsource : childs) {
					if (fsource == null)
						continue;
					deleteRecursive(fsource.getAbsolutePath());
				}
				file.delete();
			}
		}
	}

	/**
	 * Save mode writes the percent text and circle; otherwise the round bar shows values 0 to 100
	 * and both bars are hidden outside that range, for example at 150 or -1.
	 */
	private void updateProgress(int progress) {
		if (isSaving) {
			if (progressLayout == null || progressDialogLayout == null
					|| progressDialogPercent == null) {
				return;
			}

			progressDialogPercent.setText(progress + "%");
			circleProgress.setProgress(progress);
		} else {
			if (progressLayout == null) {
				return;
			}
			if (videoProgress == null || normalProgress == null) {
				return;
			}

			if (progress > 100) {
				normalProgress.setVisibility(View.GONE);
				videoProgress.setVisibility(View.GONE);
			} else if (progress < 0) {
				normalProgress.setVisibility(View.GONE);
				videoProgress.setVisibility(View.GONE);
			} else {
				if (videoProgress.getVisibility() != View.VISIBLE) {
					videoProgress.setVisibility(View.VISIBLE);
				}
				normalProgress.setVisibility(View.GONE);
				videoProgress.setProgress(progress);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);
		wakeLock.acquire();
		pageMode = 0;

		currentPath = getIntent().getStringExtra("video_path");
		imagePath = getIntent().getStringExtra("imagePath");
		Logger.debug(TAG, "mCurrentPath = " + currentPath);
		videoPath = getIntent().getStringExtra("video_path");
		firstFramePath = getIntent().getStringExtra("first_frame");
		firstFrameNoBlurPath = getIntent().getStringExtra(
				"KEY_FIRST_FRAME_NO_BLUR");
		// With the default 0, GotImageSaver skips progress reports.
		movieLength = getIntent().getLongExtra("movie_length", 0L);
		forumId = getIntent().getStringExtra("forum_id");
		forumName = getIntent().getStringExtra("forum_name");

		mp3Player = new MediaPlayer();
		
		setContentView(R.layout.activity_preview);

		initBitmapCache();
		initViews();

		loadEffectNames();
		File in = new File("video_path");
		if (!in.exists() || !in.isDirectory()) {
			in.mkdirs();
		}
		// The watermark image is copied into the temp directory so buildWatermarkEffect can refer
		// to it by path.
		AssetCopier.copyAssets(this, "water_mark.png",
				StoragePaths.getTempDir());
		UmengCount.reportEvent(this, "MV编辑页面PV", "MV编辑页面PV");
	}

	/**
	 * Preview mode: effects applied, no frames captured.
	 */
	private void initPlayer() {
		startPlayback(false);
	}

	/**
	 * Rebuilds the player from scratch: clears effects, loads the pending effect folder, adds the
	 * watermark last, sets the source and starts. With issave the player delivers frames to
	 * OnGotImage for recording.
	 */
	private void startPlayback(boolean issave) {
		Logger.debug(TAG, "initMediaPaly  issave = " + issave);

		if (issave) {
			handler.sendEmptyMessage(9);
		} else {
			handler.sendEmptyMessage(4);
		}

		// Effects are only applied on the BVideoView path; the else branch plays the clip plainly
		// in the fallback view.
		if (null != videoView || null == fallbackVideoView) {
			videoView.ResetEffection();
			MVEffects mvEffetcs = EffectConfig.loadEffects(pendingEffectPath,
					movieLength);

			if (mvEffetcs != null) {
				ArrayList<EffectConfig.EffectEntry> entries = mvEffetcs.getEffectsKV2Player();
				if (entries != null) {
					for (EffectConfig.EffectEntry entry : entries) {
						Logger.debug(TAG, " " + entry.getType() + " ; " + entry.getParams());
						videoView.AddEffections(entry.getType(),
								entry.getParams());
					}
				}

				// A theme's own music is used only when the user has not picked music, e.g. after
				// a theme click musicIndex is -1 so the theme music becomes musicPath; with
				// musicIndex 3 the user's choice is kept.
				if (!TextUtils.isEmpty(mvEffetcs.getMusic())
						&& musicIndex < 2 && isThemeTab
						&& musicAdapter.getSelectedIndex() < 1) {
					musicPath = mvEffetcs.getMusic();
				} else {
					Logger.debug(TAG,
							"mvEffects.getMusic()" + mvEffetcs.getMusic());
				}
			}

			EffectConfig.EffectEntry entry = buildWatermarkEffect();

			videoView.AddEffections(entry.getType(),
					entry.getParams());

			videoView.setVideoPath(videoPath);

			if (issave) {
				// Save pass: frames go to OnGotImage, and firstFrameFlag is reset so the first
				// rendered frame becomes the cover again.
				videoView.SetSaveFlag(true);
				videoView.SetGotImageListener(this);
				isSavingVideo = true;
				firstFrameFlag = true;
			} else {
				videoView.SetSaveFlag(false);
				isSavingVideo = false;
				videoView.setVideoScalingMode(2);
			}

			videoView.setOnCompletionListener(this);
			videoView.setOnLoopCompletionListener(this);
			videoView.setOnPreparedListener(this);
			videoView.setOnClickListener(videoClickListener);
			// The save pass is always muted; audio is added afterwards by doMusic.
			videoView.setMute((muted || issave) ? true : false);
			videoView.start();
			// Clearing this allows gallery clicks again once the new effect is running.
			switchingEffect = false;
		} else {
			fallbackVideoView.setOnPreparedListener(preparedListener);
			fallbackVideoView.setOnCompletionListener(completionListener);
			fallbackVideoView.setVideoPath(videoPath);
			fallbackVideoView.start();
		}
	}

	// Blends the watermark into the last 1.5 seconds of the video
	private EffectConfig.EffectEntry buildWatermarkEffect() {
		// The watermark covers the last 1500 ms and fades in over its first 500 ms; e.g.
		// movieLength 10000 gives starttime 8500, endtime 10000, instart 8500, inend 9000.
		String path = StoragePaths.getTempDir()
				+ "water_mark.png";
		AssetCopier.copyResourceAssets(this, "water_mark.png",
				StoragePaths.getTempDir());

		long st = movieLength - 1500;

		String temp = "videopath=" + path + ";starttime=" + st + ";endtime="+ movieLength+ ";instart=" + st + ";inend=" + (st+500)+ ";mixPrecent=1.0;blendtype=6";
		EffectConfig.EffectEntry entry = new EffectConfig.EffectEntry(5, temp);
		return entry;

	}

	/**
	 * Looks views up only once, since it does nothing after progressLayout is set; the dialog's
	 * children are looked up only if the dialog layout exists.
	 */
	private void findProgressViews() {
		if (progressLayout == null) {
			progressLayout = findViewById(R.id.progress_layout);
			progressText = progressLayout.findViewById(R.id.video_progress_text);
			videoProgress = (RoundProgressBar) progressLayout
					.findViewById(R.id.video_progress);
			normalProgress = (ProgressBar) findViewById(R.id.video_normal_progress);
			videoIcon = (ImageView) findViewById(R.id.btn_icon_video);

			progressDialogLayout = (RelativeLayout) findViewById(R.id.layout_progress_dialog);
			if (progressDialogLayout != null) {
				progressDialogPercent = (TextView) progressDialogLayout
						.findViewById(R.id.text_progress_dialog_percent);
				circleProgress = (CompressProgressView) progressDialogLayout
						.findViewById(R.id.circle_progress_dialog);
			}
		}
	}

	private void hideProgress() {
		if (progressLayout != null) {
			normalProgress.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
		}

		if (progressDialogLayout != null) {
			progressDialogLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The inline layout is shown in both modes, but the spinner only outside saving; the dialog is
	 * shown only while saving.
	 */
	private void showProgress() {
		if (progressLayout != null) {
			progressLayout.setVisibility(View.VISIBLE);
			if (!isSaving) {
				normalProgress.setVisibility(View.VISIBLE);
			}
		}

		if (progressDialogLayout != null) {
			if (isSaving) {
				progressDialogLayout.setVisibility(View.VISIBLE);
			} else {
				progressDialogLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Used as a busy check: clicks and saving are ignored while progress is showing.
	 */
	private boolean isProgressVisible() {
		return progressLayout != null && progressLayout.getVisibility() == View.VISIBLE;
	}

	private void initViews() {
		// Progress views are looked up first so later calls to setSavingState can find them.
		findProgressViews();

		backButton = findViewById(R.id.button_back_preview);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackClick();
			}
		});
		finishButton = findViewById(R.id.button_finish_preview);
		finishButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkSdcardAndSave();
			}
		});

		pauseView = findViewById(R.id.pause_videoview);
		soundButton = (ImageView) findViewById(R.id.title_button_right_ext);
		soundButton.setVisibility(View.VISIBLE);
		soundButton.setOnClickListener(this);
		soundButton.setImageResource(R.drawable.btn_icon_video_sound_n);

		themeButton = (TextView) findViewById(R.id.btn_filter_theme);
		themeButton.setOnClickListener(this);
		audioButton = (TextView) findViewById(R.id.btn_filter_audio);
		audioButton.setOnClickListener(this);

		filterGallery = (HorizontalListView) findViewById(R.id.mv_filter_gallery);
		filterAdapter = new FilterAdapter(this);
		filterGallery.setAdapter(filterAdapter);
		filterGallery.setOnItemClickListener(this);

		musicGallery = (HorizontalListView) findViewById(R.id.mv_music_gallery);
		musicAdapter = new MusicAdapter(this);
		musicGallery.setAdapter(musicAdapter);
		musicGallery.setOnItemClickListener(this);

		videoContainer = (RelativeLayout) findViewById(R.id.videoview_container);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				displayMetrics.widthPixels, displayMetrics.widthPixels);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		SurfaceView videoView = null;
		// The BVideoView constructor can throw if the player core fails to load, so any Throwable
		// switches to a plain VideoView; the local variable shadows the field and holds whichever
		// view was made.
		try {
			this.videoView = new BVideoView(this);
			this.videoView.setContentDescription(this.videoView.getResources().getString(R.string.mv_pause));
			videoView = this.videoView;
		} catch (Throwable t) {
			Logger.info(TAG, "mBVideoView create failed!");
			this.videoView = null;
			this.fallbackVideoView = new VideoView(this);
			videoView = this.fallbackVideoView;
		}
		// The video view is a centred square as wide as the screen, and its parent is resized to
		// the same height.
		videoContainer.addView(videoView, params);

		previewParent = (RelativeLayout) findViewById(R.id.preview_video_parent);
		previewLayoutParams = (RelativeLayout.LayoutParams) previewParent
				.getLayoutParams();
		previewLayoutParams.height = displayMetrics.widthPixels;
		previewParent.setLayoutParams(previewLayoutParams);

		coverView = (ImageView) findViewById(R.id.cover_videoview);
	}

	/**
	 * The config array holds, at index 0, the resource id of the first effect array and, at index
	 * 1, the effect count; effect arrays are read at consecutive ids arrayId+i, taking item 1 of
	 * each as the name.
	 */
	private void loadEffectNames() {
		effectNames = new ArrayList<String>();
		Resources res = this.getResources();
		TypedArray conf = res.obtainTypedArray(R.array.mv_conf_gallery);
		int arrayId = conf.getResourceId(0, 0);
		int len = conf.getInt(1, 0);
		conf.recycle();
		for (int i = 0; i < len; i++) {
			TypedArray ta = res.obtainTypedArray(i + arrayId);
			effectNames.add(ta.getString(1));
			ta.recycle();
		}

		// Also switches the UI to the theme tab, which is why the theme button calls this method.
		isThemeTab = true;
		musicGallery.setVisibility(View.INVISIBLE);
		filterGallery.setVisibility(View.VISIBLE);
		themeButton.setBackgroundResource(R.drawable.bg_video_choose);
		themeButton.setTextColor(Color.rgb(51, 170, 255));
		audioButton.setTextColor(Color.rgb(155, 175, 204));
		audioButton.setBackgroundResource(0);
	}

	private void switchToMusicTab() {
		isThemeTab = false;
		musicGallery.setVisibility(View.VISIBLE);
		filterGallery.setVisibility(View.INVISIBLE);
		themeButton.setBackgroundResource(0);
		audioButton.setBackgroundResource(R.drawable.bg_video_choose);
		audioButton.setTextColor(Color.rgb(51, 170, 255));
		themeButton.setTextColor(Color.rgb(155, 175, 204));
	}

	/**
	 * Only fills displayMetrics with the screen size.
	 */
	protected void initBitmapCache() {
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	RelativeLayout.LayoutParams previewLayoutParams = null;
	/**
	 * Counts from the previous scan; refreshEffectLists uses them to shift selections when new
	 * local items appear.
	 */
	protected boolean firstRun = true;
	protected int prevFilterCount = 0;
	protected int prevMusicCount = 0;
	protected List<EffectItem> filterList = new ArrayList<EffectItem>();
	protected List<EffectItem> musicList = new ArrayList<EffectItem>();
	protected List<EffectItem> scannedList = null;

	@Override
	protected void onResume() {
		super.onResume();
		Logger.verbose(TAG, "P onResume");
		setSavingState(true, 0);

		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);
			wakeLock.acquire();
		}

		refreshEffectLists();

		if (null != videoView) {
			Logger.verbose(TAG, "mBVideoView.onResume();");
		}

		isStopped = false;
		handler.sendEmptyMessageDelayed(5, 200L);
	}

	/**
	 * A list is replaced only when its directory has entries, so an empty or missing directory
	 * keeps the previous list; both lists are sorted newest first.
	 */
	protected void reloadLocalList() {
		Logger.verbose(TAG, "---- reflashLocalList");

		File file = new File(MvEffectHelper.getLocalEffectDir(this));
		File[] subFile = file.listFiles();
		if (subFile != null && subFile.length > 0) {
			scannedList = new ArrayList<EffectItem>();
			for (int i = 0; i < subFile.length; i++) {
				// An effect folder counts only if it has a config JSON whose "icon" file exists
				// and its name is not a built-in one; a missing key or unreadable file skips that
				// folder.
				File config = new File(subFile[i].getAbsolutePath() + "/config");
				if (config != null && config.exists()) {

					StringBuilder builder = new StringBuilder();
					try {
						InputStream in = new FileInputStream(config);
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(in));
						String line = null;
						while ((line = reader.readLine()) != null) {
							builder.append(line).append('\n');
						}
						in.close();

						JSONObject jsonObject = new JSONObject(
								builder.toString());
						String pic = subFile[i].getAbsolutePath() + "/"
								+ jsonObject.getString("icon");

						if (new File(pic).exists()
								&& !effectNames.contains(subFile[i].getName())) {
							EffectItem item = new EffectItem();
							item.path = subFile[i].getAbsolutePath();
							item.icon = BitmapFactory.decodeFile(pic);
							item.modifiedTime = subFile[i].lastModified();
							item.name = subFile[i].getName();
							scannedList.add(item);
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
			filterList = scannedList;
			sortByModified(filterList);
		}

		File musicFile = new File(MvEffectHelper.getLocalMusicDir(this));
		File[] musicFiles = musicFile.listFiles();
		if (musicFiles != null && musicFiles.length > 0) {
			scannedList = new ArrayList<EffectItem>();
			// Music folders need only an icon.png; setMusic later reads music.aac from the same
			// folder.
			for (int i = 0; i < musicFiles.length; i++) {
				String pic = musicFiles[i].getAbsolutePath() + "/"
						+ "icon.png";
				if (new File(pic).exists()) {
					EffectItem item = new EffectItem();
					item.path = musicFiles[i].getAbsolutePath();
					item.icon = BitmapFactory.decodeFile(pic);
					item.modifiedTime = musicFiles[i].lastModified();
					item.name = musicFiles[i].getName();
					scannedList.add(item);
				}
			}
			musicList = scannedList;
			sortByModified(musicList);
		}
	}

	public void sortByModified(List<EffectItem> list) {
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object j1, Object j2) {
				return compareItems((EffectItem) j1, (EffectItem) j2);
			}

			// Newest first; items without a modification time come first
			public int compareItems(EffectItem j1, EffectItem j2) {
				// Worked cases: times 200 and 100 give -1 (newer first), 100 and 200 give 1, equal
				// non-zero times give 0, and a zero time on the left gives -1.
				int result = -1;
				if (j1.modifiedTime != 0) {
					if (j2.modifiedTime == 0) {
						result = 1;
					} else if (j1.modifiedTime <= j2.modifiedTime) {
						result = j1.modifiedTime < j2.modifiedTime ? 1 : 0;
					}
				}
				return result;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.verbose(TAG, "onPause");
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		isStopped = true;
		if (null != videoView && videoView.isPlaying()) {
			videoView.pause();
			Logger.verbose(TAG, "mBVideoView.pause();");
		}
		if (null != mp3Player) {
			Logger.verbose(TAG, "mMediaPlayerMp3.pause();");
			mp3Player.pause();
		}

		if (null != videoView) {
			videoView.reset();
			videoView.stopPlayback();
		}
		
		if (musicMixThread != null && musicMixThread.isAlive()) {
			musicMixThread.interrupt();
		}

		if (videoComposeThread != null && videoComposeThread.isAlive()) {
			videoComposeThread.interrupt();
		}

		// The saver must be stopped and joined before releaseAndClear frees its native images, so
		// the thread cannot still be writing into them; the recorder is released afterwards.
		if (gotImageSaver != null) {
			try {
				gotImageSaver.requestStop();
				gotImageSaver.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			gotImageSaver.releaseAndClear();
			gotImageSaver = null;
			releaseRecorder();
			Logger.verbose(TAG, "set mGotImageSaver = null;");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != mp3Player) {
			mp3Player.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}

		if (null != videoView) {
			videoView.destroy();
		}
		if (null != mp3Player) {
			mp3Player.release();
		}
		
		if (null != progressLayout) {
			hideProgress();
			progressLayout = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (isProgressVisible()) {
			return;
		}

		int id = v.getId();
		if (id == R.id.title_button_right_ext) {
			if (null != videoView) {
				if (muted) {
					soundButton.setImageResource(R.drawable.btn_icon_video_sound_n);
					videoView.setMute(false);
					ToastUtil.showCenterToast("原声开启");
					UmengCount.reportEvent(this, "MV原声", "MV原声保留");
				} else {
					videoView.setMute(true);
					soundButton.setImageResource(R.drawable.btn_icon_video_sound_s);
					ToastUtil.showCenterToast("原声关闭");
					UmengCount.reportEvent(this, "MV原声", "MV原声去除");
				}
				muted = !muted;
			}
		} else if (id == R.id.btn_filter_theme) {
			// Switching back to themes reuses loadEffectNames, which resets the tab UI.
			if (!isThemeTab) {
				loadEffectNames();
			}
		} else if (id == R.id.btn_filter_audio) {
			if (isThemeTab) {
				switchToMusicTab();
			}
		}
	}

	/**
	 * Picks file paths, then either renames the clip (fallback view) or starts a save pass that
	 * re-renders it. With no music and muted sound the recorder writes straight to a final motu_
	 * file; otherwise it writes to a temp file that doMusic composes into outputPath.
	 */
	private void doSave() {
		Logger.verbose(TAG, "doSave");
		if (TextUtils.isEmpty(musicPath) && muted) {
			currentPath = VideoConfig.videoDir + "motu_"
					+ System.currentTimeMillis() + ".mp4";
		} else {
			outputPath = VideoConfig.videoDir + "motu_"
					+ System.currentTimeMillis() + ".mp4";
			tempVideoPath = VideoConfig.videoDir + System.currentTimeMillis()
					+ ".mp4";
			currentPath = tempVideoPath;
		}

		File file = new File(VideoConfig.videoDir);
		if (file == null || !file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}

		// Without BVideoView no frames can be captured, so the source clip is moved to outputPath
		// in the background.
		if (null == videoView) {

			if (null != fallbackVideoView) {
				fallbackVideoView.stopPlayback();
			}
			handler.sendEmptyMessage(3);

			processInBackground(videoPath, outputPath);

		} else {
			UmengCount.reportEvent(this, "MV保存与分享", "MV保存与分享点击");
			UmengCount.reportEvent(this, "MV保存与分享", "特效: "
					+ filterAdapter.getSelectedName());
			UmengCount.reportEvent(this, "MV保存与分享", "音乐: "
					+ musicAdapter.getSelectedName());
			UmengCount.reportEvent(this, "MV保存与分享", (muted ? "MV原声去除"
					: "MV原声保留"));

			// A save pass needs the saver thread, which exists only after the player has been
			// prepared once.
			if (gotImageSaver != null && gotImageSaver.isAlive()) {
				handler.sendEmptyMessage(9);

				if (mp3Player.isPlaying()) {
					mp3Player.pause();
				}

				// The first frame image is shown as a cover while rendering, any old recorder is
				// dropped, and the player is reset; onCompletion sends message 6 when
				// isSavingVideo is set.
				if (null != videoView) {
					if (firstFramePath != null) {
						ImageLoadOptions options = new ImageLoadOptions();
						options.url = firstFramePath;
						options.cacheKey = options.url.hashCode() + "";
						options.mode = 0;
						options.localPath = firstFramePath;
						options.scaleType = ImageView.ScaleType.FIT_CENTER;
						coverView.setTag(options);
						getBitmapCache().loadImage(options.url,
								coverView, options.localPath, false);
					}

					if (videoRecorder != null) {
						try {
							videoRecorder.release();
						} catch (FrameRecorder.Exception e) {
							e.printStackTrace();
						}
						videoRecorder = null;
					}
					videoView.reset();
					isSavingVideo = true;
				} else {

					handler.sendEmptyMessage(3);
				}

				// The recorder is opened here on the main thread; the saver thread also creates
				// one if it finds none.
				createRecorder();
			} else {
				Logger.info(TAG, "mGotImageSaver == null");
			}
		}
	}

	public void setMusic(boolean type, String path) {
		// Music branch: store and play the track, then restart the video from 0 so both begin
		// together.
		if (type) {
			musicPath = path;
			playMp3(this, musicPath);
			if (null != videoView) {
				videoView.seekTo(0);
				videoView.resume();
			}

			handler.sendEmptyMessage(10);
		} else {
			// The effect path is only stored here. The player is rebuilt later and startPlayback
			// reads pendingEffectPath as the effect configuration. An empty path also silences the
			// music.
			pendingEffectPath = path;
			if (TextUtils.isEmpty(path)) {
				playMp3(this, null);
			}
			if (null != videoView) {
				videoView.reset();
			}
		}
	}

	/**
	 * Stops and resets the current player; a new one from MediaPlayer.create replaces and releases
	 * the old one only when creation succeeds. An empty or missing path leaves silence and clears
	 * musicPath.
	 */
	private void playMp3(Context context, String path) {
		Logger.verbose(TAG, "setMp3Mediaplayer path = " + path);

		if (null != mp3Player) {
			mp3Player.stop();
			mp3Player.reset();

			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				try {
					MediaPlayer player = MediaPlayer
							.create(context, Uri.parse(path));
					if (player != null) {
						mp3Player.release();
						mp3Player = player;
						mp3Player.start();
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
				Logger.info(TAG, "not Exist path = " + path);
				musicPath = null;
			}
		}
	}

	/**
	 * Layout of both galleries: position 0 is ignored, 1 means none, 2..size+1 are local items at
	 * index position-2, and higher positions are built-in items numbered from 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (switchingEffect) {
			return;
		}

		if (position == firstIndex) {
			return;
		}

		if (isThemeTab) {
			// Choosing a theme resets musicIndex to -1 so startPlayback may adopt the theme's
			// music.
			if (null != videoView && filterIndex != position) {

				musicIndex = invalidIndex;
				filterIndex = position;

				filterAdapter.setData(isThemeTab, filterIndex, filterList);
				filterAdapter.notifyDataSetChanged();
				musicAdapter.setData(isThemeTab, musicIndex, musicList);
				musicAdapter.notifyDataSetChanged();

				// The click is locked and the spinner shown; setMusic(false, ...) resets the
				// player, and onCompletion sends message 5 to rebuild it while switchingEffect is
				// set.
				switchingEffect = true;
				setSavingState(true, 0);

				if (position == 1) {
					setMusic(false, null);
				} else if (position >= filterList.size() + 2) {
					if (videoView.isPlaying()) {
						videoView.pause();
					}
					if (mp3Player.isPlaying()) {
						mp3Player.pause();
					}
					// Example: with 3 local effects, position 5 maps to "mvEffects/1" and position
					// 6 to "mvEffects/2".
					String name = "mvEffects/" + (position - filterList.size() - 1);
					String dir = MvEffectHelper.getBuiltinDir(getApplicationContext());
					String path = dir + name;
					setMusic(false, path);
				} else {
					setMusic(false, filterList.get(position - 2).path);
				}

				UmengCount.reportEvent(this, "MV视频特效", "特效: "
						+ filterAdapter.getSelectedName());
			}
		} else {
			if (musicIndex != position) {
				musicIndex = position;

				if (musicIndex == 0 && null != mp3Player) {
					mp3Player.stop();
				}

				musicAdapter.setData(isThemeTab, musicIndex, musicList);
				musicAdapter.notifyDataSetChanged();

				// Position 1 passes null, which makes playMp3 stop the music and clear musicPath.
				if (position == 1) {
					setMusic(true, null);
				} else if (position >= musicList.size() + 2) {
					// Example: with 2 local tracks, position 4 maps to "music/music_1.aac".
					String name = "music/music_" + (position - musicList.size() - 1) + ".aac";
					String dir = MvEffectHelper.getBuiltinDir(getApplicationContext());
					String path = dir + name;
					setMusic(true, path);
				} else {
					String path = musicList.get(position - 2).path + "/music.aac";
					setMusic(true, path);
				}
				UmengCount.reportEvent(this, "MV音乐特效", "音乐: "
						+ musicAdapter.getSelectedName());
			}
		}
	}

	@Override
	public void onTextEvent(String text) {

	}

	@Override
	public void onTextIndexEvent(String text, int index) {

	}

	/**
	 * Runs after every frame is written. The recorder is released first so its file is complete
	 * before it is read. Then either mix music with the original audio, attach music alone, attach
	 * the original audio from videoPath, or, with no music and muted sound, just rename the file.
	 */
	public void doMusic() {
		Logger.info(TAG, "domusic");
		releaseRecorder();

		if (!TextUtils.isEmpty(musicPath) && !muted) {
			musicMixThread = new ComposeAudioVideoThread(this,
					outputPath, currentPath, videoPath, musicPath);
			musicMixThread.start();
		} else if (!TextUtils.isEmpty(musicPath) && muted) {

			try {
				videoComposeThread = new ComposeAacToVideoThread(this,
						outputPath, currentPath, musicPath);
				videoComposeThread.start();
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
		} else {
			if (!muted) {
				ComposeAacToVideoThread thread = new ComposeAacToVideoThread(
						this, outputPath, currentPath, videoPath, true);
				thread.start();
			} else {
				// In this branch the recorder already wrote a final motu_ file, so a new
				// outputPath is made and the file moved to it.
				outputPath = VideoConfig.videoDir + "motu_"
						+ System.currentTimeMillis() + ".mp4";
				processInBackground(currentPath, outputPath);
			}
		}
	}

	/**
	 * Reports success with state 1 after the rename whatever renameVideo returns.
	 */
	private void processInBackground(final String src, final String dst) {
		LocalVideoExecutor.getInstance(this).execute(new Runnable() {
			@Override
			public void run() {
				renameVideo(src, dst);
				onComposeFinished(dst, 1);
			}
		});
	}

	/**
	 * Returns false when the source is missing or not a file; otherwise creates the video
	 * directory and returns the rename result.
	 */
	public boolean renameVideo(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		if (oldFile.exists() && oldFile.isFile()) {
			File dir = new File(VideoConfig.videoDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			return oldFile.renameTo(new File(newPath));
		}
		return false;
	}

	@Override
	public void onComposeFinished(String outFile, int state) {
		if (state == 1) {
			handler.sendEmptyMessage(1);
		}
		videoComposeThread = null;
		musicMixThread = null;
	}

	@Override
	public void onComposeError(String outFile, Exception e) {

		handler.sendEmptyMessage(12);
		handler.post(new Runnable() {
			@Override
			public void run() {
				Logger.info(TAG, "onException");
				Toast.makeText(PreviewActivity.this,
						R.string.mv_compose_missing, Toast.LENGTH_LONG).show();
			}
		});

		videoComposeThread = null;
		musicMixThread = null;
	}

	/**
	 * Showing makes sure a wake lock is held and, for pic 0, shows only the spinner; a non-zero
	 * pic shows the cover and resets progress to 0. Hiding releases the lock, and pic 0 also
	 * clears the cover.
	 */
	private void setSavingState(boolean isShow, int pic) {
		if (isShow) {
			try {
				showProgress();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (wakeLock == null) {
				PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);
			}
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
			if (0 == pic) {
				progressText.setVisibility(View.GONE);
			} else {
				coverView.setVisibility(View.VISIBLE);
				updateProgress(0);
			}
		} else {
			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}

			if (progressLayout != null && isProgressVisible()) {
				hideProgress();
			}
			if (0 == pic) {
				coverView.setImageDrawable(null);
				coverView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Runs on its own thread and skips deletion when tempVideoPath is unset or the same reference
	 * as currentPath.
	 */
	public void deleteTempVideo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (tempVideoPath != null && tempVideoPath != currentPath) {
					File file = new File(tempVideoPath);
					if (file != null && file.exists()) {
						file.delete();
					}
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Hardware back returns RESULT_OK, unlike the top-bar back, which returns 202.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.verbose(TAG, "P onActivityResult");
		// Request 1000 shows progress again; request 1001 with result 200 passes 200 up and
		// closes.
		loopCompleted = false;

		if (requestCode == 1000 && progressLayout != null) {
			showProgress();
		} else if (requestCode == 1001 && resultCode == 200) {
			setResult(200);
			finish();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onCompletion() {
		Logger.verbose(TAG, "onCompletion");
		if (isStopped) {
			Logger.verbose(TAG, "isOnStop = " + isStopped);
			return;
		}

		if (switchingEffect) {
			Logger.verbose(TAG, "sendEmptyMessage(INIT_PLAYER)");
			handler.sendEmptyMessage(5);
		} else if (!isSavingVideo) {
			if (!loopCompleted) {
				handler.sendEmptyMessage(3);
			}
		} else {
			handler.sendEmptyMessage(6);
		}
	}

	/**
	 * Set when a save loop ends so the next completion does not hide the dialog before composing
	 * finishes.
	 */
	boolean loopCompleted = false;

	@Override
	public void onLoopCompletion() {
		Logger.verbose(TAG, "onLoopCompletion");
		if (isSavingVideo) {
			Logger.verbose(TAG, "close video recoder; mIssaving = " + isSavingVideo);
			isSavingVideo = false;
			loopCompleted = true;
			gotImageSaver.finishIfEmpty();
		} else {
			if (null != mp3Player && null != musicPath) {
				playMp3(this, musicPath);
			}

			if (null != videoView) {
				Logger.verbose(TAG, "mBVideoView != null seekTo(0)");
				videoView.seekTo(0);
			}
		}
	}

	@Override
	public void OnGotImage(CyberPlayerCore mp, ByteBuffer bf, int nSize,
			int nTimeStamp) {
		Logger.verbose(TAG, "[Save Video] OnGotImage nSize=" + nSize
				+ "; nTimeStamp = " + nTimeStamp);
		if (isStopped) {
			Logger.verbose(TAG, "stop OnGotImage");
			return;
		}

		if (firstFrameTime == 0) {
			firstFrameTime = System.currentTimeMillis();
		}

		if (gotImageSaver != null) {
			gotImageSaver.enqueueFrame(bf, nTimeStamp * 1000);
		}
	}

	private void createRecorder() {
		Logger.verbose(TAG, "mCurrentPath = " + currentPath);
		File file = new File(currentPath);
		if (file != null && file.exists()) {
			file.delete();
		}

		// Any old file at currentPath is removed first. The 480x480 size and 20 fps match the
		// frames built by GotImageSaver. A failed start ends the save pass with the error toast.
		videoRecorder = new VideoRecorder(file, 480, 480);

		// 20 fps, 1,000,000 bit/s video and 96,000 bit/s audio; "preset" and "tune" are passed to
		// the video encoder as options.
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
			isSavingVideo = false;
			onComposeError(currentPath, e);
		}
	}

	/**
	 * Stops, then releases; the field is set to null even if stopping throws.
	 */
	private void releaseRecorder() {
		try {
			if (videoRecorder != null) {
				Logger.verbose(TAG, "mVideoRecorder.release();");
				videoRecorder.stop();
				videoRecorder.release();
			}
		} catch (FrameRecorder.Exception e) {
			e.printStackTrace();
		}
		videoRecorder = null;
	}

	@Override
	public void onPrepared() {
		Logger.verbose(TAG, "onPrepared");
		if (isSavingVideo) {
			handler.sendEmptyMessage(9);
			if (null != mp3Player) {
				mp3Player.stop();
			}
		} else {
			playMp3(this, musicPath);
			handler.sendEmptyMessage(3);
		}

		handler.sendEmptyMessage(10);
		if (null != videoView) {
			videoView.setVideoScalingMode(2);
		}

		// The saver is created once, from a posted runnable on the main thread, and runs until
		// onPause stops it.
		if (gotImageSaver == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					gotImageSaver = new GotImageSaver("GotImageSaver");
					Logger.verbose(TAG, "---- mGotImageSaver.start");
					gotImageSaver.start();
				}
			});
		}
	}

	// Writes the frames delivered by the player into the recorder on a background thread
	private final class GotImageSaver extends Thread {

		/**
		 * Guards the queue, mWaiting and the done and stop handshake between the player callbacks
		 * and run.
		 */
		private Object mLock = new Object();

		/**
		 * Volatile because the run loop reads them outside the lock.
		 */
		private volatile boolean mStopRequested = false;
		private volatile boolean mDoneRequested = false;

		/**
		 * True while run is blocked on an empty queue; finishIfEmpty uses it to know whether run
		 * will notice a done request.
		 */
		private boolean mWaiting = false;

		private LinkedList<Pair<ByteBuffer, Long>> mFrameQueue;
		private Pair<ByteBuffer, Long> mPendingFrame;

		/**
		 * 480x480, 4-channel, 8-bit images reused for every frame: frame receives the raw bytes
		 * and realFrame holds the flipped copy sent to the recorder.
		 */
		opencv_core.IplImage frame = opencv_core.IplImage.create(480,
				480, opencv_core.IPL_DEPTH_8U, 4);
		opencv_core.IplImage realFrame = opencv_core.IplImage.create(480,
				480, opencv_core.IPL_DEPTH_8U, 4);

		private GotImageSaver(String name) {
			super(name);
			mFrameQueue = new LinkedList<Pair<ByteBuffer, Long>>();
			Logger.info(TAG, "Thread[" + name + "--" + getId() + "] Start!");
		}

		private void requestStop() {
			synchronized (mLock) {
				mStopRequested = true;
				mLock.notifyAll();
			}
		}

		/**
		 * Frees the native images, so it must follow join in onPause.
		 */
		private void releaseAndClear() {
			synchronized (mLock) {
				mFrameQueue.clear();
				mPendingFrame = null;

				frame.release();
				realFrame.release();

				mLock.notifyAll();
			}
		}

		/**
		 * Queues the buffer reference itself with its microsecond time; null buffers are logged
		 * and skipped.
		 */
		private void enqueueFrame(ByteBuffer bf, long time) {
			if (bf == null) {
				Logger.info(TAG, "[Save Video] OnGotImage bf == null ");
			} else {
				synchronized (mLock) {
					mWaiting = false;
					mFrameQueue.add(Pair.create(bf, time));
					mLock.notifyAll();
				}
			}
		}

		/**
		 * If run is already idle on an empty queue, message 0 is sent at once; otherwise the done
		 * flag is left for run, which sends it once the queue drains.
		 */
		private void finishIfEmpty() {
			synchronized (mLock) {
				if (mFrameQueue.isEmpty() && mWaiting) {
					handler.sendEmptyMessage(0);
				} else {
					mDoneRequested = true;
					mLock.notifyAll();
				}
			}
		}

		@Override
		public void run() {
			while (!mStopRequested) {
				synchronized (mLock) {
					if (mStopRequested) {
						return;
					}
					if (mFrameQueue.isEmpty()) {
						try {
							mWaiting = true;
							if (mDoneRequested) {
								handler.sendEmptyMessage(0);
								mDoneRequested = false;
							}
							mLock.wait();
							if (mDoneRequested) {
								continue;
							}
							if (mStopRequested) {
								return;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (mStopRequested) {
						return;
					}
					mPendingFrame = mFrameQueue.poll();
				}

				if (videoRecorder == null) {
					createRecorder();
				}
				try {
					processFrame(mPendingFrame);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Example: movieLength 10000 and a frame at 5,000,000 µs give
				// 5,000,000*100/10,000,000 = 50, then 50*0.99 = 49.5, cast to 49, so 100 is only
				// shown by message 1.
				if (movieLength > 0) {
					Integer progress = (int) ((mPendingFrame.second * 100 / (movieLength * 1000)) * 0.99);
					handler.obtainMessage(13, progress).sendToTarget();
				}
				mPendingFrame = null;
			}
		}

		/**
		 * Checks the mPendingFrame field, reads the data from the parameter, and handles the
		 * first-frame flag by reading and clearing it.
		 */
		private void processFrame(Pair<ByteBuffer, Long> frame) {
			if (mPendingFrame == null || mPendingFrame.first == null) {
				return;
			}
			boolean isfirst = firstFrameFlag;
			if (firstFrameFlag) {
				firstFrameFlag = false;
			}

			try {
				this.frame.getByteBuffer().put(frame.first);
				// Flip code 0 flips the image vertically.
				opencv_core.cvFlip(this.frame, realFrame, 0);
				if (filterIndex != 0 && isfirst) {
					saveFrameAsJpeg(realFrame);
				}
				// The recorder's timestamp only moves forward: at 2,000,000 µs a frame stamped
				// 1,950,000 keeps 2,000,000.
				if (frame.second > videoRecorder.getTimestamp()) {
					videoRecorder.setTimestamp(frame.second);
				}
				if (videoRecorder.record(realFrame)) {
					Logger.verbose(TAG, "record(frame)--" + getId() + " timestamp = "
							+ frame.second / 1000);
				} else {
					Logger.info(TAG,
							"onGotImage : mVideoRecorder.record(frame) failed");
				}

				// Clearing resets both buffers' positions so the next frame's put starts at the
				// beginning.
				realFrame.getByteBuffer().clear();
				this.frame.getByteBuffer().clear();
			} catch (FrameRecorder.Exception e) {
				Logger.info(TAG, "onGotImage : FrameRecorder.Exception");
				e.printStackTrace();
			}
		}

		/**
		 * Sends a cover bitmap copy to the UI only when no first-frame path was given, writes the
		 * frame as a quality-100 JPEG to imagePath, then deletes the unblurred first frame file it
		 * replaces.
		 */
		private void saveFrameAsJpeg(opencv_core.IplImage frame) {
			Bitmap bitmap = null;
			ByteArrayOutputStream bos = null;
			FileOutputStream fos = null;
			try {

				bitmap = Bitmap
						.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
				bitmap.copyPixelsFromBuffer(frame.getByteBuffer());

				if (firstFramePath == null) {
					if (handler != null) {
						Bitmap cover = BitmapCopier.copyBitmap(bitmap, true);
						handler.obtainMessage(11, cover).sendToTarget();
					}
				}

				bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

				if (imagePath == null) {
					imagePath = StoragePaths.getTempDir() + "JPG_"
							+ System.currentTimeMillis() + ".jpg";
				}

				fos = new FileOutputStream(imagePath);
				fos.write(bos.toByteArray());
				fos.close();

				if (firstFrameNoBlurPath != null) {
					File temp = new File(firstFrameNoBlurPath);
					if (temp != null && temp.exists()) {
						temp.delete();
						firstFrameNoBlurPath = null;
					}
				}

			} catch (IOException e) {
				Logger.info(TAG, "onGotImage : IOException");
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				Logger.info(TAG, "onGotImage : OutOfMemoryError");
				e.printStackTrace();
			} finally {
				try {
					if (bos != null) {
						bos.close();
					}

					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The bitmap is recycled here, so the UI only ever gets the copy.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Ignored while busy; a full SD card shows a toast instead of saving.
	 */
	private void checkSdcardAndSave() {
		if (isProgressVisible()) {
			return;
		}

		if (SDCardUtils.isSdcardFull()) {
			ToastUtil.showCenterToast(R.string.mv_save_sdcard_full);
		} else {
			doSave();
		}
	}

	/**
	 * New local items sort to the front, so selections shift by the count change. Example:
	 * filterList grows from 2 to 3 and filterIndex 4 (built-in #1) becomes 5, still built-in #1.
	 */
	public void refreshEffectLists() {
		reloadLocalList();

		if (firstRun) {
			firstRun = false;
			prevFilterCount = filterList.size();
			prevMusicCount = musicList.size();
		} else {
			int fd = filterList.size() - prevFilterCount;
			int md = musicList.size() - prevMusicCount;
			if (filterIndex >= 2 && fd > 0) {
				filterIndex += fd;
			}
			if (musicIndex >= 2 && md > 0) {
				musicIndex += md;
			}

			prevFilterCount = filterList.size();
			prevMusicCount = musicList.size();

		}

		Logger.verbose(TAG, "mFilterIndex:" + filterIndex);
		// Adapter updates are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				filterAdapter.setData(isThemeTab, filterIndex,
						filterList);
				filterAdapter.notifyDataSetChanged();
				musicAdapter.setData(isThemeTab, musicIndex,
						musicList);
				musicAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onBackClick() {
		setResult(202);
		finish();
	}
}
