/*
 * Previews a local video and, on "next", hands it to the write-video screen, either directly or
 * after compressing it. Videos under 1,500,000 bit/s go on unchanged. Other videos are converted
 * by VideoCompressor into a temporary "_tiebaconverting.mp4" file, while a progress overlay covers
 * the preview. Compressor callbacks are turned into message codes 1–5 on a main-looper handler,
 * which updates the overlay, renames the output on success and launches the write screen via a
 * CustomMessage before finishing. A watchdog message cancels the conversion if progress stalls. If
 * compression ends while the activity is stopped, onResume offers the result in a dialog instead.
 */
package com.baidu.tieba.localvideo.compress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.lib.ToastUtil;
import cn.garrilix.motu.dailog.MotuAlertDialog;
import cn.garrilix.motu.mv.VideoConfig;
import cn.garrilix.motu.photowonder.BaseWonderActivity;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.WriteVideoActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.motu.VideoInfo;
import com.baidu.tieba.video.convert.ConvertListener;
import com.baidu.tieba.video.convert.VideoCompressor;
import com.baidu.tieba.video.convert.VideoInfo2;
import com.baidu.tieba.video.convert.VideoInfoReader;

import java.io.File;

/**
 * Compression state lives in these fields and is changed only by the handler, cancelCompress and
 * onNextClicked.
 */
public class LocalVideoCompressActivity extends BaseWonderActivity {
    private VideoCompressor compressor;
    /**
     * Path of the current compression output. It holds the temporary name while converting and the
     * final ".mp4" name after success. It is null after a cancel.
     */
    private String outputPath;

    private LocalVideoCompressingDialogView compressingView;
    private VideoPreviewController videoController;
    /**
     * Set between onStop and onStart. It stops a finished compression from opening the next screen
     * while the activity is not visible.
     */
    private boolean isStopped = false;
    /**
     * True once a conversion has succeeded. onResume uses it to offer the finished file.
     */
    private boolean compressDone = false;
    /**
     * Set by cancelCompress so that the failure report that may follow a cancel does not show a
     * failure toast.
     */
    private boolean compressCancelled = false;
    private boolean isPreview = false;
    private String forumId;
    private String forumName;
    private long videoDuration;

    /**
     * Receives every compressor event on the main thread. Codes: 1 = progress in arg1, 2 =
     * failure, 3 = success, 4 = cancelled, 5 = progress watchdog timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any incoming event cancels the pending watchdog. Only a progress message re-arms it,
            // so it cannot fire before the first progress report or after a result.
            handler.removeMessages(5);
            switch (msg.what) {
                case 1:
                    // Drops older queued progress messages so the overlay shows only the newest
                    // percent.
                    removeMessages(1);
                    if (compressingView != null && compressingView.isShowing()) {
                        compressingView.setPercent(msg.arg1);
                    }
                    // treat a minute without progress as a failure
                    handler.sendMessageDelayed(handler.obtainMessage(5), 60000);
                    break;
                // Falls through into case 4, so a failure also clears compressDone and removes the
                // overlay.
                case 2: // conversion failed
                    if (!compressCancelled) {
                        ToastUtil.showLong(getString(R.string.mv_local_video_compress_failed));
                    }
                case 4: // conversion cancelled
                    compressDone = false;
                    hideCompressingView();
                    break;
                case 3:
                    compressDone = true;
                    // Success renames, for example, "tieba_K_tiebaconverting.mp4" to
                    // "tieba_K.mp4". outputPath is updated first, so onResume and the end dialog
                    // later use the final name.
                    if (!StringUtils.isNull(outputPath)) {
                        File oldFile = new File(outputPath);
                        if (oldFile != null) {
                            outputPath = outputPath.replace("_tiebaconverting.mp4", ".mp4");
                            oldFile.renameTo(new File(outputPath));
                        }
                    }
                    hideCompressingView();
                    // When stopped, compressDone stays true and onResume shows the end dialog
                    // instead of jumping.
                    if (!isStopped) {
                        jumpToWriteVideo(outputPath, true);
                    }
                    break;
                // Watchdog expiry reports failure and cancels only if a conversion is still
                // running.
                case 5:
                    ToastUtil.showLong(getString(R.string.mv_local_video_compress_failed));
                    VideoCompressor compressor = getCompressor();
                    if (compressor != null && (compressor.isConverting())) {
                        cancelCompress();
                    }
            }
        }
    };

    /**
     * Forwards compressor callbacks to the handler as message codes. Both error and failed map to
     * 2, and start is ignored.
     */
    private ConvertListener compressListener = new ConvertListener() {
        @Override
        public void onConvertStart() {
        }

        @Override
        public void onConvertError(int result) {
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onConvertSuccess() {
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onConvertFailed() {
            handler.sendEmptyMessage(2);
        }

        // A pooled Message carries the percent in arg1, which the handler passes on to the
        // overlay.
        @Override
        public void onConvertProgress(int progress) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = progress;
            handler.sendMessage(msg);
        }

        @Override
        public void onConvertCancelled() {
            handler.sendEmptyMessage(4);
        }
    };

    private VideoPreviewController.VideoPreviewListener controllerListener = new VideoPreviewController.VideoPreviewListener() {
        @Override
        public void onCloseClicked() {
            // Close while converting only cancels the conversion. A second close, once idle,
            // finishes the activity.
            if (getCompressor().isConverting()) {
                cancelCompress();
            } else {
                finish();
            }
        }

        @Override
        public void onNextClicked() {
            VideoCompressor compressor = getCompressor();
            // Ignores repeated "next" taps while a conversion is in progress.
            if (compressor.isConverting()) {
                return;
            }

            String path = videoController.getVideoPath();
            if (TextUtils.isEmpty(path)) {
                ToastUtil.showLong(getString(R.string.mv_local_video_video_not_exist));
                MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<String>(
                        2003001, path));
                return;
            }
            File inputFile = new File(path);
            if (!inputFile.exists()) {
                ToastUtil.showLong(getString(R.string.mv_local_video_video_not_exist));
                MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<String>(
                        2003001, path));
                return;
            }

            // videos below this bit rate are used without compression
            if (VideoInfoReader.getBitRate(path) < 1500000) {
                videoController.stopPlay();
                jumpToWriteVideo(path, false);
                return;
            }

            // Gives up silently if the output directory cannot be made usable.
            if (!prepareOutputDir()) {
                return;
            }

            // The output name is derived from the input's file key, so the same input always maps
            // to the same output file.
            String outputName = "tieba_" + VideoInfoReader.getFileKey(path) + "_tiebaconverting.mp4";
            File outputFile = new File(VideoConfig.videoDir, outputName);
            outputPath = outputFile.getAbsolutePath();

            compressor.convert(path, outputPath);
            showCompressingView();

            // Clears the result flags of any earlier run before this conversion reports.
            compressDone = false;
            compressCancelled = false;
        }
    };

    /**
     * Reads the file's metadata and, if that succeeds, sends message 2002001 with a
     * WriteVideoActivityConfig and finishes. If the metadata cannot be read, nothing happens and
     * the activity stays open.
     */
    private void jumpToWriteVideo(String path, boolean isCompressed) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        VideoInfo2 info2 = VideoInfoReader.readVideoInfo(path);
        VideoInfo info = buildVideoInfo(info2);
        if (info != null) {
            info.setIsCompressedVideo(isCompressed);
        }
        if (info != null) {
            WriteVideoActivityConfig config = new WriteVideoActivityConfig(this, info);
            MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
            finish();
        }
    }

    /**
     * Copies the reader's metadata into a VideoInfo. The size comes from the file on disk, the
     * thumbnail path from the reader's title field, and the duration divided by 1000. Returns null
     * when no metadata was read.
     */
    private VideoInfo buildVideoInfo(VideoInfo2 info2) {
        if (info2 == null) {
            return null;
        }

        VideoInfo info = new VideoInfo();
        info.setVideoPath(info2.getOutputPath());
        info.setVideoHeight(info2.getHeight());
        info.setVideoWidth(info2.getWidth());
        info.setVideoDuration((int)info2.getDuration()/1000);
        File file = new File(info2.getOutputPath());
        info.setVideoLength(file.length());
        info.setThumbPath(info2.getTitle());
        info.setVideoType(2);

        return info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseImmersiveSticky(true);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.local_video_compress_layout);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        String videoPath = intent.getStringExtra("local_video_path");
        String videoThumbPath = intent.getStringExtra("local_video_thumb_path");
        intent.getStringExtra("local_view_bg");
        forumId = intent.getStringExtra("forum_id");
        forumName = intent.getStringExtra("forum_name");
        videoDuration = intent.getLongExtra("local_video_duration", 0);

        View rootView = findViewById(R.id.local_video_compress_root);
        videoController = new VideoPreviewController(rootView, videoPath, videoDuration);
        videoController.setThumbPath(videoThumbPath);
        videoController.setListener(controllerListener);

        // In preview mode the post button is disabled.
        isPreview = intent.getBooleanExtra("is_preview", false);
        videoController.setPostEnabled(isPreview ? false : true);
    }

    /**
     * Cancels the running conversion, deletes any partial output and removes the overlay.
     * outputPath is nulled so onResume and the dialog cannot offer the deleted file.
     */
    private void cancelCompress() {
        VideoCompressor compressor = getCompressor();
        compressor.cancel();

        compressCancelled = true;

        if (outputPath != null) {
            File outputFile = new File(outputPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
        }
        hideCompressingView();
        outputPath = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoController.onResume();
        // Offers the result only if the renamed output still exists on disk.
        if (compressDone && !TextUtils.isEmpty(outputPath)) {
            File file = new File(outputPath);
            if (file != null && file.exists()) {
                showCompressEndDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Asks whether to continue with the compressed video now. Continue calls jumpToWriteVideo with
     * the final path. "Later" dispatches message 2003002 and finishes. Nothing happens once the
     * activity is finishing, and a failure to show the dialog is swallowed.
     */
    private void showCompressEndDialog() {
        if (!isFinishing()) {
            MotuAlertDialog dialog = new MotuAlertDialog(this);
            dialog.setDialogTitle(R.string.mv_local_video_compress_end).setPositiveButton(
                    R.string.mv_local_video_compress_ok, new MotuAlertDialog.ButtonCallback() {
                        @Override
                        public void onClick() {
                            jumpToWriteVideo(outputPath, true);
                        }
                    }).setNegativeButton(R.string.mv_local_video_compress_after,
                    new MotuAlertDialog.ButtonCallback() {
                @Override
                public void onClick() {
                    MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<String>(
                            2003002));
                    finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            try {
                dialog.show();
            } catch (Exception ex) {
                //do nothing
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        videoController.onStop();
    }

    /**
     * Creates the compressor lazily and attaches the listener exactly once, so every caller shares
     * one instance and one callback path.
     */
    private VideoCompressor getCompressor() {
        if (compressor == null) {
            compressor = new VideoCompressor(this);
            compressor.setConvertListener(compressListener);
        }
        return compressor;
    }

    /**
     * Returns true only when VideoConfig.videoDir ends up as an existing directory. A plain file
     * occupying that path is deleted first so that mkdirs can create the directory.
     */
    private boolean prepareOutputDir() {
        File file = new File(VideoConfig.videoDir);
        if (file != null) {
            if (file.exists()) {
                if (!file.isDirectory()) {
                    file.delete();
                }
            }

            if (!file.exists()) {
                file.mkdirs();
            }

            if (file.exists() && file.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during a conversion cancels it and consumes the key. Otherwise back is handled
            // normally.
            if (getCompressor().isConverting()) {
                handled = true;
                cancelCompress();
                return handled;
            }
        }
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    /**
     * Disables preview controls and playback, then attaches the overlay centred in the root
     * layout. If it is already attached, it returns before resetting the percent.
     */
    private void showCompressingView() {
        videoController.setControlEnabled(false);
        videoController.stopPlay();

        RelativeLayout rootView = (RelativeLayout)findViewById(R.id.local_video_compress_root);
        if (rootView != null) {
            if (compressingView == null) {
                compressingView = new LocalVideoCompressingDialogView(this);
            }

            if (compressingView.getParent() != null) {
                return;
            }

            rootView.addView(compressingView);
            // After addView the view holds parameters generated by the RelativeLayout, so this
            // cast and the added CENTER_IN_PARENT rule apply.
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams)compressingView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            compressingView.setLayoutParams(params);
        }
        compressingView.setPercent(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compressor != null) {
            // The conversion thread goes on reporting after unbinding; later reports are dropped.
            compressor.setConvertListener(null);
            compressor.release();
        }
        if (handler != null) {
            // Pending watchdog, progress and result messages would otherwise run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        hideCompressingView();
    }

    /**
     * Re-enables preview controls and detaches the overlay if attached. It is a no-op before the
     * overlay was ever created. Errors are printed and swallowed because this also runs during
     * onDestroy.
     */
    private void hideCompressingView() {
        try {
            if (videoController != null) {
                if (compressingView == null) {
                    return;
                }
                videoController.setControlEnabled(true);
                RelativeLayout rootView = (RelativeLayout)findViewById(R.id.local_video_compress_root);
                if (rootView != null && compressingView.getParent() != null) {
                    rootView.removeView(compressingView);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
