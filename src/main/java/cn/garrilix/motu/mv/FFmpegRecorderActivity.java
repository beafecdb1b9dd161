/*
 * Runs a hold-to-record video screen: camera preview frames go into a PreviewFrameSaver queue and
 * a microphone thread collects audio buffers, and each press-and-hold of the record button adds
 * one segment file written by its own VideoRecorder. Most work is routed through uiHandler
 * messages. Touches post start and pause messages; a pause writes the queued audio into the
 * segment's recorder, appends the segment path to videoPathList and opens a fresh recorder for the
 * next segment. Rollback deletes the last segment. Finishing, or passing 15000 ms, runs
 * SaveVideoTask, which waits for pending frames, writes a cover image from the first recorded
 * frame and appends every segment's tracks into one MP4 with mp4parser. The camera is opened on a
 * CameraThread that posts back to the UI thread to configure it and attach the CameraPreview, and
 * videoPathList is saved in onStop so unfinished segments can be offered again on the next launch.
 */
package cn.garrilix.motu.mv;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garrilix.lib.CameraFinder;
import cn.garrilix.lib.SettingPrefs;
import cn.garrilix.lib.StorageChecker;
import cn.garrilix.lib.StoragePaths;
import cn.garrilix.lib.ToastUtil;
import cn.garrilix.lib.UmengCount;
import cn.garrilix.motu.dailog.MotuAlertDialog;
import cn.garrilix.motu.fileutils.FileUtils;
import cn.garrilix.motu.fileutils.SDCardUtils;
import cn.garrilix.motu.photowonder.BaseWonderActivity;
import cn.garrilix.motu.photowonder.PostStartupService;

import com.baidu.next.tieba.R;
import com.baidu.tieba.localvideo.ExpandViewRelativeLayout;
import com.baidu.tieba.localvideo.LocalVideoListController;
import com.baidu.tieba.localvideo.LocalVideoLoader;
import com.baidu.tieba.localvideo.RecorderPanelController;
import com.ralnevio.v4.media.CameraUtils;
import com.ralnevio.v4.image.BitmapScaler;
import com.ralnevio.v4.bm.BlurHelper;
import com.ralnevio.v4.throttle.ClickThrottle;
import com.ralnevio.v4.throttle.Logger;
import com.ralnevio.v4.throttle.ThrottleConfig;
import com.coremedia.iso.boxes.Container;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own click listener (back, flash, switch, rollback and finish buttons) and
 * touch listener (the record button). State is mostly plain fields shared between the UI thread,
 * the camera thread, the audio thread and a recorder start thread.
 */
public class FFmpegRecorderActivity extends BaseWonderActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = FFmpegRecorderActivity.class.getSimpleName();
    private BlurHelper blurHelper;
    /**
     * True while SaveVideoTask runs, so that onResume shows the progress overlay again instead of
     * hiding it; onPostExecute clears it on both outcomes.
     */
    private boolean isMerging;
    // front camera frames are rotated by 270 degrees instead of 90
    private boolean isReversedOrientation;
    /**
     * Facing actually chosen by openCamera, which may differ from the requested one when only the
     * other facing exists; it is passed to frameSaver.pushFrame with every frame.
     */
    private boolean useFrontCamera;
    private Bitmap blurBitmap;
    /**
     * Copy of the first frame recorded since the last full rollback; SaveVideoTask turns it into
     * the cover images.
     */
    private byte[] previewFrameData;
    private Camera camera;
    private CameraPreview cameraPreview;
    private PreviewFrameSaver frameSaver;
    private MvPreviewController recordingHelper;
    private ExpandViewRelativeLayout topExpandArea;
    private File outputFile;
    private List<String> supportedFocusModes;
    /**
     * Sum of the merged video track durations in ms, computed during the merge and only logged.
     */
    private long recordedMovieLength;
    /**
     * Wall-clock ms at which the current segment began; frame timestamps and the live total length
     * are measured from it.
     */
    private long segmentStartTime;

    private final String LOG_TAG = "J_L";

    // lock objects for the preview and audio callbacks
    private final int[] previewLock = new int[0];
    /**
     * The audio thread holds this lock around each append to pendingAudioBuffers, and only while a
     * recorder exists.
     */
    private final int[] audioLock = new int[0];

    /**
     * Message codes for uiHandler; each one has its own case in the dispatchMessage switch built
     * by initHandler.
     */
    private final int msgStartRecord = 1;
    private final int msgPauseRecord = 2;
    private final int msgHideProgress = 3;
    private final int msgStopRecord = 4;
    private final int msgSetupCamera = 5;
    private final int msgFlashUpdate = 6;
    private final int msgStartPreview = 7;
    private final int msgShowCameraError = 8;
    private final int msgShowFinish = 9;
    private final int msgRemoveFocus = 10;
    private final int msgBlurBackground = 12;
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private Handler uiHandler;

    /**
     * Recorder of the segment currently being written. It is volatile because the UI thread, the
     * camera callback thread, the audio thread and the thread started in startCameraPreview read
     * or replace it.
     */
    private volatile VideoRecorder recorder;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Incremented for each frame pushed to the frame saver and reset to 0 whenever a frame arrives
     * while not recording.
     */
    private int frameCounter;

    /**
     * Path of the segment file created by the latest startRecorder call; the name is the current
     * time in ms plus ".mp4".
     */
    public String currentSegmentPath;

    /**
     * Finished segment files in recording order: pauseRecording appends, rollbackLastSegment
     * removes from the end, SaveVideoTask merges them in this order, and onStop persists the list.
     */
    ArrayList<String> videoPathList = new ArrayList<String>();

    /**
     * Total ms of the finished segments. It is compared against a 2000 ms minimum for finishing
     * and a 15000 ms maximum for recording.
     */
    private long recordedLength = 0;
    private String outputPath;
    private String forumId;
    private String forumName;
    private String blurPath = null;
    private String noBlurPath = null;
    public String videoSource;
    public boolean isLocalVideoEnabled;
    private boolean isLocalVideoOpen = false;
    private LocalVideoListController localVideoController;
    private RecorderPanelController localVideoCallback;
    /**
     * Enables the finish button's merge action. It is set once the total passes 2000 ms and
     * cleared when a new press starts recording.
     */
    private boolean canFinish = false;
    /**
     * Set after a successful merge so that stopAndMerge can reuse the existing outputPath instead
     * of merging again; cleared when recording resumes or a segment is rolled back.
     */
    private boolean pendingStop = false;
    /**
     * Loop condition of the audio thread. Clearing it makes the thread stop and release the
     * microphone, which releaseRecorder's join waits for.
     */
    volatile boolean recordingFlag = true;

    /**
     * Audio chunks captured during the current segment. They are written into the segment's
     * recorder when it pauses and are then cleared.
     */
    private ArrayList<ShortBuffer> pendingAudioBuffers = new ArrayList<ShortBuffer>();

    private Camera.Parameters cameraParameters = null;
    /**
     * Camera index from CameraFinder; -1 means no camera with the wanted facing was found.
     */
    private int cameraId = -1;
    /**
     * Toggled between 0 and 1 by the switch button. When the first frame is captured it is
     * compared with CAMERA_FACING_FRONT (1) to choose a 270 degree rotation instead of 90.
     */
    private int cameraFacing = 0;
    /**
     * The preview width and height start as 480x640 and are replaced by the optimal size found in
     * configureCameraParameters; the screen fields come from the display metrics in onCreate.
     */
    private int previewWidth = 480;
    private int screenWidth = 480;
    private int previewHeight = 640;
    private int screenHeight = 640;
    /**
     * Handed to the frame saver in initHandler. startRecordingState closes it and SaveVideoTask
     * blocks on it for up to frameWaitTimeout ms (25000) while frames drain; onDestroy opens it so
     * that a waiting task is released.
     */
    private ConditionVariable frameLock = new ConditionVariable();
    private int frameWaitTimeout = 25000;

    /**
     * Started once by startAudioThread and kept across segments; releaseRecorder joins it and sets
     * it back to null.
     */
    private Thread audioThread;
    /**
     * True once startRecorder has started a recorder for currentSegmentPath; stopRecorder clears
     * it so that the next start makes a new file.
     */
    private boolean recorderStarted = false;
    /**
     * Marks that something was recorded or restored. It decides whether finishing merges or simply
     * leaves, and whether back asks for confirmation.
     */
    private boolean hasRecordedContent = false;

    private boolean recording = false;
    /**
     * True from the moment SaveVideoTask starts; while set, onTouch ignores the record button.
     */
    private boolean saving = false;
    /**
     * Keeps stopAndMerge from launching a second SaveVideoTask; releaseRecorder also sets it, and
     * onActivityResult clears it.
     */
    private boolean stopRequested = false;
    private boolean flashOn = false;
    private boolean previewRunning = false;
    /**
     * Rollback takes two taps: the first sets this and marks the last segment, the second deletes
     * it. Starting a new recording or finishing cancels it.
     */
    private boolean rollbackPending = false;

    private View rootView;
    private ImageView backButton;
    private ImageView flashButton;
    private ImageView switchButton;
    private ImageView rollbackButton;
    private ImageView recordButton;
    private ImageView finishButton;
    private RelativeLayout bottomLayout;
    private View titleBar;
    private RelativeLayout surfaceLayout;
    private RelativeLayout blurBackground;
    private ProgressView progressView;
    private RoundProgressBar progressBar;
    private View progressLayout;
    private View minTimeTips;

    /**
     * True while the current segment has begun (set on start and on each pushed frame); it decides
     * whether a pause counts time, writes audio and records the segment path.
     */
    private boolean segmentStarted = false;
    /**
     * The blur background is built from the first preview frame only; once this is set,
     * onPreviewFrame skips the conversion.
     */
    private boolean blurCaptured = false;
    /**
     * True once the result screen (MvPreviewController) has replaced the recorder UI; lifecycle
     * callbacks are then forwarded to it.
     */
    private boolean showingResult = false;

    /**
     * Finishes this activity when a "finish self" broadcast arrives, passing that intent on as the
     * result with code -1, the value of RESULT_OK.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FFmpegRecorderActivity.this.setResult(-1, intent);
            finish();
        }
    };

    /**
     * Extra vertical offset added to the position of the focus indicator.
     */
    int scrollOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared helpers and storage folders are set up before the layout so that the later steps
        // (toasts, temp paths, logging) can use them.
        SettingPrefs.init(this);
        ToastUtil.init(this);
        StoragePaths.createDirectories(this);
        ThrottleConfig.init(this);
        Logger.debug(LOG_TAG, "------------- onCreate [" + Build.MODEL + "]");

        setContentView(R.layout.activity_recorder);
        SettingPrefs.setMv330Enabled(false);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright while recording. onPause releases the lock and onResume acquires
        // a new one when the field is null.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        wakeLock.acquire();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        recordedLength = 0;
        // Forum id, forum name and the local-video flag come from the launching intent and are
        // passed to the local video list controller in initViews.
        isLocalVideoOpen = getIntent().getBooleanExtra("is_local_video_open", false);
        forumId = getIntent().getStringExtra("forum_id");
        forumName = getIntent().getStringExtra("forum_name");
        initHandler();
        initViews();
        MvSwitch.disable();

        // The post-startup service is started through the local video loader's queue rather than
        // directly here.
        LocalVideoLoader.getInstance(this).post(new Runnable() {

            @Override
            public void run() {
                startPostStartupService();
            }
        });

        // Restores the segment list saved by onStop. If every saved file still exists the user is
        // asked whether to continue; a single missing file discards the whole list.
        videoPathList = MvEffectHelper.loadVideoPaths(this);
        if (videoPathList != null && videoPathList.size() > 0) {
            boolean allExist = true;
            for (String path : videoPathList) {
                if (!FileUtils.isFileExists(path)) {
                    allExist=false;
                    break;
                }
            }
            if (allExist) {
                showLastTempVideoDialog();
            } else {
                videoPathList.clear();
            }
        }

        // The receiver is registered for the whole activity lifetime and unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter("finish self");
        registerReceiver(finishReceiver, filter);
    }

    private void startPostStartupService() {
        startService(new Intent(this, PostStartupService.class));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * While the result screen is showing and paused, only that screen is resumed. Otherwise the
     * wake lock is renewed, the merge overlay is restored or dropped, and the camera is reopened
     * with the current facing, because onPause released it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (showingResult && recordingHelper.isPausedState()) {
            recordingHelper.onResume();
        } else {
            Logger.debug(LOG_TAG, "------------- onResume");
            if (wakeLock == null) {
                wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
                wakeLock.acquire();
            }
            if (isMerging) {
                showProgress();
            } else {
                try {
                    if (progressLayout != null) {
                        hideProgress();
                        // Nulling the field makes later show and hide calls do nothing until
                        // initProgressLayout looks the view up again.
                        progressLayout = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            switchCameraWithRestart(false);
        }
    }

    /**
     * Looks up and wires the views. The overlay is shown first and stays up until startRecorder
     * posts msgHideProgress.
     */
    private void initViews() {
        initProgressLayout();
        showProgress();
        rootView = findViewById(R.id.layout_recorder);
        surfaceLayout = (RelativeLayout) findViewById(R.id.layout_recorder_surface);
        blurBackground = (RelativeLayout) findViewById(R.id.recorder_blur_background);
        progressView = (ProgressView) findViewById(R.id.progress_recorder);
        progressView.setPaintHeight(getResources().getDimensionPixelSize(
                R.dimen.mv_recorder_progress_height));
        rollbackButton = (ImageView) findViewById(R.id.btn_recorder_rollback);
        rollbackButton.setVisibility(View.GONE);
        rollbackButton.setOnClickListener(this);
        recordButton = (ImageView) findViewById(R.id.btn_recorder_video);
        recordButton.setFocusableInTouchMode(true);
        recordButton.setFocusable(true);
        recordButton.setOnTouchListener(this);
        finishButton = (ImageView) findViewById(R.id.btn_recorder_finish);
        finishButton.setSelected(false);
        finishButton.setVisibility(View.GONE);
        finishButton.setOnClickListener(this);
        titleBar = findViewById(R.id.title_bar_recorder);
        backButton = (ImageView) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        flashButton = (ImageView) findViewById(R.id.button_flash);
        switchButton = (ImageView) findViewById(R.id.button_switch);
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            switchButton.setVisibility(View.VISIBLE);
        }
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_recorder);
        // The preview occupies a screen-wide square at the top, so the bottom panel gets the
        // remaining height minus the top bar; a 1080x1920 screen leaves 840 px before
        // top_layout_height is subtracted.
        int bottomHeight = screenHeight - screenWidth;
        RelativeLayout bottom = (RelativeLayout) findViewById(R.id.bottom_recorder);
        new RelativeLayout.LayoutParams(-1, bottomHeight);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
        bottomParams.height = (int) (bottomHeight - getResources().getDimension(R.dimen.top_layout_height));
        bottom.setLayoutParams(bottomParams);
        minTimeTips = findViewById(R.id.min_time_tips);
        RelativeLayout.LayoutParams tipsParams = (RelativeLayout.LayoutParams) minTimeTips.getLayoutParams();
        int tipsAdjust = getResources().getDimensionPixelOffset(R.dimen.tips_adjust_length);
        // The tip is placed at 2/15 of the width, the same fraction as 2000 ms of the 15000 ms
        // limit; on a 1080 px screen that is 144 px minus tips_adjust_length.
        tipsParams.setMargins(screenWidth * 2 / 15 - tipsAdjust, 0, 0, 0);
        minTimeTips.setLayoutParams(tipsParams);
        topExpandArea = (ExpandViewRelativeLayout) findViewById(R.id.recorder_top_area);
        recordingHelper = new MvPreviewController(this);
        localVideoController = new LocalVideoListController(this, rootView, forumId, forumName,
                videoSource, isLocalVideoEnabled);
        localVideoCallback = new RecorderPanelController(this, rootView);
    }

    /**
     * The handler is created on the UI thread in onCreate, so every case runs there even when
     * posted from the camera, audio or recorder threads.
     */
    private void initHandler() {
        uiHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case msgStartRecord:
                        startRecordingState();
                        break;
                    case msgPauseRecord:
                        pauseRecording(false);
                        break;
                    // The overlay is hidden only while it is visible, and the field is then
                    // dropped so that later calls leave it alone.
                    case msgHideProgress:
                        if (progressLayout != null) {
                            try {
                                if (isProgressVisible()) {
                                    hideProgress();
                                    progressLayout = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case msgStopRecord:
                        pauseRecording(true);
                        break;
                    case msgStartPreview:
                        startCameraPreview();
                        break;
                    case msgFlashUpdate:
                        updateFlashButton();
                        break;
                    case msgShowCameraError:
                        showCameraOpenFailedDialog();
                        break;
                    // Enables finishing; posted after a restored session of at least 2000 ms.
                    case msgShowFinish:
                        canFinish = true;
                        finishButton.setSelected(true);
                        finishButton.setVisibility(View.VISIBLE);
                        break;
                    case msgRemoveFocus:
                        removeFocusView(cameraPreview);
                        break;
                    // Builds the blur helper once from the bitmap captured in onPreviewFrame. The
                    // background is set and the preview stopped only when the helper's result and
                    // finished checks pass.
                    case msgBlurBackground:
                        if (blurBackground != null && blurBitmap != null) {
                            if (blurHelper == null) {
                                blurHelper = new BlurHelper(getBaseContext());
                                blurHelper.blur(1, 8, blurBitmap);
                            }
                            if (blurHelper != null && blurHelper.getResult() == null
                                    && blurHelper.isFinished()) {
                                blurBackground.setBackgroundDrawable(new BitmapDrawable(
                                        blurHelper.getResult()));
                                if (cameraPreview != null) {
                                    cameraPreview.stopPreview();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The saver shares frameLock with SaveVideoTask, which waits on it for queued frames to be
        // written.
        frameSaver = new PreviewFrameSaver(frameLock);
    }

    /**
     * Its only button closes the dialog and finishes the activity, and touches outside do not
     * close it. It is not shown while finishing, and a failure to show is ignored.
     */
    private void showCameraOpenFailedDialog() {
        final MotuAlertDialog dialog = new MotuAlertDialog(this);
        dialog.setDialogTitle(R.string.mv_open_camera_failed)
                .setPositiveButton(R.string.mv_open_camera_dialog_confirm,
                        new MotuAlertDialog.ButtonCallback() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                                finishWithAnalytics();
                            }
                        }).setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the flash button only when the camera lists the "torch" flash mode. A torch that was
     * on before the camera was reopened is applied again, so the flash choice survives a switch or
     * resume.
     */
    private void updateFlashButton() {
        if (camera != null) {
            if (cameraParameters == null) {
                cameraParameters = camera.getParameters();
            }
            if (cameraParameters != null
                    && cameraParameters.getSupportedFlashModes() != null
                    && cameraParameters.getSupportedFlashModes().contains("torch")) {
                if (cameraPreview != null && flashButton.getVisibility() != View.VISIBLE) {
                    flashButton.setVisibility(View.VISIBLE);
                    flashButton.setOnClickListener(this);
                    cameraPreview.invalidate();
                }
                if (flashOn && camera != null) {
                    cameraParameters.setFlashMode("torch");
                    camera.setParameters(cameraParameters);
                }
            } else {
                flashButton.setVisibility(View.GONE);
                flashButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Runs 30 ms after the record button is pressed. Clearing pendingStop and outputPath makes
     * sure a later finish merges again instead of reusing an older result.
     */
    private void startRecordingState() {
        pendingStop = false;
        outputPath = null;
        if (!hasRecordedContent) {
            hasRecordedContent = true;
        }
        // Normally the recorder is already open from the previous pause or from
        // startCameraPreview; this start covers the case where it is not.
        if (!recorderStarted) {
            startRecorder();
        }
        startAudioThread();

        // Only the first start of a segment sets the start time, so a repeated start message does
        // not reset it.
        if (!recording) {
            segmentStartTime = System.currentTimeMillis();
            recording = true;
            segmentStarted = true;
        }
        progressView.setCurrentState(ProgressView.State.START);
        if (rollbackPending) {
            rollbackPending = false;
            rollbackButton.setImageResource(R.drawable.btn_recorder_rollback);
        }
        // Closing the condition makes SaveVideoTask's block wait until the frame saver opens it
        // again.
        frameLock.close();

    }

    /**
     * Ends the current segment. With isStop false the next segment's recorder is opened at once;
     * with isStop true the segments are merged. Example: 3000 ms already recorded and a 2500 ms
     * hold gives 5500 ms, which shows the rollback and finish buttons and enables finishing
     * because 5500 > 2000.
     */
    private void pauseRecording(boolean isStop) {
        recordButton.setSelected(false);
        if (!recording) {
            // Nothing is being recorded, so a stop request goes straight to merging.
            if (isStop)
                stopAndMerge();
        } else {
            recording = false;
            if (segmentStarted)
                recordedLength += (System.currentTimeMillis() - segmentStartTime);
            progressView.setCurrentState(ProgressView.State.PAUSE);
            if (progressView.getLastProgress() != recordedLength) {
                progressView.setProgress((int) recordedLength);
                Logger.debug(LOG_TAG, "current movie len: " + recordedLength);
            }
            if (segmentStarted) {
                // A copy is written so that the audio thread can keep appending to the live list
                // during the write; both frames and audio must reach the recorder before
                // stopRecorder hands it off.
                ArrayList<ShortBuffer> bufferRecorded = (ArrayList<ShortBuffer>) pendingAudioBuffers
                        .clone();
                recordBuffers(bufferRecorded);
            }

            stopRecorder();
            if (segmentStarted) {
                // The path is added after stopRecorder so that the list only holds segments that
                // have been handed over for stopping.
                videoPathList.add(currentSegmentPath);
                segmentStarted = false;
            }

            // These checks run on the updated total, which already includes the segment just
            // ended.
            if (recordedLength > 0) {
                rollbackButton.setVisibility(View.VISIBLE);
                rollbackButton.setEnabled(true);
                finishButton.setVisibility(View.VISIBLE);
            }

            if (recordedLength > 2000.0f) {
                canFinish = true;
                finishButton.setSelected(true);
                finishButton.setVisibility(View.VISIBLE);
            } else {
                finishButton.setSelected(false);
            }

            // Clearing after the write keeps the next segment from repeating this segment's audio.
            pendingAudioBuffers.clear();

            if (isStop)
                stopAndMerge();
            else
                startRecorder();
        }
    }

    /**
     * Writes each captured chunk to the current recorder; a failure on one chunk is logged and the
     * remaining chunks are still written.
     */
    private void recordBuffers(ArrayList<ShortBuffer> audioBuffers) {
        for (ShortBuffer buffer : audioBuffers) {
            try {
                recorder.record(0, new Buffer[] {
                    buffer
                });
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the frame saver still holds queued frames, it is told to finish this segment's recorder
     * after those frames; otherwise the recorder is stopped here. Either way the fields are
     * cleared so that startRecorder creates a new file.
     */
    private void stopRecorder() {
        try {
            if (frameSaver.hasPendingFrames()) {
                frameSaver.markMilestone(currentSegmentPath);
            } else {
                if (recorder != null) {
                    recorder.stop();
                    recorder.cleanup();
                }
            }
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
        }
        recorderStarted = false;
        recorder = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false, so the press is not tracked, when storage is missing or full. With the screen
     * off it also pauses an active recording. Otherwise the event is consumed; when saving is
     * underway or the view is not the record button, nothing else happens.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (!StorageChecker.isSdcardMounted(this)) {
            ToastUtil.showCenterToast(R.string.sdcard_error);
            return false;
        }

        if (SDCardUtils.isSdcardFull()) {
            ToastUtil.showCenterToast(R.string.sdcard_full_text);
            return false;
        }

        if (!powerManager.isScreenOn() && recording) {
            uiHandler.sendEmptyMessage(msgPauseRecord);
            return false;
        }
        if (recordedLength > 0) {
            rollbackButton.setVisibility(View.VISIBLE);
        }
        if (!saving && v.getId() == R.id.btn_recorder_video) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    localVideoController.hideGrid();
                    localVideoCallback.setState(3);
                    minTimeTips.setVisibility(View.INVISIBLE);
                    // At more than 15000 ms, pressing again while idle finishes instead of
                    // starting another segment.
                    if (recordedLength > 15000 && !recording) {
                        uiHandler.removeMessages(msgStartRecord);
                        uiHandler.removeMessages(msgPauseRecord);
                        recordButton.setSelected(false);
                        uiHandler.sendEmptyMessage(msgStopRecord);
                        return false;
                    } else {
                        canFinish = false;
                        uiHandler.removeMessages(msgStartRecord);
                        uiHandler.removeMessages(msgPauseRecord);
                        // Pending start and pause messages are removed first, so a press released
                        // within 30 ms cancels the start before it runs.
                        uiHandler.sendEmptyMessageDelayed(msgStartRecord, 30);
                        recordButton.setSelected(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    uiHandler.removeMessages(msgStartRecord);
                    uiHandler.removeMessages(msgPauseRecord);
                    recordButton.setSelected(false);
                    // Only an active recording is paused; releasing before the delayed start ran
                    // leaves nothing to pause.
                    if (recording) {
                        uiHandler.sendEmptyMessage(msgPauseRecord);
                    }
                    break;
                // Move events check the live length: recordedLength plus the time since
                // segmentStartTime. Example: 12000 ms recorded plus 3100 ms held is 15100 ms,
                // which stops and merges.
                default:
                    if (recording) {
                        long currentLength = recordedLength
                                + (System.currentTimeMillis() - segmentStartTime);
                        if (currentLength > 15000) {
                            uiHandler.removeMessages(msgStartRecord);
                            uiHandler.removeMessages(msgPauseRecord);
                            recordButton.setSelected(false);
                            uiHandler.sendEmptyMessage(msgStopRecord);
                        }
                        finishButton.setSelected(false);
                        rollbackButton.setEnabled(false);
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * At most one capture thread exists; it keeps running between segments and only stops through
     * recordingFlag or the 18000 ms bound.
     */
    private void startAudioThread() {
        if (audioThread == null) {
            audioThread = new Thread(new AudioCaptureTask());
            audioThread.start();
        }
    }

    /**
     * Captures mono 16-bit PCM at VideoConfig.audioSampleRate. The short array has minBufferSize
     * elements, which is twice the byte size returned by getMinBufferSize.
     */
    class AudioCaptureTask implements Runnable {
        int minBufferSize = -1;
        private final AudioRecord audioRecord;
        short[] audioBuffer;
        int readCount;

        private AudioCaptureTask() {
            minBufferSize = AudioRecord.getMinBufferSize(VideoConfig.audioSampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    VideoConfig.audioSampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            audioBuffer = new short[minBufferSize];
        }

        @Override
        public void run() {
            // A priority of -19 is the platform's THREAD_PRIORITY_URGENT_AUDIO level.
            android.os.Process.setThreadPriority(-19);
            if (audioRecord != null) {
                // A record that failed to initialize (microphone busy or refused) stays so:
                // nothing is captured, and the thread ends so that releaseRecorder's join returns.
                if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    audioRecord.release();
                    return;
                }
                audioRecord.startRecording();
                // Each read is copied into its own array so that the buffer reused by the next
                // read cannot overwrite chunks that are already queued. Chunks are kept only while
                // recording and while a recorder exists.
                while (recordingFlag && recordedLength <= 18000.0f) {
                    readCount = audioRecord.read(audioBuffer, 0, audioBuffer.length);
                    if (readCount > 0) {
                        short[] arr = new short[readCount];
                        System.arraycopy(audioBuffer, 0, arr, 0, readCount);
                        ShortBuffer shortBuffer = ShortBuffer.wrap(arr);
                        if (recording) {
                            synchronized (audioLock) {
                                if (recorder != null) {
                                    pendingAudioBuffers.add(shortBuffer);
                                }
                            }
                        }
                    }
                }
                audioRecord.stop();
                audioRecord.release();
            }
        }
    }

    /**
     * Clears the preview container so that startCameraPreview never stacks two surfaces.
     */
    private void removeSurfaceViews() {
        if (surfaceLayout != null && surfaceLayout.getChildCount() > 0) {
            surfaceLayout.removeAllViews();
        }
    }

    /**
     * A surface view that shows the camera picture and also receives preview frames through a
     * callback buffer. It records frames while recording, captures the first frame for the blur
     * background and handles tap-to-focus.
     */
    public class CameraPreview extends SurfaceView implements Camera.PreviewCallback,
            SurfaceHolder.Callback {
        private SurfaceHolder surfaceHolder;

        public View getFocusView() {
            return focusView;
        }

        private FocusIndicator focusView;
        private Bitmap focusBitmap;

        @SuppressWarnings("deprecation")
        public CameraPreview(Context context, Camera camera) {
            // The constructor stores the passed camera in the activity's field, so the preview and
            // the activity always use the same camera object.
            super(context);
            FFmpegRecorderActivity.this.camera = camera;
            surfaceHolder = getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            focusBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.box_recorder_focus);
        }

        /**
         * Rebinds the open camera to the new surface. The preview is stopped first, because the
         * display is set with the preview stopped and then started again.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (camera != null) {
                try {
                    stopPreview();
                    camera.setPreviewDisplay(holder);
                    startPreview();
                } catch (IOException ie) {
                    ie.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sizes one callback buffer from the preview size; for example 640x480 at 12 bits per
         * pixel gives 460800 bytes. The frame saver gets a pool of 45 buffers of that length, and
         * the camera starts with this one buffer, with each callback returning another.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (camera != null) {
                int bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(format) / 8;
                byte[] cbBuffer = new byte[bufferSize];
                frameSaver.resumeSaving();
                frameSaver.initFrameBuffer(45, cbBuffer.length);
                frameSaver.setFrameSize(previewWidth, previewHeight);

                camera.addCallbackBuffer(cbBuffer);
                camera.setPreviewCallbackWithBuffer(this);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        /**
         * The previewRunning flag keeps start and stop calls paired no matter how many callers
         * ask.
         */
        public void startPreview() {
            if (!previewRunning && camera != null) {
                previewRunning = true;
                camera.setPreviewCallbackWithBuffer(this);
                camera.startPreview();
            }
        }

        public void stopPreview() {
            if (previewRunning && camera != null) {
                previewRunning = false;
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The recording panel opened (RecorderPanelController): the camera picture shows again.
        public void onRecordingUiShown() {
            startPreview();
        }

        // Back to the video list: the camera picture stops behind it.
        public void onRecordingUiHidden() {
            stopPreview();
        }

        /**
         * Runs on the looper of the thread that opened the camera. First, until blurCaptured is
         * set, the frame is converted to JPEG and then to a bitmap rotated 90 or 270 degrees for
         * the blur background. Then, while recording, the frame is queued for the segment's
         * recorder and a new buffer is given back to the camera.
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

            if (!blurCaptured && camera != null) {
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    Camera.Size size = parameters.getPreviewSize();

                    YuvImage image = new YuvImage(data, parameters.getPreviewFormat(),
                            size.width, size.height, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length);
                    if (image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100,
                            stream)) {
                        byte[] rawImage = stream.toByteArray();
                        Bitmap bmp = BitmapFactory.decodeByteArray(rawImage, 0,
                                rawImage.length);
                        Matrix matrix = new Matrix();
                        if (!isReversedOrientation) {
                            matrix.setRotate(90);
                        } else {
                            matrix.setRotate(270);
                        }

                        blurBitmap = Bitmap.createBitmap(bmp, 0, 0, size.width, size.height,
                                matrix, true);
                        blurCaptured = true;
                        uiHandler.sendEmptyMessage(msgBlurBackground);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            synchronized (previewLock) {
                if (recording && data != null && recorderStarted && recorder != null) {
                    if (recording) {
                        long currentLength = recordedLength
                                + (System.currentTimeMillis() - segmentStartTime);
                        // The same 15000 ms cap as onTouch, checked per frame, so that the limit
                        // holds even without move events.
                        if (currentLength > 15000) {
                            uiHandler.removeMessages(msgStartRecord);
                            uiHandler.removeMessages(msgPauseRecord);
                            uiHandler.sendEmptyMessage(msgStopRecord);
                            return;
                        }
                        if (currentLength > 2000 && !canFinish && !recording) {
                            uiHandler.sendEmptyMessage(msgShowFinish);
                        }
                    }
                    // Timestamps are in microseconds from the start of the segment; 1.5 s into a
                    // segment gives 1500000.
                    long timestamp = (System.currentTimeMillis() - segmentStartTime) * 1000;
                    // Only the first recorded frame since the last full rollback is kept, together
                    // with the rotation that matches the current facing, for the cover image.
                    if (!previewFrameCaptured) {
                        previewFrameCaptured = true;
                        previewFrameData = new byte[data.length];
                        System.arraycopy(data, 0, previewFrameData, 0, data.length);
                        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            isReversedOrientation = true;
                        } else {
                            isReversedOrientation = false;
                        }
                    }
                    frameSaver.pushFrame(currentSegmentPath, useFrontCamera, data, timestamp, ++frameCounter);
                    segmentStarted = true;
                    try {
                        // The frame's own buffer now belongs to the saver's queue, so the camera
                        // gets a buffer from the saver's pool. If the pool throws, a newly
                        // allocated array is handed over instead so that the preview keeps
                        // delivering frames.
                        camera.addCallbackBuffer(frameSaver.getFrameBuffer());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        try {
                            byte[] newBuf = new byte[data.length];
                            camera.addCallbackBuffer(newBuf);
                        } catch (OutOfMemoryError e1) {
                            e1.printStackTrace();
                        }
                        return;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else {
                    // When not recording, the same buffer goes straight back to the camera,
                    // keeping a single buffer in use.
                    camera.addCallbackBuffer(data);
                    frameCounter = 0;
                }
            }
        }

        /**
         * A tap inside the square preview draws a focus box and focuses there; taps below y =
         * screenWidth are ignored. Coordinates are clamped so the box stays inside the square:
         * with a 1080 px width and a 120 px box, x = 20 becomes 60. Lifting the finger removes the
         * box after 800 ms.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (y > screenWidth) {
                        break;
                    }
                    int width = focusBitmap.getWidth();
                    int height = focusBitmap.getHeight();
                    x = CameraUtils.clamp(x, width / 2, screenWidth - width / 2);
                    y = CameraUtils.clamp(y, height / 2, screenWidth - height / 2);
                    // Only the previous indicator is removed, so at most one focus box is on
                    // screen.
                    for (int i = 0; i < surfaceLayout.getChildCount(); i++) {
                        if (focusView == surfaceLayout.getChildAt(i)) {
                            surfaceLayout.removeViewAt(i);
                            break;
                        }
                    }
                    focusView = new FocusIndicator(FFmpegRecorderActivity.this, x - width / 2, y
                            - height / 2 + scrollOffset, focusBitmap);
                    surfaceLayout.addView(focusView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    focusAt(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(msgRemoveFocus), 800);
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Cancels any running autofocus, switches to auto focus mode when the camera supports it
         * and starts a single autofocus with no callback. Any camera error is logged and ignored.
         */
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private void focusAt(int x, int y) {
            try {
                CameraUtils.getTouchFocusRect(x, y, screenWidth, screenWidth, 300);
                camera.cancelAutoFocus();
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                camera.setParameters(cameraParameters);
                camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Draws the focus bitmap with its top-left corner at the position given when it was
         * created.
         */
        class FocusIndicator extends View {

            public FocusIndicator(Context context, int x, int y, Bitmap bitmap) {
                super(context);
                focusX = x;
                focusY = y;
                focusImage = bitmap;
            }

            Bitmap focusImage;
            int focusX;
            int focusY;

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawBitmap(focusImage, focusX, focusY, null);
                super.onDraw(canvas);
            }
        }
    }

    /**
     * Reopens the camera with the current facing, or with the opposite one when switching; an
     * immediate failure posts the error dialog.
     */
    private void switchCameraWithRestart(boolean isSwitchCamera) {
        boolean frontCamera = useFrontCamera;
        if (isSwitchCamera) {
            frontCamera = !frontCamera;
        }
        boolean success = openCamera(frontCamera);
        if (!success) {
            uiHandler.sendEmptyMessage(msgShowCameraError);
        }
    }

    /**
     * Runs on the UI thread after CameraThread reports that the camera is open. A configuration
     * failure shows the error dialog and stops here. The preview view is created only once and
     * then reused for later camera opens.
     */
    private void startCameraPreview() {
        try {
            configureCameraParameters();
            if (cameraPreview == null) {
                cameraPreview = new CameraPreview(this, camera);
                if (localVideoController != null) {
                    localVideoCallback.setStateListener(cameraPreview);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(msgShowCameraError);
            return;
        }

        removeSurfaceViews();
        {
            // Preview sizes are landscape, so the view is screen-wide and
            // previewWidth/previewHeight of it tall; a 640x480 preview on a 1080 px screen gives a
            // 1440 px view. It is aligned to the top, so the square top part is what shows.
            float ratio = previewWidth / (previewHeight * 1.0f);
            int viewPreviewHeight = (int) (screenWidth * ratio);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                    viewPreviewHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            cameraPreview.setPadding(0, 0, 0, 0);
            surfaceLayout.addView(cameraPreview, layoutParams);
        }
        // The switch listener is restored here because onClick removes it while a camera switch is
        // in progress.
        switchButton.setOnClickListener(this);
        Logger.debug(LOG_TAG, "update flase state");
        uiHandler.sendEmptyMessageDelayed(msgFlashUpdate, 0);

        // The first recorder is opened on a separate thread; startRecorder reports back only
        // through uiHandler messages.
        if (!recorderStarted) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    startRecorder();
                }
            }).start();
        }
    }

    /**
     * Releases the current camera, falls back to the other facing when the requested one is
     * missing, and returns false when neither exists. Opening itself is posted to CameraThread, so
     * true only means the open was queued; a failed open later arrives as msgShowCameraError.
     */
    private boolean openCamera(boolean frontCamera) {
        boolean success = false;
        try {
            releaseCamera();
            if (!CameraFinder.hasCameraFacing(frontCamera)) {
                if (frontCamera) {
                    frontCamera = false;
                } else {
                    frontCamera = true;
                }
                if (!CameraFinder.hasCameraFacing(frontCamera)) {
                    return false;
                }
            }
            this.cameraId = CameraFinder.findCameraId(frontCamera);
            if (-1 == this.cameraId) {
                return false;
            }
            this.openCameraThread();
            this.useFrontCamera = frontCamera;
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (success) {
            if (frontCamera) {
                switchButton.setContentDescription(getResources().getString(
                        R.string.mv_recorder_switch_to_back));
            } else {
                switchButton.setContentDescription(getResources().getString(
                        R.string.mv_recorder_switch_to_front));
            }
        }
        return success;
    }

    /**
     * Chooses the preview fps range whose max and min are both at least as close to 30000 and
     * 15000 (fps times 1000) as the best so far, with ties going to the later entry. Example: from
     * [15000,15000], [15000,30000] and [30000,30000], the second is chosen, because the third's
     * min is 15000 away.
     */
    private void configureFpsRange() {
        List<int[]> supportedFpsRanges = cameraParameters.getSupportedPreviewFpsRange();
        int[] fpsRange = null;
        int closestMax = Integer.MAX_VALUE;
        int closestMin = Integer.MAX_VALUE;

        final int targetMax = 30000;
        final int targetMin = 15000;

        for (int[] range : supportedFpsRanges) {
            if (Math.abs(targetMax - range[1]) <= closestMax
                    && Math.abs(targetMin - range[0]) <= closestMin) {
                closestMax = Math.abs(targetMax - range[1]);
                closestMin = Math.abs(targetMin - range[0]);
                fpsRange = range;
            }
        }
        cameraParameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
    }

    /**
     * With no camera the activity finishes. Otherwise it applies the optimal preview size, the fps
     * range, the display orientation and a continuous focus mode, and then writes all of them to
     * the camera in one setParameters call.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void configureCameraParameters() {
        if (camera == null) {
            finishWithAnalytics();
        } else {
            Camera.Size size = CameraUtils.getOptimalPreviewSize(camera, previewWidth, previewHeight);
            if (size != null) {
                previewWidth = size.width;
                previewHeight = size.height;
                cameraParameters.setPreviewSize(previewWidth, previewHeight);

                if (recorder != null) {
                    // Whatever the preview size, recorder output stays at 480x480, the same size
                    // startRecorder uses.
                    recorder.setImageWidth(480);
                    recorder.setImageHeight(480);
                }
            }

            configureFpsRange();
            camera.setDisplayOrientation(MvEffectHelper.getDisplayOrientation(this, cameraId));
            supportedFocusModes = cameraParameters.getSupportedFocusModes();
            if (supportedFocusModes != null) {
                // Three device models matched by name get continuous-picture focus when they
                // support it; all others get continuous-video focus if available.
                if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959")
                        || Build.MODEL.endsWith("MEIZU MX3"))
                        && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else {
                    if (supportedFocusModes
                            .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                }
            }
            camera.setParameters(cameraParameters);
        }
    }

    private void removeFocusView(CameraPreview cameraPreview) {
        if (surfaceLayout != null && cameraPreview != null) {
            surfaceLayout.removeView(cameraPreview.getFocusView());
        }
    }

    /**
     * The view is looked up again only when the field is null, which restores the overlay after it
     * was hidden and dropped.
     */
    private void initProgressLayout() {
        if (progressLayout == null) {
            progressLayout = findViewById(R.id.progress_layout);
            if (progressLayout != null) {
                progressBar = (RoundProgressBar) progressLayout.findViewById(R.id.video_progress);
            }
        }
    }

    private void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isProgressVisible() {
        return progressLayout != null && progressLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Creates the next segment file in the video temp folder, named by the current ms, replacing
     * any file with that name. The recorder writes 480x480 at 30 fps, 1 Mbps video and 96 kbps
     * audio, is started and is registered with the frame saver under the same path. It can run off
     * the UI thread, so UI changes go through uiHandler.
     */
    private void startRecorder() {
        boolean success = true;
        if (!recorderStarted || recorder == null) {
            File saveDir = new File(StoragePaths.getVideoTempDir());
            // The folder is created only when the path is not already a directory.
            if (!(saveDir == null || saveDir.isDirectory())) {
                saveDir.mkdirs();
            }
            long currentTimeMillis = System.currentTimeMillis();
            currentSegmentPath = StoragePaths.getVideoTempDir() + currentTimeMillis + ".mp4";
            outputFile = new File(currentSegmentPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            try {
                recorder = new VideoRecorder(currentSegmentPath, 480, 480, 1);
                recorder.setFormat(VideoConfig.videoExtension);
                recorder.setSampleRate(VideoConfig.audioSampleRate);
                recorder.setFrameRate(30);
                recorder.setVideoCodec(28);
                recorder.setVideoQuality(23);
                recorder.setAudioQuality(23);
                recorder.setAudioCodec(VideoConfig.audioCodec);
                recorder.setVideoBitrate(1000000);
                recorder.setAudioBitrate(96000);
                recorder.setVideoOption("preset", "superfast");
                recorder.setVideoOption("tune", "zerolatency");
                recorder.start();
                VideoRecorder videoRecorder = recorder;
                frameSaver.addRecorder(currentSegmentPath, videoRecorder);
                recorderStarted = true;
            } catch (FrameRecorder.Exception fe) {
                fe.printStackTrace();
                Logger.error(LOG_TAG, "[FFmpegFrameRecorder.Exception] start error:"
                        + fe.getMessage());
            } catch (ExceptionInInitializerError ex) {
                ex.printStackTrace();
                success = false;
                Logger.error(LOG_TAG, "[ExceptionInInitializerError] start error:" + ex.getMessage());
            } catch (Exception ex) {
                success = false;
                ex.printStackTrace();
                Logger.error(LOG_TAG, "[Exception] start error:" + ex.getMessage());
            }
            // The startup overlay is dismissed after every attempt, whether it succeeded or not.
            uiHandler.sendEmptyMessage(msgHideProgress);
            if (!success && !recorderStarted) {
                uiHandler.sendEmptyMessage(msgShowCameraError);
            }
        }
    }

    /**
     * The click is ignored when the global click throttle returns true or the progress overlay is
     * visible, so merges and startup cannot be interrupted by button taps.
     */
    @Override
    public void onClick(View v) {

        if (ClickThrottle.tryAcquireGlobal() || isProgressVisible()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.button_back) {
            onBackPressed();
        } else if (id == R.id.button_flash) {
            // Toggles the torch through the cached parameters. flashOn is remembered so that
            // updateFlashButton can turn the torch back on after the camera reopens.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                if (camera != null) {
                    if (cameraParameters == null) {
                        cameraParameters = camera.getParameters();
                    }
                    if (flashOn) {
                        flashOn = false;
                        flashButton.setSelected(false);
                        flashButton.setContentDescription(getResources().getString(
                                R.string.mv_recorder_open_flash));
                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    } else {
                        flashOn = true;
                        flashButton.setSelected(true);
                        flashButton.setContentDescription(getResources().getString(
                                R.string.mv_recorder_close_flash));
                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }
                    camera.setParameters(cameraParameters);
                    minTimeTips.setVisibility(View.INVISIBLE);
                }
            }
        } else if (id == R.id.button_switch) {
            // The listener is removed until startCameraPreview sets it again, so a second tap
            // cannot start another switch while the camera is being reopened.
            cameraFacing = cameraFacing == 0 ? 1 : 0;
            switchButton.setOnClickListener(null);
            switchCameraWithRestart(true);
            minTimeTips.setVisibility(View.INVISIBLE);
        } else if (id == R.id.btn_recorder_rollback) {
            // Rollback works only between segments: the first tap marks the last segment on the
            // progress bar and the second tap deletes it.
            if (!recording) {
                if (!rollbackPending) {
                    progressView.setCurrentState(ProgressView.State.ROLLBACK);
                    rollbackPending = true;
                    rollbackButton.setImageResource(R.drawable.btn_icon_video_del_s);
                } else {
                    rollbackLastSegment();
                }
                minTimeTips.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.btn_recorder_finish) {
            // Below the 2000 ms minimum a tap only shows the minimum-time tip; otherwise any
            // pending rollback is cancelled and the segments are merged.
            if (!recording) {
                if (!canFinish) {
                    minTimeTips.setVisibility(View.VISIBLE);
                } else {
                    recording = false;
                    if (rollbackPending) {
                        rollbackPending = !rollbackPending;
                        rollbackButton.setImageResource(R.drawable.btn_recorder_rollback);
                    }
                    stopAndMerge();
                }
            }
        }
    }

    /**
     * The progress view drops its last mark and supplies the new total. Example: marks at 3000 and
     * 5500 ms leave 3000 ms, which still allows finishing because 3000 >= 2000. When no marks
     * remain, the local video grid comes back and the first-frame cover is reset so that the next
     * recording captures a new one.
     */
    private void rollbackLastSegment() {
        pendingStop = false;
        outputPath = null;
        progressView.setCurrentState(ProgressView.State.DELETE);
        recordedLength = progressView.getLastProgress();
        rollbackPending = false;
        canFinish = recordedLength >= 2000.0f;
        finishButton.setSelected(canFinish);
        finishButton.setVisibility(recordedLength > 0 ? View.VISIBLE : View.GONE);
        rollbackButton.setImageResource(R.drawable.btn_recorder_rollback);
        if (progressView.isEmpty()) {
            if (localVideoCallback.isInState(3)) {
                localVideoCallback.setState(2);
                localVideoController.showGrid();
            }
            rollbackButton.setVisibility(View.GONE);
            recordedLength = 0;
            previewFrameCaptured = false;
            blurPath = null;
            previewFrameData = null;
        }

        // The last path in the list is the segment shown by the removed mark. Its file is deleted
        // and its recorder dropped from the frame saver, and saving resumes once no segments are
        // left.
        if (videoPathList != null && videoPathList.size() > 0) {
            String path = videoPathList.get(videoPathList.size() - 1);
            videoPathList.remove(path);
            if (new File(path) != null && new File(path).exists()) {
                new File(path).delete();
            }
            frameSaver.removeRecorder(path);
            if (videoPathList != null && videoPathList.size() == 0) {
                frameSaver.resumeSaving();
            }
        }
    }

    /**
     * Cancel only reports an analytics event. Confirm reports one, clears and saves the empty
     * segment list so that the next launch offers nothing, and finishes with RESULT_OK.
     */
    private void showQuitDialog() {
        new MotuAlertDialog(this).setDialogTitle(R.string.mv_quit_confirm).setNegativeButton(R.string.cancel,
                new MotuAlertDialog.ButtonCallback() {
                    @Override
                    public void onClick() {
                        UmengCount.reportEvent(
                                FFmpegRecorderActivity.this, "MV\u5f55\u5236",
                                "\u53d6\u6d88\u653e\u5f03");
                    }
                }).setPositiveButton(R.string.ok,
                new MotuAlertDialog.ButtonCallback() {
                    @Override
                    public void onClick() {
                        UmengCount.reportEvent(FFmpegRecorderActivity.this,
                                "MV\u5f55\u5236", "\u786e\u5b9a\u653e\u5f03");
                        videoPathList.clear();
                        MvEffectHelper.saveVideoPaths(getApplicationContext(), videoPathList);
                        setResult(RESULT_OK);
                        finishWithAnalytics();
                    }
                }).show();
    }

    /**
     * Asks whether to continue a saved session. Cancel clears the persisted list; confirm reads
     * the segment durations back from the files and restores the progress, buttons and panel
     * state. A result of 0 or less drops the list and shows a toast.
     */
    private void showLastTempVideoDialog() {
        new MotuAlertDialog(this).setDialogTitle(R.string.mv_last_temp_video_title).setNegativeButton(R.string.cancel,
                new MotuAlertDialog.ButtonCallback() {
                    @Override
                    public void onClick() {
                        if (videoPathList != null) {
                            videoPathList.clear();
                            MvEffectHelper.saveVideoPaths(getApplicationContext(), videoPathList);
                        }
                    }
                }).setPositiveButton(R.string.ok,
                new MotuAlertDialog.ButtonCallback() {
                    @Override
                    public void onClick() {
                        int duration = computeTotalDuration();
                        if (duration > 0) {
                            recordedLength = duration;
                            hasRecordedContent = true;
                            // A restored session of at least 2000 ms can be finished right away.
                            if (recordedLength >= 2000.0f) {
                                uiHandler.sendEmptyMessage(msgShowFinish);
                            }
                            rollbackButton.setVisibility(View.VISIBLE);
                            finishButton.setVisibility(View.VISIBLE);
                            if (localVideoCallback != null) {
                                localVideoCallback.animateToState(3);
                            }
                        } else {
                            videoPathList.clear();
                            ToastUtil.showShort(getResources().getString(
                                    R.string.mv_last_temp_video_lost));
                        }
                    }
                }).show();
    }

    /**
     * Asks for confirmation only when there are recorded segments that would be lost; otherwise it
     * leaves at once with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (hasRecordedContent && !progressView.isEmpty()) {
            showQuitDialog();
        } else {
            setResult(RESULT_OK);
            finishWithAnalytics();
        }
    }

    private void finishWithAnalytics() {
        UmengCount.reportEvent(this, "MV\u5f55\u5236",
                "MV\u5f55\u5236\u8fd4\u56de");
        finish();
    }

    /**
     * Stops everything, deletes the last segment file on failure and then either shows the result
     * screen or finishes.
     */
    public void finishRecording(boolean success) {
        releaseRecorder();
        if (outputFile != null && outputFile.exists() && !success) {
            outputFile.delete();
        }
        setFinishedState(success);
    }

    /**
     * On success the camera is released, the recorder UI hidden and the result screen started,
     * with the blur background and top area each sized to half the screen height. On failure the
     * activity finishes with RESULT_OK. Any error while switching views is logged.
     */
    private void setFinishedState(boolean isSucceed) {
        try {
            if (isSucceed) {
                if (recording) {
                    uiHandler.sendEmptyMessage(msgPauseRecord);
                }
                releaseCameraPreview();
                removeSurfaceViews();
                progressLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                surfaceLayout.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);

                // The result screen is set up before showingResult is set, and the lifecycle
                // methods only forward to it once the flag is true.
                recordingHelper.init();

                ((RelativeLayout.LayoutParams) blurBackground.getLayoutParams()).height = MvEffectHelper.getScreenHeight(this) / 2;
                ((RelativeLayout.LayoutParams) topExpandArea.getLayoutParams()).height = MvEffectHelper.getScreenHeight(this) / 2;

                showingResult = true;

                hasRecordedContent = false;
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * For request 201, result code 200 closes this screen. Any other result re-arms recording
     * (flags reset and a recorder opened) so that the user can go on recording.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (201 == requestCode) {
            if (resultCode == 200) {
                finishWithAnalytics();
            } else {
                hasRecordedContent = true;
                saving = false;
                stopRequested = false;
                recordingFlag = true;
                startRecorder();
            }
        }
    }

    /**
     * Set by the first recorded frame; SaveVideoTask makes cover images only when this is set and
     * frame data exists.
     */
    private boolean previewFrameCaptured = false;

    /**
     * Merges the segments on a background thread and reports progress from 10 to 100 on the round
     * progress bar. The result decides whether the activity switches to the result screen or stays
     * on the recorder.
     */
    public class SaveVideoTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the merge: it blocks further recording, stops the audio
            // loop and shows the overlay.
            saving = true;
            recordingFlag = false;
            initProgressLayout();
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            showProgress();
            isMerging = true;
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressBar != null && values != null && values.length > 0 && values[0] != null) {
                progressBar.setProgress(values[0]);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            publishProgress(10);
            // Stops the saver from taking new frames and waits up to 25000 ms for it to write what
            // is queued. Frames still queued after the wait are discarded, and then the saver's
            // recorders are released.
            if (frameSaver.hasPendingFrames()) {
                frameSaver.pauseSaving();
                frameLock.block(frameWaitTimeout);
                // SAVE TIMEOUT
                if (frameSaver.hasPendingFrames()) {
                    frameSaver.flushQueue();
                    Logger.error(LOG_TAG, "FRAMESAVE_TIMEOUT\uff1a discardRemainFrames");
                }
                frameSaver.releaseRecorders();
                if (frameLock == null) {
                    return false;
                }
            }
            publishProgress(20);
            // The merged file is named by the current ms in the temp folder, and any existing file
            // with that name is replaced.
            outputPath = StoragePaths.getTempDir() + "motu_" + System.currentTimeMillis() + ".mp4";
            if (new File(outputPath).exists()) {
                new File(outputPath).delete();
            }

            // From the first recorded frame (NV21) it writes two PNGs: a cropped and scaled image
            // at the blur path and a square copy at noBlurPath. Any error is logged and the merge
            // continues without a cover. blurPath is set only when both writes completed.
            if (previewFrameCaptured && previewFrameData != null) {
                String path = MvEffectHelper.getBlurFilePath(FFmpegRecorderActivity.this);
                noBlurPath = MvEffectHelper.buildOutputPath(FFmpegRecorderActivity.this, "_no_blur");
                YuvImage image = new YuvImage(previewFrameData, ImageFormat.NV21, previewWidth,
                        previewHeight, null);

                ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                FileOutputStream pngOutputStream = null;
                FileOutputStream pngNoBlurOutputStream = null;
                ByteArrayOutputStream pngNoBlur = new ByteArrayOutputStream();
                try {
                    File file = new File(path);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    image.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 100,
                            imageBytes);
                    publishProgress(30);
                    Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes.toByteArray(), 0,
                            imageBytes.toByteArray().length);
                    publishProgress(40);
                    Matrix matrix = new Matrix();
                    if (!isReversedOrientation) {
                        matrix.setRotate(90);
                    } else {
                        matrix.setRotate(270);
                    }

                    // The crop is a square whose side is the shorter side of the frame; a 640x480
                    // frame gives a 480x480 square taken from the top-left corner and then
                    // rotated.
                    int min = bmp.getWidth() > bmp.getHeight() ? bmp.getHeight() : bmp.getWidth();
                    Bitmap forSave = Bitmap.createBitmap(bmp, 0, 0, min, min, matrix, true);
                    Bitmap forNoBlur = Bitmap.createBitmap(forSave);

                    publishProgress(50);
                    Bitmap scaled = BitmapScaler.scaleBitmap(forSave, 200);
                    if (scaled == null) {
                        return false;
                    } else {
                        publishProgress(55);
                    }
                    // Takes a region starting 2 px in, min - 4 px on each side, from the scaled
                    // bitmap.
                    Bitmap cut = Bitmap.createBitmap(scaled, 2, 2, min - 4, min - 4, new Matrix(),
                            true);
                    publishProgress(60);
                    cut.compress(Bitmap.CompressFormat.PNG, 100, png);
                    publishProgress(70);
                    pngOutputStream = new FileOutputStream(path);
                    pngOutputStream.write(png.toByteArray());

                    forNoBlur.compress(Bitmap.CompressFormat.PNG, 50, pngNoBlur);
                    pngNoBlurOutputStream = new FileOutputStream(noBlurPath);
                    pngNoBlurOutputStream.write(pngNoBlur.toByteArray());
                    scaled.recycle();
                    cut.recycle();
                    forNoBlur.recycle();

                    blurPath = path;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    try {
                        imageBytes.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        png.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (pngOutputStream != null) {
                        try {
                            pngOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (pngNoBlurOutputStream != null) {
                        try {
                            pngNoBlurOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        pngNoBlur.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            publishProgress(75);
            // Sorts every segment's tracks by handler type, "soun" for audio and "vide" for video,
            // and concatenates each type with AppendTrack in list order. A segment that cannot be
            // parsed is skipped.
            Movie movie = new Movie();
            List<Track> videoTracks = new LinkedList<Track>();
            List<Track> audioTracks = new LinkedList<Track>();
            recordedMovieLength = 0;
            try {
                for (int i = 0; i < videoPathList.size(); i++) {
                    Movie m = null;
                    try {
                        m = MovieCreator.build(videoPathList.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.debug(LOG_TAG, "zeor len movie " + (i));
                        continue;
                    }
                    for (Track t : m.getTracks()) {
                        if (t.getHandler().equals("soun")) {
                            audioTracks.add(t);
                        }
                        if (t.getHandler().equals("vide")) {
                            videoTracks.add(t);
                            // Converts a track duration from timescale units to ms; a duration of
                            // 270000 at timescale 90000 gives 3000 ms.
                            recordedMovieLength += t.getDuration() * 1000 / t.getTrackMetaData().getTimescale();
                        }
                    }
                }
                publishProgress(80);
                if (audioTracks.size() > 0) {
                    movie.addTrack(new AppendTrack(audioTracks
                            .toArray(new Track[audioTracks.size()])));
                    publishProgress(85);
                }

                if (videoTracks.size() > 0) {
                    movie.addTrack(new AppendTrack(videoTracks
                            .toArray(new Track[videoTracks.size()])));
                    publishProgress(90);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(95);
            Logger.info(LOG_TAG, "movielen: " + recordedMovieLength);
            Logger.info(LOG_TAG, "recordLen: " + recordedLength);

            // Writes the combined movie to outputPath. Any error here makes the task return false,
            // so no result screen is shown.
            Container out = null;
            try {
                out = new DefaultMp4Builder().build(movie);

                FileChannel fc = new RandomAccessFile(String.format(outputPath), "rw").getChannel();
                out.writeContainer(fc);
                fc.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                return false;
            }
            publishProgress(100);
            return true;
        }

        /**
         * On failure the saver is reset, the overlay removed and the recorder screen kept. On
         * success pendingStop is set, so that another finish reuses outputPath, and the result
         * screen is shown.
         */
        @Override
        protected void onPostExecute(Boolean isSaveSucc) {
            if (!isSaveSucc) {
                frameSaver.reset();
                isMerging = false;
                try {
                    if (progressLayout != null) {
                        hideProgress();
                        progressLayout = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                releaseRecorder();
                pendingStop = true;
                setFinishedState(true);
                frameSaver.reset();
                isMerging = false;
            }
        }

    }

    /**
     * With nothing recorded, the activity simply leaves. If a merged file from this session
     * already exists, it goes straight to the result screen. Otherwise a single SaveVideoTask is
     * started, guarded by stopRequested.
     */
    private void stopAndMerge() {
        if (hasRecordedContent) {
            recordingFlag = false;
            if (pendingStop && outputPath != null) {
                releaseRecorder();
                setFinishedState(true);
                initProgressLayout();
                showProgress();
                isMerging = false;
            } else {
                if (!stopRequested) {
                    stopRequested = true;
                    new SaveVideoTask().execute();
                }
            }
        } else {
            finishRecording(false);
        }
    }

    /**
     * Stops the current recorder, waits for the audio thread to end and releases the camera. The
     * join waits until the audio loop sees recordingFlag cleared or a total above 18000 ms.
     */
    private void releaseRecorder() {
        stopRequested = true;
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.cleanup();
            }
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audioThread != null) {
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            audioThread = null;
        }
        releaseCamera();
        recorder = null;
        progressView.setCurrentState(ProgressView.State.PAUSE);
    }

    /**
     * Gives up the wake lock and camera whenever the activity leaves the foreground, and closes an
     * active segment through a pause message; onResume reopens the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(LOG_TAG, "------------- onPause");
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (recording) {
            uiHandler.sendEmptyMessage(msgPauseRecord);
        }
        releaseCameraPreview();
        if (showingResult) {
            recordingHelper.onPause();
        }
    }

    /**
     * Saves the segment list every time the activity stops, so that onCreate can offer to continue
     * even after the process ends.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.error(LOG_TAG, "mVideoPathList.size() = " + videoPathList.size());
        MvEffectHelper.saveVideoPaths(this, videoPathList);
        if (showingResult) {
            recordingHelper.onStop();
        }
    }

    /**
     * Reads each segment's video track duration in ms and scales it by 1.1, building the running
     * totals that the progress view shows. A 3000 ms segment counts as 3300. It returns -1 when a
     * file cannot be parsed or when the number of video tracks differs from the number of files.
     */
    private int computeTotalDuration() {
        if (videoPathList == null) {
            return -1;
        }
        int totalDuration = 0;
        LinkedList<Integer> progresses = new LinkedList<Integer>();
        for (int i = 0; i < videoPathList.size(); i++) {
            Movie m = null;
            try {
                m = MovieCreator.build(videoPathList.get(i));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(LOG_TAG, "zeor len movie " + (i));
                return -1;
            }
            for (Track t : m.getTracks()) {
                if (t.getHandler().equals("vide")) {
                    totalDuration += (int) (t.getDuration() * 1000L * 1.1f / t.getTrackMetaData().getTimescale());
                    progresses.add(totalDuration);
                }
            }
        }

        if (progresses.size() > 0 && progresses.size() == videoPathList.size()) {
            progressView.setTimeList(progresses);
            progressView.invalidate();
        } else {
            return -1;
        }
        return totalDuration;
    }

    private void releaseCameraPreview() {
        releaseCamera();
    }

    /**
     * The frame callback is removed before the camera is stopped and released, so no frame arrives
     * for a released camera. The field is nulled only when all three calls succeed.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The condition is opened before anything is released, so that a SaveVideoTask still waiting
     * on it can return.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.error(LOG_TAG, "onDestroy");
        if (frameLock != null) {
            frameLock.open();
        }
        frameLock = null;
        if (frameSaver != null) {
            frameSaver.destroy();
        }
        hasRecordedContent = false;
        recordingFlag = false;
        releaseRecorder();
        if (progressLayout != null) {
            hideProgress();
            progressLayout = null;
        }
        camera = null;
        cameraPreview = null;
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        MvEffectHelper.releaseVideoPaths(this);
        unregisterReceiver(finishReceiver);
        LocalVideoLoader.getInstance(this).cancel();
        if (showingResult) {
            recordingHelper.onDestroy();
        }
        localVideoController.unregisterListeners();
        localVideoCallback.release();
        // The camera thread's looper is stopped last, after the camera itself has been released.
        if (cameraThread != null) {
            cameraThread.quit();
        }
    }

    private CameraThread cameraThread = null;

    /**
     * One camera thread is created lazily and reused for every open, so each open is queued behind
     * the previous one.
     */
    private void openCameraThread() {
        if (cameraThread == null) {
            cameraThread = new CameraThread();
        }
        synchronized (cameraThread) {
            cameraThread.postOpenCamera();
        }
    }

    /**
     * A background looper thread that opens the camera. The platform delivers preview callbacks to
     * the looper of the thread that opened the camera, so onPreviewFrame runs here rather than on
     * the UI thread.
     */
    private class CameraThread extends HandlerThread {

        CameraThread() {
            super("CameraHandlerThread");
            this.setPriority(Thread.NORM_PRIORITY + 1);
            start();
            handler = new Handler(getLooper());
        }

        Handler handler = null;

        /**
         * Moves the next step, configuring and showing the preview, onto the UI thread.
         */
        synchronized void sendCameraReady() {
            uiHandler.sendEmptyMessage(msgStartPreview);
        }

        /**
         * Stores both the camera and its parameters. When opening throws, the exception is logged
         * and the fields keep whatever they held before.
         */
        private void openCamera() {

            try {
                camera = Camera.open(cameraId);
                cameraParameters = camera.getParameters();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        /**
         * Queues the open on the camera thread; a null camera afterwards shows the error dialog,
         * otherwise the preview is started.
         */
        void postOpenCamera() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openCamera();

                    if (camera == null) {
                        uiHandler.sendEmptyMessage(msgShowCameraError);
                    } else {
                        sendCameraReady();
                    }
                }
            });
        }
    }

    /**
     * Path of the merged MP4. SaveVideoTask sets it, and starting a segment or rolling one back
     * resets it to null.
     */
    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Set only when both cover images were written, and cleared when every segment has been rolled
     * back.
     */
    public String getBlurPath() {
        return blurPath;
    }

    public String getNoBlurPath() {
        return noBlurPath;
    }

    public long getRecordedLength() {
        return recordedLength;
    }

    public PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    public void setWakeLock(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    public String getForumId() {
        return forumId;
    }

    public String getForumName() {
        return forumName;
    }

    /**
     * Starting another activity and finishing this one all use the same close-from-top exit
     * animation and no enter animation.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, R.anim.activity_close_from_top);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(0, R.anim.activity_close_from_top);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close_from_top);
    }

}
